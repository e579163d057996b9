/*
 * Drives the presentation screen under Robolectric on a three-slide deck written into a temporary
 * folder, then checks what menu clicks, taps, pans and input-method context actions do to shape
 * text, the clipboard, the caret, the selection menu and the undo history. setUp opens a fresh
 * activity per test and stores the view, its editor session, the document and the clipboard
 * service in fields that every helper reads; tearDown closes the opened screens. A tap is a
 * down/up pair at one slide point given in EMU, after which the main looper idles past the
 * double-tap timeout so the single tap is confirmed before the input connection is read. The undo
 * counts in the tests rest on each recorded edit being one history entry, while copies and
 * selection changes add none.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cut, copy and paste, lists and paragraphs, and the selection's menus on the presentation screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextClipboardTest {
    /**
     * Gives each test its own directory for the written .pptx, which JUnit removes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set in setUp; the helpers and tests read these instead of looking them up again.
     */
    private Presentation activity;
    private PresentationView view;
    private EditorSession editor;
    private PresentationDocument doc;
    private ClipboardManager clipboard;

    /** A text box of one paragraph per text; a text of the form "*x" is a bold run followed by "x" unbold. */
    private static String box(int id, int y, String... paragraphs) {
        // Each paragraph text is split on "|" into runs, and a run starting with "*" gets b="1"
        // with its asterisks removed, so "*Ab|cd" becomes a bold "Ab" run followed by a plain "cd"
        // run.
        StringBuilder body = new StringBuilder();
        for (String p : paragraphs) {
            body.append("<a:p>");
            for (String run : p.split("\\|")) {
                body.append("<a:r><a:rPr").append(run.startsWith("*") ? " b=\"1\"" : "").append("/><a:t>")
                        .append(run.replace("*", "")).append("</a:t></a:r>");
            }
            body.append("</a:p>");
        }
        // The shape id is also used in its name; the box is always 5000000 by 1400000 EMU at x
        // 500000, with only y taken from the caller.
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"b" + id + "\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>"
                + "<p:spPr><a:xfrm><a:off x=\"500000\" y=\"" + y + "\"/><a:ext cx=\"5000000\" cy=\"1400000\"/></a:xfrm>"
                + "<a:prstGeom prst=\"rect\"/></p:spPr><p:txBody><a:bodyPr/>" + body + "</p:txBody></p:sp>";
    }

    @Before
    public void setUp() throws Exception {
        // Resets the singleton page tracker and turns read-only off, so state left by an earlier
        // test does not carry into this one.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        // Shape order matters to the tests: slide 0 holds "Hello box" at index 0 and the
        // One/Two/Three list at index 1, slide 1 holds a title, the table at index 1 and the
        // picture at index 2, and slide 2 holds "Abcd\nef" with "Ab" bold.
        File deck = DeckWriter.write(new File(folder.getRoot(), "clip.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 1800000, 5000000, 800000, "FFF2CC", "")
                        + box(6, 3600000, "One", "Two", "Three"),
                DeckWriter.sp(2, "Figures", 500000, 300000, 8000000, 1000000, null, "") + DeckWriter.TABLE + DeckWriter.PICTURE,
                box(7, 1000000, "*Ab|cd", "ef"));
        activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        doc = activity.getController().getSlideHost().getSlideList().getDocument();
        clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    /**
     * The event's down time comes from the caller, so a gesture's later events can share the down
     * time of its ACTION_DOWN.
     */
    private void touch(int action, float x, float y, long down) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private float[] screen(int emuX, int emuY) {
        return PresentationTest.viewPoint(view, emuX, emuY);
    }

    /** Taps the slide point (EMU) and lets a single tap be confirmed; the input method's connection to the text. */
    private InputConnection tap(int emuX, int emuY) {
        // Both events share one down time, and idling 50 ms past the double-tap timeout lets the
        // delayed single-tap handling run before a new input connection is created on a blank
        // EditorInfo.
        float[] at = screen(emuX, emuY);
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, at[0], at[1], now);
        touch(MotionEvent.ACTION_UP, at[0], at[1], now);
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
        return view.onCreateInputConnection(new EditorInfo());
    }

    /**
     * Aims 100000 EMU inside the right edge on the first line; on slide 2 this puts the caret at
     * index 4, the end of "Abcd", which the paste test relies on.
     */
    private InputConnection tapEnd(GroupShape shape) {
        return tap(shape.x + shape.width - 100000, shape.y + 250000);
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
    }

    /**
     * Reads the first item of the primary clip; this fails if nothing has been put on the
     * clipboard yet.
     */
    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void offer(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The first range index of the active text body is read as the caret position throughout.
     */
    private CellNode cell() {
        return HandlerBase.asTextBody(editor.getActiveContext());
    }

    private static String text(GroupShape shape) {
        return shape.getTextBody().getText();
    }

    /**
     * Cutting range 6 to 9 of "Hello box" leaves "Hello " with the caret at 6, and copying 0 to 5
     * puts "Hello" on the clipboard without touching the text. Pasting at index 4 of slide 2 then
     * gives "AbcdHello" with the caret at 4 + 5 = 9.
     */
    @Test
    public void cutCopyAndPasteFromTheMenuMoveTextKeepItsSlideAndUndo() {
        GroupShape hello = doc.getSlide(0).getShapes().get(0);
        InputConnection ic = tapEnd(hello);
        ic.setSelection(6, 9);
        menu(R.id.ppt_text_cut);
        assertEquals("Hello ", text(hello));
        assertEquals("box", clip());
        assertEquals(6, cell().getRangeIndexes()[0]);
        // The editor's own copy keeps the copied runs and the slide they came from.
        assertEquals("box", TextTypeResolver.getInstance().getCopied().getText());
        assertEquals(doc.getSlide(0).slideId, TextTypeResolver.getInstance().getAttribute("srcSlide"));
        ic.setSelection(0, 5);
        menu(R.id.ppt_text_copy);
        assertEquals("Hello", clip());
        assertEquals("Hello ", text(hello));
        view.scrollToPage(2);
        GroupShape target = doc.getSlide(2).getShapes().get(0);
        tapEnd(target);
        menu(R.id.ppt_text_paste);
        assertEquals("AbcdHello\nef", text(target));
        assertEquals(9, cell().getRangeIndexes()[0]);
        assertEquals(doc.getSlide(0).slideId, TextTypeResolver.getInstance().getAttribute("srcSlide"));
        // Exactly two undos reach the opening text and leave nothing to undo, so only the cut and
        // the paste are history entries, and the redos replay them in that order.
        editor.getHistory().undo();
        assertEquals("Abcd\nef", text(target));
        assertEquals(4, cell().getRangeIndexes()[0]);
        editor.getHistory().undo();
        assertEquals("Hello box", text(hello));
        assertFalse(editor.getHistory().canUndo());
        editor.getHistory().redo();
        assertEquals("Hello ", text(hello));
        editor.getHistory().redo();
        assertEquals("AbcdHello\nef", text(target));
    }

    /**
     * Pasting the copied "Hello box" at caret 5 gives "Hello" + "Hello box" + " box"; two undos
     * then reverse the cut and the paste.
     */
    @Test
    public void theInputMethodsContextMenuSelectsCutsCopiesAndPastesInShapesAndCells() {
        GroupShape hello = doc.getSlide(0).getShapes().get(0);
        InputConnection ic = tapEnd(hello);
        ic.performContextMenuAction(android.R.id.selectAll);
        ic.performContextMenuAction(android.R.id.copy);
        assertEquals("Hello box", clip());
        ic.setSelection(5, 5);
        ic.performContextMenuAction(android.R.id.paste);
        assertEquals("HelloHello box box", text(hello));
        ic.performContextMenuAction(android.R.id.selectAll);
        ic.performContextMenuAction(android.R.id.cut);
        assertEquals("", text(hello));
        assertEquals("HelloHello box box", clip());
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertEquals("Hello box", text(hello));
        // In a table cell the cut and paste go through the table's selection and its cell editor.
        view.scrollToPage(1);
        // The table is shape 1 on slide 1; child 1 of its child 1 is the cell whose text is "42".
        TableCell cell = (TableCell) doc.getSlide(1).getShapes().get(1).getChildren().get(1).getChildren().get(1);
        ic = tapEnd(cell);
        assertTrue(editor.getActiveContext() instanceof TableSelection);
        // A caret alone cuts the cell's whole text.
        ic.performContextMenuAction(android.R.id.cut);
        assertEquals("", text(cell));
        assertEquals("42", clip());
        ic.performContextMenuAction(android.R.id.paste);
        assertEquals("42", text(cell));
        assertEquals(2, cell().getRangeIndexes()[0]);
    }

    /**
     * Caret 5 lies in "Two", so the first bullet toggle affects only paragraph 1 and the second
     * one clears it again. Range 1 to 6 spans "One" and "Tw", so numbering, two level increases,
     * one decrease and line spacing hit paragraphs 0 and 1, leaving them at level 1 and spacing
     * 150000 while "Three" keeps its defaults.
     */
    @Test
    public void bulletsNumberingListLevelAndSpacingFromTheMenuAndUndo() {
        GroupShape list = doc.getSlide(0).getShapes().get(1);
        java.util.List<ParagraphList> paragraphs = list.getTextBody().getParagraphs();
        InputConnection ic = tap(list.x + 200000, list.y + 100000);
        ic.setSelection(5, 5);
        menu(R.id.ppt_bullets);
        assertFalse(paragraphs.get(0).bullet);
        assertTrue(paragraphs.get(1).bullet);
        menu(R.id.ppt_bullets);
        assertFalse(paragraphs.get(1).bullet);
        ic.setSelection(1, 6);
        menu(R.id.ppt_numbering);
        menu(R.id.ppt_level_increase);
        menu(R.id.ppt_level_increase);
        menu(R.id.ppt_level_decrease);
        menu(R.id.ppt_line_spacing);
        for (int i = 0; i < 2; i++) {
            assertTrue(paragraphs.get(i).bullet);
            assertEquals(1, paragraphs.get(i).level);
            assertEquals(150000, paragraphs.get(i).lineSpacing);
        }
        assertFalse(paragraphs.get(2).bullet);
        assertEquals(0, paragraphs.get(2).level);
        assertEquals(0, paragraphs.get(2).lineSpacing);
        // These two undos reverse the line spacing and the last decrease, which brings level back
        // to 2 and spacing to 0.
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertEquals(2, paragraphs.get(0).level);
        assertEquals(0, paragraphs.get(0).lineSpacing);
        while (editor.getHistory().canUndo()) {
            editor.getHistory().undo();
        }
        for (ParagraphList p : paragraphs) {
            assertFalse(p.bullet);
            assertEquals(0, p.level);
        }
        // After everything is undone, the first redo replays the first bullet toggle, on paragraph
        // 1 only.
        editor.getHistory().redo();
        assertTrue(paragraphs.get(1).bullet);
    }

    @Test
    public void aReleaseOnTheSelectedTextShowsItsMenuAndALongPressEndsTheEdit() {
        GroupShape hello = doc.getSlide(0).getShapes().get(0);
        SelectionManager.SelectionState menu = editor.getSelectionManager().getSelectionState();
        // The first tap places the caret and opens no menu; a second tap inside the same box opens
        // the context menu.
        tap(hello.x + 100000, hello.y + 400000);
        assertNull(menu.getMenu());
        tap(hello.x + 200000, hello.y + 400000);
        assertEquals(SelectionManager.Menu.CONTEXT, menu.getMenu());
        float[] topLeft = screen(hello.x, hello.y);
        float[] bottomRight = screen(hello.x + hello.width, hello.y + hello.height);
        // The menu is centred over the shape and sits 54 px above its top edge, give or take 1.5
        // px.
        assertEquals((topLeft[0] + bottomRight[0]) / 2, menu.getX(), 1.5f);
        assertEquals(topLeft[1] - 54, menu.getY(), 1.5f);
        // A long press on it ends the text edit and closes the menu; its release places no caret.
        float[] at = screen(hello.x + 300000, hello.y + 400000);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, at[0], at[1], down);
        // The finger stays down while the looper idles 100 ms past the long-press timeout, so the
        // long press fires before the release.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertNull(editor.getActiveContext());
        assertNull(menu.getMenu());
        touch(MotionEvent.ACTION_UP, at[0], at[1], down);
        assertNull(editor.getActiveContext());
        assertFalse(editor.isEditing());
    }

    @Test
    public void aPanReleasedWithTextSelectedSettlesThePageAndShowsNoMenu() {
        GroupShape hello = doc.getSlide(0).getShapes().get(0);
        tap(hello.x + 100000, hello.y + 400000);
        long down = SystemClock.uptimeMillis();
        // Five moves 6 px apart and 60 ms apart drag from x 60 to x 90, far enough to pan the
        // page.
        touch(MotionEvent.ACTION_DOWN, 60, 300, down);
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60 * i, MotionEvent.ACTION_MOVE, 60 + 6 * i, 300, 0));
        }
        assertTrue(view.panX != 0);
        // After the release and an idle looper the pan returns to 0, no menu is shown, and the
        // text box is still the active context.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 90, 300, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, view.panX);
        assertNull(editor.getSelectionManager().getSelectionState().getMenu());
        assertSame(hello, editor.getActiveContext().shape);
    }

    @Test
    public void aClickOnTheSelectedPictureShowsItsMenuAndTheNextResetsIt() {
        view.scrollToPage(1);
        GroupShape picture = doc.getSlide(1).getShapes().get(2);
        SelectionManager.SelectionState menu = editor.getSelectionManager().getSelectionState();
        // The first tap selects the picture and opens the TABLE menu, centred over its top edge
        // and 54 px above it. A second tap on the same spot closes the menu but keeps the picture
        // selected, and a third opens the menu again.
        tap(picture.x + 600000, picture.y + 600000);
        assertTrue(editor.getActiveContext() instanceof FrameObject);
        assertEquals(SelectionManager.Menu.TABLE, menu.getMenu());
        float[] top = screen(picture.x + picture.width / 2, picture.y);
        assertEquals(top[0], menu.getX(), 1.5f);
        assertEquals(top[1] - 54, menu.getY(), 1.5f);
        tap(picture.x + 600000, picture.y + 600000);
        assertNull(menu.getMenu());
        assertSame(picture, editor.getActiveContext().shape);
        tap(picture.x + 600000, picture.y + 600000);
        assertEquals(SelectionManager.Menu.TABLE, menu.getMenu());
    }

    @Test
    public void pastedLinesBecomeParagraphsAndAPastedRangeOr127IsText() {
        GroupShape hello = doc.getSlide(0).getShapes().get(0);
        InputConnection ic = tapEnd(hello);
        // The expected text shows that the leading "\r\n" adds no break, while the later "\r\n",
        // the lone "\r" and the trailing "\n" each start a paragraph, so the box ends with four
        // paragraphs, the last one empty.
        offer("\r\nA\r\nB\rC\n");
        menu(R.id.ppt_text_paste);
        java.util.List<ParagraphList> paragraphs = hello.getTextBody().getParagraphs();
        assertEquals("Hello boxA\nB\nC\n", text(hello));
        assertEquals(4, paragraphs.size());
        // A new paragraph takes the run format of the one it came from.
        assertTrue(paragraphs.get(2).getRuns().get(0).bold);
        // The caret ends after the pasted text, and a single undo removes the whole paste,
        // including the three added paragraphs.
        assertEquals(text(hello).length(), cell().getRangeIndexes()[0]);
        editor.getHistory().undo();
        assertEquals("Hello box", text(hello));
        assertEquals(1, hello.getTextBody().getParagraphs().size());
        ic.setSelection(6, 9);
        // Pasted over range 6 to 9, "127" is inserted as the three characters 1, 2 and 7 in place
        // of "box".
        offer("127");
        menu(R.id.ppt_text_paste);
        assertEquals("Hello 127", text(hello));
        editor.getHistory().undo();
        assertEquals("Hello box", text(hello));
    }

    @Test
    public void aCopyTakesTheRangeWithItsRunsOnceAndACutAtACaretTakesTheWholeText() {
        view.scrollToPage(2);
        GroupShape shape = doc.getSlide(2).getShapes().get(0);
        InputConnection ic = tapEnd(shape);
        // Range 1 to 6 of "Abcd\nef" is "bcd\ne": its first run is the bold "b", and its last run
        // comes from the plain "ef".
        ic.setSelection(1, 6);
        menu(R.id.ppt_text_copy);
        TextBodyRange copied = TextTypeResolver.getInstance().getCopied();
        assertEquals("bcd\ne", copied.getText());
        assertEquals(2, copied.getCount());
        assertTrue(copied.getFirst().bold);
        assertEquals("b", copied.getFirst().getText());
        assertFalse(copied.getLast().bold);
        assertEquals("Abcd\nef", text(shape));
        // The copy runs once: executed again on another range it keeps what it took.
        SlideTextCopy copy = new SlideTextCopy(cell(), (ShapeContainer) shape.getContent());
        copy.execute();
        ic.setSelection(0, 2);
        copy.execute();
        assertEquals("bcd\ne", TextTypeResolver.getInstance().getCopied().getText());
        // With a collapsed caret at index 2 the cut takes the whole "Abcd\nef"; undo restores the
        // text and puts the caret back at 2.
        ic.setSelection(2, 2);
        menu(R.id.ppt_text_cut);
        assertEquals("", text(shape));
        assertEquals("Abcd\nef", clip());
        editor.getHistory().undo();
        assertEquals("Abcd\nef", text(shape));
        assertEquals(2, cell().getRangeIndexes()[0]);
    }

    @Test
    public void aListChoiceSetsItsLevelAndLevelsStayWithin0To8() {
        GroupShape list = doc.getSlide(0).getShapes().get(1);
        java.util.List<ParagraphList> paragraphs = list.getTextBody().getParagraphs();
        InputConnection ic = tap(list.x + 200000, list.y + 100000);
        ic.setSelection(5, 5);
        // The choice applies to the paragraph at caret 5, "Two", setting its bullet and level 5;
        // paragraph 0 stays at level 0.
        SelectionManager.dispatch(new ListLevelAction("choose bullet styles", new ListLevelAction.Bullet(BulletType.TextBulletType_buChar), 5));
        assertTrue(paragraphs.get(1).bullet);
        assertEquals(5, paragraphs.get(1).level);
        assertEquals(0, paragraphs.get(0).level);
        // Four increases from level 5 would reach 9, but the level stops at 8.
        for (int i = 0; i < 4; i++) {
            menu(R.id.ppt_level_increase);
        }
        assertEquals(8, paragraphs.get(1).level);
        // Caret 8 is at the start of "Three", which is already at level 0, so the decrease leaves
        // it at 0.
        ic.setSelection(8, 8);
        menu(R.id.ppt_level_decrease);
        assertEquals(0, paragraphs.get(2).level);
        // Choosing no bullet with level -1 clears the bullet and keeps level 0, and undoing
        // everything returns "Two" to no bullet at level 0.
        SelectionManager.dispatch(new ListLevelAction("choose number styles", new ListLevelAction.Bullet(BulletType.TextBulletType_buNone), -1));
        assertFalse(paragraphs.get(2).bullet);
        assertEquals(0, paragraphs.get(2).level);
        while (editor.getHistory().canUndo()) {
            editor.getHistory().undo();
        }
        assertFalse(paragraphs.get(1).bullet);
        assertEquals(0, paragraphs.get(1).level);
    }
}
