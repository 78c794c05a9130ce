/*
 * Bookkeeping entry that ties one managed resource to an owner's entries map. The constructor puts
 * itself into the map under the resource and registers itself as a task on that resource. run
 * removes the resource from the map, if the map still exists. release, only while the resource is
 * running, clears any pending read handler or listener and unregisters this task.
 */
package prirono;

public final class RegistrationRemover implements Runnable {
    ReadHandler pendingRequest;
    ChannelListener pendingInfo;
    final ResourceBase owner;
    final ManagedComponent target;

    @Override
    public void run() {
        if (ResourceBase.getEntries(this.owner) != null) {
            ResourceBase.getEntries(this.owner).remove(this.target);
        }
    }

    void release() {
        if (this.target.isRunning()) {
            if (this.pendingRequest != null) {
                ((ReadSource) this.target).clearReadHandler(this.pendingRequest);
            }

            if (this.pendingInfo != null) {
                ((Channel) this.target)
                        .removeListener(this.pendingInfo);
            }
            this.target.removeTask(this);
        }
    }

    RegistrationRemover(ResourceBase owner, ManagedComponent res) {
        this.owner = owner;
        this.target = res;

        ResourceBase.getEntries(owner).put(res, this);
        res.registerTask(this);
    }
}
