package unnamed;

/** The floating menu state of the edit view (shown or not). */
public final class SelectionState {
    public boolean shown;
}
