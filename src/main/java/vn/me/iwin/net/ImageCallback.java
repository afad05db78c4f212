package vn.me.iwin.net;

public interface ImageCallback {
    /**
     * Called with the x and y of the task whose image has just been marked loaded.
     */
    void onPairChanged(int first, int second);
}
