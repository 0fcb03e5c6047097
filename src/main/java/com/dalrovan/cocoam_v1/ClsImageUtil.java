package com.dalrovan.cocoam_v1;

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
        if (imageUtilCon == null) {
            imageUtilCon = con;
        }
    }

    /*
        resizeImg(Uri uri)
        - uri가 가리키는 이미지를 긴 변이 MAX_IMG_SIZE 이하가 되도록 줄여서 읽는다. 읽을 수 없으면 null
     */
    public Bitmap resizeImg(Uri uri) {
        try {
            // 크기만 먼저 읽는다.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // If openInputStream returns null, close throws and the NullPointerException catch
            // makes the method return null.
            InputStream in = imageUtilCon.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // A stream that is not a decodable image leaves the bounds non-positive.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Doubles the power-of-two sample only while the decoded long side stays at least
            // MAX_IMG_SIZE, so the later scale only shrinks. For 4000 px: 4000/2=2000 passes,
            // 4000/4=1000 fails, so sampleSize 2 decodes 2000 px; for 2000 px it stays 1.
            while (longSide / (sampleSize * 2) >= MAX_IMG_SIZE) {
                sampleSize *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = imageUtilCon.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }

            longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide <= MAX_IMG_SIZE) {
                return bitmap;
            }

            // For a 2000x1500 decode, scale is 0.64, giving 1280x960.
            float scale = (float) MAX_IMG_SIZE / longSide;
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap may return the same object when the size is unchanged; recycling
            // it then would free the result.
            if (resized != bitmap) {
                bitmap.recycle();
            }
            return resized;
        } catch (NullPointerException n) {
            n.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
        saveBitmapToImg(Bitmap bitmap, String folder)
        - 비트맵을 folder에 JPEG 파일로 저장하고 그 경로를 돌려준다. 실패하면 ""
     */
    public String saveBitmapToImg(Bitmap bitmap, String folder) {
        // The name depends only on the millisecond, so two saves to the same folder within one
        // millisecond write the same file.
        File file = new File(folder, "dn_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    /*
        copyImg(String path, String folder)
        - 이미지 파일을 folder에 시간을 붙인 이름으로 복사하고 복사본 경로를 돌려준다. 실패하면 ""
     */
    public String copyImg(String path, String folder) {
        // Keeps the source name behind the time prefix: "a.jpg" becomes "<millis>_a.jpg".
        File file = new File(folder, System.currentTimeMillis() + "_" + new File(path).getName());
        try {
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Does nothing for null or an already recycled bitmap, so it may be called more than once.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
