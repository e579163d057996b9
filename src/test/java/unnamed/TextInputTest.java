/*
 * Drives typing into the presentation editor under Robolectric: setUp writes a two-slide deck,
 * opens it through StartPresentationActivity, and keeps the slide view, its EditorSession and the
 * loaded document. The first slide holds a text box reading "Hello box" and the second holds a
 * table. Each test first taps a slide point given in EMU, which makes the tapped text the active
 * context. It then edits through an InputConnection taken from the view, or through dispatched key
 * events. Finally it checks the text body, the caret offset read from getRangeIndexes, and the
 * undo history.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Typing into the presentation screen: the input method's connection, keys, the caret and selections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextInputTest {
    /**
     * Holds the generated deck file; JUnit creates a new folder for each test and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PresentationView view;
    private EditorSession editor;
    private PresentationDocument doc;

    @Before
    public void setUp() throws Exception {
        // The page tracker singleton and the static read-only request outlive a single test, so
        // both are put back to a known state before the deck opens.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        // The sp fragment becomes the first slide's "Hello box" shape and TABLE the second slide,
        // which the table test reaches with scrollToPage(1).
        File deck = DeckWriter.write(new File(folder.getRoot(), "typing.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 1800000, 5000000, 800000, "FFF2CC", ""), DeckWriter.TABLE);
        // The file path travels as the FILEPATH extra; the returned activity gives access to the
        // controller whose slide host owns the view and the document.
        Presentation activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        doc = activity.getController().getSlideHost().getSlideList().getDocument();
    }

    /** Taps the slide point (EMU) and opens the input method's connection to the view. */
    private InputConnection tap(int emuX, int emuY) {
        PresentationTest.tap(view, emuX, emuY);
        // The connection is created after the tap, so it edits whichever text the tap made active;
        // each call passes a fresh EditorInfo.
        return view.onCreateInputConnection(new EditorInfo());
    }

    private InputConnection tapBoxEnd() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        // Aims 200000 EMU inside the box's right edge and 400000 EMU below its top, past the last
        // character of "Hello box". The caret therefore lands at offset 9, the text's end, as the
        // next test confirms with an empty getTextAfterCursor.
        return tap(box.x + box.width - 200000, box.y + 400000);
    }

    private String text() {
        return editor.getActiveContext().shape.getTextBody().getText();
    }

    private int[] caret() {
        // Element 0 is read as the caret's offset, where a paragraph break counts as one
        // character.
        return ((CellNode) editor.getActiveContext()).getRangeIndexes();
    }

    private void key(int... codes) {
        for (int code : codes) {
            // Each code goes out as a down event followed by an up event, as a hardware key press
            // would.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void theInputMethodTypesComposesSplitsAndDeletes() {
        InputConnection ic = tapBoxEnd();
        ic.commitText("!", 1);
        ic.commitText("127", 1);
        assertEquals("Hello box!127", text());
        ic.commitText("\n", 1);
        ic.setComposingText("w", 1);
        ic.setComposingText("wo", 1);
        ic.setComposingText("wor", 1);
        // Each setComposingText replaces the previous composition rather than adding one, so after
        // "w", "wo" and "wor" only one composition is open.
        assertEquals(1, editor.getTextInput().getCompositionCount());
        ic.finishComposingText();
        assertEquals(0, editor.getTextInput().getCompositionCount());
        assertEquals("Hello box!127\nwor", text());
        // Committing "ld" replaces the composing "l", giving "world" rather than "wolld".
        ic.setComposingText("l", 1);
        ic.commitText("ld", 1);
        assertEquals("Hello box!127\nworld", text());
        ic.deleteSurroundingText(2, 0);
        ic.deleteSurroundingText(1, 0);
        assertEquals("Hello box!127\nwo", text());
        // Two deletes of 2 and 1 characters turn "world" into "wo". The caret is at 13 characters
        // of "Hello box!127", plus 1 for the break, plus 2 for "wo", giving 16.
        assertEquals(16, caret()[0]);
        // Every commit, composition and delete must have entered the history, or undoing all of it
        // would not lead back to the deck's original text.
        while (editor.getHistory().canUndo()) {
            editor.getHistory().undo();
        }
        assertEquals("Hello box", text());
    }

    @Test
    public void theInputMethodSeesTheCaretSelectionAndText() {
        InputConnection ic = tapBoxEnd();
        assertEquals("Hello box", ic.getTextBeforeCursor(20, 0).toString());
        assertEquals("", ic.getTextAfterCursor(20, 0).toString());
        // Selects offsets 0 to 5, that is "Hello". The extracted text must report the same bounds,
        // and the commit that follows replaces the selection.
        ic.setSelection(0, 5);
        assertEquals("Hello", ic.getSelectedText(0).toString());
        assertEquals(0, ic.getExtractedText(new ExtractedTextRequest(), 0).selectionStart);
        assertEquals(5, ic.getExtractedText(new ExtractedTextRequest(), 0).selectionEnd);
        ic.commitText("Jello", 1);
        assertEquals("Jello box", text());
        // The select-all context action must cover the whole text body, not only the current word
        // or paragraph.
        ic.performContextMenuAction(android.R.id.selectAll);
        assertEquals("Jello box", ic.getSelectedText(0).toString());
    }

    @Test
    public void keysTypeDeleteAndMoveTheCaret() {
        tapBoxEnd();
        // "a" is typed and then removed by DEL, so only "b" remains, appended at offset 9.
        key(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_B);
        assertEquals("Hello boxb", text());
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        // The caret starts at 10, after "Hello boxb", and two left presses bring it to 8, between
        // "bo" and "xb".
        assertEquals(8, caret()[0]);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals("Hello bo\nxb", text());
        assertEquals(2, editor.getActiveContext().shape.getTextBody().getParagraphs().size());
        // Enter splits the paragraph at offset 8, and the caret moves past the new break to 8 + 1
        // = 9.
        assertEquals(9, caret()[0]);
    }

    @Test
    public void aSoftKeyboardDeleteGoesThroughTheDeleteTool() {
        tapBoxEnd();
        // Simulates the soft keyboard's delete callback, which removes the character before the
        // caret, the final "x".
        editor.getTextInput().deleteCallbackRun();
        assertEquals("Hello bo", text());
    }

    @Test
    public void aTabOnSelectedListTextRaisesItsLevelAndOtherTypedTextGoesIn() {
        InputConnection ic = tapBoxEnd();
        // While a range is selected, a committed tab changes the paragraph's list level from 0 to
        // 1 instead of inserting a character. The text stays "Hello box".
        ic.setSelection(0, 5);
        ic.commitText("\t", 1);
        ParagraphList paragraph = editor.getActiveContext().shape.getTextBody().getParagraphs().get(0);
        assertEquals(1, paragraph.level);
        assertEquals("Hello box", text());
        // The level change is its own history step, so one undo restores level 0.
        editor.getHistory().undo();
        assertEquals(0, paragraph.level);
        ic.setSelection(9, 9);
        // With a collapsed caret the tab neither raises the level nor adds text: the next commit
        // "s" lands directly after "box".
        ic.commitText("\t", 1);
        assertEquals(0, paragraph.level);
        ic.commitText("s", 1);
        assertEquals("Hello boxs", text());
    }

    /** A composing region around the caret is replaced whole. */
    @Test
    public void aComposingRegionAroundTheCaretIsReplacedWhole() {
        InputConnection ic = tapBoxEnd();
        ic.setSelection(5, 5);
        // The composing region 3..7 spans "lo b" and contains the caret at 5, so committing "X"
        // replaces all of it: "Hel" + "X" + "ox".
        ic.setComposingRegion(3, 7);
        ic.commitText("X", 1);
        assertEquals("HelXox", text());
    }

    /** Text committed while a table row is chosen (no cell's text is edited) leaves the table as it was. */
    @Test
    public void textCommittedWithATableRowChosenLeavesTheTable() {
        view.scrollToPage(1);
        // Children of the table are rows and their children are cells, so get(1).get(1) is the
        // second cell of the second row. The assertion at the end expects that cell to read "42".
        TableGrid table = (TableGrid) doc.getSlide(1).getShapes().get(0);
        TableCell cell = (TableCell) table.getChildren().get(1).getChildren().get(1);
        // The connection is opened while the cell's text is being edited, before the second tap
        // turns the context into a row selection.
        InputConnection ic = tap(cell.x + 2000000, cell.y + 250000);
        // 6 px left of the table's edge
        PresentationTest.tap(view, table.x - 6 / view.placement()[0], cell.y + 250000);
        // placement()[0] is view pixels per EMU, so 6 divided by it is 6 px expressed in EMU, and
        // the tap lands just left of the table, which chooses the row.
        assertEquals(TableSelection.SelectMode.select_row, ((TableSelection) editor.getActiveContext()).getSelectMode());
        ic.commitText("x", 1);
        // The commit arrives while a TableSelection is active rather than a cell editor, and the
        // cell text stays unchanged.
        assertEquals("42", cell.getTextBody().getText());
    }

    /** Rules: the caret steps one character at a time over run ends (a right-to-left run) and paragraph ends, and stops at the text's ends; Home and End go to the paragraph's ends. */
    @Test
    public void arrowsStepOverRunAndParagraphEnds() {
        InputConnection ic = tapBoxEnd();
        // The two right-to-left characters become a second run of the first paragraph, so the text
        // reads "Hello box" + space + two characters (12), then a break (13), then "ab" (15).
        ic.commitText(" \u05e9\u05dc", 1);
        ic.commitText("\n", 1);
        ic.commitText("ab", 1);
        ParagraphList first = editor.getActiveContext().shape.getTextBody().getParagraphs().get(0);
        assertEquals(2, first.getRuns().size());
        java.util.List<Integer> steps = new java.util.ArrayList<>();
        for (int i = 0; i < 6; i++) {
            key(KeyEvent.KEYCODE_DPAD_LEFT);
            steps.add(caret()[0]);
        }
        for (int i = 0; i < 7; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
            steps.add(caret()[0]);
        }
        // Left presses from 15: 14, then 13 at the start of "ab", then 12 at the end of the first
        // paragraph (the break is one step), then 11 and 10 inside the right-to-left run, then 9.
        // Right presses walk back up to 15, and a further press stays at 15.
        assertEquals(java.util.Arrays.asList(14, 13, 12, 11, 10, 9, 10, 11, 12, 13, 14, 15, 15), steps);
        key(KeyEvent.KEYCODE_MOVE_HOME);
        // Home from 15 goes to 13, the start of the second paragraph. One left press then moves to
        // 12 in the first paragraph, so the next Home reaches 0.
        assertEquals(13, caret()[0]);
        key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MOVE_HOME);
        assertEquals(0, caret()[0]);
        key(KeyEvent.KEYCODE_MOVE_END);
        assertEquals(12, caret()[0]);
        assertEquals("Hello box \u05e9\u05dc", ic.getTextBeforeCursor(99, 0).toString());
    }

    /** Rules: a replace across runs and paragraphs, and a delete joining paragraphs, undo to the exact text and runs. */
    @Test
    public void undoRestoresTheExactTextAndRuns() {
        InputConnection ic = tapBoxEnd();
        ic.commitText(" \u05e9\u05dc", 1);
        ic.commitText("\n", 1);
        ic.commitText("ab", 1);
        // Offsets 7..14 cover "ox", the space, the two right-to-left characters, the break and
        // "a". Replacing them with "X" merges both paragraphs into "Hello bXb".
        ic.setSelection(7, 14);
        ic.commitText("X", 1);
        assertEquals("Hello bXb", text());
        ic.setSelection(0, 0);
        ic.commitText("\n", 1);
        // Inserting a break at offset 0 and deleting it again joins the paragraphs back, leaving
        // the same text with the caret at 0.
        ic.deleteSurroundingText(1, 0);
        assertEquals("Hello bXb", text());
        assertEquals(0, caret()[0]);
        while (editor.getHistory().canUndo()) {
            editor.getHistory().undo();
            // Undo stops at the first step whose text matches the two-paragraph state, so the run
            // checks are made at that point in the history and not at the deck's start.
            if (text().equals("Hello box \u05e9\u05dc\nab")) {
                break;
            }
        }
        TextBody body = editor.getActiveContext().shape.getTextBody();
        assertEquals("Hello box \u05e9\u05dc\nab", body.getText());
        assertEquals(2, body.getParagraphs().get(0).getRuns().size());
        assertTrue(body.getParagraphs().get(1).getRuns().get(0).bold);
        while (editor.getHistory().canUndo()) {
            editor.getHistory().undo();
        }
        assertEquals("Hello box", body.getText());
        // Full undo must also leave the first paragraph with a single run again, not just the
        // original string.
        assertEquals(1, body.getParagraphs().get(0).getRuns().size());
    }
}
