/*
 * Opens a three-slide deck (a bold text box, a table, and an empty title placeholder) and checks
 * that taps select text and place the caret, that typing, Enter and backspace rebuild paragraphs
 * and runs, and that undo and redo step through each edit. Typed input goes through run, which
 * executes a command and then pushes it onto the session history, so each typed string or deletion
 * is one undo step. Formatting, tab, line break, select-all and copy instead go through
 * SelectionManager.dispatch, and the test checks their undo steps the same way.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditingTest {
    /**
     * Gives each test a fresh directory for the written deck.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PresentationView view;
    private EditorSession editor;
    private PresentationDocument doc;

    @Before
    public void setUp() throws Exception {
        // Resets the shared page tracker and clears read-only before the deck is opened.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        // Slide 0 has the "Hello box" text box, slide 1 has only the table (shape 0), and slide 2
        // has a title placeholder with empty text.
        File deck = DeckWriter.write(new File(folder.getRoot(), "text.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 1800000, 5000000, 800000, "FFF2CC", ""),
                DeckWriter.TABLE,
                DeckWriter.sp(2, "", 500000, 300000, 8000000, 1000000, null, "<p:ph type=\"title\"/>"));
        Presentation activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        doc = activity.getController().getSlideHost().getSlideList().getDocument();
    }

    private void tap(int emuX, int emuY) {
        PresentationTest.tap(view, emuX, emuY);
    }

    /** Runs an edit as the selected object does and records it for undo. */
    private void run(Command command) {
        command.execute();
        editor.getHistory().push(command);
    }

    /**
     * When a table is selected, the input goes to its cell editor. Each string becomes one
     * CaretTypingAction, and the DELETE constant is flagged as a deletion rather than inserted as
     * text.
     */
    private CellNode type(String... inputs) {
        ActionContext active = editor.getActiveContext();
        CellNode cell = active instanceof TableSelection ? ((TableSelection) active).getCellEditor() : (CellNode) active;
        for (String input : inputs) {
            run(new CaretTypingAction(cell, input, input.equals(CaretTypingAction.DELETE)));
        }
        return cell;
    }

    private static int caret(CellNode cell) {
        return cell.getRangeIndexes()[0];
    }

    /**
     * A tap 200000 EMU inside the right edge puts the caret after all 9 characters of "Hello box".
     */
    @Test
    public void aTapOnTextSelectsItAndPlacesTheCaretAndATapAwayDropsIt() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + box.width - 200000, box.y + 400000);
        CellNode cell = (CellNode) editor.getActiveContext();
        assertSame(box, cell.shape);
        assertEquals("Hello box".length(), caret(cell));
        // The caret shows in the slide view, after the text.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        boolean caretShown = false;
        float[] p = view.placement();
        // The view's placement maps EMU to pixels as offset plus EMU times scale, with p[0] the
        // scale and p[1] and p[2] the x and y offsets. The loop scans the row through the box's
        // vertical middle for a pixel exactly 0xFF1565C0.
        for (int x = Math.round(p[1] + box.x * p[0]); x < p[1] + (box.x + box.width) * p[0]; x++) {
            caretShown |= shot.getPixel(x, Math.round(p[2] + (box.y + box.height / 2) * p[0])) == 0xFF1565C0;
        }
        assertTrue(caretShown);
        // A tap far from any shape leaves nothing active.
        tap(8000000, 6000000);
        assertNull(editor.getActiveContext());
    }

    @Test
    public void anUndoAfterATapAwayPutsTheTextBack() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + box.width - 200000, box.y + 400000);
        type("!");
        tap(8000000, 6000000);
        assertNull(editor.getActiveContext());
        // Leaving the text box does not clear the history, so the typed "!" can still be undone.
        editor.getHistory().undo();
        assertEquals("Hello box", box.getTextBody().getText());
    }

    @Test
    public void typingEnterAndDeleteEditTheTextAndUndoRedoEachStep() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + box.width - 200000, box.y + 400000);
        // The caret ends at 16, the full length of "Hello box!\nWo127".
        CellNode cell = type("!", "\r", "Wo", "127");
        TextBody body = box.getTextBody();
        assertEquals("Hello box!\nWo127", body.getText());
        assertEquals(body.getText().length(), caret(cell));
        // Enter gave the new paragraph the run format of the one it left.
        TextParagraph run = body.getParagraphs().get(1).getRuns().get(0);
        assertTrue(run.bold);
        assertEquals(2400, run.size);
        // Each DELETE removes one character before the caret, so three of them take off "127".
        type(CaretTypingAction.DELETE, CaretTypingAction.DELETE, CaretTypingAction.DELETE);
        assertEquals("Hello box!\nWo", body.getText());
        // Moving the caret is not a history entry; Enter at 5 splits "Hello box!" and puts the
        // caret at 6, the start of the new paragraph.
        cell.placeCaret(5);
        type("\r");
        assertEquals("Hello\n box!\nWo", body.getText());
        assertEquals(6, caret(cell));
        // Backspace at a paragraph's start joins it to the one before.
        type(CaretTypingAction.DELETE);
        assertEquals("Hello box!\nWo", body.getText());
        assertEquals(5, caret(cell));
        editor.getHistory().undo();
        assertEquals("Hello\n box!\nWo", body.getText());
        assertEquals(6, caret(cell));
        // These four undos reverse the Enter at 5 and the three deletions, and the following redo
        // replays only the first deletion, giving "Wo12".
        for (int i = 0; i < 4; i++) {
            editor.getHistory().undo();
        }
        assertEquals("Hello box!\nWo127", body.getText());
        editor.getHistory().redo();
        assertEquals("Hello box!\nWo12", body.getText());
        while (editor.getHistory().canUndo()) {
            editor.getHistory().undo();
        }
        assertEquals("Hello box", body.getText());
        assertEquals(1, body.getParagraphs().size());
    }

    @Test
    public void aSelectedRangeIsReplacedByTypedText() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + 100000, box.y + 400000);
        CellNode cell = (CellNode) editor.getActiveContext();
        TextBody body = box.getTextBody();
        cell.setSelection(new TextSelection(body.getPosition(0), body.getPosition(4)));
        // The deletion clears the selected range and "J" is typed in its place; because these are
        // two history entries, two undos are needed to restore "Hello box".
        type(CaretTypingAction.DELETE, "J");
        assertEquals("J box", body.getText());
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertEquals("Hello box", body.getText());
    }

    @Test
    public void textOfTheOtherDirectionGoesInItsOwnRun() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + box.width - 200000, box.y + 400000);
        // The typed " ab " joins the first bold run, while the other-direction characters get a
        // second run that is still bold; the "x" typed after them starts a third run.
        CellNode cell = type(" ab \u05e9\u05dc\u05d5\u05dd");
        ParagraphList paragraph = box.getTextBody().getParagraphs().get(0);
        assertEquals("Hello box ab \u05e9\u05dc\u05d5\u05dd", paragraph.getText());
        assertEquals(2, paragraph.getRuns().size());
        assertEquals("\u05e9\u05dc\u05d5\u05dd", paragraph.getRuns().get(1).getText());
        assertTrue(paragraph.getRuns().get(1).bold);
        type("x");
        assertEquals("Hello box ab \u05e9\u05dc\u05d5\u05ddx", paragraph.getText());
        assertEquals("x", paragraph.getRuns().get(2).getText());
        assertEquals(paragraph.getText().length(), caret(cell));
    }

    @Test
    public void aTableCellGrowsWithItsText() {
        view.scrollToPage(1);
        TableGrid table = (TableGrid) doc.getSlide(1).getShapes().get(0);
        TableCell cell = (TableCell) table.getChildren().get(1).getChildren().get(1);
        int tableHeight = table.height;
        tap(cell.x + 2000000, cell.y + 250000);
        assertSame(cell, ((TableSelection) editor.getActiveContext()).getCellEditor().shape);
        // Three new lines under "42" must make the cell taller than 500000 EMU and the table
        // taller than before, while row 0 stays at or below 500000.
        type("\r", "1", "\r", "2", "\r", "3");
        assertEquals("42\n1\n2\n3", cell.getTextBody().getText());
        assertTrue(cell.height > 500000);
        assertTrue(table.height > tableHeight);
        assertFalse(table.getChildren().get(0).height > 500000);
    }

    @Test
    public void formatEventsFromTheToolbarFormatTheSelectionAndUndo() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + 100000, box.y + 400000);
        CellNode cell = (CellNode) editor.getActiveContext();
        TextBody body = box.getTextBody();
        cell.setSelection(new TextSelection(body.getPosition(6), body.getPosition(8)));
        // On the already bold text, the bold event turns bold off for the selection, which splits
        // the paragraph into a bold "Hello " run and a plain, italic, green "BOX" run.
        SelectionManager.dispatch(new BoldEvent());
        SelectionManager.dispatch(new ItalicEvent());
        SelectionManager.dispatch(new ColorEvent(0xFF00AA00));
        SelectionManager.dispatch(new CaseEvent(true));
        ParagraphList paragraph = body.getParagraphs().get(0);
        assertEquals("Hello BOX", paragraph.getText());
        assertEquals(2, paragraph.getRuns().size());
        TextParagraph run = paragraph.getRuns().get(1);
        assertEquals("BOX", run.getText());
        assertFalse(run.bold);
        assertTrue(run.italic);
        assertEquals(0xFF00AA00, (int) run.color);
        assertTrue(paragraph.getRuns().get(0).bold);
        SelectionManager.dispatch(new AlignEvent("ctr"));
        assertEquals("ctr", paragraph.align);
        // Tab replaces the still-selected "BOX" with a tab character, and the line break then adds
        // a newline after it.
        SelectionManager.dispatch(new TabEvent());
        assertEquals("Hello \t", body.getText());
        SelectionManager.dispatch(new LineBreakEvent());
        assertEquals("Hello \t\n", body.getText());
        // Seven undos, one for each of the seven dispatched events, return the paragraph to one
        // bold run with no alignment.
        for (int i = 0; i < 7; i++) {
            editor.getHistory().undo();
        }
        assertEquals("Hello box", body.getText());
        assertEquals(1, body.getParagraphs().get(0).getRuns().size());
        assertTrue(body.getParagraphs().get(0).getRuns().get(0).bold);
        assertNull(body.getParagraphs().get(0).align);
        // Select-all and copy put "Hello box" on the clipboard without adding anything to the
        // history.
        SelectionManager.dispatch(new SelectAllEvent(true));
        SelectionManager.dispatch(new CopyEvent(true));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) view.getContext()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("Hello box", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(editor.getHistory().canUndo());
    }

    @Test
    public void typingIntoAnEmptyPlaceholderAndDeletingItAll() {
        view.scrollToPage(2);
        GroupShape title = doc.getSlide(2).getShapes().get(0);
        tap(title.x + 4000000, title.y + 500000);
        CellNode cell = type("T", "o", "p");
        assertEquals("Top", title.getTextBody().getText());
        assertEquals(3, caret(cell));
        // The fourth deletion finds the placeholder already empty, so the text stays empty with
        // the caret at 0, and typing still works afterwards.
        type(CaretTypingAction.DELETE, CaretTypingAction.DELETE, CaretTypingAction.DELETE, CaretTypingAction.DELETE);
        assertEquals("", title.getTextBody().getText());
        assertEquals(0, caret(cell));
        type("A");
        assertEquals("A", title.getTextBody().getText());
    }
}
