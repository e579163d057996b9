package cn.norvavio.moffice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.documentmanager.PreStartActivity;
import stubs.CheckServer;
import stubs.FileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android would: launches PreStartActivity with the intent that -Dstart.args
 * names ("", "open FILE", "widget FILE", "new EXTENSION"; several split by ";" run one after another), runs its handlers and delays, and for each
 * activity it reaches prints the class name and writes target/start/N-Name.png of its window.
 * The host's stand-in servers are started here and the program's settings pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private int shots;

    @Test
    public void start() throws Exception {
        CheckServer checkServer = CheckServer.start();
        System.setProperty("moffice.checkUrl", checkServer.url());
        FileServer fileServer = FileServer.start(new File(System.getProperty("start.serve", "start/serve")));
        System.setProperty("moffice.infoUrl", fileServer.url("news.txt"));
        System.setProperty("moffice.updateUrl", fileServer.url("version.txt"));
        try {
            for (String args : System.getProperty("start.args", "").split(";", -1)) {
                run(intentFor(args.trim()));
            }
        } finally {
            checkServer.stop();
            fileServer.stop();
        }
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
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                show(current.get());
                current.pause().stop();
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup();
                step = 0;
            }
        }
        show(current.get());
        // The next run of a chain starts after this screen is closed, as the back key would.
        current.get().finish();
        current.pause().stop().destroy();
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
}
