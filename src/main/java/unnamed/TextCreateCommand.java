package unnamed;

/**
 * Puts a text box holding the text in the middle of the slide: half the slide wide, as high as its
 * lines, one paragraph per line of the text.
 */
public final class TextCreateCommand extends ShapeInsertCommand {
    /** The height of a line of text in the default 18 point size, in EMU. */
    static final int LINE_HEIGHT = 274320;
    private final String text;

    /** The target is the selected slide's placeholder, as the handlers find it (a GraphicShape). */
    public TextCreateCommand(ActionContext context, ShapeHolder target, String text) {
        super(context, target);
        this.text = text == null ? "" : text;
    }

    @Override
    protected GroupShape create(PresentationDocument doc) {
        GroupShape box = new GroupShape();
        box.name = "TextBox";
        box.textBody = new TextBody();
        String[] lines = text.split("\r\n|\r|\n", -1);
        for (String line : lines) {
            ParagraphList paragraph = new ParagraphList();
            paragraph.getRuns().add(new TextParagraph(line));
            box.textBody.getParagraphs().add(paragraph);
        }
        box.width = doc.slideWidth / 2;
        box.height = lines.length * LINE_HEIGHT + box.textBody.topInset + box.textBody.bottomInset;
        box.x = (doc.slideWidth - box.width) / 2;
        box.y = Math.max(0, (doc.slideHeight - box.height) / 2);
        return box;
    }
}
