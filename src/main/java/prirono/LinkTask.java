package prirono;

/**
 * Callback on a linked handle: when the handle shuts down first, its link is dropped from the
 * owner, so the owner does not shut it down again. Equal for the same owner and link.
 */
final class LinkTask implements Runnable {
    private final ImmediateShutdown owner;
    private final HandleLink link;
    private final String name;

    LinkTask(ImmediateShutdown owner, HandleLink link, String name) {
        this.owner = owner;
        this.link = link;
        this.name = name;
    }

    @Override
    public void run() {
        owner.removeTask(link);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LinkTask))
            return false;
        LinkTask t = (LinkTask) o;
        // Owners are compared by identity and links by equals, so a task removes only the link of
        // its own owner.
        return t.owner == owner && t.link.equals(link);
    }

    @Override
    public int hashCode() {
        // Hashing the link alone agrees with equals: tasks of two owners on one link share a hash
        // but stay unequal.
        return link.hashCode();
    }

    @Override
    public String toString() {
        return "link " + (name == null ? "" : name + " ") + "of " + link.handle + " to " + owner;
    }
}
