package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Pastes the clipboard's text into a shape of the slide (a placeholder, or the shape taken for the
 * pasted content) in place of the text it had: one paragraph a line. Undo gives the old text back.
 */
public class ShapeReplaceCommand extends Command {
    private final GroupShape target;
    private TextBody oldBody;
    private TextBody newBody;
    private boolean done;

    public ShapeReplaceCommand(ActionContext context, ShapeHolder shape) {
        this(context, shape, null);
    }

    /** The shape is the holder's, else the given one. */
    protected ShapeReplaceCommand(ActionContext context, ShapeHolder shape, GroupShape otherwise) {
        super(context);
        target = shape instanceof TextContainer ? ((TextContainer) shape).shape : otherwise;
    }

    @Override
    public void execute() {
        if (target == null) {
            return;
        }
        if (newBody == null) {
            newBody = readClipboard();
            if (newBody == null) {
                return;
            }
        }
        oldBody = target.textBody;
        target.textBody = newBody;
        done = true;
        context.editor.setModified(true);
        context.editor.refresh(target);
    }

    /** The clipboard's text as a body laid out like the shape's own, or null when it holds no text. */
    private TextBody readClipboard() {
        ClipboardManager clipboard = (ClipboardManager) context.view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        TextBody old = target.textBody;
        TextBody body = new TextBody();
        if (old != null) {
            body.anchor = old.anchor;
            body.vertical = old.vertical;
            body.leftInset = old.leftInset;
            body.topInset = old.topInset;
            body.rightInset = old.rightInset;
            body.bottomInset = old.bottomInset;
        }
        for (String line : clip.getItemAt(0).getText().toString().split("\r\n|\r|\n", -1)) {
            ParagraphList paragraph = new ParagraphList();
            paragraph.getRuns().add(new TextParagraph(line));
            body.getParagraphs().add(paragraph);
        }
        return body;
    }

    @Override
    public void undo() {
        if (done) {
            target.textBody = oldBody;
            done = false;
            context.editor.refresh(target);
        }
    }
}
