package unnamed;

/** One slide: its id, the part it was read from, and its shape tree. */
public final class SlidePart {
    public String slideId;
    public String partName;
    public boolean modified;
    /** ARGB, or null for white. */
    public Integer background;
    public final GroupShape root = new GroupShape();

    public java.util.List<GroupShape> getShapes() {
        return root.getChildren();
    }

    /** The transition effect the picker chose for this slide (0 to 5; 0 is none). */
    public int transition;

    /** The picker's effects as p:transition writes them; effect 0 writes none. */
    public static final String[] TRANSITIONS = {null, "push", "randomBar", "fade", "dissolve", "random"};

    public final java.util.List<SlideComment> comments = new java.util.ArrayList<>();
}
