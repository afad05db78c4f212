/*
 * Callback interface that receives a single int value through onValue.
 */
package vn.me.iwin.policy;

public interface IntValueListener {
    public abstract void onValue(int i);
}
