package unnamed;

/** What a pointer source hands its events to. */
public interface PointerListenerBase {
}
