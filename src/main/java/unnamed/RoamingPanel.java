/*
 * Base for roaming panels: a subclass reads its input in handleArgs and talks to its host through
 * the PanelHost callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public abstract class RoamingPanel {
	public interface PanelHost {
		Context getContext();

		void onClose();

		void setProgressVisible(boolean show);

		void showMessage(String message);
	}

	protected PanelHost callback;

	public RoamingPanel(PanelHost callback) {
		this.callback = callback;
	}

	public abstract void handleArgs(Bundle args);
}
