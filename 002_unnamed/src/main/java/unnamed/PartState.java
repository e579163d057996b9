package unnamed;

/** Whether a slide part is loaded, or kept in the document's pool and found again by its pool id. */
public enum PartState {
    LOADED,
    IN_POOL
}
