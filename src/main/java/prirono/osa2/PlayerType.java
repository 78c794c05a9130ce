package prirono.osa2;

import prirono.util.xml.XmlNode;

/**
 * A player added with PrironoSystem.addPlayer, offered to the client in the playertype reply;
 * the client picks one by name with selplayertype.
 */
public final class PlayerType {
    final String name;
    private final String hexId;
    private final String version;
    private final String radioId;
    private final boolean socks;
    private final boolean octolink;

    /**
     * The name is the key in the session's player-type map and must match the player attribute of
     * selplayertype exactly.
     */
    PlayerType(String name, String hexId, String version, String radioId, boolean socks, boolean octolink) {
        this.name = name;
        this.hexId = hexId;
        this.version = version;
        this.radioId = radioId;
        this.socks = socks;
        this.octolink = octolink;
    }

    /**
     * The two booleans go into the attributes as the strings "true" and "false".
     */
    XmlNode toXml() {
        return new XmlNode("player").setAttribute("name", name).setAttribute("hexid", hexId)
                .setAttribute("version", version).setAttribute("radioid", radioId)
                .setAttribute("socks", String.valueOf(socks)).setAttribute("octolink", String.valueOf(octolink));
    }
}
