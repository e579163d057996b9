/*
 * Maps a menu id to an action. The paste id gets real work and any other id gets an action that
 * does nothing. Paste reads the clipboard and the current slide index from the controller and
 * builds a centred text box. It then marks the slide and slide list modified and redraws the
 * previews and the view.
 */
package unnamed;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;

/** Commands of the presentation by their menu id. */
public final class CommandFactory {
    public interface Action {
        void execute();
    }

    public static Action create(int id) {
        if (id == R.id.ppt_paste) {
            return CommandFactory::paste;
        }
        return () -> { };
    }

    /** Pastes the clipboard's text as a text box in the middle of the current slide. */
    private static void paste() {
        PresentationController controller = Presentation.getInstance().getController();
        String text = controller.clipboard.getContent();
        SlideList slides = controller.session.getSlideList();
        int index = controller.session.getPageState().getCurrentIndex();
        // With empty text or an index past the last slide, the document is left untouched.
        if (text == null || text.isEmpty() || index >= slides.getCount()) {
            return;
        }
        PresentationDocument doc = slides.getDocument();
        SlidePart slide = doc.getSlide(index);
        GroupShape box = new GroupShape();
        box.name = "TextBox";
        // The box is three fifths wide and one fifth high, centred: a 1000 by 500 slide gets a 600
        // by 100 box at (200, 200).
        box.width = doc.slideWidth * 3 / 5;
        box.height = doc.slideHeight / 5;
        box.x = (doc.slideWidth - box.width) / 2;
        box.y = (doc.slideHeight - box.height) / 2;
        box.textBody = new TextBody();
        // Each line becomes one paragraph; the pattern tries CRLF before CR so a CRLF ending
        // yields no empty line.
        String[] lines = TextTypeResolver.getInstance().isMultiLine(text) ? text.split("\r\n|\r|\n") : new String[] {text};
        for (String line : lines) {
            ParagraphList paragraph = new ParagraphList();
            paragraph.getRuns().add(new TextParagraph(line));
            box.textBody.getParagraphs().add(paragraph);
        }
        slide.root.add(box);
        slide.modified = true;
        slides.setModified(true);
        controller.session.getPreviewList().invalidate();
        controller.session.getView().refresh();
    }
}
