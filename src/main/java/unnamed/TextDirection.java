package unnamed;

import java.text.Bidi;

/** Text direction of typed text. */
public final class TextDirection {
    private TextDirection() {
    }

    /** True when the text starts in right-to-left direction. */
    public static boolean isRightToLeft(String text) {
        return !text.isEmpty() && !new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    }

    /** True when the text mixes directions, so that each direction goes in as its own run. */
    public static boolean needsBidiSplit(String text) {
        return Bidi.requiresBidi(text.toCharArray(), 0, text.length()) && createBidi(text).getRunCount() > 1;
    }

    public static Bidi createBidi(String text) {
        return new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
    }
}
