/*
 * Drives the avatar change flow: picking from the gallery or taking a camera photo, cropping, and
 * handing the result to an upload callback. openGallery and takePhoto start activities with
 * request codes 2 and 1. The caller's onActivityResult passes the chosen Uri to startZoomPhoto,
 * which starts a crop activity with code 3. The caller then passes the cropped image stream to
 * upLoadAvatarToServer, which copies it to a cache file and gives that file to IUploadAvatar. All
 * methods share the static context from the latest getInstance call, and it must be an Activity.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.calsalio.common.constant.Configs;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SystemInfoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AvatarManager {
    private static volatile AvatarManager mAvatarManager;
    /**
     * Replaced on every getInstance call, so every method uses the most recent caller's context;
     * the methods cast it to Activity to start activities for a result.
     */
    private static Context mContext;
    /**
     * Set by takePhoto to the camera output file and by startZoomPhoto to the crop input, so the
     * result handler can read the photo location.
     */
    public static Uri mAvatarUri;
    private static final String MIME_TYPE_IMAGE = "image/*";
    /**
     * The caller matches these codes in onActivityResult to tell which step of the flow returned.
     */
    public static int REQUEST_CODE_PHOTO_CAMERA = 1;
    public static int REQUEST_CODE_PHOTO_ALBUM = 2;
    public static int REQUEST_CODE_PHOTO_COMPRESS = 3;

    public static AvatarManager getInstance(Context context) {
        mContext = context;
        if (mAvatarManager == null) {
            synchronized (AvatarManager.class) {
                if (mAvatarManager == null) {
                    mAvatarManager = new AvatarManager();
                }
            }
        }
        return mAvatarManager;
    }

    /**
     * Open gallery.
     *
     */
    public void openGallery() {
        Intent intentPick = new Intent(Intent.ACTION_PICK, null);
        // Launches only if at least one activity handles ACTION_PICK, otherwise shows a toast. The
        // query runs before setDataAndType, so it tests the bare pick intent.
        if (0 < mContext.getPackageManager().queryIntentActivities(
                intentPick, 0 /* no flags */).size()) {
            intentPick.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MIME_TYPE_IMAGE);
            ((Activity) mContext).startActivityForResult(intentPick, REQUEST_CODE_PHOTO_ALBUM);
        } else{
            CommonToast.showShortToast(mContext,"您的设备不支持此功能");
        }
    }

    /**
     * Take photo.
     */
    public void takePhoto() {
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        if (0 < mContext.getPackageManager().queryIntentActivities(
                getImageByCamera, 0).size()) {
            File dir = FileUtils.creatSDDir(Configs.Dir.AVATAR_DIR);
            if (!dir.exists())
                dir.mkdir();
            // A fixed name in the avatar directory, so each capture overwrites the one before.
            File file = new File(dir, "temp.jpg");
            if (Build.VERSION.SDK_INT >= 24) {
                mAvatarUri = FileProvider.getUriForFile(mContext,
                        SystemInfoUtils.getPackageName(mContext), file);
                getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 临时授权
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);//通过FileProvider创建一个content类型的Uri
                ((Activity) mContext).startActivityForResult(getImageByCamera,
                        REQUEST_CODE_PHOTO_CAMERA);
            } else {
                mAvatarUri = Uri.fromFile(file);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mAvatarUri);
                ((Activity) mContext).startActivityForResult(getImageByCamera,
                        REQUEST_CODE_PHOTO_CAMERA);
            }
        } else {
            CommonToast.showShortToast(mContext,"您的设备不支持此功能");
        }
    }

    /**
     * Start zoom photo for zoom photo.
     *
     * @param uri the uri
     */
    public void startZoomPhoto(Uri uri) {
        // The crop result is written to a fixed file at the external storage root, and because
        // return-data is true it is also returned in the result intent.
        File finalFile = new File(Environment.getExternalStorageDirectory(),
                "het_avatar.jpg");
        Intent intentZoom = new Intent("com.android.camera.action.CROP");

        intentZoom.setDataAndType(uri, MIME_TYPE_IMAGE);
        intentZoom.putExtra("crop", "true");
        // A 1:1 crop frame scaled to a 144 by 144 output.
        intentZoom.putExtra("aspectX", 1);// 裁剪框比例
        intentZoom.putExtra("aspectY", 1);
        intentZoom.putExtra("outputX", 144);// 输出图片大小
        intentZoom.putExtra("outputY", 144);
        intentZoom.putExtra("scale", true);
        intentZoom.putExtra("scaleUpIfNeeded", true);
        intentZoom.putExtra("return-data", true);// 设置是否在Intent中携带数据
        intentZoom.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(finalFile));
        LogUtils.e("图片地址：" + uri + "::" + uri);
        // From here mAvatarUri holds the crop input, replacing any camera file Uri set earlier.
        mAvatarUri = uri;
        intentZoom.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());

        // The permission grant applies only from API 24 on, where takePhoto produces content Uris.
        if (Build.VERSION.SDK_INT >= 24) {
            intentZoom.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时授权
            intentZoom.putExtra("noFaceDetection", true);//去除默认的人脸识别
        }
        ((Activity) mContext).startActivityForResult(intentZoom,
                REQUEST_CODE_PHOTO_COMPRESS);

    }

    /**
     * Up load avatar to server.
     *
     * @param is             the is
     * @param uploadCallback the upload callback
     */
    public void upLoadAvatarToServer(final InputStream is, IUploadAvatar uploadCallback) {
        // Save the stream to a temporary file in the cache directory:
        String timeStamp = System.currentTimeMillis() + ".jpg";
        // The name is the current millisecond count, for example 1234.jpg, so successive uploads
        // do not reuse a file.
        String avatarPath = mContext.getCacheDir() + "/" + timeStamp;
        final File avatarTempFile = new File(avatarPath);

        // A failed createNewFile is only printed; FileOutputStream then tries to create the file
        // itself.
        if (!avatarTempFile.exists()) {
            try {
                avatarTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The callback runs only when the copy succeeds; on failure nothing is reported and the
        // temp file stays in the cache directory.
        boolean success = convertInputStreamToFile(is, avatarTempFile);
        if (success) {
            uploadCallback.startUploadToServer(avatarTempFile);
        }
    }

    /**
     * Convert input stream to file.
     *
     * @param inputStream the input stream
     * @param file        the file
     * @return true, if successful
     */
    private static boolean convertInputStreamToFile(InputStream inputStream,
                                                    File file) {
        // Copies in 8192-byte chunks. Both streams are closed whether or not the copy completes;
        // an exception returns false.
        boolean success = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte buf[] = new byte[1024 * 8];
            int len;
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            // Closing inside the try means a close failure reaches the catch and the method
            // returns false; the finally closes the streams again quietly.
            out.close();
            inputStream.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
            closeQuietly(inputStream);
        }

        return success;
    }

    /**
     * Null is skipped, as when the FileOutputStream constructor failed, and close errors are
     * printed but not thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Implemented by the caller to send the saved cache file to the server.
     */
    public interface IUploadAvatar{
        /**
         * 上传头像数据至服务器
         * @param avatarFile
         */
        void startUploadToServer(File avatarFile);
    }
}
