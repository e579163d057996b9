package unnamed;

/** On while the caret or a range handle of a text is dragged (child 3 of its editor). */
public class DragFlag extends ChildNode {
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
