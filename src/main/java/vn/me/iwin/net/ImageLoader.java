package vn.me.iwin.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import vn.me.iwin.app.ImageCache;

/**
 * Worker thread that requests one uncached image at a time: run sends currentTask, then waits on
 * taskQueue for a notify. Once it runs, currentTask and loadedCounts change only under the taskQueue
 * lock.
 */
public final class ImageLoader extends Thread {
	ImageTask currentTask;

	ArrayList taskQueue;
	// task key -> 0 while pending, 1 once the image is available
	HashMap loadedCounts;
	private Context context;
	private ImageLoadListener listener;
	private GameClient client;
	ImageCallback callback;

	public ImageLoader(Context context, ImageCallback callback) {
		super("ImageLoader");
		this.currentTask = null;
		this.taskQueue = new ArrayList();
		this.loadedCounts = new HashMap();
		this.listener = new LoaderCallbackAdapter(this);
		this.context = context;
		client = GameClient.getInstance(context);
		client.addListener(listener);
		this.callback = callback;
	}

	/**
	 * Kind 4 and value 17 give "4:17"; equal keys mean the same image.
	 */
	static String taskKey(ImageTask task) {
		return (new StringBuilder(String.valueOf(task.kind))).append(":")
				.append(task.value).toString();
	}

	// Picks the first queued task whose image is not cached yet.
	private boolean loadNextTask() {
		currentTask = null;
		int i = 0;
		try {
			for (; i < taskQueue.size(); i++) {
				ImageTask task = (ImageTask) taskQueue.get(i);
				String key = taskKey(task);
				int count = (Integer) loadedCounts.get(key);
				if (count == 0) {
					String path = ImageCache.getImagePath(context,
							task.kind, task.value);
					if (!TextUtils.isEmpty(path)) {
						loadedCounts.put(key, 1);
						count = 1;
					}
				}
				if (count == 0) {
					currentTask = (ImageTask) taskQueue.get(i);
					break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException exception) {
		}
		return currentTask != null;
	}

	public final void signalIfReady() {
		synchronized (taskQueue) {
			if (loadNextTask()) {
				taskQueue.notifyAll();
			}
		}
	}

	/**
	 * currentTask is chosen before start() so the first loop pass sends it; calling this twice
	 * makes start() throw IllegalThreadStateException.
	 */
	public final void queueAndStart(int cardId) {
		enqueueTask(4, cardId);
		loadNextTask();
		start();
	}

	/**
	 * Starts the worker on the first call, after the tasks are queued; later calls only wake it for
	 * the next uncached image.
	 */
	public final void processQueue() {
		if (getState() == Thread.State.NEW) {
			loadNextTask();
			start();
		} else {
			signalIfReady();
		}
	}

	public final void enqueueTask(int kind, int value) {
		synchronized (taskQueue) {
			ImageTask task = new ImageTask(this, kind, value);
			String key = taskKey(task);
			if (!loadedCounts.containsKey(key)) {
				taskQueue.add(task);
				loadedCounts.put(taskKey(task), 0);
			} else {
				// A pending key moves to the front so the newest request is served first; a loaded
				// key is not queued again.
				if ((Integer) loadedCounts.get(key) == 0) {
					for (int i = 0; i < taskQueue.size(); i++) {
						ImageTask old = (ImageTask) taskQueue.get(i);
						if (old.kind == kind && old.value == value) {
							taskQueue.remove(i);
							break;
						}
					}
					taskQueue.add(0, task);
				}
			}
		}
	}

	public final void setCallback(ImageCallback callback) {
		this.callback = callback;
	}

	public final void clearQueue() {
		synchronized (taskQueue) {
			taskQueue.clear();
			loadedCounts.clear();
			client.removeListener(listener);
			taskQueue.notifyAll();
			// Ends run through InterruptedException.
			interrupt();
		}
	}

	@Override
	public final void run() {
		try {
			while (GameClient.isConnected()) {
				// The request is sent under the lock that wait releases, so a reply's notifyAll
				// can't come before the wait.
				synchronized (taskQueue) {
					if (currentTask != null) {
						switch (currentTask.kind) {
						case 1:
							GameClient.sendByteOneInt(currentTask.value);
							break;
						case 4:
							// The int is cut to 16 bits, so 70000 is sent as 4464.
							GameClient.sendShort((short) currentTask.value);
							break;
						}
					}
					taskQueue.wait();
				}
			}
		} catch (InterruptedException exception) {
		}
	}
}
