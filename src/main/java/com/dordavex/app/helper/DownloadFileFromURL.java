package com.dordavex.app.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL into the app's PDF storage, behind a progress dialog. It skips the network
 * entirely when the target file already exists.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    private Context context;
    private Dialog progressDialog;
    private String url, file_name;
    private DownloadListener onDownloadListener;

    public DownloadFileFromURL(Context context, String url, String file_name, DownloadListener onDownloadListener) {
        this.context = context;
        this.url = url;
        this.file_name = file_name;
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * Before starting background thread
     * Show Progress Bar Dialog
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Creates the dialog only once per task instance.
        if (progressDialog == null) {
            progressDialog = new DialogUtil().showProgressDialog(context, "Please wait downloading..");
        }
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {
        int count;
        // The target path depends only on file_name, so an existing file ends the task early. The
        // listener still receives that file.
        if (checkFileExist(file_name))
            return null;

        try {
            // Uses the constructor URL; the execute arguments are ignored.
            URL url = new URL(this.url);
            URLConnection conection = url.openConnection();
            conection.connect();
            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lenghtOfFile = conection.getContentLength();
            // download the file; both streams are closed also when reading or writing fails
            try (InputStream input = new BufferedInputStream(conection.getInputStream(),
                    8192);
                 OutputStream output = new FileOutputStream(getStoragePath(file_name))) {

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failed download leaves no partial file, so the next tap fetches it again.
            new File(getStoragePath(file_name)).delete();
        }

        return null;
    }

    /**
     * Progress updates are ignored
     */
    protected void onProgressUpdate(String... progress) {
    }

    /**
     * After completing background task
     **/
    @Override
    protected void onPostExecute(String file_url) {

        // Runs after every task, including when the file already existed and nothing was fetched.
        // The listener gets the original URL and the local file, or null when the download failed.
        File file = new File(getStoragePath(file_name));
        if (onDownloadListener != null)
            onDownloadListener.onDownloadCompleted(url, file.exists() ? file : null);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public static boolean checkFileExist(String file_name) {
        return new File(getStoragePath(file_name)).exists();
    }

    /**
     * Resolves the same absolute path for both the existence check and the write.
     */
    private static String getStoragePath(String file_name) {
        return Util.createNewPDFFile(getFileName(file_name)).getAbsolutePath();
    }

    private static String getFileName(String file_name) {
        // Keeps only the text after the last '/', e.g. "docs/a.pdf" gives "a.pdf". With no slash
        // the whole name is kept.
        return Util.getFilename(file_name.substring(file_name.lastIndexOf("/") + 1, file_name.length()));
    }
}
