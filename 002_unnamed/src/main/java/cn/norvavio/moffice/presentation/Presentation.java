package cn.norvavio.moffice.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

import cn.norvavio.R;

import unnamed.AppState;
import unnamed.DocumentHost;
import unnamed.PresentationBase;
import unnamed.PresentationController;
import unnamed.PresentationView;
import unnamed.Rect2;

/** The presentation screen: opens the file of its intent (FILEPATH, TEMPLATETYPE) through its controller. */
public class Presentation extends Activity {
    private static Presentation instance;
    private PresentationController controller;

    public static Presentation getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PresentationBase.appContext = getApplicationContext();
        String path = getIntent().getStringExtra("FILEPATH");
        AppState.requestReadOnly(getIntent().getBooleanExtra("READONLY", false)
                || (path != null && new File(path).exists() && !new File(path).canWrite()));
        controller = new PresentationController(this);
        setContentView(controller.getRoot());
        controller.start();
    }

    public PresentationController getController() {
        return controller;
    }

    public Rect2 getBounds() {
        return controller.getBounds();
    }

    public DocumentHost getHost() {
        return controller.getHost();
    }

    public PresentationView getSlideView() {
        return controller.getSlideHost().getView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.ppt_save, Menu.NONE, R.string.ppt_save);
        menu.add(Menu.NONE, R.id.ppt_transition, Menu.NONE, R.string.ppt_transition);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ppt_save) {
            controller.save();
            return true;
        } else if (item.getItemId() == R.id.ppt_transition) {
            controller.toggleTransitions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (controller.isShowing()) {
            controller.endShow();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        controller.finish();
        super.onDestroy();
    }
}
