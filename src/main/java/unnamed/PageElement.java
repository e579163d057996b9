package unnamed;

/** The content of a page of the view: a slide, with the shape tree all its shapes sit in. */
public interface PageElement {
    ShapeElement getRootShape();
}
