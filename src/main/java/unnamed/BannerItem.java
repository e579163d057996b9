/*
 * Holds one banner message: an id, a display delay in seconds, a title and a link. readObject and
 * writeObject store the four fields in one fixed order (id, time, title, url), so any change to
 * one must be matched in the other or stored items will not read back.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

final public class BannerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mMessageId;
	private float mTime;
	private String mTitle;
	private String mUrl;

	public BannerItem() {
		
	}
	
	public BannerItem(String msgId, float time, String title, String url) {
		mMessageId = msgId;
		mTime = time;
		mTitle = title;
		mUrl = url;
	}
	
	private void readObject(ObjectInputStream ois)
	      throws IOException, ClassNotFoundException {
		mMessageId = (String) ois.readObject();
		mTime = ois.readFloat();
		mTitle = (String) ois.readObject();
		mUrl = (String) ois.readObject();
	}

	private void writeObject(ObjectOutputStream oos)
	      throws IOException {
		oos.writeObject(mMessageId);
		oos.writeFloat(mTime);
		oos.writeObject(mTitle);
		oos.writeObject(mUrl);
	}

	public final String getMessageId() {
		return mMessageId;
	}
	
	public final String getTitle() {
		return mTitle;
	}

	/**
	 * Returns the time field; RotateHandler multiplies it by 1000 to get its delay in
	 * milliseconds.
	 */
	public final float getDelaySeconds() {
		return mTime;
	}

	public final String getUrl() {
		return mUrl;
	}
}
