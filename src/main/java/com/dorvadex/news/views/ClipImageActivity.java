/*
 * Crops an image for use as an avatar. onCreate decodes the Uri from the starting intent through
 * decodeSquare, which reads in two passes: bounds first, then the downsampled pixels. It keeps the
 * centred square in clipBitmap and shows it. onClick reads clipBitmap back. Done writes it as a
 * JPEG into the cache directory and returns that file's Uri with RESULT_OK. Cancel, a write error,
 * or an image that can't be decoded returns RESULT_CANCELED.
 */
package com.dorvadex.news.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseActivity;
import com.dorvadex.news.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪头像：输入 getIntent().getData() 为图片 Uri（相册的 content: 或相机的 file:），
 * 显示图片居中的正方形；完成时把裁剪结果以 JPEG 存入缓存目录，结果 Intent 的 data 为该文件的 Uri。
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    // 解码时的采样上限（短边像素）
    private static final int MAX_SIZE = 800;

    /**
     * Set once in onCreate. When decoding fails, onCreate finishes before the bitmap is shown, so
     * the Done handler only runs with a decoded square here.
     */
    private Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        findViewById(R.id.clip_done_btn).setSelected(true);
        findViewById(R.id.clip_done_btn).setOnClickListener(this);
        findViewById(R.id.clip_cancel_btn).setOnClickListener(this);
        // A missing Uri, a stream that can't be opened, or data that doesn't decode all come back
        // as null here.
        clipBitmap = decodeSquare(getIntent().getData());
        if (clipBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image_iv)).setImageBitmap(clipBitmap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clip_done_btn) {
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG quality 90. The Uri is set as the result only after compress has written
                // into the open stream.
                clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (IOException e) {
                Logger.logException(e);
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 按采样率解码，取居中的正方形；读不出图片时为null
     */
    private Bitmap decodeSquare(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight. The stream is opened again for the
            // second pass because this one has consumed it.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            int inSampleSize = 1;
            // Doubles the sample size while halving once more still leaves the short side at least
            // 800. A short side of 3000 gives 2, about 1500 px. A short side of 1599 stays at 1. A
            // failed bounds read leaves -1, so the size stays 1.
            while (Math.min(options.outWidth, options.outHeight) / (inSampleSize * 2) >= MAX_SIZE) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) {
                return null;
            }
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Example: for a 1500x1000 bitmap, size is 1000 and the crop starts at x 250, y 0.
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A Uri that can't be opened throws FileNotFoundException, an IOException, which
        // decodeSquare catches.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
