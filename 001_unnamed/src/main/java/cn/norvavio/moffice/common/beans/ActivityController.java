package cn.norvavio.moffice.common.beans;

import android.app.Activity;

/** The base of the program's screens. */
public class ActivityController extends Activity {
}
