/*
 * Holds a chart's series in order; getItem throws when the index is out of range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DataTable {
    final List<DataItem> items = new ArrayList<>();

    public int getCount() {
        return items.size();
    }

    public DataItem getItem(int i) {
        return items.get(i);
    }
}
