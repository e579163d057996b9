package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The active sheet as a grid of its cells' texts with row and column headers. A tap selects a
 * cell. The first draw with a workbook posts Virgin_draw.
 */
public class SheetGridView extends View {
    public interface OnCellTapListener {
        void onCellTap(int row, int col);
    }

    private ViewData book;
    private boolean drawn;
    private OnCellTapListener cellTapListener;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SheetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
        setFocusable(true);
    }

    public void setBook(ViewData book) {
        this.book = book;
        invalidate();
    }

    public void setOnCellTapListener(OnCellTapListener listener) {
        cellTapListener = listener;
    }

    public void refreshCell(int row, int col) {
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

    /** A..Z, AA..ZZ, AAA... */
    static String columnName(int col) {
        StringBuilder name = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            name.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return name.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffffffff);
        int cols = (int) Math.ceil((getWidth() - headerWidth()) / columnWidth());
        int rows = (int) Math.ceil((getHeight() - headerHeight()) / rowHeight());
        paint.setColor(0xffeef1f4);
        canvas.drawRect(0, 0, getWidth(), headerHeight(), paint);
        canvas.drawRect(0, 0, headerWidth(), getHeight(), paint);
        SheetInfo sheet = book == null ? null : book.getActiveSheet();
        if (sheet != null) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    Integer fill = sheet.getFillColor(rowAt(r), c);
                    if (fill != null) {
                        paint.setColor(fill);
                        canvas.drawRect(headerWidth() + c * columnWidth(), headerHeight() + r * rowHeight(),
                                headerWidth() + (c + 1) * columnWidth(), headerHeight() + (r + 1) * rowHeight(), paint);
                    }
                }
            }
            Rect selected = cellRect(sheet.getSelection().getRow(), sheet.getSelection().getColumn());
            paint.setColor(0xffd4e4fa);
            if (selected != null) {
                canvas.drawRect(selected, paint);
            }
        }
        paint.setColor(0xffc8ccd0);
        for (int c = 0; c <= cols; c++) {
            float x = headerWidth() + c * columnWidth();
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int r = 0; r <= rows; r++) {
            float y = headerHeight() + r * rowHeight();
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        float baseline = rowHeight() / 2 - (paint.ascent() + paint.descent()) / 2;
        paint.setColor(0xff555a60);
        for (int c = 0; c < cols; c++) {
            canvas.drawText(columnName(c), headerWidth() + c * columnWidth() + 6 * density, baseline - (rowHeight() - headerHeight()) / 2, paint);
        }
        for (int r = 0; r < rows; r++) {
            canvas.drawText(String.valueOf(rowAt(r) + 1), 6 * density, headerHeight() + r * rowHeight() + baseline, paint);
        }
        if (sheet == null) {
            return;
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                String text = sheet.getDisplayText(rowAt(r), c);
                Integer font = sheet.getFontColor(rowAt(r), c);
                boolean link = sheet.getHyperlink(rowAt(r), c) != null;
                paint.setColor(link ? 0xff1a56c7 : font != null ? font : 0xff202124);
                paint.setUnderlineText(link);
                if (!text.isEmpty()) {
                    float left = headerWidth() + c * columnWidth();
                    canvas.save();
                    canvas.clipRect(left, headerHeight() + r * rowHeight(), left + columnWidth(), headerHeight() + (r + 1) * rowHeight());
                    canvas.drawText(text, left + 4 * density, headerHeight() + r * rowHeight() + baseline, paint);
                    canvas.restore();
                }
            }
        }
        paint.setUnderlineText(false);
        AutoFilter filter = sheet.getAutoFilter();
        for (int c = filter == null ? 0 : filter.firstColumn; filter != null && c <= filter.lastColumn; c++) {
            drawButton(canvas, cellRect(filter.headerRow, c));
        }
        if (sheet.getValidator().getValidationType(sheet.getSelectedRange()) != 0) {
            drawButton(canvas, cellRect(sheet.getSelection().getRow(), sheet.getSelection().getColumn()));
        }
        if (!drawn) {
            drawn = true;
            EventCenter.getInstance().post(EventCenter.EventType.Virgin_draw);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && book != null && event.getX() > headerWidth() && event.getY() > headerHeight()) {
            int row = rowAt((int) ((event.getY() - headerHeight()) / rowHeight()));
            int col = (int) ((event.getX() - headerWidth()) / columnWidth());
            SheetInfo sheet = book.getActiveSheet();
            Rect cell = cellRect(row, col);
            AutoFilter filter = sheet.getAutoFilter();
            if (buttonTapListener != null && event.getX() > cell.right - buttonSize()) {
                if (filter != null && row == filter.headerRow && col >= filter.firstColumn && col <= filter.lastColumn) {
                    buttonTapListener.onFilterButton(col, cell);
                    return true;
                }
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
        SheetInfo sheet = book.getActiveSheet();
        if (sheet.isRowHidden(row)) {
            return null;
        }
        int position = 0;
        for (int r = 0; r < row; r++) {
            if (!sheet.isRowHidden(r)) {
                position++;
            }
        }
        int left = (int) (headerWidth() + col * columnWidth());
        int top = (int) (headerHeight() + position * rowHeight());
        return new Rect(left, top, (int) (left + columnWidth()), (int) (top + rowHeight()));
    }

    float buttonSize() {
        return 20 * density;
    }

    /** A drop-down button at the right of the cell. */
    private void drawButton(Canvas canvas, Rect cell) {
        if (cell == null) {
            return;
        }
        float inset = 3 * density;
        paint.setColor(0xffe0e4e8);
        canvas.drawRect(cell.right - buttonSize(), cell.top + inset, cell.right - inset, cell.bottom - inset, paint);
        paint.setColor(0xff555a60);
        canvas.drawText("\u25be", cell.right - buttonSize() + 3 * density, cell.bottom - 8 * density, paint);
    }
}
