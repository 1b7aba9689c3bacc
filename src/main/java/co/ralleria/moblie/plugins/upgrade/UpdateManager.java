/*
 * Downloads an APK and hands it to the package installer. Callers set apkUrl, savePath and
 * saveFileName, then call downAPKDialog. On the main looper that method inflates the progress
 * layout, shows a non-cancelable dialog and starts a worker thread running downloadApk. The worker
 * streams the response into the file and posts each changed percentage. It then either dismisses
 * the dialog and opens the installer through the app's FileProvider, or dismisses it and shows a
 * failure toast. Every view access goes through mHandler, so only the main thread touches the
 * dialog and its views.
 */
package co.ralleria.moblie.plugins.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import co.sysalio.moblie.eflow.R;

/**
 * Downloads an APK to savePath/saveFileName under a progress dialog, then opens the package
 * installer on it.
 */
public class UpdateManager {

    private final Context mContext;
    /**
     * Bound to the main looper so that the download worker can post UI updates from its own
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String apkUrl;
    private String savePath;
    private String saveFileName;

    private AlertDialog downloadDialog;
    private ProgressBar mProgress;
    private TextView mTitle;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    /**
     * Shows the progress dialog on the UI thread and starts the download on its own thread.
     */
    public void downAPKDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
                mProgress = view.findViewById(R.id.progress);
                mTitle = view.findViewById(R.id.upgradeTitle);
                // showProgress needs mProgress and mTitle, so it runs only after both lookups; the
                // dialog opens at 0%.
                showProgress(0);
                // Not cancelable, so the user cannot close it mid-download; only the runnables
                // that downloadApk posts dismiss it.
                downloadDialog = new AlertDialog.Builder(mContext)
                        .setTitle("版本更新")
                        .setView(view)
                        .setCancelable(false)
                        .show();
                // The worker starts only after downloadDialog is assigned, so its later dismiss()
                // posts always find a dialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                }).start();
            }
        });
    }

    private void showProgress(int percent) {
        mProgress.setProgress(percent);
        mTitle.setText("下載中 " + percent + "%");
    }

    private void downloadApk() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            // getContentLength returns -1 when the server sends no length; the percent below then
            // stays at 0 for the whole download.
            int length = connection.getContentLength();
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File apkFile = new File(dir, saveFileName);
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long count = 0;
                int lastPercent = 0;
                int read;
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                    count += read;
                    // Example: with length 200000 and count 100000, the percent is 50. count is a
                    // long, so count*100 does not overflow for files over about 21 MB.
                    final int percent = length > 0 ? (int) (count * 100 / length) : 0;
                    // Posting only when the percent changes keeps the main queue to at most 100
                    // progress runnables, however many 8 KB reads there are.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                // Closing in the finally block frees the streams and the connection even when a
                // read or write throws; the exception then reaches the catch below.
                os.close();
                is.close();
                connection.disconnect();
            }
            // Posted only after the output stream is closed, so the installer reads a complete
            // file.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    installApk(apkFile);
                }
            });
        } catch (IOException e) {
            Log.e("UpdateManager", "download failed", e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "下載失敗，請稍後再試", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void installApk(File apkFile) {
        // The authority is the package name plus ".provider", so the manifest's FileProvider must
        // use that authority and cover savePath. A file outside its paths makes getUriForFile
        // throw.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is set because mContext need not be an activity. GRANT_READ_URI_PERMISSION lets
        // the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
