package kr.co.torronor.lifelongeducation.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * The Method to get the bitmap of a resource.
     *
     * @param res   resources res
     * @param resId resource id
     * @return The bitmap
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        return decodeResource(res, resId, new BitmapFactory.Options());
    }

    /**
     * The Method to get the bitmap of a resource.
     *
     * @param res     resources res
     * @param resId   resource id
     * @param options options
     * @return The bitmap
     */
    public static Bitmap decodeResource(Resources res, int resId, BitmapFactory.Options options) {
        while (true) {
            try {
                // On OutOfMemoryError the sample size doubles (1, 2, 4, 8…) and decoding retries
                // with no limit; the options object keeps the last value tried.
                return BitmapFactory.decodeResource(res, resId, options);
            } catch (OutOfMemoryError e) {
                if (options.inSampleSize < 2)
                    options.inSampleSize = 2;
                else
                    options.inSampleSize *= 2;
            }
        }
    }

    /**
     * The Method to get the bitmap of bytes array.
     *
     * @param data   data
     * @param offset offset
     * @param length length
     * @return The bitmap
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        return decodeByteArray(data, offset, length, new BitmapFactory.Options());
    }

    /**
     * The Method to get the bitmap of bytes array.
     *
     * @param data    data
     * @param offset  offset
     * @param length  length
     * @param options option
     * @return The bitmap
     */
    public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
        while (true) {
            try {
                // Same retry rule as decodeResource.
                return BitmapFactory.decodeByteArray(data, offset, length, options);
            } catch (OutOfMemoryError e) {
                if (options.inSampleSize < 2)
                    options.inSampleSize = 2;
                else
                    options.inSampleSize *= 2;
            }
        }
    }

    /**
     * The Method to get the bitmap of a given file path.
     *
     * @param pathName pathname
     * @return The bitmap
     */
    public static Bitmap decodeFile(String pathName) {
        return decodeFile(pathName, new BitmapFactory.Options());
    }

    /**
     * The Method to get the bitmap of a given file path.
     *
     * @param pathName pathName
     * @param options  options
     * @return The bitmap
     */
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        while (true) {
            try {
                // Same retry rule as decodeResource.
                return BitmapFactory.decodeFile(pathName, options);
            } catch (OutOfMemoryError e) {
                if (options.inSampleSize < 2)
                    options.inSampleSize = 2;
                else
                    options.inSampleSize *= 2;
            }
        }
    }


    /**
     * The Method to save bitmap to the file.
     *
     * @param srcFile src
     * @param saveFile save file
     * @param maxWidth max width
     * @param maxHeight max height
     */
    public static void saveScaledImage(String srcFile, String saveFile, int maxWidth, int maxHeight) {
        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        ByteArrayOutputStream bos;
        Bitmap bitmap;

        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        bitmapOption.inJustDecodeBounds = true;
        ImageUtils.decodeFile(srcFile, bitmapOption);

        bitmapOption.inSampleSize = calculateInSampleSize(bitmapOption, maxWidth, maxHeight);
        bitmapOption.inJustDecodeBounds = false;

        bitmap = decodeFile(srcFile, bitmapOption);
        // A missing or unreadable source leaves nothing to save.
        if (bitmap == null) {
            return;
        }
        // Rotation comes after sampling, so EXIF orientation is applied to the smaller bitmap.
        bitmap = rotateImage(srcFile, bitmap);

        bos = new ByteArrayOutputStream();
        // Always written as JPEG at quality 80, whatever the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        ImageUtils.saveImage(bos.toByteArray(), saveFile);
        bitmap.recycle();
    }

    /**
     * The Method to calculate a sample size value based on a target width and height.
     *
     * @param options   options
     * @param reqWidth  reqWidth
     * @param reqHeight reqHeight
     * @return The sample size
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means full size and is kept when the image already fits.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
            // Example: 3000x2000 into 1000x1000 gives ratios 2 and 3, so 3, which is rounded up to
            // 4 below.
            final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

            // Choose the largest ratio as inSampleSize value, so that both
            // dimensions of the final image fit within the requested height
            // and width.
            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        // Round inSampleSize up to the smallest power of 2 that is >= to
        // inSampleSize.
        int n = inSampleSize - 1;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        // n has every bit below the top bit of inSampleSize-1 set; a non-zero AND means
        // inSampleSize is not a power of two. For 3: n=3, 3&3≠0, 32-30=2, so 2^2=4. For 1 or 4 the
        // AND is 0 and the value stays.
        if ((inSampleSize & n) != 0)
            inSampleSize = (int) Math.pow(2, (inSampleSize == 0 ? 0 : 32 - Integer.numberOfLeadingZeros(n)));

        return inSampleSize;
    }

    /**
     * The Method to save image.
     *
     * @param b             byte
     * @param strFilePath   strFilePath
     */
    public static void saveImage(byte[] b, String strFilePath) {
        File file = new File(strFilePath);
        // The existing file is removed first so no old bytes remain past the new length.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;

        // All write errors are swallowed; a failure after createNewFile can leave an empty or
        // partial file.
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(b);
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }


    /**
     * The Method to rotate the bitmap(The file path is also needed).
     *
     * @param strFilePath  strFilePath
     * @param bitmap        bitmap
     * @return The bitmap
     */
    public static Bitmap rotateImage(String strFilePath, Bitmap bitmap) {
        Bitmap dst = null;
        Matrix matrix = new Matrix();

        // Any EXIF read failure returns the input bitmap unchanged.
        try {
            ExifInterface exif = new ExifInterface(strFilePath);

            int nRotateDegrees = 0;

            // A missing tag reads as 0; it and the flipped or transposed orientations leave 0
            // degrees, so the input is returned.
            int nOrt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (nOrt == ExifInterface.ORIENTATION_ROTATE_90)
                nRotateDegrees = 90;
            else if (nOrt == ExifInterface.ORIENTATION_ROTATE_270)
                nRotateDegrees = 270;
            else if (nOrt == ExifInterface.ORIENTATION_ROTATE_180)
                nRotateDegrees = 180;
            else if (nOrt == ExifInterface.ORIENTATION_NORMAL)
                nRotateDegrees = 0;

            if (nRotateDegrees > 0) {
                matrix.setRotate(nRotateDegrees);
                // Returns a new bitmap; the input is left as is, so the caller holds both.
                dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                return dst;
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * The Method to rotate the bitmap in the given angle.
     *
     * @param bitmap        bitmap
     * @param nRotateDegree nRotateDegree
     * @return The bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int nRotateDegree) {
        Matrix matrix = new Matrix();
        matrix.setRotate(nRotateDegree);
        float scale = 1;
        Bitmap dst = null;

        // Retries with no limit; each retry sets the scale to a quarter of the previous one: 1,
        // 0.25, 0.0625…
        while (true) {
            try {
                dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                return dst;
            } catch (OutOfMemoryError e) {
                CLog.d("OutOfMemoryError:::scale down");
                scale /= (float) 4;
                matrix.setRotate(nRotateDegree);
                matrix.postScale(scale, scale);
            }
        }

    }

    /**
     * The Method to get bitmap images from server.
     *
     * @param urlPath           urlPath
     * @return The bitmap
     */
    public static Bitmap getBitmapFromUrl(String urlPath) {
        // Blocking network read; must run off the main thread. Returns null on IOException and
        // when the stream cannot be decoded.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.connect();

            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

}
