/*
 * Camera capture helpers. openCamera reserves a MediaStore entry under DCIM/Camera, launches the
 * capture intent writing into it, and returns the file name and path. When the result comes back,
 * rotateSavedImage reads the EXIF orientation from that path and, if the image is rotated,
 * rewrites the MediaStore image found by that display name with its pixels turned upright.
 * createImageUri is a separate route that builds a FileProvider uri in a pic folder and records
 * the file's path in lastImagePath.
 */
package org.obvivex.collage.photoselector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CameraUtils {

    /**
     * Absolute path of the file last named by createImageUri. It is written only there, and it
     * stays unchanged if an exception occurs before the assignment.
     */
    public static String lastImagePath;

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     *
     * @param context
     * @return  图片的uri
     */
    public static Uri createImageUri(Context context) {
        File fi = null;
        try {
            // Returns null when the pic directory is missing and cannot be created.
            File vFile = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/pic/");
            if (!vFile.exists()) {
                if (!vFile.mkdirs()) {
                    return null;
                }
            }

            // The name uses the current millisecond time, for example IMG_123456.jpg for time
            // 123456.
            fi = new File(vFile.getPath() + "/IMG_"
                    + System.currentTimeMillis() + ".jpg");

            lastImagePath = fi.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The authority is the package name plus ".fileprovider", which has to match the
        // FileProvider the app declares.
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", fi);
    }

    /**
     * 调用相机拍照
     * @param activity
     * @return 文件名和文件路径
     */
    public static String[] openCamera(Activity activity) {

        String filename;

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        if (!dir.exists()) {
            dir.mkdir();
        }

        // The same file name goes into DISPLAY_NAME, and rotateSavedImage later uses it to find
        // this row again.
        filename = "IMG_" + System.currentTimeMillis() + ".jpg";
        // The returned path is built to match the DCIM/Camera location given to MediaStore as
        // RELATIVE_PATH.
        String FilePath = dir.getAbsolutePath() + "/" + filename;
        String[] ret = {filename, FilePath};


        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        ContentResolver resolver = activity.getContentResolver();
        // Inserting first yields a content uri that the camera app writes into. The
        // write-permission flag below lets the camera app open it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result comes back to the activity's onActivityResult with the request code
        // COLLAGE_CAMERA_WITH_DATA.
        activity.startActivityForResult(intent, PhotoSelectActivity.COLLAGE_CAMERA_WITH_DATA);

        return ret;
    }

    /**
     * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the three plain rotation tags,
     * and 0 for normal, missing or other values or an unreadable file.
     */
    private static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // Rotation info.
            int degree = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }

            return degree;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 旋转保存完成的图片
     * @param context
     * @param sourcePath
     * @param FileName   文件名
     */
    public static void rotateSavedImage(Context context, String sourcePath, String FileName) {
        int rotation = getExifRotation(sourcePath);
        // Nothing is rewritten when the image is already upright or its EXIF data cannot be read.
        if (rotation == 0) {
            return;
        }

        Cursor cursor = null;
        try {
            /* 以文件名为parameter，在资料库中找到欲编辑的对象，并获得它的uri */
            ContentResolver cResolver =
                    context.getContentResolver();
            // Looks up the row whose display name equals the name openCamera stored. If several
            // rows share that name, the first one returned is used.
            cursor = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DISPLAY_NAME + "=? ", new String[]{FileName}, null);


            Uri imgUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));

                InputStream inputStream = context.getContentResolver().openInputStream(imgUri);

                // Decodes at full size with no sampling.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    // For example, rotation 90 on a 4000x3000 image gives a 3000x4000 bitmap,
                    // which is written back over the same uri as JPEG at quality 100.
                    matrix.postRotate(rotation);

// 创建新的图片
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);

                    // The source is recycled as soon as the rotated copy exists, freeing its
                    // memory before compression.
                    bitmap.recycle();

                    if (rotatedBitmap != null) {
                        OutputStream outputStream = context.getContentResolver().openOutputStream(imgUri);
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.close();
                        rotatedBitmap.recycle();
                    }
                }
                inputStream.close();
            }

        } catch (IOException e) {
            // Only IOException is caught here. The cursor is still closed in finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


}
