package unnamed;

/** Copy the selected text. */
public final class CopyEvent extends UndoAction {
    final boolean all;

    public CopyEvent(boolean all) {
        this.all = all;
    }
}
