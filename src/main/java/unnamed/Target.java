package unnamed;

/** What a text cell's caret and handles are drawn for; null when nothing is. */
public interface Target {
}
