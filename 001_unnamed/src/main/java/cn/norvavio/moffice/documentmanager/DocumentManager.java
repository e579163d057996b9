package cn.norvavio.moffice.documentmanager;

import android.os.Bundle;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;

/** The document manager's screen. */
public class DocumentManager extends ActivityController {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.public_app_name);
        setContentView(title);
    }
}
