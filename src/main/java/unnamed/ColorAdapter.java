/*
 * Builds one square swatch per grid position. The swatch matching selectedColor gets a thick blue
 * border, and the others a thin grey one. The offset first shifts positions past a leading "no
 * colour" swatch.
 */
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
    /**
     * 0 selects the "no colour" swatch.
     */
    private int selectedColor;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /** Swatches of the colours in list order; the default colour shows as "no colour". */
    public ColorAdapter(Context context, java.util.List<Integer> colors, int defaultColor) {
        this.context = context;
        this.colors = new int[colors.size()];
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = colors.get(i);
        }
        // This list has no leading swatch; instead each entry equal to defaultColor is drawn as
        // "no colour".
        first = 0;
        this.defaultColor = defaultColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public int getCount() {
        // For example, 5 colours with first 1 give 6 positions.
        return colors.length + first;
    }

    @Override
    public Object getItem(int position) {
        return position < first ? null : colors[position - first];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView swatch = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 32 dp converted to pixels.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        GradientDrawable shape = new GradientDrawable();
        // With first 1, position 0 is "no colour" and position 3 shows colors[2].
        boolean none = position < first || first == 0 && colors[position] == defaultColor;
        int color = none ? 0xffffffff : colors[position - first];
        shape.setColor(color);
        boolean selected = none ? selectedColor == 0 : color == selectedColor;
        shape.setStroke(selected ? 4 : 1, selected ? 0xff1e6fd9 : 0xff9e9e9e);
        swatch.setBackground(shape);
        swatch.setText(none ? "-" : "");
        swatch.setGravity(android.view.Gravity.CENTER);
        return swatch;
    }

    /** Colours from this position on; 0 for a list without the "no colour" swatch. */
    private int first = 1;
    private int defaultColor;
}
