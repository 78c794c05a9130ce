/*
 * Base for repeating tasks that attach read handlers and channel listeners to resources and keep a
 * RegistrationRemover state per resource recording the current handler or listener. On reset it
 * releases every state held in the map and drops the map before the superclass reset runs.
 */
package prirono;

import prirono.collect.util.HashMap;

/**
 * A node for individual resource handling.
 */
public abstract class ResourceBase extends RepeatingTask
{
    private HashMap entries;

    public ResourceBase(SyncTSComponent c)
    {
        super(c);
    }

    /**
     * Attaches a handler to a resource.
     *
     * @param resource
     * @param handler
     */
    final protected void attachHandler(ReadSource resource, ReadHandler handler)
    {
        resource.setReadHandler(handler);
        getOrCreateState(resource).pendingRequest = handler;
    }

    /**
     * Attaches a listener to a resource.
     *
     * @param resource
     * @param map
     */
    final protected void attach(Channel resource, ChannelListener map)
    {
        resource.addListener(map);
        getOrCreateState(resource).pendingInfo = map;
    }

    final private RegistrationRemover getOrCreateState(Attachable resource)
    {
        RegistrationRemover state;
        // The map is created lazily with room for 4 entries; a fresh map holds no state yet, so
        // the lookup is skipped.
        if (entries == null) {
            entries = new HashMap(4);
        } else {
            state = (RegistrationRemover)entries.get(resource);
            if (state != null) {
                return state;
            }
        }
        state = new RegistrationRemover(this, resource);
        return state;
    }

    @Override
    final protected void onReset()
    {
        // Each pass detaches the whole map before releasing its states, so the next pass normally
        // finds null and breaks; a single entry skips the array copy.
        for (; ;) {
            if (entries == null) {
                break;
            }
            if (entries.size() == 1) {
                RegistrationRemover rs;
                rs = (RegistrationRemover)entries.getFirstValue();
                entries = null;
                rs.release();
            } else {

                // Clone it because release will change it
                RegistrationRemover[] rsa;
                rsa = new RegistrationRemover[entries.size()];
                entries.values(rsa);
                entries = null;

                // Release it
                for (RegistrationRemover rs : rsa) {
                    rs.release();
                }
            }
        }

        // The superclass reset runs only after every held state has been released.
        super.onReset();
    }

    /**
     * Detach the resource.
     */
    final protected void detach(Channel resource, ChannelListener map)
    {
        resource.removeListener(map);

        // Remember that we have stopped it.
        getOrCreateState(resource).pendingInfo = null;
    }

    /**
     * Static accessor for the lazily created map, which is null before the first use and after a
     * reset.
     */
    static HashMap getEntries(ResourceBase base)
    {
        return base.entries;
    }
}
