package ir.ralvetec.axeplus.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves one file, named by its code with a .dwg extension, under the folder below on external
 * storage, and reports progress and outcome to the listener.
 */
public class Downloader {
    private String fileCode;
    private String urlTemplate = "api/file/{file_code}/download?api_token={api_token}";
    private DownloadListener listener;
    private Context context;
    private String folderName = "/AxePlus/AutoCad Files";

    /**
     * A simple downloader class with progress text
     *
     * @param context
     *          context of app
     * @param fileCode
     *          code of getting file from server
     * @param listener
     *          listener for watching task events
     */
    public Downloader(Context context, String fileCode, DownloadListener listener) {
        this.context = context;
        this.fileCode = fileCode;
        this.listener = listener;
    }

    /**
     * Starting downloader task.
     */
    public void start() {
        // The template field is rewritten in place, so a second start() on the same instance finds
        // no placeholders and repeats the first URL.
        urlTemplate = urlTemplate.replace("{file_code}", fileCode);
        urlTemplate = urlTemplate.replace("{api_token}", Session.getApiToken(context));

        String path = System.getProperty("axeplus.server", "https://app.example/") + urlTemplate;
        // the url carries the api token, so only the file code is logged
        Log.i("Downloader", "Download start file: " + fileCode);
        new DownloadTask().execute(path);
    }


    // --------------------------------------------------------------------------------
    // Private inner classes
    // --------------------------------------------------------------------------------

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        int contentLength;
        File outputFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute, onProgressUpdate and onPostExecute run on the main thread, so the
            // listener may touch views.
            listener.onDownloadStart();
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderName);

            if (!folder.exists())
                folder.mkdirs();

            // create file object with file name and default output folder
            outputFile = new File(folder, fileCode + ".dwg");

            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "server_error";
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                contentLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // FileOutputStream truncates an existing file of the same name; on error or cancel
                // the partly written file stays on disk.
                output = new FileOutputStream(outputFile.getAbsolutePath());

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the
                        // listener never receives onFinished.
                        return null;
                    }
                    // total is a long, so total * 100 does not overflow; e.g. 2,048 of 8,192 bytes
                    // gives 25. contentLength is -1 both when unknown and above Integer.MAX_VALUE,
                    // and then no progress is published.
                    total += count;
                    // publishing the progress....
                    if (contentLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / contentLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                return "client_error";
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }

                if (connection != null)
                    connection.disconnect();
            }

            // successfully saved file
            return "saved";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // maxSize is always positive here, since progress is published only for a known
            // length.
            listener.onProgress(progress[0], contentLength);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            switch (result) {
                case "server_error":
                    listener.onFinished(false, null, null, null);
                    break;

                case "client_error":
                    listener.onFinished(false, null, null, null);
                    break;

                case "saved":
                    // path receives folderName, relative to external storage, while savedPath is
                    // the absolute file path.
                    listener.onFinished(true, outputFile.getAbsolutePath(), folderName, outputFile.getName());
                    break;

                default:
                    break;
            }
        }
    }

    // --------------------------------------------------------------------------------
    // Listener interface
    // --------------------------------------------------------------------------------
    public interface DownloadListener {
        void onDownloadStart();
        void onProgress(int percentage, int maxSize);
        void onFinished(boolean success, String savedPath, String path, String filename);
    }
}
