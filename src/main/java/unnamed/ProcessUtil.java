/*
 * Reports whether a positive pid has a /proc entry.
 */
package unnamed;

import java.io.File;

public final class ProcessUtil {
    public static boolean isAlive(int pid) {
        return pid > 0 && new File("/proc/" + pid).exists();
    }
}
