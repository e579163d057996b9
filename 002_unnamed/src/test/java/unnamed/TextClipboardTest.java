package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.After;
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
public class TextClipboardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Presentation activity;
    private PresentationView view;
    private EditorSession editor;
    private PresentationDocument doc;

    @Before
    public void setUp() throws Exception {
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        File deck = DeckWriter.write(new File(folder.getRoot(), "clip.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 1800000, 5000000, 800000, "FFF2CC", "")
                        + DeckWriter.sp(6, "Second", 500000, 3800000, 5000000, 800000, null, ""),
                DeckWriter.sp(2, "Figures", 500000, 300000, 8000000, 1000000, null, "") + DeckWriter.TABLE + DeckWriter.PICTURE);
        activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        doc = activity.getController().getSlideHost().getSlideList().getDocument();
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    private void tap(int emuX, int emuY) {
        float[] p = view.placement();
        float x = p[1] + emuX * p[0];
        float y = p[2] + emuY * p[0];
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void exploreControllers() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + 100000, box.y + 400000);
        Reset.SelectionState menu = editor.getSelectionManager().getSelectionState();
        System.out.println("1 active " + editor.getActiveContext() + " menu " + menu.getMenu());
        tap(box.x + 200000, box.y + 400000);
        System.out.println("2 active " + editor.getActiveContext() + " menu " + menu.getMenu() + " " + menu.getX() + "," + menu.getY());
        float[] p = view.placement();
        float x = p[1] + (box.x + 300000) * p[0];
        float y = p[2] + (box.y + 400000) * p[0];
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("3 active " + editor.getActiveContext() + " menu " + menu.getMenu());
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("4 active " + editor.getActiveContext() + " menu " + menu.getMenu());
        view.scrollToPage(1);
        GroupShape pic = null;
        for (GroupShape s : doc.getSlide(1).getShapes()) if (s instanceof PictureShape) pic = s;
        System.out.println("pic " + pic);
        tap(pic.x + 600000, pic.y + 600000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("5 active " + editor.getActiveContext() + " menu " + menu.getMenu() + " " + menu.getX() + "," + menu.getY());
        tap(pic.x + 600000, pic.y + 600000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("6 active " + editor.getActiveContext() + " menu " + menu.getMenu());
        tap(pic.x + 600000, pic.y + 600000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("7 active " + editor.getActiveContext() + " menu " + menu.getMenu());
        GroupShape title = doc.getSlide(1).getShapes().get(0);
        tap(title.x + 600000, title.y + 300000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getDoubleTapTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("8 active " + editor.getActiveContext() + " menu " + menu.getMenu());
    }

    @Test
    public void explore() {
        GroupShape box = doc.getSlide(0).getShapes().get(0);
        tap(box.x + 100000, box.y + 400000);
        CellNode cell = (CellNode) editor.getActiveContext();
        cell.selectIndexes(6, 9);
        Reset.dispatch(new TableCellEvent());
        System.out.println("after cut: " + box.getTextBody().getText());
        ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clip: " + (cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText()));
        cm.setPrimaryClip(ClipData.newPlainText("t", "XY"));
        Reset.dispatch(new TextPasteEvent());
        System.out.println("after paste: " + box.getTextBody().getText() + " caret " + java.util.Arrays.toString(cell.getRangeIndexes()));
        System.out.println("src " + TextTypeResolver.getInstance().getAttribute("srcSlide") + " copied " + TextTypeResolver.getInstance().getCopied().getText());
        cm.setPrimaryClip(ClipData.newPlainText("t", "L1\r\nL2"));
        Reset.dispatch(new TextPasteEvent());
        System.out.println("after paste2: " + box.getTextBody().getText().replace("\n", "|") + " caret " + java.util.Arrays.toString(cell.getRangeIndexes()));
        try { Reset.dispatch(new ListLevelAction("increase list level", null, -1));
        System.out.println("levels " + box.getTextBody().getParagraphs().get(0).level + box.getTextBody().getParagraphs().get(1).level);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try { Reset.dispatch(new ListLevelAction("choose bullet styles", new ListLevelAction.Bullet(BulletType.TextBulletType_buChar), -1));
        System.out.println("bullets " + box.getTextBody().getParagraphs().get(0).bullet + box.getTextBody().getParagraphs().get(1).bullet);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try { ParagraphFormat f = new ParagraphFormat(); f.lineSpacing = 150000; Reset.dispatch(new ParagraphEvent(f));
        System.out.println("spacing " + box.getTextBody().getParagraphs().get(0).lineSpacing + " " + box.getTextBody().getParagraphs().get(1).lineSpacing);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        cell.selectIndexes(2, 10);
        try { Reset.dispatch(new ListLevelAction("decrease list level", null, -1));
        System.out.println("levels " + box.getTextBody().getParagraphs().get(0).level + box.getTextBody().getParagraphs().get(1).level);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        while (editor.getHistory().canUndo()) editor.getHistory().undo();
        System.out.println("undone: " + box.getTextBody().getText().replace("\n", "|"));
    }
}
