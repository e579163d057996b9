package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A picture on a slide: the image part's bytes, decoded when first drawn. */
public final class PictureShape extends GroupShape {
    public byte[] data;
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        if (bitmap == null && data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    /** The image cut off at the left, top, right and bottom, in 1/100000 of its size (a:srcRect). */
    public int[] crop = new int[4];
}
