package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;
import cn.norvavio.moffice.startactivity.spreadsheet.StartSpreadsheetActivity;

/** Builds the intents that open a document in its screen. */
public final class IntentFactory {
    private static Class<?> screenFor(TabRecord.DocType type) {
        if (type == TabRecord.DocType.ET) {
            return StartSpreadsheetActivity.class;
        }
        if (type == TabRecord.DocType.PPT) {
            return StartPresentationActivity.class;
        }
        return null;
    }

    /** A new, unnamed document of the kind its name's extension gives (e.g. "xlsx"); null for others. */
    public static Intent newDocumentIntent(Context context, String newDocument) {
        Class<?> screen = screenFor(OfficeApp.getInstance().getDocType("." + newDocument));
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent(context, screen);
        intent.putExtra("NEWDOCUMENT", newDocument);
        return intent;
    }

    /** The intent for the document's screen, or null when the program cannot open its type. */
    public static Intent openFileIntent(Context context, String path, String title, boolean readOnly, Uri data,
                                        boolean attachment, boolean newTask) {
        Class<?> screen = screenFor(OfficeApp.getInstance().getDocType(path));
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent(context, screen);
        intent.setData(data);
        intent.putExtra("FILEPATH", path);
        intent.putExtra("OpenFile", path);
        intent.putExtra("FLAG_ATTACHMENT", attachment);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
