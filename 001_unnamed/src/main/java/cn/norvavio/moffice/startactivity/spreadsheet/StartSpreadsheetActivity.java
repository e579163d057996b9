package cn.norvavio.moffice.startactivity.spreadsheet;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.LaunchHelper;

/** Opens a spreadsheet: shows the file's name. */
public class StartSpreadsheetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        String path = LaunchHelper.getPath(getIntent());
        name.setText(path != null ? new java.io.File(path).getName() : getIntent().getStringExtra("NEWDOCUMENT"));
        setContentView(name);
    }
}
