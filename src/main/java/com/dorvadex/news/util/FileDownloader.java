package com.dorvadex.news.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL into a file, using a new OkHttpClient for each call. Progress, success and
 * failure are posted to the main thread. The returned call cancels the download; a cancelled
 * download reports nothing more.
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onProgress(int progress);
        void onSuccess(String filePath);
        void onFailure();
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient createClient() {
        return new OkHttpClient();
    }

    public Call downloadFile(String url, String directoryPath, String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();

        OkHttpClient client = createClient();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(call, () -> callback.onFailure());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // An error status (404, 500...) is a failed download, not a file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    byte[] buffer = new byte[2048];

                    inputStream = response.body().byteStream();
                    long totalLength = response.body().contentLength();

                    // An existing file is reused, and FileOutputStream truncates it. If the
                    // directory is missing, the open below throws and onFailure is posted.
                    File file = createFile(directoryPath, fileName);
                    fileOutputStream = new FileOutputStream(file);
                    long currentLength = 0;

                    int readLength;
                    while ((readLength = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, readLength);
                        currentLength += readLength;
                        // Percent of contentLength, so 1024 of 4096 bytes gives 25; 0 while the
                        // length is unknown (-1). One post is made for each chunk of at most 2048
                        // bytes.
                        int progress = totalLength > 0 ? (int) (currentLength * 1.0f / totalLength * 100) : 0;
                        post(call, () -> callback.onProgress(progress));
                    }
                    fileOutputStream.flush();
                    post(call, () -> callback.onSuccess(file.getAbsolutePath()));
                } catch (Exception e) {
                    // Any exception while reading, including a missing body or an error status,
                    // ends in onFailure, and onSuccess is not posted.
                    post(call, () -> callback.onFailure());
                } finally {
                    // Both streams are closed even after a failure, and errors from close are
                    // ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            // Ignore
                        }
                    }
                }
            }
        });
        return call;
    }

    private void post(Call call, Runnable report) {
        mainHandler.post(() -> {
            if (!call.isCanceled()) {
                report.run();
            }
        });
    }

    private File createFile(String directoryPath, String fileName) {
        File file = new File(directoryPath, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
