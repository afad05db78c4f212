/*
 * Record subtype that also stores body text, built from owner, timestamp, title and text with
 * count starting at zero.
 */
package vn.me.iwin.app;

public final class ServerMessage extends Record {

    private Notifier owner2;
    private String text;

    public ServerMessage(Notifier owner, long timestamp, String title, String text) {
        super(owner);
        this.owner2 = owner;
        this.timestamp = timestamp;
        this.title = title;
        this.text = text;
        this.count = 0;
    }

    public final String getText() {
        return text;
    }
}
