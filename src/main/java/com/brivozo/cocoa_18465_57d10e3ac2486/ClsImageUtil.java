package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers for the photo upload: resizes the camera's photo, saves a bitmap as a JPEG file
 * and copies an image file into a folder.
 */
public class ClsImageUtil {

    // 업로드 이미지의 긴 변 최대 크기(px)
    private static final int MAX_IMG_SIZE = 1280;

    private Context imageUtilCon = null;

    public ClsImageUtil(Context con) {
        if (imageUtilCon == null) imageUtilCon = con;
    }

    /**
     * Reads the image the uri points to with a power-of-two sample size, then scales it so its long
     * side is at most MAX_IMG_SIZE. Returns null when the image can't be read.
     */
    public Bitmap resizeImg(Uri uri) {
        try {
            // 크기만 먼저 읽는다.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = imageUtilCon.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // A failed bounds decode leaves the sizes at -1, which ends here with null.
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;

            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longSide / (sampleSize * 2) >= MAX_IMG_SIZE) sampleSize *= 2;

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = imageUtilCon.getContentResolver().openInputStream(uri);
            Bitmap bit = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bit == null) return null;

            longSide = Math.max(bit.getWidth(), bit.getHeight());
            // Images already within MAX_IMG_SIZE come back as decoded, without scaling.
            if (longSide <= MAX_IMG_SIZE) return bit;

            float scale = (float) MAX_IMG_SIZE / longSide;
            // For example, 2000x1500 gives a scale of 0.64, so the result is 1280x960.
            Bitmap resized = Bitmap.createScaledBitmap(bit, Math.round(bit.getWidth() * scale), Math.round(bit.getHeight() * scale), true);
            // createScaledBitmap can return the same instance, and recycling that one would also
            // ruin the result.
            if (resized != bit) bit.recycle();
            return resized;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the bitmap as a JPEG file in the folder and returns the file's path, or "" on failure.
     */
    public String saveBitmapToImg(Bitmap bit, String folder) {
        // Names use the millisecond clock, so two saves within one millisecond share a file name.
        File file = new File(folder, "dn_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 out of 100.
            bit.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the image file into the folder under a time-prefixed name and returns the copy's path,
     * or "" on failure.
     */
    public String copyImg(String path, String folder) {
        // The copy is named like "<millis>_photo.jpg" for a source "photo.jpg".
        File file = new File(folder, System.currentTimeMillis() + "_" + new File(path).getName());
        try {
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    public static void recycle(Bitmap bit) {
        // Accepts null and already recycled bitmaps.
        if (bit != null && !bit.isRecycled()) bit.recycle();
    }
}
