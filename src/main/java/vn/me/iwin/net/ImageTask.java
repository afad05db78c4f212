package vn.me.iwin.net;

/**
 * The loader's task: kind is the image type (1 item, 4 avatar), value the image id.
 */
final class ImageTask {
    private ImageLoader owner;
    public int kind;
    public int value;

    public ImageTask(ImageLoader imageLoader, int kind, int value) {
        owner = imageLoader;
        this.kind = kind;
        this.value = value;
    }
}
