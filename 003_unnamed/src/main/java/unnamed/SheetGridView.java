package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
            float x = headerWidth() + sheet.getSelection().getColumn() * columnWidth();
            float y = headerHeight() + sheet.getSelection().getRow() * rowHeight();
            paint.setColor(0xffd4e4fa);
            canvas.drawRect(x, y, x + columnWidth(), y + rowHeight(), paint);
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
            canvas.drawText(String.valueOf(r + 1), 6 * density, headerHeight() + r * rowHeight() + baseline, paint);
        }
        if (sheet == null) {
            return;
        }
        paint.setColor(0xff202124);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                String text = sheet.getDisplayText(r, c);
                if (!text.isEmpty()) {
                    float left = headerWidth() + c * columnWidth();
                    canvas.save();
                    canvas.clipRect(left, headerHeight() + r * rowHeight(), left + columnWidth(), headerHeight() + (r + 1) * rowHeight());
                    canvas.drawText(text, left + 4 * density, headerHeight() + r * rowHeight() + baseline, paint);
                    canvas.restore();
                }
            }
        }
        for (SheetInfo.Chart chart : sheet.charts) {
            int[] a = chart.anchor;
            chart.context.draw(canvas, new android.graphics.Rect((int) (headerWidth() + a[0] * columnWidth()), (int) (headerHeight() + a[1] * rowHeight()),
                    (int) (headerWidth() + a[2] * columnWidth()), (int) (headerHeight() + a[3] * rowHeight())));
        }
        if (!drawn) {
            drawn = true;
            EventCenter.getInstance().post(EventCenter.EventType.Virgin_draw);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && book != null && event.getX() > headerWidth() && event.getY() > headerHeight()) {
            int row = (int) ((event.getY() - headerHeight()) / rowHeight());
            int col = (int) ((event.getX() - headerWidth()) / columnWidth());
            book.getActiveSheet().getSelection().set(row, col);
            invalidate();
            if (cellTapListener != null) {
                cellTapListener.onCellTap(row, col);
            }
        }
        return true;
    }
}
