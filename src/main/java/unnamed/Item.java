package unnamed;

/** A selected item as the scroll controllers see it: one that cannot be edited or is not shown stays put. */
public interface Item {
    boolean isReadOnly();

    boolean isHidden();
}
