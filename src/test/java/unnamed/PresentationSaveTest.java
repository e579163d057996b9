/*
 * Checks that edits made to an open presentation survive a save through the options menu and a
 * fresh open. It also checks that a chosen slide transition is previewed and stored, and that a
 * save which cannot happen leaves the file bytes and the modified mark as they were. choose drives
 * the activity's menu the way a user's tap would. describe turns a whole document into text, so
 * the model before saving and the model after reopening can be compared in one assertion. Each
 * test opens the sample deck through PresentationTest, and tearDown releases every screen opened.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationSaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File deck;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh sample deck for every test, so a save in one test never changes another test's
        // file.
        deck = DeckWriter.deck(folder.getRoot());
        // Points the position tracker at no file, so every test opens the deck on its first slide.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    private Presentation openDeck() throws Exception {
        return PresentationTest.open(new Intent(app, StartPresentationActivity.class).putExtra("FILEPATH", deck.getPath()));
    }

    /** Chooses an item of the screen's options menu, as a user would. */
    private static void choose(Presentation activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        // The menu is filled by the activity itself, so findItem returns the same item the screen
        // would show. Idling afterwards runs work the handler posted, such as the toast.
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
        ShadowLooper.idleMainLooper();
    }

    /** What the model holds of a shape and everything in it, names aside. */
    private static String describe(GroupShape s) {
        // Covers geometry, fill, line and placeholder type, but leaves out id and name. The save
        // renumbers repeated or missing ids, which would otherwise make the before and after texts
        // differ.
        StringBuilder out = new StringBuilder(s.getClass().getSimpleName()).append(' ').append(s.x).append(',').append(s.y)
                .append(' ').append(s.width).append('x').append(s.height).append(' ').append(s.geometry).append(' ')
                .append(s.fillColor).append(' ').append(s.lineColor).append('/').append(s.lineWidth).append(' ').append(s.placeholderType);
        if (s instanceof PictureShape) {
            // Picture bytes are compared through their array hash instead of being printed.
            out.append(" data ").append(Arrays.hashCode(((PictureShape) s).data));
        } else if (s instanceof TableGrid) {
            out.append(" columns ").append(((TableGrid) s).getColumnWidths());
        } else if (s instanceof TableCell) {
            out.append(" span ").append(((TableCell) s).gridSpan).append(((TableCell) s).merged);
        }
        if (s.textBody != null) {
            out.append(" body ").append(s.textBody.anchor).append(s.textBody.leftInset).append(',').append(s.textBody.bottomInset);
            for (ParagraphList p : s.textBody.getParagraphs()) {
                out.append(" [").append(p.align).append(p.level).append(p.bullet).append(p.endSize);
                for (TextParagraph r : p.getRuns()) {
                    out.append(" '").append(r.getText()).append("' ").append(r.size).append(r.bold).append(r.italic)
                            .append(r.underline).append(r.color);
                }
                out.append(']');
            }
        }
        for (GroupShape child : s.getChildren()) {
            // Each child's lines are indented two more spaces, and the replace pushes the child's
            // own nested lines deeper still, so the tree shape is part of the text.
            out.append("\n  ").append(describe(child).replace("\n", "\n  "));
        }
        return out.toString();
    }

    private static String describe(PresentationDocument doc) {
        StringBuilder out = new StringBuilder(doc.slideWidth + "x" + doc.slideHeight);
        for (SlidePart slide : doc.slides) {
            // Each slide adds its id, background, transition and the whole shape tree under its
            // root.
            out.append("\nslide ").append(slide.slideId).append(' ').append(slide.background).append(' ').append(slide.transition)
                    .append('\n').append(describe(slide.root));
        }
        return out.toString();
    }

    private static GroupShape box(int id, int x, String text) {
        // A 1000000x500000 green ellipse at the given x and y 4000000, holding one paragraph with
        // one run of the given text.
        GroupShape box = new GroupShape();
        box.id = id;
        box.x = x;
        box.y = 4000000;
        box.width = 1000000;
        box.height = 500000;
        box.geometry = "ellipse";
        box.fillColor = 0xFF00B050;
        box.textBody = new TextBody();
        ParagraphList paragraph = new ParagraphList();
        paragraph.getRuns().add(new TextParagraph(text));
        box.textBody.getParagraphs().add(paragraph);
        return box;
    }

    @Test
    public void aSavedPresentationOpensAgainWithItsEdits() throws Exception {
        Presentation activity = openDeck();
        PresentationDocument doc = activity.getController().getSlideHost().getSlideList().getDocument();
        SlidePart first = doc.getSlide(0);
        // The text holds '<' and '&', which only reach the file intact if they are escaped, as the
        // later contains-check confirms.
        first.getShapes().get(1).getTextBody().getParagraphs().get(0).getRuns().get(0).setText("Edited <box> & more");
        ParagraphList added = new ParagraphList();
        added.align = "ctr";
        added.level = 1;
        added.bullet = true;
        TextParagraph run = new TextParagraph("second line");
        run.italic = true;
        run.underline = true;
        run.color = 0xFF1F4E79;
        added.getRuns().add(run);
        // A lone newline run between two runs of the added paragraph, with level, alignment,
        // bullet and run styling all set so each survives the round trip.
        added.getRuns().add(new TextParagraph("\n"));
        added.getRuns().add(new TextParagraph("after break"));
        first.getShapes().get(1).getTextBody().getParagraphs().add(added);
        // a new shape without an id, and a group whose member repeats an id already on the slide
        first.root.add(box(0, 600000, "new"));
        GroupShape group = new GroupShape();
        group.x = 3000000;
        group.y = 4000000;
        group.width = 3000000;
        group.height = 500000;
        // Id 3 repeats an id already on the first slide, so the save must give the member a new
        // one.
        group.add(box(3, 3000000, "one"));
        group.add(box(9, 5000000, "two"));
        first.root.add(group);
        TableGrid table = (TableGrid) doc.getSlide(1).getShapes().get(1);
        // Edits text in row 1, column 1 of the table on slide 2, and the fill of the cell in row
        // 0, column 0.
        table.getChildren().get(1).getChildren().get(1).getTextBody().getParagraphs().get(0).getRuns().get(0).setText("43");
        table.getChildren().get(0).getChildren().get(0).fillColor = 0xFFFF0000;
        doc.getSlide(2).background = 0xFF102030;
        // Marked modified by hand, because these edits go to the model directly and not through
        // the editor.
        activity.getController().getSlideHost().getSlideList().setModified(true);

        choose(activity, R.id.ppt_save);
        assertEquals("deck.pptx saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getController().getSlideHost().getSlideList().isModified());
        // The expected text is taken after the save, so it reflects the model as written.
        String expected = describe(doc);

        PresentationDocument again = openDeck().getController().getSlideHost().getSlideList().getDocument();
        // The reopened document must describe exactly as the saved model did.
        assertEquals(expected, describe(again));
        assertTrue(describe(again).contains("'Edited <box> & more'"));
        // shape ids stay unique on the slide: the repeated and the missing ids got new ones
        Set<Integer> ids = new HashSet<>();
        for (GroupShape s : again.getSlide(0).getShapes()) {
            assertTrue(ids.add(s.id));
            for (GroupShape member : s.getChildren()) {
                assertTrue(ids.add(member.id));
            }
        }
        // Six distinct ids across the top-level shapes and their direct members. A duplicate would
        // make an add return false first.
        assertEquals(6, ids.size());
        try (ZipFile zip = new ZipFile(deck)) {
            String master = new String(zip.getInputStream(zip.getEntry("ppt/slideMasters/slideMaster1.xml")).readAllBytes(), "UTF-8");
            // The written master must carry the default colour map, and slide 2 the lock elements
            // for its graphic frame and picture.
            assertTrue(master, master.contains("<p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\""));
            String slide = new String(zip.getInputStream(zip.getEntry("ppt/slides/slide2.xml")).readAllBytes(), "UTF-8");
            assertTrue(slide, slide.contains("<p:cNvGraphicFramePr><a:graphicFrameLocks/></p:cNvGraphicFramePr>"));
            assertTrue(slide, slide.contains("<p:cNvPicPr><a:picLocks/></p:cNvPicPr>"));
        }
    }

    @Test
    public void pickingATransitionPlaysItsPreviewAndTheSlideKeepsIt() throws Exception {
        Presentation activity = openDeck();
        PresentationController pc = activity.getController();
        // Shows slide index 1 first, so the chosen transition goes to that slide alone.
        pc.getSlideHost().getView().scrollToPage(1);
        choose(activity, R.id.ppt_transition);
        TransitionEffectPanel panel = activity.findViewById(R.id.ppt_transition_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getWidth() > 0);
        // On opening, the panel selects its first page, since the slide has no transition yet.
        assertSame(panel.getPages().getPage(0), panel.getPages().getSelectedPage());

        // The tap lands on the centre of the fourth effect page, index 3. Down and up share one
        // time.
        Rect r = panel.getPages().getPage(3).getBounds();
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        for (int i = 0; i < TransitionEffectPanel.EFFECT_COUNT; i++) {
            // Exactly one page, index 3, is selected after the tap.
            assertEquals(i == 3, panel.getPages().getPage(i).selected);
        }
        assertEquals(3, EffectConfig.currentEffect);
        PresentationDocument doc = pc.getSlideHost().getSlideList().getDocument();
        assertEquals(3, doc.getSlide(1).transition);
        assertEquals(0, doc.getSlide(0).transition);
        // Picking an effect sets it on the shown slide only, leaves slide 0 at 0, and marks the
        // document modified.
        assertTrue(pc.getSlideHost().getSlideList().isModified());

        // the preview plays: frames come in place of the still icon and change
        TransitionBitmapSource source = panel.getBitmapSource();
        int[] first = null;
        boolean changed = false;
        // Polls up to 300 times, 10 ms apart, about 3 s in all. Only the two animation frame
        // bitmaps count. The first sampled pixel is kept, and the loop stops once a later frame
        // differs at the same point.
        for (int i = 0; i < 300 && !changed; i++) {
            android.graphics.Bitmap frame = source.getBitmap(3, PageType.TRANSITIONANIM);
            if (frame == source.frameOne || frame == source.frameTwo) {
                int[] now = new int[1];
                // Samples one pixel, 20 px left of and 10 px above the page centre.
                frame.getPixels(now, 0, 1, r.width() / 2 - 20, r.height() / 2 - 10, 1, 1);
                changed = first != null && now[0] != first[0];
                first = first == null ? now : first;
            }
            Thread.sleep(10);
        }
        assertTrue(changed);

        // the panel follows the slide shown
        pc.getSlideHost().getView().scrollToPage(2);
        ShadowLooper.idleMainLooper();
        // On a slide without a transition, the panel selects page 0 again and page 3 shows its
        // still bitmap, so the preview has stopped.
        assertSame(panel.getPages().getPage(0), panel.getPages().getSelectedPage());
        assertSame(source.normalBitmaps.get(3), source.getBitmap(3, PageType.TRANSITIONANIM));
        pc.getSlideHost().getView().scrollToPage(1);
        ShadowLooper.idleMainLooper();
        // Returning to slide 1 selects its stored effect again.
        assertSame(panel.getPages().getPage(3), panel.getPages().getSelectedPage());

        // choosing Transition again hides the panel
        choose(activity, R.id.ppt_transition);
        assertEquals(View.GONE, panel.getVisibility());

        choose(activity, R.id.ppt_save);
        // Reading the saved file afresh, and checking it is not the open document, proves the
        // transitions came from disk.
        PresentationDocument saved = PresentationReader.read(deck.getPath());
        assertEquals(3, saved.getSlide(1).transition);
        assertEquals(0, saved.getSlide(2).transition);
        assertNotSame(doc, saved);
    }

    @Test
    public void aPresentationThatCannotBeSavedIsLeftAsItWas() throws Exception {
        // The deck's bytes before any save, compared byte for byte after each attempt.
        byte[] before = Files.readAllBytes(deck.toPath());
        // Launched directly with READONLY, bypassing StartPresentationActivity, and awaited until
        // the open timestamp is set.
        Presentation activity = PresentationTest.launch(new Intent(app, Presentation.class)
                .putExtra("FILEPATH", deck.getPath()).putExtra("READONLY", true));
        PresentationTest.await(() -> activity.getController().getHost().getOpenTimestamp() != null);
        activity.getController().getSlideHost().getSlideList().getDocument().getSlide(0).background = 0xFF000000;
        choose(activity, R.id.ppt_save);
        // The save is refused with the read-only toast, and the file is unchanged despite the edit
        // in memory.
        assertEquals(app.getString(R.string.ppt_read_only), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(deck.toPath()));

        // a write that fails leaves the file and the edits' mark as they were
        PresentationTest.closeAll();
        // Cleared as in setUp, so the next screen opens editable.
        AppState.requestReadOnly(false);
        Presentation editable = openDeck();
        // Occupies the path deck.pptx.saving with a non-empty directory, where the save is
        // expected to fail.
        assertTrue(new File(deck.getPath() + ".saving", "in-the-way").mkdirs());
        editable.getController().getSlideHost().getSlideList().getDocument().getSlide(0).background = 0xFF000000;
        editable.getController().getSlideHost().getSlideList().setModified(true);
        choose(editable, R.id.ppt_save);
        assertEquals(app.getString(R.string.ppt_save_failed), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, Files.readAllBytes(deck.toPath()));
        // After the failed write, the file keeps its old bytes and the document stays marked
        // modified, so the edits are not reported as saved.
        assertTrue(editable.getController().getSlideHost().getSlideList().isModified());
    }
}
