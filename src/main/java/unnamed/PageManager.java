/*
 * Builds a fixed list of highlighted page views from resource colors and sizes, then tracks which
 * page is selected and which one is hidden. Each page gets its list position as its index, so page
 * i draws the bitmaps keyed i in the shared bitmap source. Each page also gets a caption label
 * that uses the same source. There is no header, footer or scrolling, and the change and reset
 * callbacks do nothing.
 */
package unnamed;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public final class PageManager implements PageCollection {
  private BitmapSource bitmapSource;

  /**
   * Public and mutable; getPages returns this same list, so changes made through either reach the
   * manager.
   */
  public ArrayList<PageView> pages;
  /**
   * Null until a valid selectPage call.
   */
  public PageView selectedPage;

  public PageManager(
      int numpages, BitmapSource bitmapSource, Resources resources) {
    this.bitmapSource = bitmapSource;
    this.pages = new ArrayList<PageView>();

    // Resource values are read once and shared by every page; dimensions are truncated to int
    // except the label offset.
    int selectedColor = resources.getColor(R.color.leaf_green_light);
    int normalColor = resources.getColor(R.color.leaf_green_dark);
    int selectedBorderWidth = (int) resources.getDimension(R.dimen.page_selected_display_width);
    int borderWidth = (int) resources.getDimension(R.dimen.page_border_width);
    int pageWidth = (int) resources.getDimension(R.dimen.page_width);
    int pageHeight = (int) resources.getDimension(R.dimen.page_height);
    float labelOffset = resources.getDimension(R.dimen.page_label_space_top);

    // A numpages of zero or less leaves the list empty.
    for (int it = 0; it < numpages; it++) {
      PageHighlightView page = new PageHighlightView(it);
      page.setBitmapSource(bitmapSource);
      page.size = new PageSize(pageWidth, pageHeight);
      page.selectedColor = selectedColor;
      page.selectedBorderWidth = selectedBorderWidth;
      page.normalColor = normalColor;
      page.borderWidth = borderWidth;
      PageLabel label = new PageLabel(page, bitmapSource);
      label.labelOffset = labelOffset;
      page.label = label;
      this.pages.add(page);
    }
  }

  @Override
  public final PageHeader getFooter() {
    return null;
  }

  @Override
  public final int getScrollOffset() {
    return 0;
  }

  @Override
  public final List<PageView> getPages() {
    return this.pages;
  }

  @Override
  public final PageView getSelectedPage() {
    return this.selectedPage;
  }

  @Override
  public final PageDecoration getHeader() {
    return null;
  }

  @Override
  public final int getCount() {
    return pages.size();
  }

  @Override
  public final PageView getPage(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getCount()-1.
    return this.pages.get(index);
  }

  @Override
  public final void selectPage(int index) {
    // An out-of-range index is ignored and the current selection stays as it was.
    if (index < 0 || index >= this.pages.size()) {
      return;
    }

    final int N = this.pages.size();
    // Every page is cleared first, so exactly one page is selected after a valid call.
    for (int i = 0; i < N; i++) {
      pages.get(i).setSelected(false);
    }

    selectedPage = null;
    if (index >= 0 && index < pages.size()) {
      this.selectedPage = pages.get(index);
      pages.get(index).setSelected(true);
    } else {
      this.selectedPage = null;
    }
  }

  @Override
  public final void hidePage(int index) {
    final int N = pages.size();
    // Showing every page first means at most one page is hidden at a time; an out-of-range index
    // throws only after all pages were made visible.
    for (int i = 0; i < N; i++) {
      pages.get(i).setVisible(true);
    }
    pages.get(index).setVisible(false);
  }

  @Override
  public final void onPageChanged(int index) {}

  @Override
  public final void onPageReset(int index) {}
}
