package unnamed;

/** A shape whose edits the editor records, by its id. */
public interface ShapeOwner {
    int getId();
}
