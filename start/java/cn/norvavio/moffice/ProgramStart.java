package cn.norvavio.moffice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.documentmanager.PreStartActivity;
import stubs.BillingStore;
import cn.norvavio.moffice.documentmanager.roaming.service.WPSQingService;
import stubs.CheckServer;
import stubs.CloudServer;
import stubs.ServiceHost;
import unnamed.RoamingService;
import unnamed.RoamingServiceStub;
import unnamed.StatusCallbackAdapter;
import stubs.FileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android would: launches PreStartActivity with the intent that -Dstart.args
 * names ("", "open FILE", "widget FILE", "new EXTENSION", "cloud FILE"; several split by ";" run one after another), runs its handlers and delays, and for each
 * activity it reaches prints the class name and writes target/start/N-Name.png of its window.
 * "menu TITLE" starts from the launcher and chooses that options-menu item on the screen it settles on.
 * "print FILE" opens FILE, chooses Print in the spreadsheet's menu, then Export in the print dialog,
 * and exports as PDF to the name the export dialog proposes.
 * "save FILE TEXT" opens FILE, pastes TEXT onto its slide as another app's offered clipboard, and
 * chooses Save; "transition FILE N" opens FILE, chooses Transition and taps the panel's effect N.
 * -Dstart.tap=X,Y (fractions of the window) taps that point of the screen it settles on.
 * Steps after " + " (an empty intent's too) act on the screen one after another: "menu TITLE", or "tap X Y"
 * and "longpress X Y" at that pixel of the topmost window of that screen, whose focused view "type" and "key"
 * reach; a dialog or popup of the screen still showing at the end is pictured as well.
 * The host's stand-in servers are started here and the program's settings pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private int shots;
    private String menu;
    private BillingStore store;

    @Test
    public void start() throws Exception {
        CheckServer checkServer = CheckServer.start();
        System.setProperty("moffice.checkUrl", checkServer.url());
        store = BillingStore.install(RuntimeEnvironment.getApplication());
        CloudServer cloudServer = CloudServer.start();
        System.setProperty("moffice.cloudHost", cloudServer.url());
        System.setProperty("moffice.qingLoginUrl", cloudServer.loginUrl());
        WPSQingService roaming = ServiceHost.host(WPSQingService.class);
        FileServer fileServer = FileServer.start(new File(System.getProperty("start.serve", "start/serve")));
        System.setProperty("moffice.infoUrl", fileServer.url("news.txt"));
        System.setProperty("moffice.updateUrl", fileServer.url("version.txt"));
        try {
            for (String part : System.getProperty("start.args", "").split(";", -1)) {
                String[] parts = (" " + part.trim()).split("\\s+\\+\\s+");
                String args = parts[0].trim();
                steps.addAll(java.util.Arrays.asList(parts).subList(1, parts.length));
                menu = args.startsWith("menu ") ? args.substring(5) : null;
                if (args.startsWith("print ")) {
                    menu = "Print";
                    printing = true;
                    args = "open " + args.substring(6).trim();
                }
                args = presentationAction(args);
                if (args.startsWith("cloud ")) {
                    args = "open " + toCloud(roaming, args.substring(6).trim());
                }
                run(intentFor(args));
            }
        } finally {
            checkServer.stop();
            cloudServer.stop();
            fileServer.stop();
        }
    }

    /** Signs in as "demo" and makes the file a cloud document with its record, as a sync would. */
    private static String toCloud(WPSQingService roaming, String file) throws Exception {
        String path = new File(file).getAbsolutePath();
        RoamingServiceStub binder = RoamingServiceStub.Stub.asInterface(roaming.onBind(new Intent()));
        RoamingService.login("demo");
        String[] id = new String[1];
        binder.startUpload("", path, null, new StatusCallbackAdapter() {
            @Override
            public void onStatus(android.os.Bundle data) {
                id[0] = com.google.gson.JsonParser.parseString(data.getString("key_result")).getAsJsonObject().get("id").getAsString();
            }
        });
        binder.addRecord(id[0], 0, path, id[0], null, null);
        System.out.println("cloud: " + path + " is document " + id[0] + " of account demo");
        return path;
    }

    private static Intent intentFor(String args) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String[] words = args.split("\\s+", 2);
        if (words.length == 2 && words[0].equals("open")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(words[1]).getAbsoluteFile()));
        } else if (words.length == 2 && words[0].equals("widget")) {
            intent = new Intent("cn.norvavio.widget.OPEN", Uri.fromFile(new File(words[1]).getAbsoluteFile()));
            intent.putExtra("widgetIndex", 0);
        } else if (words.length == 2 && words[0].equals("new")) {
            intent.putExtra("NEWDOCUMENT", words[1]);
        }
        intent.setClass(RuntimeEnvironment.getApplication(), PreStartActivity.class);
        return intent;
    }

    private void run(Intent intent) throws Exception {
        ActivityController<? extends Activity> current = Robolectric.buildActivity(PreStartActivity.class, intent).setup();
        int toasts = 0;
        for (int step = 0; step < 100; step++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && BillingStore.ACTION_BUY.equals(next.getAction())) {
                // The stand-in store's buy screen answers the screen that asked.
                System.out.println("intent: " + next.getAction() + " " + next.getStringExtra("sku"));
                store.answerBuy(current.get());
                next = null;
            } else {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))) {
                // An intent for another app is printed, a chooser's as the intent it offers; the start stays on its screen.
                Intent offered = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : next;
                Object data = offered.getData() != null ? offered.getData() : offered.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
                System.out.println("intent: " + (offered == next ? "" : "chooser offering ") + offered.getAction() + " " + data);
                next = null;
            }
            if (next != null) {
                show(current.get());
                current.pause().stop();
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup();
                step = 0;
            }
            if (step == 99 && menu != null) {
                beforeMenu(current.get());
                clickMenu(current.get(), menu);
                afterMenu(current.get());
                menu = null;
                if (printing) {
                    exportPdf();
                }
                step = 0;
            }
            if (step == 99 && !System.getProperty("start.tap", "").isEmpty()) {
                tap(current.get(), System.getProperty("start.tap"));
                System.clearProperty("start.tap");
                step = 0;
            }
            if (step == 99 && !steps.isEmpty()) {
                act(current.get(), steps.remove(0));
                step = 0;
            }
        }
        show(current.get());
        showWindows(current.get());
        // The next run of a chain starts after this screen is closed, as the back key would.
        current.get().finish();
        current.pause().stop().destroy();
    }

    private final java.util.List<String> steps = new java.util.ArrayList<>();

    /**
     * "menu TITLE" chooses an options-menu item; "tap X Y" taps the topmost window at that pixel: a
     * popup or dialog still showing, else the screen.
     */
    private static void act(Activity activity, String step) {
        String[] words = step.split("\\s+");
        if (words[0].equals("menu")) {
            clickMenu(activity, step.substring(5));
        } else if (words[0].equals("tap") || words[0].equals("longpress")) {
            // "longpress X Y" holds the finger down past the long-press timeout before it lets go.
            float x = Float.parseFloat(words[1]);
            float y = Float.parseFloat(words[2]);
            View root = topWindow(activity);
            long down = SystemClock.uptimeMillis();
            System.out.println(words[0] + ": " + x + " " + y);
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            if (words[0].equals("longpress")) {
                ShadowLooper.idleMainLooper(2 * android.view.ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
            }
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        } else if (words[0].equals("doubletap")) {
            // "doubletap X Y" taps the screen twice at that pixel, 100 ms apart.
            float x = Float.parseFloat(words[1]);
            float y = Float.parseFloat(words[2]);
            View root = activity.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            System.out.println("doubletap: " + x + " " + y);
            for (int i = 0; i < 2; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(down + 100 * i, down + 100 * i, MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(MotionEvent.obtain(down + 100 * i, down + 100 * i + 40, MotionEvent.ACTION_UP, x, y, 0));
            }
        } else if (words[0].equals("drag") || words[0].equals("fling")) {
            // "drag X Y DX DY" moves a finger slowly (240 ms) by DX,DY; "fling X Y DX DY" in 40 ms.
            float x = Float.parseFloat(words[1]);
            float y = Float.parseFloat(words[2]);
            float dx = Float.parseFloat(words[3]);
            float dy = Float.parseFloat(words[4]);
            int gap = words[0].equals("drag") ? 60 : 10;
            View root = activity.getWindow().getDecorView();
            long down = SystemClock.uptimeMillis();
            System.out.println(words[0] + ": " + x + " " + y + " by " + dx + " " + dy);
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 5; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(down, down + gap * i, i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                        x + dx * Math.min(i, 4) / 4, y + dy * Math.min(i, 4) / 4, 0));
            }
        } else if (words[0].equals("key")) {
            // "key CODE" or "key NAME" (e.g. DPAD_LEFT) presses and releases a key on the view that has the focus
            // in the topmost window, else on that window.
            int code = words[1].matches("\\d+") ? Integer.parseInt(words[1]) : android.view.KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
            View window = topWindow(activity);
            View view = window.findFocus();
            view = view != null ? view : window;
            System.out.println("key: " + code);
            view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
            view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        } else if (words[0].equals("wheel")) {
            // "wheel X Y AMOUNT" turns a mouse wheel over the pixel (positive: away from the user).
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = Float.parseFloat(words[1]);
            coords.y = Float.parseFloat(words[2]);
            coords.setAxisValue(MotionEvent.AXIS_VSCROLL, Float.parseFloat(words[3]));
            long t = SystemClock.uptimeMillis();
            System.out.println("wheel: " + step);
            activity.getWindow().getDecorView().dispatchGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1,
                    new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0,
                    android.view.InputDevice.SOURCE_MOUSE, 0));
        } else if (words[0].equals("type")) {
            // The input method commits the text to the focused view of the topmost window; "\n" in TEXT is Enter.
            View focused = topWindow(activity).findFocus();
            android.view.inputmethod.InputConnection ic = focused == null ? null
                    : focused.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
            if (ic != null) {
                String[] lines = step.substring(5).split(java.util.regex.Pattern.quote("\\n"), -1);
                for (int i = 0; i < lines.length; i++) {
                    if (i > 0) {
                        ic.commitText("\n", 1);
                    }
                    if (!lines[i].isEmpty()) {
                        ic.commitText(lines[i], 1);
                    }
                }
            }
        }
    }

    /** Pictures the screen's last dialog and last popup, if they are showing. */
    private void showWindows(Activity activity) throws Exception {
        Dialog dialog = topDialog(activity);
        if (dialog != null) {
            System.out.println("dialog: " + dialog.getClass().getName());
            picture(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName());
        }
        PopupWindow popup = topPopup(activity);
        if (popup != null) {
            System.out.println("popup: " + popup.getContentView().getClass().getName());
            picture(popup.getContentView().getRootView(), "Popup");
        }
    }

    /** The root of the topmost window of the screen: its popup or dialog still showing, else the screen's. */
    private static View topWindow(Activity activity) {
        Dialog dialog = topDialog(activity);
        PopupWindow popup = topPopup(activity);
        if (popup != null) {
            return popup.getContentView().getRootView();
        }
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The popup shown last, if it is still showing and is the screen's; else null. */
    private static PopupWindow topPopup(Activity activity) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && ofScreen(popup.getContentView().getContext(), activity) ? popup : null;
    }

    /** Whether a window's context is the screen's, or no screen's: a window of another screen is not. */
    private static boolean ofScreen(android.content.Context context, Activity activity) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return context == activity;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return true;
    }

    /** The screen's dialog shown last of those still showing, or null. */
    private static Dialog topDialog(Activity activity) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && ofScreen(dialogs.get(i).getContext(), activity)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private void picture(View root, String name) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + (++shots) + "-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getPath());
    }

    private void show(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getPath());
    }

    /** Chooses the item of the screen's options menu with this title, as a user would. */
    private static void clickMenu(Activity activity, String title) {
        RoboMenu options = new RoboMenu(activity);
        activity.onCreateOptionsMenu(options);
        for (int i = 0; i < options.size(); i++) {
            if (options.getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                System.out.println("menu: " + title);
                activity.onOptionsItemSelected(options.getItem(i));
            }
        }
    }

    private boolean printing;

    /** In the print dialog the menu opened, Export; in the export dialog, PDF and OK. */
    private void exportPdf() throws Exception {
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog print = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        show(print, "PrintDialog");
        print.findViewById(R.id.layout_range_clear_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog export = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.RadioGroup formats = export.findViewById(R.id.et_export_formats);
        for (int i = 0; i < formats.getChildCount(); i++) {
            if (((android.widget.RadioButton) formats.getChildAt(i)).getText().toString().equals("PDF")) {
                formats.getChildAt(i).performClick();
            }
        }
        show(export, "ExportDialog");
        System.out.println("export: " + ((android.widget.EditText) export.findViewById(R.id.et_export_name)).getText());
        export.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void show(android.app.Dialog dialog, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = dialog.getWindow().getDecorView();
        System.out.println("dialog: " + name);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + (++shots) + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + out.getPath());
    }

    private String paste;
    private int effect = -1;
    /** "edit FILE X,Y ITEM" taps X,Y (fractions of the window) and then chooses the menu item ITEM. */
    private String editTap;

    /** "save FILE TEXT" and "transition FILE N" open FILE and choose Save or Transition on its screen. */
    private String presentationAction(String args) {
        String[] words = args.split("\\s+", 3);
        paste = null;
        effect = -1;
        editTap = null;
        if (words.length == 3 && words[0].equals("save")) {
            menu = "Save";
            paste = words[2];
        } else if (words.length == 3 && words[0].equals("edit") && words[2].contains(" ")) {
            editTap = words[2].substring(0, words[2].indexOf(' '));
            menu = words[2].substring(editTap.length() + 1).trim();
        } else if (words.length == 3 && words[0].equals("transition")) {
            menu = "Transition";
            effect = Integer.parseInt(words[2]);
        } else {
            return args;
        }
        return "open " + words[1];
    }

    /** The clipboard offers the text, and the screen is told so, as another app would; its window has focus as on a device. */
    private void beforeMenu(Activity activity) {
        if (editTap != null) {
            tap(activity, editTap);
            ShadowLooper.idleMainLooper();
        }
        if (paste != null) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("start", paste));
            activity.findViewById(R.id.ppt_edit_view).requestFocus();
            activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
            activity.sendBroadcast(new Intent("cn.norvavio.clip.copy.moffice"));
            ShadowLooper.idleMainLooper();
            System.out.println("paste: " + paste);
        }
    }

    /** Taps the effect's tile on the transition panel. */
    private void afterMenu(Activity activity) {
        if (effect >= 0) {
            ShadowLooper.idleMainLooper();
            unnamed.TransitionEffectPanel panel = activity.findViewById(R.id.ppt_transition_panel);
            android.graphics.Rect r = panel.getPages().getPage(effect).getBounds();
            long t = android.os.SystemClock.uptimeMillis();
            panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            panel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
            System.out.println("transition: effect " + effect);
        }
    }

    /** Taps the window at "X,Y", fractions of its width and height, as a finger would. */
    private static void tap(Activity activity, String at) {
        View root = activity.getWindow().getDecorView();
        String[] xy = at.split(",");
        float x = Float.parseFloat(xy[0].trim()) * root.getWidth();
        float y = Float.parseFloat(xy[1].trim()) * root.getHeight();
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("tap: " + at);
    }
}
