/*
 * Draws the active sheet of a book as a grid of fixed-size cells and turns touches and keys into
 * selection changes and listener calls. Scrolling is kept in pixels, but drawing starts from whole
 * first-row and first-column numbers, so content moves a cell at a time. Rows are counted by shown
 * position, skipping rows a filter hides, through rowAt and positionOf. onDraw paints in layers
 * after first scrolling a newly moved selection into view, and a tap on a cell's button area goes
 * to the button listener instead of selecting.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The active sheet as a grid of its cells' texts with row and column headers. A drag scrolls it a
 * cell at a time, a tap selects a cell, and a moved selection is scrolled into view. The first draw
 * with a workbook posts Virgin_draw.
 */
public class SheetGridView extends View {
    public interface OnCellTapListener {
        void onCellTap(int row, int col);

        /** A character typed on the grid. */
        void onCellType(String text);
    }

    /**
     * Null until setBook; while it is null only the empty grid and headers are drawn, and taps and
     * typed keys do nothing.
     */
    private ViewData book;
    /**
     * Set by the first draw that gets through with a sheet, so Virgin_draw is posted once per
     * view.
     */
    private boolean drawn;
    private OnCellTapListener cellTapListener;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<int[]> references;
    private final GestureDetector gestures;
    /**
     * Scroll offsets in pixels, never below 0; firstRow and firstColumn truncate them to whole
     * cells.
     */
    private float scrollXPx;
    private float scrollYPx;
    /**
     * Key of the selection last scrolled into view; -1 matches no cell key, so the first draw
     * always checks.
     */
    private long shownSelection = -1;

    public SheetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
        setFocusable(true);
        // Keeps focus after a touch so onKeyDown receives typed characters.
        setFocusableInTouchMode(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture;
                // onTouchEvent returns the detector's answer.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector gives distance as previous minus current position, so dragging up
                // or left scrolls forward; there is no upper limit.
                scrollXPx = Math.max(0, scrollXPx + dx);
                scrollYPx = Math.max(0, scrollYPx + dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps on the header bands are ignored.
                if (book != null && e.getX() > headerWidth() && e.getY() > headerHeight()) {
                    // rowAt turns the shown position into a sheet row, so the row is never hidden
                    // and cellRect below does not return null.
                    int row = rowAt(firstRow() + (int) ((e.getY() - headerHeight()) / rowHeight()));
                    int col = firstColumn() + (int) ((e.getX() - headerWidth()) / columnWidth());
                    SheetInfo sheet = book.getActiveSheet();
                    Rect cell = cellRect(row, col);
                    AutoFilter filter = sheet.getAutoFilter();
                    // The hit area is the rightmost buttonSize of the cell, the width drawButton
                    // paints; a tap there that matches no button falls through to selecting the
                    // cell.
                    if (buttonTapListener != null && e.getX() > cell.right - buttonSize()) {
                        if (filter != null && row == filter.headerRow && col >= filter.firstColumn && col <= filter.lastColumn) {
                            buttonTapListener.onFilterButton(col, cell);
                            return true;
                        }
                        // The validation button exists only on the selected cell, matching where
                        // onDraw shows it.
                        if (row == sheet.getSelection().getRow() && col == sheet.getSelection().getColumn()
                                && sheet.getValidator().getValidationType(sheet.getSelectedRange()) != 0) {
                            buttonTapListener.onValidationButton(cell);
                            return true;
                        }
                    }
                    book.getActiveSheet().getSelection().set(row, col);
                    invalidate();
                    if (cellTapListener != null) {
                        cellTapListener.onCellTap(row, col);
                    }
                }
                return true;
            }
        });
        // Each tap selects, also one that follows another quickly.
        gestures.setOnDoubleTapListener(null);
    }

    public void setBook(ViewData book) {
        this.book = book;
        invalidate();
    }

    public void setOnCellTapListener(OnCellTapListener listener) {
        cellTapListener = listener;
    }

    /** Cell ranges to outline, {row1, col1, row2, col2, colour} each; null for none. */
    public void setReferences(List<int[]> references) {
        this.references = references;
        invalidate();
    }

    /**
     * Rereads the book's chart cells and redraws the whole view; postInvalidate lets this run from
     * a thread other than the UI thread.
     */
    public void refreshCell(int row, int col) {
        if (book != null) {
            book.readChartCells();
        }
        postInvalidate();
    }

    float headerWidth() {
        return 40 * density;
    }

    float headerHeight() {
        return 24 * density;
    }

    float columnWidth() {
        return 80 * density;
    }

    float rowHeight() {
        return 28 * density;
    }

    int firstRow() {
        return (int) (scrollYPx / rowHeight());
    }

    int firstColumn() {
        return (int) (scrollXPx / columnWidth());
    }

    /** A..Z, AA..ZZ, AAA... */
    static String columnName(int col) {
        // Bijective base 26, built last letter first: col 0 gives c = 1, "A"; col 26 gives c = 27,
        // 'A', then c = 1, 'A', so "AA"; col 701 gives "ZZ".
        StringBuilder name = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            name.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return name.toString();
    }

    /** Scrolls a selection that moved since the last draw into the fully shown cells. */
    private void showSelection(SheetSelection selection, int rows, int cols) {
        // Comparing with the last shown key means a drag that scrolled the selection away is not
        // undone on the next draw while the selection stays put.
        long key = SheetInfo.key(selection.getRow(), selection.getColumn());
        if (key == shownSelection) {
            return;
        }
        shownSelection = key;
        int position = positionOf(selection.getRow());
        // rows counts a partly shown last row, so rows - 2 is the last full one. Above the view
        // the selection becomes the first row; below it, the last full row: rows 10 and position
        // 12 give first row 4.
        if (position < firstRow() || position > firstRow() + rows - 2) {
            scrollYPx = Math.max(0, position - (position < firstRow() ? 0 : rows - 2)) * rowHeight();
        }
        if (selection.getColumn() < firstColumn() || selection.getColumn() > firstColumn() + cols - 2) {
            scrollXPx = Math.max(0, selection.getColumn() - (selection.getColumn() < firstColumn() ? 0 : cols - 2)) * columnWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffffffff);
        // Ceiling counts include a partly shown last column and row.
        int cols = (int) Math.ceil((getWidth() - headerWidth()) / columnWidth());
        int rows = (int) Math.ceil((getHeight() - headerHeight()) / rowHeight());
        SheetInfo sheet = book == null ? null : book.getActiveSheet();
        if (sheet != null) {
            // Runs before row0 and col0 are read so the scroll it sets applies to this frame.
            showSelection(sheet.getSelection(), rows, cols);
        }
        int row0 = firstRow();
        int col0 = firstColumn();
        paint.setColor(0xffeef1f4);
        canvas.drawRect(0, 0, getWidth(), headerHeight(), paint);
        canvas.drawRect(0, 0, headerWidth(), getHeight(), paint);
        if (sheet != null) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    Integer fill = sheet.getFillColor(rowAt(row0 + r), col0 + c);
                    if (fill != null) {
                        paint.setColor(fill);
                        canvas.drawRect(headerWidth() + c * columnWidth(), headerHeight() + r * rowHeight(),
                                headerWidth() + (c + 1) * columnWidth(), headerHeight() + (r + 1) * rowHeight(), paint);
                    }
                }
            }
            // Null when the selected row is hidden; the max keeps the highlight's left and top
            // edges out of the header bands.
            Rect selected = cellRect(sheet.getSelection().getRow(), sheet.getSelection().getColumn());
            paint.setColor(0xffd4e4fa);
            if (selected != null) {
                canvas.drawRect(Math.max(selected.left, headerWidth()), Math.max(selected.top, headerHeight()), selected.right, selected.bottom, paint);
            }
        }
        paint.setColor(0xffc8ccd0);
        // Using <= draws the closing line after the last column; the row loop below does the same.
        for (int c = 0; c <= cols; c++) {
            float x = headerWidth() + c * columnWidth();
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int r = 0; r <= rows; r++) {
            float y = headerHeight() + r * rowHeight();
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        // Centres text vertically in a row: ascent is negative, so subtracting the mean of ascent
        // and descent moves the baseline below the middle.
        float baseline = rowHeight() / 2 - (paint.ascent() + paint.descent()) / 2;
        paint.setColor(0xff555a60);
        for (int c = 0; c < cols; c++) {
            // Raised by half the difference between row and header height so labels centre in the
            // shorter header band.
            canvas.drawText(columnName(col0 + c), headerWidth() + c * columnWidth() + 6 * density, baseline - (rowHeight() - headerHeight()) / 2, paint);
        }
        for (int r = 0; r < rows; r++) {
            // Labels are one-based sheet row numbers, so hidden rows leave gaps: with the third
            // row hidden the labels run 1, 2, 4.
            canvas.drawText(String.valueOf(rowAt(row0 + r) + 1), 6 * density, headerHeight() + r * rowHeight() + baseline, paint);
        }
        if (sheet == null) {
            return;
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                String text = sheet.getDisplayText(rowAt(row0 + r), col0 + c);
                Integer font = sheet.getFontColor(rowAt(row0 + r), col0 + c);
                boolean link = sheet.getHyperlink(rowAt(row0 + r), col0 + c) != null;
                // A link's colour and underline override the cell's font colour; the underline is
                // turned off after the loop so the buttons drawn later are not underlined.
                paint.setColor(link ? 0xff1a56c7 : font != null ? font : 0xff202124);
                paint.setUnderlineText(link);
                if (!text.isEmpty()) {
                    float left = headerWidth() + c * columnWidth();
                    // Clipping to the cell keeps long text out of the next cell; save and restore
                    // drop the clip again.
                    canvas.save();
                    canvas.clipRect(left, headerHeight() + r * rowHeight(), left + columnWidth(), headerHeight() + (r + 1) * rowHeight());
                    canvas.drawText(text, left + 4 * density, headerHeight() + r * rowHeight() + baseline, paint);
                    canvas.restore();
                }
            }
        }
        paint.setUnderlineText(false);
        AutoFilter filter = sheet.getAutoFilter();
        // The filter != null test in the condition skips the loop when there is no filter.
        for (int c = filter == null ? 0 : filter.firstColumn; filter != null && c <= filter.lastColumn; c++) {
            drawButton(canvas, cellRect(filter.headerRow, c));
        }
        if (sheet.getValidator().getValidationType(sheet.getSelectedRange()) != 0) {
            drawButton(canvas, cellRect(sheet.getSelection().getRow(), sheet.getSelection().getColumn()));
        }
        if (references != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            for (int[] ref : references) {
                paint.setColor(ref[4]);
                // Range ends are inclusive, hence the + 1 on the far row and column; the style
                // goes back to FILL afterwards because the same paint fills cells.
                canvas.drawRect(headerWidth() + (ref[1] - col0) * columnWidth(), headerHeight() + (ref[0] - row0) * rowHeight(),
                        headerWidth() + (ref[3] + 1 - col0) * columnWidth(), headerHeight() + (ref[2] + 1 - row0) * rowHeight(), paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
        for (SheetInfo.Chart chart : sheet.charts) {
            int[] a = chart.anchor;
            // Anchors are placed relative to the first shown column and row, so charts scroll with
            // the cells.
            chart.context.draw(canvas, new android.graphics.Rect((int) (headerWidth() + (a[0] - col0) * columnWidth()), (int) (headerHeight() + (a[1] - row0) * rowHeight()),
                    (int) (headerWidth() + (a[2] - col0) * columnWidth()), (int) (headerHeight() + (a[3] - row0) * rowHeight())));
        }
        // Reached only with a sheet, since the method returns earlier without one.
        if (!drawn) {
            drawn = true;
            EventCenter.getInstance().post(EventCenter.EventType.Virgin_draw);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 0 for keys with no character, such as arrows, which go to the default handling.
        int c = event.getUnicodeChar();
        if (c != 0 && cellTapListener != null && book != null) {
            cellTapListener.onCellType(String.valueOf((char) c));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /** Taps on the buttons a cell shows: a column's filter button, the selected cell's validation button. */
    public interface OnButtonTapListener {
        void onFilterButton(int col, Rect cell);

        void onValidationButton(Rect cell);
    }

    private OnButtonTapListener buttonTapListener;

    public void setOnButtonTapListener(OnButtonTapListener listener) {
        buttonTapListener = listener;
    }

    /** The sheet row shown at this position from the top, past the rows a filter hides. */
    int rowAt(int position) {
        SheetInfo sheet = book == null ? null : book.getActiveSheet();
        int row = 0;
        // Walks rows from 0, counting only those not hidden, until the count reaches the position:
        // with rows 1 and 2 hidden, position 1 gives row 3. Without a sheet the row equals the
        // position.
        for (int shown = 0; ; row++) {
            if (sheet == null || !sheet.isRowHidden(row)) {
                if (shown == position) {
                    return row;
                }
                shown++;
            }
        }
    }

    /** Where the cell is drawn in this view; null when its row is hidden. */
    public Rect cellRect(int row, int col) {
        // Needs a book. Columns are offset from firstColumn directly and rows by their shown
        // position, so the rectangle can lie outside the view.
        SheetInfo sheet = book.getActiveSheet();
        if (sheet.isRowHidden(row)) {
            return null;
        }
        int left = (int) (headerWidth() + (col - firstColumn()) * columnWidth());
        int top = (int) (headerHeight() + (positionOf(row) - firstRow()) * rowHeight());
        return new Rect(left, top, (int) (left + columnWidth()), (int) (top + rowHeight()));
    }

    /** How many shown rows are above the row. */
    private int positionOf(int row) {
        SheetInfo sheet = book.getActiveSheet();
        int position = 0;
        // Takes time linear in the row number; with row 1 hidden, positionOf(3) is 2.
        for (int r = 0; r < row; r++) {
            if (!sheet.isRowHidden(r)) {
                position++;
            }
        }
        return position;
    }

    float buttonSize() {
        return 20 * density;
    }

    /** A drop-down button at the right of the cell. */
    private void drawButton(Canvas canvas, Rect cell) {
        // Null when the cell's row is hidden.
        if (cell == null) {
            return;
        }
        float inset = 3 * density;
        paint.setColor(0xffe0e4e8);
        // The button is buttonSize wide at the cell's right edge, inset at the top, right and
        // bottom.
        canvas.drawRect(cell.right - buttonSize(), cell.top + inset, cell.right - inset, cell.bottom - inset, paint);
        paint.setColor(0xff555a60);
        canvas.drawText("\u25be", cell.right - buttonSize() + 3 * density, cell.bottom - 8 * density, paint);
    }
}
