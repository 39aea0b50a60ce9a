/*
 * Stand-in for the ad SDK's I/O helper com.aiming.mdt.sdk.util.IOUtil (not served by any registry):
 * only the members the download cache calls.
 */
package com.aiming.mdt.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class IOUtil {

    private IOUtil() {
    }

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Disconnects; null is ignored. */
    public static void close(HttpURLConnection connection) {
        if (connection != null) connection.disconnect();
    }

    public static void writeToFile(byte[] data, File file) {
        writeToFile(new ByteArrayInputStream(data), file);
    }

    /** Copies the stream into the file, replacing it; a failed read leaves what was written. */
    public static void writeToFile(InputStream in, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        } finally {
            close(out);
        }
    }
}
