package vn.me.iwin.net;

public interface ImageCallback {
    /**
     * Called with the kind and value of the task whose image has just been marked loaded.
     */
    void onPairChanged(int first, int second);
}
