/*
 * Downloads a URL into a named file in a given directory through one shared instance, and merges
 * requests for the same URL so one download answers every callback registered for it.
 * requestDownload registers the callback in a per-URL list, checks free space with a probe file,
 * and then runs startDownload on the calling thread. startDownload stores the Content-Type header
 * as JSON in a "-header" file, writes the body to a temporary "<name>cache" file and renames it to
 * the target name. Results go out through notifySuccess or notifyFailure, and the URL's entry is
 * removed afterwards, so a later request downloads again.
 */
package com.pelderix.cache;

import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadCache {

    /**
     * Callbacks run on the thread doing the download, inside the instance lock, so they should not
     * block for long.
     */
    public interface Callback {
        void onFailure(String msg);

        void onSuccess(File file);
    }

    /**
     * An entry exists only from registration until the finally block of requestDownload removes
     * it; the ArrayList values are only read or changed while the instance lock is held.
     */
    private volatile Map<URL, List<Callback>> callbacks = new ConcurrentHashMap<URL, List<Callback>>();

    private static final String TAG = "ce";
    private static final DownloadCache INSTANCE = new DownloadCache();
    /**
     * Only the header names listed here are written to the header file.
     */
    private static final String[] headerNames = new String[]{"Content-Type"};

    private DownloadCache() {
    }

    public static DownloadCache getInstance() {
        return INSTANCE;
    }

    /**
     * A malformed string throws here, before any callback is registered or told anything.
     */
    public void download(String url, File dir, String name, Callback callback) throws MalformedURLException {
        requestDownload(new URL(url), dir, name, callback);
    }

    public void requestDownload(URL url, File dir, String name, Callback callback) {
        // A request for a URL that is already registered only adds its callback and is answered by
        // the download in progress. Requests from several threads register one at a time, and
        // never while the callbacks of the URL are being answered.
        synchronized (this) {
            List<Callback> cs = callbacks.get(url);
            if (cs != null) {
                cs.add(callback);
                DebugLog.d("already exist : " + url.toString() + " callback size : " + cs.size());
                return;
            }
            cs = new ArrayList<Callback>();
            cs.add(callback);
            callbacks.put(url, cs);
        }
        try {
            if (reserveSpace(dir, name)) {
                // start download
                startDownload(url, dir, name);
            } else {
                notifyFailure(url, "no more free space to cache file");
            }
        } finally {
            // Removal runs whether the download succeeded, failed or threw, so the next request
            // for this URL starts a new download.
            callbacks.remove(url);
        }
    }

    /**
     * Holding the lock stops requestDownload from adding to the list while it is iterated.
     */
    private synchronized void notifySuccess(URL url, File fileName) {
        List<Callback> cs = callbacks.get(url);
        if (cs == null || cs.isEmpty()) return;
        for (Callback callback : cs) {
            if (callback != null) {
                callback.onSuccess(fileName);
            }
        }
    }

    private synchronized void notifyFailure(URL url, String reason) {
        List<Callback> cs = callbacks.get(url);
        if (cs == null || cs.isEmpty()) return;
        for (Callback callback : cs) {
            if (callback != null) {
                callback.onFailure(reason);
            }
        }
    }

    private void startDownload(URL url, File dir, String name) {
        File cacheFile = null;
        File file = null;

        HttpURLConnection hc = null;
        // status stays 0 if connecting or reading the response code throws, which keeps the
        // finally block from asking for the input stream.
        int status = 0;
        try {
            hc = openConnection(url);
            status = hc.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                DebugLog.d("download header : " + hc.getHeaderFields().toString());
                writeHeaders(dir, name, hc.getHeaderFields());
                file = new File(dir, name);
                // For example, name "a.mp4" gives the temporary file "a.mp4cache".
                cacheFile = new File(dir, String.format("%scache", name));
                int contentLength = hc.getContentLength();
                // getContentLength returns -1 when the server sends no usable length; the body is
                // then written with no size check.
                if (contentLength == -1) {
                    if (cacheFile.exists()) cacheFile.delete();
                    writeStream(url, cacheFile, file, hc.getInputStream(), contentLength);
                } else {
                    // a cached file of the announced size is reused without downloading again
                    if (cacheFile.length() == contentLength) {
                        cacheFile.renameTo(file);
                        notifySuccess(url, file);
                    } else {
                        if (cacheFile.exists()) cacheFile.delete();
                        writeStream(url, cacheFile, file, hc.getInputStream(), contentLength);
                    }
                }
            } else {
                String errorMsg = String.format(Locale.getDefault(), "Http response error code:%d info:%s", status, hc.getHeaderFields().toString());
                DebugLog.e(TAG, errorMsg);
                notifyFailure(url, errorMsg);
            }
        } catch (Exception e) {
            DebugLog.d("download file exception ", e);
            // Both variables are null if the exception came before they were assigned; deleteFiles
            // skips null arguments.
            deleteFiles(file, cacheFile);
            notifyFailure(url, e.getMessage());
        } finally {
            // The stream is closed only after a 200 response, because getInputStream throws an
            // IOException for error statuses.
            if (hc != null && status == HttpURLConnection.HTTP_OK) {
                try {
                    IOUtil.close(hc.getInputStream());
                } catch (IOException e) {
                    DebugLog.d("download close inputStream error : ", e);
                }
            }
            IOUtil.close(hc);
        }

    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // The connect timeout is 30 s and the read timeout 10 minutes, long enough for large
        // bodies.
        con.setConnectTimeout(30 * 1000);
        con.setReadTimeout(10 * 60 * 1000);
        con.setUseCaches(true);
        con.connect();

        return con;
    }

    private void writeHeaders(File dir, String name, Map<String, List<String>> headers) throws JSONException {
        if (headers != null && !headers.isEmpty()) {
            File headerFile = new File(dir, name.concat("-header"));
            // An old non-empty header file is removed before the new one is written.
            if (headerFile.length() > 0) {
                headerFile.delete();
            }
            JSONObject obj = new JSONObject();
            String item;
            for (int i = 0; i < headerNames.length; i++) {
                if (headers.containsKey(item = headerNames[i])) {
                    // Only the first value is kept, cut at the first ';': "text/html;
                    // charset=utf-8" is stored as "text/html".
                    String value = headers.get(item).get(0);
                    String[] parts = value.split(";");
                    obj.put(item, parts[0].trim());
                }
            }
            IOUtil.writeToFile(obj.toString().getBytes(Charset.forName("utf-8")), headerFile);
        }
    }

    private void writeStream(URL url, File cacheFile, File targetFile, InputStream is, int contentLength) {
        IOUtil.writeToFile(is, cacheFile);
        IOUtil.close(is);
        cacheFile.renameTo(targetFile);
        // For example, an announced length of 1000 with 900 bytes on disk reports failure, while
        // the renamed file stays in place.
        if (contentLength != -1 && targetFile.length() != contentLength) {
            notifyFailure(url, "download file write error");
        } else {
            notifySuccess(url, targetFile);
        }
    }

    private void deleteFiles(File file, File file2) {
        if (file != null && file.exists()) {
            file.delete();
        }
        if (file2 != null && file2.exists()) {
            file2.delete();
        }
    }

    // Checks that a block of the reserve size can be allocated in the directory; the test file is removed afterwards.
    private boolean reserveSpace(File dir, String name) {
        File cacheFile = null;
        // The reserve is 500 * 1024 = 512000 bytes.
        long reserve = 500 * 1024;
        RandomAccessFile f = null;
        try {
            long usableSpace = dir.getUsableSpace();
            // With 400 KB usable the method returns false at once and creates no file.
            if (usableSpace <= reserve) {
                return false;
            }
            DebugLog.e(TAG, "check " + dir + " space");
            cacheFile = new File(dir, String.format("%scache", name));
            f = new RandomAccessFile(cacheFile, "rw");
            // setLength makes the file 512000 bytes long; an IOException here is caught and
            // answered with false.
            f.setLength(reserve);
            f.close();
            DebugLog.e(TAG, "cache file size:" + reserve);
            return cacheFile != null;
        } catch (Exception e) {
            return false;
        } finally {
            // The probe file is deleted on every path, and it has the same path as the temporary
            // file startDownload writes.
            if (cacheFile != null && cacheFile.exists()) cacheFile.delete();
        }
    }
}
