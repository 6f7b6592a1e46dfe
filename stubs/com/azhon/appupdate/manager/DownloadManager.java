// Stand-in for azhon AppUpdate's DownloadManager (the library is not served): shows the update dialog, downloads the APK into the app's files and asks the system to install it.
package com.azhon.appupdate.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private final Context context;
    private String apkName = "update.apk";
    private String apkUrl;
    private String apkDescription;
    private String apkVersionName;
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager getInstance(Context context) {
        // Each call builds a new manager here; AppUpdate's getInstance hands back one shared
        // manager, so settings from an earlier call carry over there but not in this stub.
        return new DownloadManager(context);
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** The notification icon and the version code: the stand-in shows no notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** Shows the update dialog; "update" downloads, "cancel" (absent when forced) closes it. */
    public void download() {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        layout.setPadding(48, 48, 48, 48);
        if (configuration.dialogImage != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(configuration.dialogImage);
            layout.addView(image);
        }
        TextView title = new TextView(context);
        title.setText(apkVersionName == null ? "发现新版本" : "发现新版本 v" + apkVersionName);
        title.setTextColor(0xFF000000);
        layout.addView(title);
        TextView description = new TextView(context);
        description.setText(apkDescription);
        description.setTextColor(0xFF333333);
        layout.addView(description);
        final Button update = new Button(context);
        update.setText("立即升级");
        update.setBackgroundColor(configuration.dialogButtonColor);
        update.setTextColor(configuration.dialogButtonTextColor);
        layout.addView(update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(OnButtonClickListener.UPDATE);
                update.setEnabled(false);
                update.setText("下载中…");
                // A forced upgrade keeps the dialog up; otherwise the download goes on behind it.
                if (!configuration.forcedUpgrade) {
                    dialog.dismiss();
                }
                fetch(update);
            }
        });
        if (!configuration.forcedUpgrade) {
            Button cancel = new Button(context);
            cancel.setText("以后再说");
            layout.addView(cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(OnButtonClickListener.CANCEL);
                    dialog.dismiss();
                }
            });
        }
        dialog.setCancelable(!configuration.forcedUpgrade);
        dialog.setContentView(layout);
        dialog.show();
    }

    private void click(int id) {
        if (configuration.buttonClickListener != null) {
            configuration.buttonClickListener.onButtonClick(id);
        }
    }

    /** Downloads apkUrl to the app's files on a worker thread, then installs on the main thread. */
    private void fetch(final Button update) {
        final File apk = new File(context.getFilesDir(), apkName);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    done = true;
                } catch (Exception e) {
                    apk.delete();
                    done = false;
                }
                final boolean ok = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        finished(ok, apk, update);
                    }
                });
            }
        }).start();
    }

    private void finished(boolean ok, final File apk, Button update) {
        update.setEnabled(true);
        if (!ok) {
            update.setText("立即升级");
            Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        update.setText("立即安装");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install(apk);
            }
        });
        if (configuration.jumpInstallPage) {
            install(apk);
        }
    }

    /** Hands the APK to the system installer through the app's FileProvider. */
    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
