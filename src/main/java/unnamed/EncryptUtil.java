package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EncryptUtil {
    /** An encrypted file is stored as a compound file that no reader can open without its password. */
    public static boolean isEncrypted(String path) {
        if (!FileUtil.isFileExist(path)) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 4 && (head[0] & 0xff) == 0xd0 && (head[1] & 0xff) == 0xcf
                    && (head[2] & 0xff) == 0x11 && (head[3] & 0xff) == 0xe0;
        } catch (IOException e) {
            return false;
        }
    }
}
