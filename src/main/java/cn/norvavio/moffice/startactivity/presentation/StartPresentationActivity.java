package cn.norvavio.moffice.startactivity.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.presentation.Presentation;
import unnamed.LaunchHelper;

/** Opens a presentation: hands the file (or the new document's type), and the open tab's path, to the presentation screen. */
public class StartPresentationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Presentation.class);
        intent.putExtra("FILEPATH", LaunchHelper.getPath(getIntent()));
        intent.putExtra("OpenFile", getIntent().getStringExtra("OpenFile"));
        String type = getIntent().getStringExtra("TEMPLATETYPE");
        intent.putExtra("TEMPLATETYPE", type != null ? type : getIntent().getStringExtra("NEWDOCUMENT"));
        startActivity(intent);
        finish();
    }
}
