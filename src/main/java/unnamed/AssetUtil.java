package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetUtil {
    /** The asset's stream, or null when the asset is missing. */
    public static InputStream open(Context context, String path) {
        try {
            return context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }
}
