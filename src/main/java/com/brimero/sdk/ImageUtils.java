package com.brimero.sdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图像工具类
 */
public class ImageUtils {
    /**
     * Returns a rotated copy; the source bitmap is left as it is.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
