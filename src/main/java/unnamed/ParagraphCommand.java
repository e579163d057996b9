package unnamed;

import java.util.ArrayList;

/** Gives the paragraphs a paragraph format: alignment, list level, line spacing. */
public final class ParagraphCommand extends LevelCommand {
    private final ParagraphFormat format;

    public ParagraphCommand(ActionContext context, ArrayList<TextRun> runs, ParagraphFormat format) {
        super(context, runs);
        this.format = format;
    }

    @Override
    protected void apply(ParagraphList paragraph) {
        if (format != null) {
            format.applyTo(paragraph);
        }
    }
}
