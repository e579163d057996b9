/*
 * Declares the contract for a set of indexed page views: reading the list, count, selected page,
 * header, footer and scroll offset, and selecting, hiding and notifying pages by index.
 */
package unnamed;

import java.util.List;

public interface PageCollection {
  public abstract PageHeader getFooter();
  public abstract int getScrollOffset();
  public abstract List<PageView> getPages();
  public abstract PageView getSelectedPage();
  public abstract PageDecoration getHeader();
  public abstract int getCount();
  public abstract PageView getPage(int index);
  public abstract void selectPage(int index);
  public abstract void hidePage(int index);
  public abstract void onPageChanged(int index);
  public abstract void onPageReset(int index);
}
