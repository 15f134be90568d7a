package com.valvivex.pasjekdigitaldriver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.pasjekdigitaldriver.helper.AppController;
import com.valvivex.pasjekdigitaldriver.helper.PrefManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Runs stubs/server.py for the tests and the start command, and waits for the app's answers.
 * The app's base address (ConstantsUrl) is pointed at it before the app reads it.
 */
public class StubServer {

    static final File STUBS = new File(System.getProperty("basedir", "."), "stubs");
    static final String TOKEN = "demo-admin-token";
    private static final String PID = "pasjek.stub.pid";
    static final int PORT;

    static {
        String url = System.getProperty("pasjek.server.url");
        if (url == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                PORT = socket.getLocalPort();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pasjek.server.url", "http://127.0.0.1:" + PORT);
        } else {
            PORT = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        }
    }

    static JSONObject sampleData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(STUBS, "sample-data.json").toPath()), StandardCharsets.UTF_8));
    }

    static void start() throws Exception {
        start(sampleData());
    }

    /** (Re)starts the server with the given data, fresh each time. */
    static void start(JSONObject data) throws Exception {
        stop();
        File file = File.createTempFile("stub-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        Process process = new ProcessBuilder("python3", new File(STUBS, "server.py").getPath(),
                "--port", String.valueOf(PORT), "--data", file.getPath()).redirectErrorStream(true).start();
        System.setProperty(PID, String.valueOf(process.pid()));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        assertTrue("stub server started: " + line, line != null && line.startsWith("listening"));
    }

    static void stop() {
        String pid = System.getProperty(PID);
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroyForcibly();
                p.onExit().join();
            });
            System.clearProperty(PID);
        }
    }

    /** Sends the server STOP, to hold its answers back, or CONT, to let them go. */
    static void signal(String signal) throws Exception {
        new ProcessBuilder("sh", "-c", "kill -" + signal + " " + System.getProperty(PID)).start().waitFor();
    }

    /** Runs the main looper until the app's queue has finished count more requests, answered or cancelled. */
    static void waitForFinished(int count) throws Exception {
        int[] finished = {0};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished[0]++);
        waitFor(() -> finished[0] >= count);
    }

    /** The server's answer to a signed-in GET of path, as the test's own check of what it stored. */
    static JSONObject get(String path) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + PORT + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + TOKEN);
        try (java.io.InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Saves the session that sign-in would leave, where PrefManager reads it. */
    static void signIn(Context context, String bearerToken) {
        context.getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefManager.KEY_BEARER_TOKEN, bearerToken)
                .putString(PrefManager.KEY_USER_TOKEN, "demo-user-token")
                .putString(PrefManager.KEY_LANGUAGE, "en")
                .commit();
    }

    /** Runs the main looper, where the server's answers arrive, until cond holds (at most ~6 s). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("the app did not show the server's answer in time");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row at position of a list. */
    static View row(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
