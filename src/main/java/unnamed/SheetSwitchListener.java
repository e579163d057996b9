package unnamed;

/** Told when the active sheet, a sheet's state, the sheet list or a sheet's cells change. */
public interface SheetSwitchListener {
    void onActiveSheetChanged();

    void onSheetStateChanged();

    void onSheetListChanged();

    void onSheetContentChanged();
}
