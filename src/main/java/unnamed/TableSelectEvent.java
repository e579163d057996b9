package unnamed;

/** Delete one character or the selection: backward (backspace) when confirmed, else forward. */
public final class TableSelectEvent extends UndoAction {
    private final boolean confirmed;
    final boolean back;

    public TableSelectEvent(boolean confirmed) {
        this(confirmed, false);
    }

    public TableSelectEvent(boolean confirmed, boolean back) {
        this.confirmed = confirmed;
        this.back = back;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
