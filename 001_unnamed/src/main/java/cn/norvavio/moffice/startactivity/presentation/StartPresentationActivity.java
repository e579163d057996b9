package cn.norvavio.moffice.startactivity.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.LaunchHelper;

/** Opens a presentation: shows the file's name. */
public class StartPresentationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        String path = LaunchHelper.getPath(getIntent());
        name.setText(path != null ? new java.io.File(path).getName() : getIntent().getStringExtra("NEWDOCUMENT"));
        setContentView(name);
    }
}
