package cn.norvavio.moffice.startactivity.pdf;

import android.app.Activity;

/** Named by the launcher only: the program has no PDF viewer. */
public class StartPDFActivity extends Activity {
}
