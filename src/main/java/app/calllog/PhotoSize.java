package app.calllog;

/**
 * The largest edge, in pixels, of a contact's display photo and of its thumbnail (the sizes
 * that ContactsContract.DisplayPhoto reports). The provider may set them from the device.
 */
public final class PhotoSize {
    public static int maxDisplayDim = 720;
    public static int maxThumbnailDim = 96;

    private PhotoSize() {
    }
}
