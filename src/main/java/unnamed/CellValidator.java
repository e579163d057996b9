package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A sheet's data-validation rules, and the in-cell editor settings of its cells. */
public final class CellValidator {
    private final SheetInfo sheet;
    /** The same rules that check a value written to a cell. */
    final List<ValidationRule> rules;
    private final Map<Long, Cell> cells = new HashMap<>();

    CellValidator(SheetInfo sheet) {
        this.sheet = sheet;
        rules = sheet.getDataValidator().rules;
    }

    /** The rule over the range's anchor cell, or null. */
    public ValidationRule getRule(CellRange range) {
        for (ValidationRule rule : rules) {
            if (rule.covers(range.anchor.row, range.anchor.column)) {
                return rule;
            }
        }
        return null;
    }

    /** The in-cell editor the anchor cell's rule asks for: 1 a number (whole or decimal), 3 a list, 0 none. */
    public int getValidationType(CellRange range) {
        ValidationRule rule = getRule(range);
        if (rule == null) {
            return 0;
        }
        return "whole".equals(rule.type) || "decimal".equals(rule.type) ? 1 : "list".equals(rule.type) ? 3 : 0;
    }

    /** Adds up to max items of the list rule over the range's anchor cell, without repeats. */
    public void collectValues(CellRange range, List<String> out, int max) {
        ValidationRule rule = getRule(range);
        if (rule == null) {
            return;
        }
        String source = rule.formula1;
        List<String> items = new ArrayList<>();
        if (source.startsWith("\"")) {
            for (String item : source.substring(1, source.length() - 1).split(",")) {
                items.add(item.trim());
            }
        } else if (!source.isEmpty()) {
            CellRange cells = CellRange.parse(source.startsWith("=") ? source.substring(1) : source);
            for (int r = cells.anchor.row; r <= cells.last.row; r++) {
                for (int c = cells.anchor.column; c <= cells.last.column; c++) {
                    items.add(sheet.getDisplayText(r, c));
                }
            }
        }
        for (String item : items) {
            if (out.size() < max && !item.isEmpty() && !out.contains(item)) {
                out.add(item);
            }
        }
    }

    public Cell getCell(int row, int col) {
        Cell cell = cells.get(SheetInfo.key(row, col));
        if (cell == null) {
            cell = new Cell();
            cells.put(SheetInfo.key(row, col), cell);
        }
        return cell;
    }
}
