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
}
