package unnamed;

/** The sheet and settings the print preview shows now. */
public final class PrintPreview {
    SheetInfo sheet;
    final PrintSettings settings = new PrintSettings();

    public void update(SheetInfo sheet, PrintSettings settings, boolean redraw) {
        this.sheet = sheet;
        this.settings.copyFrom(settings);
    }

    public void apply(SheetInfo sheet, PrintSettings settings, boolean redraw) {
        update(sheet, settings, redraw);
    }
}
