/*
 * Reports a fixed DEFAULT mode and posts object-insertion requests to the UI thread as
 * Object_adding events carrying 0 and the object's name. A null name sends nothing.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.spreadsheet.baseframe.AutoDestroy;

public final class SheetObjectPresenter implements ModeProvider, AutoDestroy.Destroyable {

    private ViewData spreadsheet;
    private Context mContext;

    public SheetObjectPresenter(ViewData data, Context context) {
        spreadsheet = data;
        mContext = context;
    }

    public final ModeProvider.Mode getMode() {
        return ModeProvider.Mode.DEFAULT;
    }

    public final void onReset() {
    }

    public final void insertObject(String objectName) {
        if (objectName != null) {
            UiThread.post(RunnableWrapper.wrap(new Runnable() {
                @Override
                public final void run() {
                    EventCenter.getInstance().send(EventCenter.EventType.Object_adding, Integer.valueOf(0), objectName);
                }
            }));
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the view data reference at teardown, and no other method here reads it.
        spreadsheet = null;
    }
}
