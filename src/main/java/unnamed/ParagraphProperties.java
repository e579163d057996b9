/*
 * Reads a paragraph's bullet and list level as a properties node. The getters that return this let
 * a caller ask for the value, style or bullet and read all of them from the same object.
 */
package unnamed;

/** A paragraph's properties: its bullet and list level. */
public final class ParagraphProperties {
    private final ParagraphList paragraph;

    ParagraphProperties(ParagraphList paragraph) {
        this.paragraph = paragraph;
    }

    public Object getValue() {
        return this;
    }

    public ParagraphProperties getParagraphStyle() {
        return this;
    }

    public ParagraphProperties getBullet() {
        return this;
    }

    /**
     * Only on or off is stored, so any set bullet reads as a character bullet.
     */
    public BulletType getBulletType() {
        return paragraph.bullet ? BulletType.TextBulletType_buChar : BulletType.TextBulletType_buNone;
    }

    public BulletType getType() {
        return getBulletType();
    }

    public int getLevel() {
        return paragraph.level;
    }
}
