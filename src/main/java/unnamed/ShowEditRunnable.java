/*
 * Shows the tab's action menu on a later UI-thread pass, after TabTapListener has wired the menu
 * items and set which ones are visible.
 */
package unnamed;

final class ShowEditRunnable implements Runnable {
    final TabTapListener tapListener;

    ShowEditRunnable(TabTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public final void run() {
        this.tapListener.tabButton.showMenu();
    }
}
