/*
 * Stores, for each category, the set of file paths put into it, as one string set in private
 * preferences keyed by the category's name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** The files the user put into a category, kept per category in the preferences. */
public final class FileCategories {
    public enum Category {
        DOCUMENTS
    }

    private final SharedPreferences prefs;

    private FileCategories(Context context) {
        prefs = context.getSharedPreferences("categories", Context.MODE_PRIVATE);
    }

    public static FileCategories get(Context context) {
        return new FileCategories(context);
    }

    public void add(String path, Category category) {
        // Adds to a copy, since the set preferences return is not to be changed in place; a path
        // already there stays once.
        Set<String> files = new HashSet<>(prefs.getStringSet(category.name(), new HashSet<String>()));
        files.add(path);
        prefs.edit().putStringSet(category.name(), files).apply();
    }
}
