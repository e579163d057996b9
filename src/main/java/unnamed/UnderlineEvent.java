package unnamed;

/** Underline on or off for the selected text. */
public final class UnderlineEvent extends TextFormatEvent {
}
