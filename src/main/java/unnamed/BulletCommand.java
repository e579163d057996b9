package unnamed;

import java.util.ArrayList;

/**
 * Gives the paragraphs a bullet, or takes theirs away for buNone, and puts them on the given list
 * level (-1 keeps their levels). A paragraph keeps a bullet as on or off; a numbered one is shown
 * and saved with the bullet character.
 */
public final class BulletCommand extends LevelCommand {
    private final int level;
    private final ListLevelAction.Bullet bullet;

    public BulletCommand(ActionContext context, ArrayList<TextRun> items, int level, ListLevelAction.Bullet bullet) {
        super(context, items);
        this.level = level;
        this.bullet = bullet;
    }

    @Override
    protected void apply(ParagraphList paragraph) {
        paragraph.bullet = bullet != null && bullet.getType() != BulletType.TextBulletType_buNone;
        if (level >= 0) {
            paragraph.level = Math.min(8, level);
        }
    }
}
