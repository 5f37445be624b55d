package app.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarirex.library.PhController;

import java.util.ArrayList;
import java.util.List;

/** Records what a command or white light listener is told, in order. */
public class Recorder implements ShellExecutor.CommandListener, PhController.OnResultListener {
    /**
     * Entries carry a kind prefix, e.g. "failure:2:msg", and keep arrival order so tests can
     * compare whole sequences.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Only success or failure sets this; progress and value events never end await.
     */
    private boolean done;

    @Override
    public void onSuccess(String result) {
        events.add("success:" + result);
        done = true;
    }

    @Override
    public void onFailure(int errorno, String result) {
        events.add("failure:" + errorno + ":" + result);
        done = true;
    }

    @Override
    public void onProgress(String progress) {
        events.add("progress:" + progress);
    }

    @Override
    public void onGetValue(String result) {
        events.add("value:" + result);
    }

    /** AsyncTask delivers on the main looper: idles it until a result arrives, 10 s at most. */
    public List<String> await() throws InterruptedException {
        // 1000 rounds of 10 ms give the 10 s limit.
        for (int i = 0; i < 1000 && !done; i++) {
            // Runs the callbacks queued on the paused main looper so the results get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result in time: " + events, done);
        return events;
    }
}
