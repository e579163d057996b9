package unnamed;

/**
 * A list edit of the selected paragraphs, named by its label: "increase list level", "decrease
 * list level", "choose bullet styles" or "choose number styles". The two choices carry the bullet
 * and the list level it goes on.
 */
public final class ListLevelAction extends UndoAction {
    private Bullet bullet;
    private int level = -1;

    public ListLevelAction() {
    }

    public ListLevelAction(String label, Bullet bullet, int level) {
        this.label = label;
        this.bullet = bullet;
        this.level = level;
    }

    public Bullet getBullet() {
        return bullet;
    }

    /** The list level the paragraphs take, or -1 to keep theirs. */
    public int getLevel() {
        return level;
    }

    /** A bullet as the list menus offer it. */
    public static final class Bullet {
        private final BulletType type;

        public Bullet(BulletType type) {
            this.type = type;
        }

        public BulletType getType() {
            return type;
        }
    }
}
