package unnamed;

import android.content.DialogInterface;

public final class DocumentListActions$9 implements DialogInterface.OnClickListener {
	final DocumentListActions owner;
	final String path;

	public DocumentListActions$9(DocumentListActions documentListActions, String str) {
		this.owner = documentListActions;
		this.path = str;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Adds the file to the documents category only if it still exists at click time; otherwise
		// it is handled as missing.
		if (FileUtil.exists(this.path)) {
			FileCategories.get(this.owner.context).add(this.path, FileCategories.Category.DOCUMENTS);
		} else {
			this.owner.handleMissingFile(this.path);
		}
	}
}
