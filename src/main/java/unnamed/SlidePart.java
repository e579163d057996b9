package unnamed;

/** One slide: its id, the part it was read from, and its shape tree. */
public final class SlidePart implements PageElement {
    public String slideId;
    public String partName;
    public boolean modified;
    /** ARGB, or null for white. */
    public Integer background;
    public final GroupShape root = new GroupShape();

    {
        root.part = this;
    }

    private static int pooled;

    /** The key the slide is found by again once its part was pooled. */
    public final String poolId = "slide" + (++pooled);
    public PartState state = PartState.LOADED;
    /** The presentation the slide was added to. */
    PresentationDocument document;
    /** The slide as a graphic: where new shapes go. */
    public final GraphicShape graphic = new GraphicShape(root);
    public final Content content = new Content();

    /** The slide's XML content. */
    public final class Content {
        /** The slide's root element (p:sld), whose p:spTree is the shape tree. */
        public Placeholder getRootElement() {
            return graphic;
        }
    }

    /** The node of the slide's shape tree, redrawn when the slide changed. */
    public Placeholder getRootNode() {
        return root.getContainer();
    }

    /** The slide's drawing layer: the slide itself, whose root is its shape tree. */
    public SlidePart getLayer() {
        return this;
    }

    public GroupShape getRoot() {
        return root;
    }

    public Placeholder get() {
        return getRootNode();
    }

    @Override
    public ShapeElement getRootShape() {
        return root;
    }

    public java.util.List<GroupShape> getShapes() {
        return root.getChildren();
    }

    /** The transition effect the picker chose for this slide (0 to 5; 0 is none). */
    public int transition;

    /** The picker's effects as p:transition writes them; effect 0 writes none. */
    public static final String[] TRANSITIONS = {null, "push", "randomBar", "fade", "dissolve", "random"};

    public final java.util.List<SlideComment> comments = new java.util.ArrayList<>();
}
