package unnamed;

/** Whether a slide's part is loaded or was put in the pool (and must be fetched again by its key). */
public enum PartState {
    LOADED,
    IN_POOL
}
