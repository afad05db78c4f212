package vn.me.iwin.net;

/**
 * The loader's task; x holds the image id, y its type.
 */
final class ImageTask {
    private ImageLoader owner;
    public int x;
    public int y;

    public ImageTask(ImageLoader imageLoader, int imageId, int imageType) {
        owner = imageLoader;
        x = imageId;
        y = imageType;
    }
}
