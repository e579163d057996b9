package unnamed;

/** A part of the screen with an interaction mode. */
public interface ModeProvider {
    enum Mode {
        DEFAULT
    }

    Mode getMode();

    void onReset();
}
