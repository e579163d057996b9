package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Formats the selected text of a shape or table cell: a character format or a case on the selected
 * runs (cut at the range ends), or the alignment of the paragraphs the selection touches. With a
 * caret only, a character format waits at the caret for the next typed text.
 */
public final class TextFormatCommand extends BaseEditCommand {
    private final RunFormat format;
    private final String align;
    private final Boolean upper;

    public TextFormatCommand(ActionContext context, RunFormat format, String align, Boolean upper) {
        super(context);
        this.format = format;
        this.align = align;
        this.upper = upper;
    }

    @Override
    public void execute() {
        refreshShape();
        CellNode cell = resolveCell(context);
        if (cell == null || cell.getSelection() == null) {
            return;
        }
        editContainer = shapeRef;
        saveState();
        TextBody body = TextBody.of(shapeRef);
        int[] range = cell.getRangeIndexes();
        if (align != null) {
            for (ParagraphList p : paragraphsBetween(body, range[0], range[1])) {
                p.align = align;
            }
        } else if (range[0] == range[1]) {
            if (format != null) {
                cell.setRunFormat(format);
            }
        } else {
            for (TextParagraph run : runsBetween(body, range[0], range[1])) {
                if (upper != null) {
                    run.setText(upper ? run.getText().toUpperCase() : run.getText().toLowerCase());
                } else {
                    format.applyTo(run);
                }
            }
            cell.setSelection(new TextSelection(body.getPosition(range[0]), body.getPosition(range[1] - 1)));
        }
        context.host.refresh(shapeRef);
    }

    /** The runs holding the text from one offset to another, cut at both ends. */
    static List<TextParagraph> runsBetween(TextBody body, int from, int to) {
        cut(body, from);
        cut(body, to);
        List<TextParagraph> runs = new ArrayList<>();
        int index = 0;
        for (ParagraphList p : body.getParagraphs()) {
            for (TextParagraph run : p.getRuns()) {
                int end = index + run.getTextLength();
                if (index >= from && end <= to && end > index) {
                    runs.add(run);
                }
                index = end;
            }
            index++;
        }
        return runs;
    }

    private static void cut(TextBody body, int at) {
        TextPosition position = body.getPosition(at);
        if (position != null && position.getOffset() > 0 && position.isValid()) {
            ((TextRun) position.getElement()).run.splitAt(position.getOffset());
        }
    }

    /** The paragraphs the text from one offset to another touches. */
    static List<ParagraphList> paragraphsBetween(TextBody body, int from, int to) {
        List<ParagraphList> paragraphs = new ArrayList<>();
        int index = 0;
        for (ParagraphList p : body.getParagraphs()) {
            int end = index + p.getText().length();
            if (end >= from && index <= to) {
                paragraphs.add(p);
            }
            index = end + 1;
        }
        return paragraphs;
    }
}
