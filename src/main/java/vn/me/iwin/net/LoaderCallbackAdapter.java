/*
 * Bridges network events to the image loader: on event type 38 or 79 it marks the loader's current
 * task as loaded, passes its kind and value to the callback and lets the loader check readiness,
 * all while holding the task queue lock.
 */
package vn.me.iwin.net;

final class LoaderCallbackAdapter implements ImageLoadListener {
    private ImageLoader owner;

    LoaderCallbackAdapter(ImageLoader imageLoader) {
        owner = imageLoader;
    }

    @Override
    public final void onMessage(NetEvent event) {
        // Every event is ignored while no callback is set.
        if (owner.callback != null) {
            switch (event.type) {
                case 38:
                case 79:
                    synchronized (owner.taskQueue) {
                        if (owner.currentTask != null) {
                            owner.loadedCounts.put(ImageLoader.taskKey(owner.currentTask), 1);
                            owner.callback.onPairChanged(owner.currentTask.kind, owner.currentTask.value);
                            owner.signalIfReady();
                        }
                    }
                    break;
            }
        }
    }
}
