/*
 * Checks for and fetches program updates. checkVersion downloads and parses the version file,
 * storing the new version, package link and change list in fields that the file-name, download and
 * install methods read, so it must run before them. startDownload or resumeDownload fetch the
 * package on a background thread into a part file that is renamed once complete, and setup hands
 * it to the system installer.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.norvavio.R;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.documentmanager.DocumentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the update server (AppConfig.updateUrl) for its version file and downloads the new version
 * into the program's folder. The file has "version:", "url:" (the package, relative to the file) and
 * "change:" lines, one a change.
 */
public final class UpdateHelper {
    final DocumentManager documentManager;
    private String newVersion;
    private String packageUrl;
    private ArrayList<String> changeLog;

    public UpdateHelper(DocumentManager documentManager) {
        this.documentManager = documentManager;
    }

    static File updateDir() {
        return new File(OfficeApp.getInstance().getDataPath(), "update");
    }

    /**
     * Both file names come from newVersion, so they refer to the version found by the last
     * checkVersion.
     */
    File packageFile() {
        return new File(updateDir(), "update-" + newVersion + ".apk");
    }

    File partFile() {
        return new File(updateDir(), "update-" + newVersion + ".part");
    }

    /** -1 no answer, 0 up to date, 1 a new version, 2 it is downloaded, 3 its download was broken off. */
    public int checkVersion(boolean manual) {
        String body;
        try {
            // Any network or read failure gives -1 without touching the state from an earlier
            // check.
            body = get(AppConfig.updateUrl);
        } catch (IOException e) {
            return -1;
        }
        // Clears the last answer, so a file without a version line reads as up to date.
        newVersion = null;
        packageUrl = null;
        changeLog = new ArrayList<>();
        for (String line : body.split("\n")) {
            // Trimming drops a trailing carriage return, so CRLF lines parse too; each substring
            // start is its key's length, 8 for "version:".
            line = line.trim();
            if (line.startsWith("version:")) {
                newVersion = line.substring(8).trim();
            } else if (line.startsWith("url:")) {
                packageUrl = line.substring(4).trim();
            } else if (line.startsWith("change:")) {
                changeLog.add(line.substring(7).trim());
            }
        }
        // Only a strictly newer version goes on; an equal or older one counts as up to date.
        if (newVersion == null || compare(newVersion, documentManager.getString(R.string.app_version)) <= 0) {
            return 0;
        }
        // A finished package outranks a part file; with neither, the version is new but not yet
        // fetched.
        if (packageFile().isFile()) {
            return 2;
        }
        return partFile().isFile() ? 3 : 1;
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Missing parts count as zero, so "2" equals "2.0"; for "1.10" against "1.9" the second
        // step compares 10 with 9 and returns 1. A part that is not a number throws
        // NumberFormatException.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each wait up to 12 seconds before failing with an IOException.
        conn.setConnectTimeout(12000);
        conn.setReadTimeout(12000);
        try (InputStream in = conn.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        } finally {
            // Disconnects whether the read succeeded or threw.
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public boolean isUpdateDownloaded() {
        return newVersion != null && packageFile().isFile();
    }

    /** A downloaded package is there to install. */
    public static boolean isInstallable() {
        // A missing folder gives null, so no folder means nothing to install; any .apk there
        // counts, whatever its version.
        File[] files = updateDir().listFiles((dir, name) -> name.endsWith(".apk"));
        return files != null && files.length > 0;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public ArrayList<String> getChangeLog() {
        return changeLog;
    }

    /** Hands the downloaded package to Android's installer. */
    public void setup() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(packageFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        documentManager.startActivity(intent);
    }

    public void startDownload() {
        // Deleting the part file makes the Range header ask for bytes=0-, restarting from scratch.
        partFile().delete();
        resumeDownload();
    }

    /** Goes on from where the part file ends; the finished file takes the package's name. */
    public void resumeDownload() {
        final File part = partFile();
        final File done = packageFile();
        // Captured now, so a checkVersion during the download does not change what it fetches or
        // where it writes.
        final String url = packageUrl;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                part.getParentFile().mkdirs();
                try {
                    // new URL(base, spec) resolves the link against the version file's address; an
                    // absolute link replaces the base.
                    HttpURLConnection conn = (HttpURLConnection) new URL(new URL(AppConfig.updateUrl), url).openConnection();
                    conn.setRequestProperty("Range", "bytes=" + part.length() + "-");
                    // Only a 206 answer continues the part file; a full 200 body overwrites it
                    // from the start.
                    boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                        // The whole remaining body is held in memory before it is written.
                        out.write(readAll(in));
                    }
                    // The rename happens only after the write closes without an exception; a
                    // broken download leaves the part file for resumeDownload.
                    part.renameTo(done);
                } catch (IOException e) {
                    // ToastHelper posts the toast to the main thread, since this runs on the
                    // background thread.
                    ToastHelper.show(documentManager.getText(R.string.documentmanager_auto_update_netError), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
