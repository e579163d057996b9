package unnamed;

/** A paragraph's bullet kind as its properties give it. */
public enum BulletType {
    TextBulletType_buNone,
    TextBulletType_buChar,
    TextBulletType_buAutoNum
}
