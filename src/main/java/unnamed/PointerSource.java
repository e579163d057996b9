package unnamed;

/** A source of pointer events and the kind of pointer it is. */
public abstract class PointerSource {
    protected PointerType type;

    public abstract void setListener(PointerListenerBase listener);
}
