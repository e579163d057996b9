package unnamed;

/** Select all of the text of the selected object. */
public final class SelectAllEvent extends UndoAction {
    final boolean all;

    public SelectAllEvent(boolean all) {
        this.all = all;
    }
}
