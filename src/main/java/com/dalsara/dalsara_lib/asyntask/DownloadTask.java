/*
 * Downloads one URL to a file while holding a partial wake lock, reporting progress to an optional
 * callback and ending with a toast. execute takes three strings: the URL, the target directory and
 * the file name. onPreExecute acquires the wake lock and tells the callback to show progress.
 * doInBackground streams the body in 4096-byte chunks and returns null on success or an error
 * text. Whichever of onPostExecute or onCancelled runs releases the lock.
 */
package com.dalsara.dalsara_lib.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.dalsara.dalsara_lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private onDownloadTask callback = null;

    public DownloadTask(Context context, onDownloadTask callback) {
        this.context = context;
        this.callback =callback;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Any status but 200 is a failure whose text, for example "Server returned HTTP 404
            // Not Found", reaches the failure toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // getContentLength is -1 when the server sends no length; then no progress is
            // published.
            int fileLength = connection.getContentLength();

            input = connection.getInputStream();
            output = new FileOutputStream(new File(sUrl[1], sUrl[2]));

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked once per chunk of up to 4096 bytes. A cancelled task
                // runs onCancelled in place of onPostExecute, so no toast is shown.
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;

                // total is a long, so total * 100 cannot overflow; with 2048 of 8192 bytes read
                // this publishes 25.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));

                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Exceptions become their toString text, a class name plus message, and count as
            // failure.
            return e.toString();
        } finally {
            // Runs on every exit, including the cancel and error returns; close failures are
            // ignored so disconnect still runs.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        if(callback != null) callback.onProgressShow();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if(callback != null) callback.onProgressUpdate(progress[0]);
    }

    /**
     * A null result means success; any other string is appended to the failure message.
     */
    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        if(callback != null) callback.onProgressDimiss();
        if (result != null)
            Toast.makeText(context, context.getResources().getString(R.string.msg_download_failed) + ": " + result, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, context.getResources().getString(R.string.msg_download_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so the wake lock is released here.
        mWakeLock.release();
    }

    public interface onDownloadTask{
        public void onProgressShow();
        public void onProgressUpdate(Integer progress);
        public void onProgressDimiss();
    }
}
