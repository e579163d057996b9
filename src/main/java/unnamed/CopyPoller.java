/*
 * Reruns itself every 100 ms while a copy is pending and shows the progress only while the list is
 * on screen. It stops as soon as the helper reports ready.
 */
package unnamed;

final class CopyPoller
  implements Runnable
{
  final DuplicateFileHelper helper;

  CopyPoller(DuplicateFileHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void run()
  {
    if (this.helper.isReady())
      return;
    if (!this.helper.historyFiles.getListView().isShown())
      this.helper.historyFiles.documentManager.hideProgress();
    else
    {
    	this.helper.historyFiles.documentManager.showProgress();
    }

    this.helper.historyFiles.postDelayed(this, 100L);
  }
}
