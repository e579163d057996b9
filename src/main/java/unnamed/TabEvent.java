package unnamed;

/** A tab typed at the caret. */
public final class TabEvent extends TextFormatEvent {
}
