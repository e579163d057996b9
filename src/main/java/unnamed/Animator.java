package unnamed;

/** The caret blink of a text cell's overlay; running while the caret is shown. */
public class Animator extends ChildNode {
    public boolean running;

    public void stop() {
        running = false;
    }
}
