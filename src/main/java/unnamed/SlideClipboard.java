package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** The presentation's clipboard: takes the content another app offers on the system clipboard. */
public final class SlideClipboard {
    private final Context context;
    private CharSequence offered;
    private String content;

    SlideClipboard(Context context) {
        this.context = context;
    }

    /** Reads what the system clipboard holds. */
    public void refresh() {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        offered = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).coerceToText(context) : null;
    }

    /** Takes the offered content as the content to paste. */
    public void paste() {
        content = offered != null ? offered.toString() : null;
    }

    public String getContent() {
        return content;
    }
}
