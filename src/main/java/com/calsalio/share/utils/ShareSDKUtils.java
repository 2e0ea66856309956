/*
 * Helpers that prepare images for sharing: PNG-encoding a bitmap into bytes, saving a bitmap as a
 * JPEG file in a given directory, and downloading a network image through Fresco. getNetBitmap
 * builds an image request whose postprocessor shrinks the decoded bitmap until its JPEG encoding
 * at quality 85 fits in 32 KB, then hands the result to an ILoadNetImage listener. The data source
 * subscriber only closes the request. The file helpers are static; the download needs an instance
 * holding a Context, obtained through getInstance.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.share.listener.ILoadNetImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSDKUtils {
    private  Context mContext;

    /**
     * Created lazily on first use; later calls keep the first context.
     */
    private static ShareSDKUtils mInstance;

    public ShareSDKUtils(Context mContext) {
        this.mContext = mContext;
    }

    public static ShareSDKUtils getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new ShareSDKUtils(context);
        }
        return mInstance;
    }

    /**
     * bitmap 转换成byte数组
     * @param needRecycle 看下bmp是否需要回收掉。
     */
    public static byte[] bmpToByteArray( Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Once recycled, the bitmap must not be drawn or compressed again.
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied before close; closing a ByteArrayOutputStream has no effect on its
        // contents.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 下载的图片保存到本地
     *
     */
    public static String savePhoto( String path,Bitmap bmp) {
        // Stays null when external storage is not mounted, the file cannot be created, or opening
        // it fails.
        String filePath = null;
        if (isSdcardExist()) {
            createDirFile(path);
            // The fixed name means each save overwrites the previous image in that directory.
            String localPath = path + File.separator + "share_local.jpg";
            // createNewFile returns an existing file unchanged, and returns null only when
            // creation throws.
            File file = createNewFile(localPath);
            if (file != null) {
                filePath = localPath;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(filePath);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    filePath = null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            // Returning from finally makes a flush or close failure give null,
                            // even after a successful compress.
                            return null;
                        }
                    }
                }
            }
        }
        return filePath;
    }

    // 创建目录
    public static void createDirFile(String dirPath) {
        // The mkdirs result is ignored; if it fails, createNewFile throws and savePhoto returns
        // null.
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // 创建文件
    public static File createNewFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
        }
        return file;
    }

    // 判断外部储存是否可用
    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 下载网络图片
     *
     */
    public void getNetBitmap(String imageUrl, ILoadNetImage iLoadNetImage) {
        getNetBitmapUseProcess(imageUrl, iLoadNetImage);
    }

    /**
     * 重写process 压缩图片大小为二进制32K.
     *
     * @param imageUrl
     */
    private void getNetBitmapUseProcess(String imageUrl, final ILoadNetImage iLoadNetImage) {
        // Only the two-argument process overload does the work; the other two overloads just call
        // the base class.
        BasePostprocessor processor = new BasePostprocessor() {
            @Override
            public void process(Bitmap sourceBitmap, Bitmap destBitmap) {
                super.process(sourceBitmap, destBitmap);
            }

            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                if (sourceBitmap != null) {
                    //将bitmap压缩成二进制，把它的字节数控制在32*1024之内.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 85 is used for both the measuring encode and every later encode, so
                    // the size checks all compare like with like.
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    int maxSize = 32 * 1024;
                    // JPEG size roughly follows pixel count, which grows with the square of the
                    // side scale. Example: an encode of 131072 bytes gives sqrt(32768 / 131072) =
                    // 0.5, which halves width and height. An encode under 32 KB keeps a scale
                    // of 1, so the bitmap is never enlarged.
                    float scale = Math.min(1f, (float) Math.sqrt((float) maxSize / baos.toByteArray().length));
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    // Scaling by matrix with filtering produces a new bitmap; sourceBitmap itself
                    // is left unchanged.
                    Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                            sourceBitmap.getHeight(), matrix, true);
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    // If the first estimate still leaves the JPEG over 32 KB, each pass shrinks
                    // both sides by another 10 percent, which cuts the pixel count by about 19
                    // percent, until the encoding fits.
                    while (baos.toByteArray().length > maxSize) {
                        System.out.println(baos.toByteArray().length);
                        matrix.setScale(0.9f, 0.9f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        baos.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    }
                    // Only the listener receives the shrunken bitmap; the second argument is
                    // always null here.
                    iLoadNetImage.loadImageSuccess(bitmap, null);
                } else {
                    iLoadNetImage.loadImageFailure();
                }
                // The base class copies the unshrunk sourceBitmap, and that copy is the image
                // Fresco delivers through the data source.
                return super.process(sourceBitmap, bitmapFactory);
            }

            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
            }
        };

        ImageRequest requestx = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(false)
                .setPostprocessor(processor)
                .build();
        // Results arrive only through the postprocessor callbacks. The returned data source is
        // closed once it finishes or fails.
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(requestx, mContext);
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Intermediate results are skipped; the source is closed only once its final
                // result arrives.
                if (source.isFinished()) {
                    source.close();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // On a fetch failure the source is closed, and no listener method is called from
                // here.
                source.close();
            }
        }, CallerThreadExecutor.getInstance());
    }

}
