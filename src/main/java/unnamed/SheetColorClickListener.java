/*
 * Opens a popup grid of tab colors for a sheet tab and applies the color the user picks. The panel
 * is inflated and wired once per listener and then reused. Each time it opens, it marks the
 * sheet's current color as selected and sizes the grid to the room left below the tab. A pick
 * writes the color-table index to the active sheet and the color to the tab button inside one
 * workbook transaction, then closes the popup.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class SheetColorClickListener implements View.OnClickListener {
    /**
     * Built on first open and kept, so later opens reuse the same view, adapter and item listener.
     */
    private View colorPanel;
    final SheetTabController controller;
    final TabButton tabButton;
    final int index;

    SheetColorClickListener(SheetTabController controller, TabButton tabButton, int index) {
        this.colorPanel = null;
        this.controller = controller;
        this.tabButton = tabButton;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        TabButton.hideMenus();
        Resources resources = view.getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.et_tab_color_grid_height);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.et_tab_color_grid_width);
        // The adapter and the item listener are set only on the first open; later opens just
        // refresh the selection and the size.
        if (this.colorPanel == null) {
            this.colorPanel = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.et_tab_color_panel, null);
            GridView colorGrid = (GridView) this.colorPanel.findViewById(R.id.et_tab_color_grid);
            // The click handler treats grid position 0 as no color and position p as palette entry
            // p - 1, so the adapter's cells are expected in that order.
            colorGrid.setAdapter(new ColorAdapter(view.getContext(), ColorPalette.getColors(this.controller.sheetModel.getColorTable().getPalette())));
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    int color = 0;
                    // Defaults give value 65 with color 0, which leaves the tab uncolored.
                    // A position above 0 maps to palette entry position - 1, and its index in the
                    // color table is stored.
                    int colorIndex = 65;
                    // Position 0 clears the tab color; others pick a palette entry.
                    if (position > 0) {
                        // For example, position 3 reads palette entry 2. Its color-table index is
                        // stored on the sheet, and the color itself is used for the button.
                        int paletteColor = ColorPalette.getColors(SheetColorClickListener.this.controller.sheetModel.getColorTable().getPalette())[position - 1];
                        colorIndex = SheetColorClickListener.this.controller.sheetModel.getColorTable().indexOfColor(paletteColor);
                        color = paletteColor;
                    }
                    // The sheet's stored index and the button background change inside one
                    // transaction. Any exception rolls the transaction back, which undoes the
                    // sheet's stored tab color.
                    WorkbookTransaction transaction = SheetColorClickListener.this.controller.sheetModel.getTransaction();
                    try {
                        transaction.start();
                        // Writes to the active sheet. The menu is only shown on the active tab, so
                        // this is the tab that was tapped.
                        SheetColorClickListener.this.controller.sheetModel.getActiveSheet().setTabColor(colorIndex);
                        SheetColorClickListener.this.tabButton.setBgColor(color);
                        transaction.commit();
                    } catch (Exception e) {
                        transaction.rollback();
                    }
                    // The popup closes whether or not the change succeeded.
                    PopupManager.getInstance().dismiss();
                }
            });
        }
        GridView gridView = (GridView) this.colorPanel.findViewById(R.id.et_tab_color_grid);
        ColorAdapter colorAdapter = (ColorAdapter) gridView.getAdapter();
        // The current color of the sheet at this index is either an indexed value, resolved
        // through the color table, or a direct color value used as it is.
        int tabColor = this.controller.sheetModel.getSheet(this.index).getTabColor();
        if (ColorUtil.isIndexedColor(tabColor)) {
            colorAdapter.setSelectedColor(this.controller.sheetModel.getColorTable().getColor((short) tabColor));
        } else {
            colorAdapter.setSelectedColor(tabColor);
        }
        // Redraws the grid so the selection mark follows the current color.
        colorAdapter.notifyDataSetChanged();
        int screenHeight = DisplayUtil.getScreenHeight(view.getContext());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Uses wrap-content height (-2) when the fixed grid height is at least four fifths of the
        // space between the tab's bottom and the screen bottom. For example, with a screen of 1920
        // and a tab bottom of 1800, the space is 120 and four fifths is 96, so a 300 px grid
        // wraps. Otherwise the fixed height is used.
        gridView.setLayoutParams(dimensionPixelSize >= ((screenHeight - rect.bottom) << 2) / 5 ? new LinearLayout.LayoutParams(dimensionPixelSize2, -2) : new LinearLayout.LayoutParams(dimensionPixelSize2, dimensionPixelSize));
        PopupManager.getInstance().show(this.tabButton, this.colorPanel);
        Analytics.logEvent("et_sheet_color_action");
    }
}
