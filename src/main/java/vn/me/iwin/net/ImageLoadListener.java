/*
 * Receives network events; LoaderCallbackAdapter implements it to track loaded images.
 */
package vn.me.iwin.net;

public interface ImageLoadListener {
    void onMessage(NetEvent event);
}
