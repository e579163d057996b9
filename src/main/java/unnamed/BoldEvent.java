package unnamed;

/** Bold on or off for the selected text. */
public final class BoldEvent extends TextFormatEvent {
}
