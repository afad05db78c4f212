/*
 * Base for notification records: subclasses assign title, timestamp and count in their
 * constructors, and incrementCount raises count by one per call.
 */
package vn.me.iwin.app;

public abstract class Record {

    private Notifier owner;
    protected String title;
    protected long timestamp;
    protected int count;

    public Record(Notifier owner) {
        this.owner = owner;
    }

    public final String getTitle() {
        return title;
    }

    public final int getCount() {
        return count;
    }

    public final void incrementCount() {
        count++;
    }
}
