package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class Preferences {
    /** Keeps serializable values, one file a key in the program's folder. */
    public static final class PreferenceStore {
        private final File dir;

        public PreferenceStore(Context context) {
            dir = new File(context.getFilesDir(), "prefstore");
            dir.mkdirs();
        }

        public void putObject(String key, Object value) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
                out.writeObject((Serializable) value);
            } catch (IOException e) {
                new File(dir, key).delete();
            }
        }

        /** The stored value, or null when there is none or it cannot be read. */
        public Object getObject(String key) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, key)))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return null;
            }
        }
    }
}
