/*
 * Blurs a bitmap by working on a quarter-size copy. The copy's pixels are box-blurred three times
 * in each direction by one sliding-window routine, and the result is scaled back to the source
 * size. The routine blurs rows and writes them out transposed, so a second call with width and
 * height swapped blurs the other direction. That second call also restores the original
 * orientation.
 */
package com.dorvadex.news.util;

import android.graphics.Bitmap;

/**
 * 图片高斯模糊（纯Java实现，无需RenderScript）
 * The picture is shrunk, box-blurred three times (close to a Gaussian blur) and scaled back.
 */
public class BlurUtil {
    private static final int SCALE = 4;
    private static final int PASSES = 3;

    /**
     * 返回模糊后的新图片，原图不变
     *
     * @param radius 模糊半径，以原图像素计（如25）
     */
    public static Bitmap blur(Bitmap source, float radius) {
        // Integer division by SCALE turns a 10x6 source into 2x1; the max keeps at least one pixel
        // for sources narrower or shorter than 4.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // The radius shrinks with the picture: 25 becomes round(6.25) = 6, and any radius under 2
        // still gives 1.
        int r = Math.max(1, Math.round(radius / SCALE));

        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // Each call blurs the rows and writes them as columns, so two calls blur both ways.
            blurRowsTransposed(pixels, temp, width, height, r);
            // temp holds the transposed image, so it is read as height-wide rows; writing back
            // into pixels restores width-wide rows for the next pass.
            blurRowsTransposed(temp, pixels, height, width, r);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Recycling is skipped when the scaling call handed back the source object itself, since
        // the caller still owns it.
        if (small != source) {
            small.recycle();
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * 对每行做一次均值模糊（滑动窗口，边缘像素重复），结果按列写入out（out为h*w的转置）
     */
    private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
        // Window length; r = 6 averages 13 pixels.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            // Indices before 0 clamp to the first pixel, so the first window holds r + 1 copies of
            // the edge pixel.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps an alpha of 255 positive instead of sign-extending to
                // -1.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Index x * h + y stores pixel (x, y) as row x of an h-wide image, which is the
                // transpose.
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                // The window slides one step: the pixel entering on the right is added and the one
                // leaving on the left is dropped, both clamped to the row ends.
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int remove = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
