/*
 * Wraps a bitmap with a flag saying whether recycle may free it; a holder that doesn't own its
 * bitmap leaves it alone, and a null bitmap counts as recycled.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapHolder {
    public Bitmap bitmap;
    final boolean owned;

    /** owned: the holder may recycle the bitmap. */
    public BitmapHolder(Bitmap bitmap, boolean owned) {
        this.bitmap = bitmap;
        this.owned = owned;
    }

    public boolean isRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void recycle() {
        if (owned && bitmap != null) {
            bitmap.recycle();
        }
    }
}
