package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void mkdirs(String dir) {
        new File(dir).mkdirs();
    }

    public static void createParentDirs(String path) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
    }

    /** Writes the stream to destPath and closes it; false when it cannot be written. */
    public static boolean copy(InputStream in, String destPath) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        try {
            return copy(new FileInputStream(src), dst);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** Deletes the folder and all it holds. */
    public static void deleteDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        new File(dir).delete();
    }

    /** Moves the file when it exists; false when there is nothing to move or it cannot be moved. */
    public static boolean moveTo(String src, String dst) {
        if (!isFileExist(src)) {
            return false;
        }
        try {
            createParentDirs(dst);
        } catch (IOException e) {
            return false;
        }
        return new File(src).renameTo(new File(dst)) || (copyFile(src, dst) && new File(src).delete());
    }

    /** A file can be copied when it can be read and its folder written. */
    public static boolean isCopyable(String path) {
        File file = new File(path);
        return file.isFile() && file.canRead() && file.getParentFile() != null && file.getParentFile().canWrite();
    }
}
