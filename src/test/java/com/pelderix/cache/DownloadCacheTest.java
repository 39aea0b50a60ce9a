/*
 * Tests DownloadCache, reached through getInstance, against a small HTTP server on a local socket
 * that is started before each test. The two latches control the "/ok" path: the server counts down
 * requested when the request arrives, then waits for release before answering, so a test can act
 * while a download is in flight. stopServer counts release down and closes the socket. The tests
 * check the callbacks, the files the cache writes (the file and its "-header" JSON, with no
 * "cache"-suffixed file left) and the failure messages.
 */
package com.pelderix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerSocket server;
    /**
     * JUnit makes a new test instance per test, so each test gets fresh latches.
     */
    private final CountDownLatch requested = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);

    /** Records what one callback heard. */
    static class Result implements DownloadCache.Callback {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onFailure(String msg) {
            heard.add("failure:" + msg);
        }

        @Override
        public void onSuccess(File file) {
            heard.add("success:" + file.getName());
        }
    }

    /** A plain HTTP/1.0 server on 127.0.0.1 that answers each path with fixed raw bytes. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back with getLocalPort.
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        // Connections are served one after another on this thread until the socket is closed.
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    // The path is the second word of the request line, for example "GET /ok
                    // HTTP/1.1".
                    String path = in.readLine().split(" ")[1];
                    // Skips the request headers up to the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    if (path.equals("/ok")) {
                        requested.countDown();
                        // Holds the answer until the test counts release down, for at most 10
                        // seconds.
                        release.await(10, TimeUnit.SECONDS);
                        // Content-Length 11 is the length of "hello cache".
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\n"
                                + "Content-Length: 11\r\n\r\nhello cache").getBytes(StandardCharsets.US_ASCII));
                    } else if (path.equals("/short")) {
                        // Announces 2048 bytes but sends 2000 and closes, so the body ends early.
                        out.write("HTTP/1.0 200 OK\r\nContent-Length: 2048\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        out.write(new byte[2000]);
                    } else {
                        out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    }
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread does not keep the JVM running after the tests.
        accept.setDaemon(true);
        accept.start();
    }

    @After
    public void stopServer() throws Exception {
        // Frees a server thread still waiting to answer; closing the socket then ends its accept
        // loop.
        release.countDown();
        server.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    @Test
    public void downloadLandsWithHeaderFileAndEveryCallbackOfTheUrlHearsIt() throws Exception {
        File dir = folder.newFolder();
        Result first = new Result();
        Result second = new Result();
        // The first download runs on its own thread because it blocks until the server answers.
        Thread worker = new Thread(() -> {
            try {
                DownloadCache.getInstance().download(url("/ok"), dir, "a.txt", first);
            } catch (Exception e) {
                first.heard.add("exception:" + e);
            }
        });
        worker.start();
        // Waits until the server has the request, so the second call is made while the first
        // download is in flight.
        assertTrue(requested.await(10, TimeUnit.SECONDS));
        // a second request for the URL in progress only joins it
        DownloadCache.getInstance().download(url("/ok"), dir, "a.txt", second);
        release.countDown();
        worker.join(10000);

        // Each callback hears success exactly once.
        assertEquals(List.of("success:a.txt"), first.heard);
        assertEquals(List.of("success:a.txt"), second.heard);
        assertEquals("hello cache", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
        // The headers are saved next to the file as JSON; the expected Content-Type has no charset
        // part, though the server sent one.
        JSONObject header = new JSONObject(new String(Files.readAllBytes(new File(dir, "a.txt-header").toPath()), StandardCharsets.UTF_8));
        assertEquals("text/plain", header.getString("Content-Type"));
        // No file with "cache" appended to the name may be left behind.
        assertTrue(!new File(dir, "a.txtcache").exists());
    }

    @Test
    public void errorStatusReportsFailure() throws Exception {
        Result result = new Result();
        DownloadCache.getInstance().download(url("/missing"), folder.newFolder(), "b.txt", result);
        assertEquals(1, result.heard.size());
        // The message itself is passed as the assertion text, so a failure shows what was heard.
        assertTrue(result.heard.get(0), result.heard.get(0).startsWith("failure:Http response error code:404"));
    }

    @Test
    public void failedSpaceCheckLeavesTheUrlFreeForALaterRequest() throws Exception {
        Result refused = new Result();
        Result later = new Result();
        // Released ahead, so the "/ok" answer never waits.
        release.countDown();
        // The target folder does not exist, and the failure expected is the free-space message.
        DownloadCache.getInstance().download(url("/ok"), new File(folder.getRoot(), "absent"), "d.txt", refused);
        // The same URL must succeed right after, so the refused request must not leave it marked
        // as in progress.
        DownloadCache.getInstance().download(url("/ok"), folder.newFolder(), "d.txt", later);
        assertEquals(List.of("failure:no more free space to cache file"), refused.heard);
        assertEquals(List.of("success:d.txt"), later.heard);
    }

    @Test
    public void bodyShorterThanAnnouncedReportsFailure() throws Exception {
        File dir = folder.newFolder();
        Result result = new Result();
        DownloadCache.getInstance().download(url("/short"), dir, "c.bin", result);
        // The body stops 48 bytes short of the announced length, and that is expected to be
        // reported as a write error.
        assertEquals(List.of("failure:download file write error"), result.heard);
    }
}
