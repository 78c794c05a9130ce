/*
 * Holds one status, stored under its key: a text, a numeric level and optional extra data.
 * levelName turns the level into a word through StatusRegistry.
 */
package prirono.client;

/**
 * Status information stored under a key.
 */
public final class Status {
    public Status(String key, String text, int level, String data) {
        this.text = text;
        this.level = level;
        this.key = key;
        this.data = data;        
    }
    
    /**
     * For example, level 3 gives "ready".
     */
    public String levelName() {
        return StatusRegistry.levelName(level);
    }

	public final String text;
    public final int level;
    public final String key;
    public final String data;
}
