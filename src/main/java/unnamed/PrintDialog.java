/*
 * Wraps a PrintDialogPanel in an AlertDialog built over the inflated print range layout. The
 * constructor wires OK to panel.save and Cancel to panel.restore, and registers the dialog for
 * orientation callbacks. Each show calls panel.setup again with this dialog as both hosts and both
 * listeners, so the sheet lists come from the book as it is at that moment. onStart and onStop
 * announce the dialog on EventCenter, and orientation changes are passed on to the panel.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;

/**
 * The spreadsheet's print dialog: it hosts the page range panel over the workbook. OK keeps the
 * panel's settings, Cancel and Back drop them.
 */
public final class PrintDialog extends AlertDialog implements PanelHost, PanelHost.PanelListener, ActivityController.OrientationListener {
    final PrintDialogPanel panel;
    private final ViewData book;

    public PrintDialog(ActivityController activity, ViewData book) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.et_print_range_panel, null);
        panel = new PrintDialogPanel(view);
        this.book = book;
        setTitle(R.string.et_print);
        setView(view);
        setButton(BUTTON_POSITIVE, activity.getText(R.string.public_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                panel.save();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getText(R.string.public_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                panel.restore();
            }
        });
        activity.addOrientationListener(this);
    }

    /** Shows the workbook's sheets and its print settings as they are now. */
    @Override
    public void show() {
        // setup runs before super.show, so the panel.onShow call in onStart works on lists rebuilt
        // from the book.
        panel.setup(book, this, this, this, this);
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        panel.onShow();
        EventCenter.getInstance().send(EventCenter.EventType.Print_show);
    }

    @Override
    protected void onStop() {
        EventCenter.getInstance().send(EventCenter.EventType.Print_dismiss);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The panel consumes Back first when it only closes its dropdown or leaves the copies
        // field. Edits are dropped and the dialog closes only when the panel does not consume it.
        if (!panel.onBack()) {
            panel.restore();
            super.onBackPressed();
        }
    }

    @Override
    public void willOrientationChanged(int orientation) {
    }

    @Override
    public void didOrientationChanged(int orientation) {
        panel.onOrientationChanged(orientation);
    }
}
