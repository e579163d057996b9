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
        ClipboardManager clipboard = (ClipboardManager) context.view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        oldBody = target.textBody;
        TextBody body = new TextBody();
        if (oldBody != null) {
            body.anchor = oldBody.anchor;
            body.vertical = oldBody.vertical;
            body.leftInset = oldBody.leftInset;
            body.topInset = oldBody.topInset;
            body.rightInset = oldBody.rightInset;
            body.bottomInset = oldBody.bottomInset;
        }
        for (String line : clip.getItemAt(0).getText().toString().split("\r\n|\r|\n", -1)) {
            ParagraphList paragraph = new ParagraphList();
            paragraph.getRuns().add(new TextParagraph(line));
            body.getParagraphs().add(paragraph);
        }
        target.textBody = body;
        context.editor.setModified(true);
        context.editor.refresh(target);
    }

    @Override
    public void undo() {
        if (target != null && oldBody != null) {
            target.textBody = oldBody;
            context.editor.refresh(target);
        }
    }
}
