package unnamed;

import android.graphics.BitmapFactory;

/**
 * Puts a picture in the middle of the slide at its own size (96 pixels to the inch), made smaller
 * to fit the slide when it is larger.
 */
public final class ImageInsertCommand extends ShapeInsertCommand {
    static final int EMU_PER_PIXEL = 9525;
    private final byte[] imageData;
    private final int width;
    private final int height;

    /**
     * The target is the selected slide's placeholder, as the handler finds it (a GraphicShape);
     * width and height are the image's pixels, 0 to take them from the image.
     */
    public ImageInsertCommand(ActionContext context, ShapeHolder target, byte[] imageData, int width, int height) {
        super(context, target);
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }

    @Override
    protected GroupShape create(PresentationDocument doc) {
        PictureShape picture = new PictureShape();
        picture.name = "Picture";
        picture.data = imageData;
        int w = width;
        int h = height;
        if ((w <= 0 || h <= 0) && imageData != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageData, 0, imageData.length, bounds);
            w = bounds.outWidth;
            h = bounds.outHeight;
        }
        long cx = (long) Math.max(1, w) * EMU_PER_PIXEL;
        long cy = (long) Math.max(1, h) * EMU_PER_PIXEL;
        double scale = Math.min(1.0, Math.min((double) doc.slideWidth / cx, (double) doc.slideHeight / cy));
        picture.width = (int) Math.max(1, cx * scale);
        picture.height = (int) Math.max(1, cy * scale);
        picture.x = (doc.slideWidth - picture.width) / 2;
        picture.y = (doc.slideHeight - picture.height) / 2;
        return picture;
    }
}
