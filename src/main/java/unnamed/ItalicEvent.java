package unnamed;

/** Italic on or off for the selected text. */
public final class ItalicEvent extends TextFormatEvent {
}
