package unnamed;

/** What the clipboard holds, as a paste sees it against its target. */
public enum ShapeType {
    /** Nothing to paste. */
    None,
    /** Content the target cannot take. */
    NotPaste,
    /** Plain text. */
    Text,
    /** A drawn shape. */
    Sp,
    /** A picture. */
    Pic,
    /** A placeholder. */
    PlaceHolder,
    /** A table or chart frame. */
    GraphicFrame
}
