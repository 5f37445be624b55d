/*
 * Runs shell commands off the main thread and reports their output through a listener, and can
 * make sure a binary in the app's files directory is present and executable. execAsync starts an
 * AsyncCommand. Its doInBackground launches the process, streams each stdout line to onProgress,
 * waits for exit and builds a CommandResult. onPostExecute then hands that result to onSuccess or
 * onFailure.
 */
package app.shell;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ShellExecutor: 执行shell命令的工具类
 *
 */
public class ShellExecutor {
    /**
     * Check if binary exists.
     * If binary exists, it checks if it is executable or not.
     * If file is not found, copy it from assets.
     *
     * @param context        context.
     * @param binaryFileName file name of binary.
     */
    public static boolean prepareBinary(Context context, String binaryFileName) {
        // Looks in the app's private files directory and copies the file in through ShellUtils
        // when it is missing. The return value of setExecutable is ignored because the final check
        // decides the result.
        File binaryFile = new File(context.getFilesDir(), binaryFileName);
        if (binaryFile.exists()) {
            if (!binaryFile.canExecute()) {
                binaryFile.setExecutable(true);
            }
        } else {
            if (ShellUtils.copyBinary(context, binaryFileName)) {
                if (!binaryFile.canExecute()) {
                    binaryFile.setExecutable(true);
                }
            }
        }
        // True only if the file exists and is executable after the steps above; for example, false
        // when the copy failed.
        return binaryFile.exists() && binaryFile.canExecute();
    }

    /**
     * Holds one finished command: success means exit value zero, errorCode is the exit value or -1
     * after an IOException, and output is the captured text or the exception message.
     */
    public static class CommandResult {
        public boolean success; // 执行成功还是失败

        public String output; // 执行输出

        public int errorCode; // 错误码

        public CommandResult(boolean success, String output, int errorno) {
            this.success = success;
            this.output = output;
            this.errorCode = errorno;
        }
    }

    public static class AsyncCommand
            extends AsyncTask<Void, String, ShellExecutor.CommandResult> {

        public String command;

        public CommandListener listener;

        public AsyncCommand(String command, CommandListener listener) {
            this.command = command;
            this.listener = listener;
        }

        /**
         * exitValue throws IllegalThreadStateException while the process is still running, so the
         * catch turns that into false without blocking.
         */
        private boolean hasExited(Process process) {
            try {
                process.exitValue();
                return true;
            } catch (IllegalThreadStateException itse) {
                return false;
            }
        }

        public void deliverProgress(String... progress) {
            // Only the first element is forwarded; publishProgress is always called with a single
            // line.
            listener.onProgress(progress[0]);
        }

        public void deliverResult(ShellExecutor.CommandResult result) {
            if (result.success) {
                this.listener.onSuccess(result.output);
            } else {
                this.listener.onFailure(result.errorCode, result.output);
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {
            this.deliverProgress(progress);
        }

        /**
         * AsyncTask calls this and onProgressUpdate on the main thread, so every listener callback
         * runs there rather than on the worker thread.
         */
        @Override
        public void onPostExecute(ShellExecutor.CommandResult result) {
            this.deliverResult(result);
        }

        @Override
        public ShellExecutor.CommandResult doInBackground(Void... voids) {
            Process process = null;

            try {
                process = Runtime.getRuntime().exec(command);

                String content = "";

                // Reads stdout line by line until end of stream, then checks for exit and repeats
                // with a fresh reader if the process is still alive. Lines sent through onProgress
                // here are consumed and do not appear in the final output.
                do {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        publishProgress(line);
                    }
                } while (!hasExited(process));

                int result = process.exitValue();

                // A zero exit reads what is left on stdout and any other exit reads stderr, so
                // failure output carries the error text.
                if (result == 0) {
                    content = ShellUtils.readStream(process.getInputStream());
                } else {
                    content = ShellUtils.readStream(process.getErrorStream());
                }

                return new ShellExecutor.CommandResult(result == 0, content, result);
            } catch (IOException e) {
                e.printStackTrace();
                return new ShellExecutor.CommandResult(false, e.getMessage(), -1);
            } finally {
                // Runs on every path, including after an IOException, so the process is released
                // once the result is built.
                if (process != null) {
                    process.destroy();
                }
            }
        }
    }

    public static void execAsync(Context context, String sCommand, final CommandListener callback) {
        // context is not used. Each call creates a new task because an AsyncTask instance can be
        // executed only once.
        new ShellExecutor.AsyncCommand(sCommand, callback).execute();
    }

    // 外部回调接口
    public interface CommandListener {
        void onSuccess(String result);

        void onFailure(int errorno, String result);

        /**
         * Called once per stdout line, before the single onSuccess or onFailure.
         */
        void onProgress(String progress);
    }

}
