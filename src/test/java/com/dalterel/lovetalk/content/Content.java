/*
 * A content test calls freshPrefs and startServer in setup, triggers a screen or request, then
 * blocks in waitFor. answerAll takes the place of startServer when a test needs dropped, stalled
 * or malformed replies; both bind the API port, so the server must be stopped first.
 */
package com.dalterel.lovetalk.content;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalterel.lovetalk.utils.AppPrefs;

import com.dalterel.lovetalk.net.ApiConstants;

import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.contentserver.ContentServer;

/** Shared steps of the content tests: a fresh preference store, the stand-in on the API port, waiting. */
final class Content {
    private Content() {}

    /**
     * URI.getPort gives -1 when HOST names no explicit port.
     */
    static final int PORT = URI.create(ApiConstants.HOST).getPort();

    /** AppPrefs keeps the store of the first App it saw; each test gets a fresh, empty one. */
    static void freshPrefs() {
        AppPrefs.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // commit writes synchronously, so the store is empty before the next write.
        AppPrefs.prefs.edit().clear().commit();
        // The clear removes this flag as well, so it is written back afterwards.
        AppPrefs.saveUserAgree(true);
    }

    static ContentServer startServer() throws Exception {
        return ContentServer.start(PORT);
    }

    /** Runs main-thread work (network answers are posted there) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls with a 15 s deadline: each round idles 50 ms of looper time, checks the condition,
        // then sleeps 20 ms of real time so network threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    interface Answer {
        void answer(Socket socket) throws Exception;
    }

    /** A raw server on the API port that answers each connection as told (HttpURLConnection may retry). */
    static ServerSocket answerAll(Answer answer) throws Exception {
        ServerSocket raw = new ServerSocket();
        // setReuseAddress before bind lets the port be taken again right after a ContentServer on
        // it was stopped.
        raw.setReuseAddress(true);
        raw.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Content.PORT));
        // The accept loop ends when the test closes raw: accept then throws and isClosed turns
        // true.
        new Thread(() -> {
            while (!raw.isClosed()) {
                try {
                    Socket socket = raw.accept();
                    // One thread per connection, so a sleeping answer does not block a retried
                    // connection; exceptions are dropped and try-with-resources closes the socket.
                    new Thread(() -> {
                        try (Socket s = socket) {
                            answer.answer(s);
                        } catch (Exception ignored) {
                        }
                    }).start();
                } catch (Exception ignored) {
                }
            }
        }).start();
        return raw;
    }
}
