package unnamed;

/** The tool of the editor while a shape's or cell's text is edited. */
public class TextEditTool extends EditTool {
    public TextEditTool(EditorSession session) {
        super(session);
    }
}
