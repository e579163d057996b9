/*
 * Offers a file to other apps through a chooser titled with the URI's last path segment, sending
 * it as generic binary data.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Hands a file to Android's share sheet. */
public final class FileShare {
    public static void share(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, uri.getLastPathSegment()));
    }
}
