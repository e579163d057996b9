/*
 * Fetches a plain-text banner feed over HTTP, turns it into BannerItems, drops those whose ids are
 * stored as read, and rotates through the rest. FetchTask's doInBackground reads the body for the
 * URL passed as its first parameter. Its onPostExecute then records the fetch time and calls
 * parseResponse. parseResponse reloads the read-id list from preferences, rebuilds mUnreadItems
 * and saves it under UNREADITEMS. RotateHandler walks mCurrentIndex through mUnreadItems, runs
 * mOnChanged for each item it shows and reposts itself after that item's delay. mReadIds,
 * mUnreadItems and mCurrentIndex are shared by these paths.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

public final class InfoBannerManager {
	/**
	 * Line prefixes recognised by parseResponse; the value is the rest of the trimmed line after
	 * the prefix, e.g. "time:5" gives 5.
	 */
	private final String mMsgIdPrefix = "msgid:";
	private final String mTimePrefix = "time:";
	private final String mTitlePrefix = "title:";
	private final String mUrlPrefix = "url:";

	/**
	 * Ids of messages already read, replaced by parseResponse from the READITEMS preference;
	 * isRead treats null as nothing read.
	 */
	public ArrayList<String> mReadIds = new ArrayList<String>();
	public ArrayList<BannerItem> mUnreadItems = new ArrayList<BannerItem>();
	public BannerItem mCurrentItem;
	/**
	 * Next position in mUnreadItems to show; getCurrentItem resets it to 0 when it falls out of
	 * range, as after the list shrinks.
	 */
	public int mCurrentIndex;

	private final String mServerUrl;
	private final String mServerQuery;
	private final String mAppVersion;
	private final String mAppLanguage;

	public Preferences.PreferenceStore mPrefs;
	
	public Context mContext;
	public Runnable mOnChanged;
	
	public InfoBannerManager(Context context, Runnable onChanged) {
		mContext = context;
		mOnChanged = onChanged;
		
		// A set AppConfig.infoServerUrl overrides the resource default; the query resource is a
		// format string that buildUrl fills in.
		mServerUrl = AppConfig.infoServerUrl != null ? AppConfig.infoServerUrl : (String) mContext.getResources().getText(R.string.info_server_url);
		mServerQuery = (String) mContext.getResources().getText(R.string.info_server_query);
		mAppVersion = (String) mContext.getResources().getText(R.string.app_version);
		mAppLanguage = (String) mContext.getResources().getText(R.string.public_app_language);

		mCurrentIndex = 0;
		mPrefs = new Preferences.PreferenceStore(context);
	}

	public final class RotateHandler extends Handler {
		private RotateHandler() {
		}

		public RotateHandler(byte ignored) {
			this();
		}

		@Override
		public final void handleMessage(Message msg) {
			// With no items the handler returns without reposting, so rotation stops until a new
			// message is sent.
			if (mUnreadItems.size() == 0) {
				return;
			}
			
			// The item is taken before the index advances, so the item shown is at the old index;
			// with three items the index goes 0, 1, 2, 0.
			mCurrentItem = getCurrentItem();
			
			
			mCurrentIndex++;
			if (mCurrentIndex == mUnreadItems.size()) {
				mCurrentIndex = 0;
			}
			if (mCurrentItem == null) {
				return;
			}
			
			if (mOnChanged != null) {
				mOnChanged.run();
			}
			// Schedules the next step after this item's delay; e.g. a time of 2.5 gives 2500 ms,
			// and the int cast drops any fraction of a millisecond.
			mRotateHandler.sendEmptyMessageDelayed(0, (int) (mCurrentItem.getDelaySeconds() * 1000));
		}
	}

	public final class FetchTask extends BackgroundTask {
		private Runnable mOnDone;

		private FetchTask() {
		}

		public FetchTask(byte ignored) {
			this();
		}
		
		@Override
		protected final void onPreExecute() {
			
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			URL url = ((URL[]) params)[0];
			return readBody(url);
		}

		@Override
		protected final void onPostExecute(Object result) {
			String body = (String) result;
			// A null or empty body, from a connection error, a non-200 status or a read failure,
			// leaves the fetch time and items unchanged and skips mOnDone.
			if (body != null && body.length() > 0) {
				final UpdateSettings settings = OfficeApp.getInstance().getSettings();
				settings.infoState.lastFetchTime = (new Date()).getTime();
				parseResponse(body);
				if (mOnDone != null) {
					mOnDone.run();
				}
			}
		}
		
		/**
		 * Opens a GET with 12-second connect and read timeouts and follows redirects. Returns the
		 * body stream only on HTTP 200 and null for any other status; non-HTTP URLs and connection
		 * errors become IOException.
		 */
		private static InputStream openStream(URL url) throws IOException {
			URLConnection conn = url.openConnection();
			if (!(conn instanceof HttpURLConnection)) {
				throw new IOException("Not an HTTP connection");
			}
			try {
				HttpURLConnection hConn = (HttpURLConnection) conn;
				hConn.setAllowUserInteraction(false);
				hConn.setInstanceFollowRedirects(true);
				hConn.setConnectTimeout(12000);
				hConn.setReadTimeout(12000);
				hConn.setRequestMethod("GET");
				hConn.connect();
				int response = hConn.getResponseCode();
				if (response == HttpURLConnection.HTTP_OK) {
					return hConn.getInputStream();
				} else {
					return null;
				}
			} catch (Exception e) {
				e.toString();
				throw new IOException("Error connecting");
			}
		}

		/**
		 * Reads the whole body as text with the platform default charset, 1024 chars at a time.
		 * Returns null when no stream is available or reading fails, and closes the stream on both
		 * paths.
		 */
		private String readBody(URL url) {
			InputStream is = null;
			try {
				is = openStream(url);
				if (is == null) {
					return null;
				}
			} catch (IOException e) {
				e.toString();
				return null;
			}

			StringBuilder sb = new StringBuilder();
			InputStreamReader reader = new InputStreamReader(is);
			char[] buf = new char[1024];
			int length = 0;
			try {
				while ((length = reader.read(buf)) > 0) {
					sb.append(String.copyValueOf(buf, 0, length));
					buf = new char[1024];
				}
				is.close();
			} catch (IOException e) {
				e.toString();
				try {
					is.close();
				} catch (IOException e2) {
				}
				return null;
			}
			return sb.toString();
		}
		
		public final void setOnDone(Runnable onDone) {
			mOnDone = onDone;
		}
	}
	
	/**
	 * The trimmed line, or null instead of throwing when index is past the end.
	 */
	private static String itemAt(String[] data, int index) {
		if (index < data.length) {
			return data[index].trim();
		} else {
			return null;
		}
	}
	
	/**
	 * Clears and refills the same mUnreadItems list with the items of list that are not read, then
	 * saves it.
	 */
	private void filterUnread(ArrayList<BannerItem> list) {
		mUnreadItems.clear();

		for (BannerItem item : list) {
			if (!isRead(item)) {
				mUnreadItems.add(item);
			}
		}
		saveUnread(mUnreadItems);
	}
	
	/**
	 * Resets mCurrentIndex to 0 if the list has shrunk below it; returns null only for an empty
	 * list.
	 */
	public BannerItem getCurrentItem() {
		if (mUnreadItems.size() == 0) {
			return null;
		}
		if (mCurrentIndex < 0 || mCurrentIndex >= mUnreadItems.size()) {
			mCurrentIndex = 0;
		}
		return mUnreadItems.get(mCurrentIndex);
	}

	/**
	 * Fills the query format with, in order, the app version, the channel, the product code, 1 or
	 * 0 for assistant support and enablement, and the device id, then appends it to the server
	 * URL. Returns null if the result is not a valid URL.
	 */
	public URL buildUrl() {
		String server = mServerUrl;
		
		String googleID = OfficeApp.getInstance().getChannel();
		boolean hasAssistant = DeviceCheck.getInstance().isAssistantSupported() && OfficeApp.getInstance().isAssistantEnabled();
		String DeviceID = DeviceInfo.getDeviceId();
		String query = String.format(mServerQuery, mAppVersion, googleID,
				AppConfig.productCode, (hasAssistant ? "1" : "0"), DeviceID);
		
		String value = server + query;
		URL url = null;
		try {
			url = new URL(value);
		} catch (MalformedURLException e) {
			url = null;
		}
		return url;
	}
	
	public boolean isRead(BannerItem item) {
		if (mReadIds != null) {
			// Matches by message id equality, so all items sharing an id count as read together.
			return mReadIds.contains(item.getMessageId());
		} else {
			return false;
		}
	}
	
	public void saveUnread(ArrayList<BannerItem> list) {
		// Overwrites the UNREADITEMS entry with the current unread list.
		mPrefs.putObject("UNREADITEMS", list);
	}

	/**
	 * Blocks are split on CRLF and lines within a block on LF, and one block may hold several
	 * items back to back. E.g. the block "msgid:7\ntime:5\ntitle:Hi\nurl:u" yields one item with
	 * id 7, delay 5.0, title Hi and url u.
	 */
	public final void parseResponse(String body) {
		if (body == null || body.length() <= 0) {
			return;
		}
		
		// Each block holds msgid, time, title and url lines; parsing stops at the first malformed one.
		String[] pages = body.split("\r\n");
		ArrayList<BannerItem> list = new ArrayList<BannerItem> ();
		for (int i = 0; i < pages.length; i++) {
			String page = itemAt(pages, i);
			String[] lines = page.split("\n");
			int j = 0;
			while (j < lines.length) {
				String line = itemAt(lines, j++);
				String msgid = null;
				float time = 0.0f;
				String title = null;
				String urlString = null;
				if (line != null && line.startsWith(mMsgIdPrefix)) {
					msgid = line.substring(mMsgIdPrefix.length());
				} else {
					break;
				}
				
				line = itemAt(lines, j++);
				if (line != null && line.startsWith(mTimePrefix)) {
					time = Float.parseFloat(line.substring(mTimePrefix.length()));
				} else {
					break;
				}
				// A non-positive delay also ends the current block. Items parsed before it are
				// kept, and later CRLF-separated blocks are still parsed.
				if (time <= 0.0f) {
					break;
				}
				
				line = itemAt(lines, j++);
				if (line != null && line.startsWith(mTitlePrefix)) {
					title = line.substring(mTitlePrefix.length());
				} else {
					break;
				}
				
				line = itemAt(lines, j++);
				if (line != null && line.startsWith(mUrlPrefix)) {
					urlString = line.substring(mUrlPrefix.length());
				} else {
					break;
				}
				
				BannerItem item = new BannerItem(msgid, time, title, urlString);
				list.add(item);
			}
		}
		
		// The read ids are reloaded on every parse, replacing mReadIds; a missing entry becomes an
		// empty list, so every parsed item counts as unread.
		@SuppressWarnings("unchecked")
		ArrayList<String> read = (ArrayList<String>) mPrefs.getObject("READITEMS");
		if (read == null) {
			read = new ArrayList<String> ();
		}
		mReadIds = read;
		filterUnread(list);
	}

	/**
	 * RotateHandler.handleMessage reposts through this field, so it must be set before rotation
	 * starts.
	 */
	public RotateHandler mRotateHandler;
	public FetchTask mFetchTask;
}
