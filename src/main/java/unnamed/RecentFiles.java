package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.norvavio.moffice.OfficeApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The documents the program opened, newest first, kept in the program's preferences. */
public final class RecentFiles {
    private static SharedPreferences prefs() {
        return OfficeApp.getInstance().getSharedPreferences("history", Context.MODE_PRIVATE);
    }

    public static synchronized List<String> list() {
        String files = prefs().getString("files", "");
        return files.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(files.split("\n")));
    }

    static synchronized void save(List<String> files) {
        prefs().edit().putString("files", TextUtils.join("\n", files)).commit();
    }

    /** Records an opened document: it moves to the top of the list. */
    public static synchronized void add(String path) {
        insert(0, path);
    }

    /** Puts the path at pos (the end for -1 or past it) and returns where it went. */
    static synchronized int insert(int pos, String path) {
        List<String> files = list();
        files.remove(path);
        if (pos < 0 || pos > files.size()) {
            pos = files.size();
        }
        files.add(pos, path);
        save(files);
        return pos;
    }

    public static synchronized boolean remove(String path) {
        List<String> files = list();
        boolean removed = files.remove(path);
        if (removed) {
            save(files);
        }
        return removed;
    }

    /** The launcher and the document manager open a document: it is recorded and its tab made. */
    public static void opened(String path) {
        if (path != null) {
            add(path);
            OfficeApp.getInstance().setFileOpened(path, true);
        }
    }
}
