package unnamed;

/** Upper or lower case for the selected text. */
public final class CaseEvent extends TextFormatEvent {
    final boolean upper;

    public CaseEvent(boolean upper) {
        this.upper = upper;
    }
}
