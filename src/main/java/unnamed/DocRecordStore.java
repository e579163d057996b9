/*
 * Keeps the roaming records in memory and mirrors them to one JSON file. The constructor loads the
 * file once, and each save or remove rewrites the whole list. Lookups by path or id scan the list
 * in order and return the first match. getInstance creates the store lazily under the class lock.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.util.JSONUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** The roaming records, kept as JSON in the app's data folder; one record per cloud id. */
public class DocRecordStore {
	public static DocRecordStore instance;

	private final File file;
	private List<DocRecord> records = new ArrayList<DocRecord>();

	DocRecordStore(File file) {
		this.file = file;
		// When the file is missing or unreadable, or the JSON yields null, the list stays empty.
		// Read errors are swallowed.
		if (file.isFile()) {
			try (Reader in = new FileReader(file)) {
				List<DocRecord> list = JSONUtil.getGson().fromJson(in, new TypeToken<List<DocRecord>>() {
				}.getType());
				if (list != null) {
					records = list;
				}
			} catch (IOException e) {
			}
		}
	}

	public static synchronized DocRecordStore getInstance() {
		if (instance == null) {
			instance = new DocRecordStore(new File(OfficeApp.getInstance().getDataPath(), "roaming_records.json"));
		}
		return instance;
	}

	public synchronized DocRecord getRecord(String path) {
		for (DocRecord record : records) {
			// A null path matches nothing, not even records whose path is null.
			if (path != null && path.equals(record.path)) {
				return record;
			}
		}
		return null;
	}

	public synchronized DocRecord getRecordById(String id) {
		for (DocRecord record : records) {
			if (id != null && id.equals(record.id)) {
				return record;
			}
		}
		return null;
	}

	public String findRecordId(String path) {
		DocRecord record = getRecord(path);
		return record == null ? null : record.id;
	}

	/** Replaces the record with the same id. */
	public synchronized void saveRecord(DocRecord record) {
		// When no record has this id, remove(null) changes nothing and the record is just
		// appended. If ids repeat, only the first match is replaced.
		records.remove(getRecordById(record.id));
		records.add(record);
		write();
	}

	public synchronized void removeRecord(String id) {
		records.remove(getRecordById(id));
		write();
	}

	private void write() {
		// Creates the data folder if it is absent. A failed write is ignored, so memory and file
		// can then differ.
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			JSONUtil.getGson().toJson(records, out);
		} catch (IOException e) {
		}
	}
}
