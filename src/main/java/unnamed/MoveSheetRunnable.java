/*
 * Applies a finished tab drag to the workbook by moving the sheet from where the drag began to
 * where it was dropped, both read from the drag event's extras.
 */
package unnamed;

final class MoveSheetRunnable implements Runnable {
    final TabDragListener dragListener;
    final DragEvent event;

    MoveSheetRunnable(TabDragListener dragListener, DragEvent dragEvent) {
        this.dragListener = dragListener;
        this.event = dragEvent;
    }

    @Override
    public final void run() {
        this.dragListener.controller.sheetModel.moveSheet(this.event.extras.getInt("orig_index"), this.event.extras.getInt("index"));
    }
}
