package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts the selected text on the clipboard; the editor's own copy keeps the slide it came from. */
public final class CopyCommand extends Command {
    public CopyCommand(ActionContext context) {
        super(context);
    }

    @Override
    public void execute() {
        String text = ((CellNode) context).getSelectedText();
        if (text.isEmpty()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        new SlideTextCopy(context, (ShapeContainer) context.shape.getContent()).execute();
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
