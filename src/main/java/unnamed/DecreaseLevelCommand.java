package unnamed;

import java.util.ArrayList;

/** Moves the paragraphs one list level up, to level 0 at most. */
public final class DecreaseLevelCommand extends LevelCommand {
    public DecreaseLevelCommand(ActionContext context, ArrayList<TextRun> items) {
        super(context, items);
    }

    @Override
    protected void apply(ParagraphList paragraph) {
        paragraph.level = Math.max(0, paragraph.level - 1);
    }
}
