/*
 * Record subtype built like Alert: owner, timestamp and title, with count starting at zero.
 */
package vn.me.iwin.app;

public final class Invitation extends Record {

    private Notifier owner;

    public Invitation(Notifier owner, long timestamp, String title) {
        super(owner);
        this.owner = owner;
        this.timestamp = timestamp;
        this.title = title;
        this.count = 0;
    }
}
