package unnamed;

/** What the editor's controller answers about its objects: whether a paste has anything to paste. */
public interface ObjectTypeResolver {
    boolean canPaste();
}
