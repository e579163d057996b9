/*
 * Fills one TextView with a document's folder (when known), its formatted size, and its date and
 * time, one per line. Three setters feed it from a roaming record, a recent-file record or a file
 * path.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

/** The details lines of the document info panel: folder, size and time of change. */
public final class DocumentDetailsView {
    public final TextView contentView;
    private final Context context;

    public DocumentDetailsView(Context context) {
        this.context = context;
        contentView = new TextView(context);
    }

    private void show(String folder, long size, long time) {
        // Without a folder, the size is the first line. The date and time use the device locale's
        // formats.
        contentView.setText((folder != null ? folder + "\n" : "") + Formatter.formatFileSize(context, size) + "\n"
                + DateFormat.getDateFormat(context).format(new Date(time)) + " "
                + DateFormat.getTimeFormat(context).format(new Date(time)));
    }

    public void setRoamingRecord(RoamingRecord record) {
        show(null, record.size, record.mtime);
    }

    /** A record shows the time it was opened. */
    public void setRecord(String path, long time) {
        // The size is read from the local file at this moment. A missing file gives length 0,
        // while the time shown is the record's own.
        show(new File(RecordPathUtil.getLocalPath(path)).getParent(), new File(RecordPathUtil.getLocalPath(path)).length(), time);
    }

    public void setFilePath(String path) {
        File file = new File(path);
        // For a missing file, length and lastModified both give 0, so the shown time is the epoch.
        show(file.getParent(), file.length(), file.lastModified());
    }
}
