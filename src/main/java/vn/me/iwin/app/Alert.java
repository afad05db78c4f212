/*
 * Record subtype holding an owner, timestamp and title, its count starting at zero.
 */
package vn.me.iwin.app;

public final class Alert extends Record {

    private Notifier owner;

    public Alert(Notifier owner, long timestamp, String title) {
        super(owner);
        this.owner = owner;
        this.timestamp = timestamp;
        this.title = title;
        this.count = 0;
    }
}
