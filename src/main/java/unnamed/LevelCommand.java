package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of the list properties of paragraphs: each paragraph is named by its first run's text,
 * as the handlers collect them. Undo gives every paragraph back its alignment, level, bullet and
 * line spacing.
 */
public abstract class LevelCommand extends Command {
    private final List<ParagraphList> paragraphs = new ArrayList<>();
    private final List<int[]> saved = new ArrayList<>();
    private final List<String> savedAlign = new ArrayList<>();

    protected LevelCommand(ActionContext context, ArrayList<TextRun> items) {
        super(context);
        if (items != null) {
            for (TextRun item : items) {
                ParagraphList paragraph = item == null ? null : item.toList().getParagraphList();
                // neighbours found by number styles can repeat a selected paragraph
                if (paragraph != null && !paragraphs.contains(paragraph)) {
                    paragraphs.add(paragraph);
                }
            }
        }
    }

    /** Changes one paragraph. */
    protected abstract void apply(ParagraphList paragraph);

    @Override
    public void execute() {
        saved.clear();
        savedAlign.clear();
        for (ParagraphList p : paragraphs) {
            saved.add(new int[] {p.level, p.bullet ? 1 : 0, p.lineSpacing});
            savedAlign.add(p.align);
            apply(p);
        }
    }

    @Override
    public void undo() {
        for (int i = 0; i < saved.size(); i++) {
            ParagraphList p = paragraphs.get(i);
            p.level = saved.get(i)[0];
            p.bullet = saved.get(i)[1] != 0;
            p.lineSpacing = saved.get(i)[2];
            p.align = savedAlign.get(i);
        }
        context.host.refresh(null);
    }
}
