/*
 * Supplies the export dialog with the file suffix matching the panel's current export page style.
 */
package unnamed;

final class ExportNameProvider
    implements ExportDialog.NameProvider
{

    public final String getSuffix()
    {
        return runnable.clickListener.panel.exportOptions.getFormatSuffix();
    }

    ExportNameProvider(ExportRunnable runnable)
    {
        this.runnable = runnable;
        
    }

    final ExportRunnable runnable;
}
