/*
 * Plain holder; Cart keys its Reward list on count and reads expiry.
 */
package vn.me.iwin.model;

public final class Reward {

    public byte kind;
    public byte level;
    public long expiry;
    public int count;
}
