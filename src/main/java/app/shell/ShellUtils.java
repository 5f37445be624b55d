package app.shell;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ShellUtils: ShellExecutor 的流读取与二进制拷贝
 */
public class ShellUtils {
    /**
     * Returns the remaining text of the stream.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decodes with the platform's default charset, not a fixed one, so the text follows the
        // device locale setup.
        return out.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 only at end of stream, so this drains the stream completely and leaves
        // it at its end.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Copies the asset of that name to the app's files directory. False when the asset is missing
     * or the copy fails.
     */
    public static boolean copyBinary(Context context, String binaryFileName) {
        File binaryFile = new File(context.getFilesDir(), binaryFileName);
        try (InputStream in = context.getAssets().open(binaryFileName);
             OutputStream out = new FileOutputStream(binaryFile)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Logger.warn("copy " + binaryFileName + " failed", e);
            // Removes a partly written file so a failed copy never leaves a truncated binary
            // behind; when the asset was missing the file may not exist and delete simply returns
            // false.
            binaryFile.delete();
            return false;
        }
    }
}
