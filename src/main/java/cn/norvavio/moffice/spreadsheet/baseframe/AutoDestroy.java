package cn.norvavio.moffice.spreadsheet.baseframe;

/** Parts of the spreadsheet screen that release what they hold when the screen is destroyed. */
public final class AutoDestroy {
    public interface OnDestroyListener {
        void onDestroy();
    }

    public interface Destroyable {
        void onDestroy();
    }
}
