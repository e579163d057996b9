package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A table on a slide (a graphic frame): its column widths; its children are the TableRows. */
public final class TableGrid extends GroupShape {
    private final List<Integer> columnWidths = new ArrayList<>();

    public List<Integer> getColumnWidths() {
        return columnWidths;
    }
}
