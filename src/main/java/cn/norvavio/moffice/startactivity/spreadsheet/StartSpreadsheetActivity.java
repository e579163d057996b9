package cn.norvavio.moffice.startactivity.spreadsheet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.norvavio.moffice.spreadsheet.Spreadsheet;

/** Opens a spreadsheet: hands the intent's file, or its new document, to the spreadsheet screen. */
public class StartSpreadsheetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, Spreadsheet.class);
        startActivity(intent);
        finish();
    }
}
