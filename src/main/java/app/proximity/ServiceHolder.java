package app.proximity;

/**
 * Holds a fixed reference to one LocationUpdater. LocationRemoveListener logs its hash code.
 */
public final class ServiceHolder {
    public final LocationUpdater owner;

    public ServiceHolder(LocationUpdater of) {
        this.owner = of;
    }
}
