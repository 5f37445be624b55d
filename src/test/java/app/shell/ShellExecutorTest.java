/*
 * Exercises ShellExecutor under Robolectric with real processes, reaching each command through
 * execAsync with a Recorder whose await pumps the main looper until a result arrives. The tests
 * pin down the listener contract: each stdout line becomes a progress event before an empty
 * success, a nonzero exit reports its code with stderr text, and a program that cannot start
 * reports -1. prepareBinary is checked by building a zip of assets, registering it as an asset
 * path, copying a script out and running it.
 */
package app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellExecutorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Blocks the test thread until success or failure and returns the events in delivery order.
     */
    private List<String> run(String command) throws InterruptedException {
        Recorder recorder = new Recorder();
        ShellExecutor.execAsync(context, command, recorder);
        return recorder.await();
    }

    @Test
    public void execAsyncStreamsLinesThenSucceeds() throws Exception {
        // The Java literal yields printf a\nb\n, whose escapes printf turns into two lines. The
        // success result is empty because both lines were already streamed as progress.
        assertEquals(Arrays.asList("progress:a", "progress:b", "success:"), run("printf a\\nb\\n"));
    }

    @Test
    public void execAsyncReportsExitCodeWithStderrOrMinusOne() throws Exception {
        // ls exits with 2 for a missing path and names the path on stderr, which becomes the
        // failure text.
        List<String> failed = run("ls /no-such-path");
        assertEquals(1, failed.size());
        assertTrue(failed.get(0), failed.get(0).startsWith("failure:2:") && failed.get(0).contains("/no-such-path"));
        // A program that cannot be launched at all reports -1, which stays distinct from any exit
        // code.
        assertTrue(run("no-such-program-here").get(0).startsWith("failure:-1:"));
    }

    @Test
    public void prepareBinaryCopiesAssetAndMakesItExecutable() throws Exception {
        File apk = tmp.newFile("assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/hello.sh"));
            zip.write("#!/bin/sh\necho hello\n".getBytes(StandardCharsets.UTF_8));
        }
        // Makes the zip's assets/ entries openable through AssetManager, so hello.sh resolves by
        // its bare name.
        context.getAssets().addAssetPath(apk.getPath());

        assertTrue(ShellExecutor.prepareBinary(context, "hello.sh"));
        File binary = new File(context.getFilesDir(), "hello.sh");
        // Running the copied path directly only works if prepareBinary also made the file
        // executable; its #! line selects /bin/sh.
        assertEquals(Arrays.asList("progress:hello", "success:"), run(binary.getPath()));
        assertFalse(ShellExecutor.prepareBinary(context, "missing.sh"));
    }
}
