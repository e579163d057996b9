package unnamed;

import java.util.ArrayList;

/** Moves the paragraphs one list level deeper, down to level 8. */
public final class IncreaseLevelCommand extends LevelCommand {
    public IncreaseLevelCommand(ActionContext context, ArrayList<TextRun> items) {
        super(context, items);
    }

    @Override
    protected void apply(ParagraphList paragraph) {
        paragraph.level = Math.min(8, paragraph.level + 1);
    }
}
