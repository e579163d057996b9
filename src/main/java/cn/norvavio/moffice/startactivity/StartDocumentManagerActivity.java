/*
 * Copies the launch intent, with its action, data and extras, points it at DocumentManager, starts
 * it and finishes, so this activity does not stay on the back stack.
 */
package cn.norvavio.moffice.startactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.documentmanager.DocumentManager;

/** Hands the launch intent on to the document manager. */
public class StartDocumentManagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, DocumentManager.class);
        startActivity(intent);
        finish();
    }
}
