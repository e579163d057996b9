package unnamed;

/** A paragraph's bullet kind. */
public enum TextBulletType {
    TextBulletType_buNone,
    TextBulletType_buChar,
    TextBulletType_buAutoNum
}
