package unnamed;

/** Where a shape's or cell's text sits in its box, top to bottom (the "anchor" of a:bodyPr and a:tcPr). */
public enum StyleValue {
    TOP("t"), MIDDLE("ctr"), BOTTOM("b");

    /** The value as written in the file. */
    public final String attribute;

    StyleValue(String attribute) {
        this.attribute = attribute;
    }

    /** The value of an attribute; top, the file format's default, for none or an unknown one. */
    public static StyleValue of(String attribute) {
        for (StyleValue value : values()) {
            if (value.attribute.equals(attribute)) {
                return value;
            }
        }
        return TOP;
    }
}
