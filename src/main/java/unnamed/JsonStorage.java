package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** Keeps an object as JSON in a file, under a key of the file's top object. */
public final class JsonStorage {
	private static final Gson gson = new Gson();

	/** Returns null when the file is missing, unreadable or holds nothing under the key. */
	public static <T> T load(String path, Type type, String key) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			JsonElement value = JsonParser.parseReader(reader).getAsJsonObject().get(key);
			return gson.fromJson(value, type);
		} catch (IOException | RuntimeException e) {
			Log.w("JsonStorage", "can't read " + path, e);
			return null;
		}
	}

	public static void save(Object obj, String path, String key) {
		JsonObject root = new JsonObject();
		root.add(key, gson.toJsonTree(obj));
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			gson.toJson(root, writer);
		} catch (IOException e) {
			Log.w("JsonStorage", "can't write " + path, e);
		}
	}
}
