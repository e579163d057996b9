package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Colour swatches for a grid; position 0 is "no colour", the others the colours given. */
public final class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;
    private int selectedColor;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public int getCount() {
        return colors.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : colors[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView swatch = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        GradientDrawable shape = new GradientDrawable();
        int color = position == 0 ? 0xffffffff : colors[position - 1];
        shape.setColor(color);
        boolean selected = position == 0 ? selectedColor == 0 : color == selectedColor;
        shape.setStroke(selected ? 4 : 1, selected ? 0xff1e6fd9 : 0xff9e9e9e);
        swatch.setBackground(shape);
        swatch.setText(position == 0 ? "-" : "");
        swatch.setGravity(android.view.Gravity.CENTER);
        return swatch;
    }
}
