/*
 * Shows one photo full screen in a ZoomableImageView. The source string from the intent picks the
 * loader: an http or https address is fetched and decoded by Fresco's image pipeline and set when
 * the bitmap arrives. Any other non-empty string is decoded as a local file path. An empty or
 * absent value falls back to a default icon chosen by the sex stored in UserManager's user model.
 * Loading starts from onContentChanged, which setContentView triggers, so it runs inside onCreate
 * once the view exists.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.device.R;
import com.calsalio.usercenter.view.imageview.ZoomableImageView;

public class PhotoBrowseActivity extends BaseActivityWithProxyAndEventBus{
    public static final String TAG = PhotoBrowseActivity.class.getSimpleName();

    private Intent mIntent;

    private String mPhotoUrl;
    private ZoomableImageView mZoomView;
    private SimpleDraweeView mImageLoader;

    public static void startPhotoBrowseActivity(Context mContext, String photoUrl,String sex) {
        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
        intent.putExtra(TAG, photoUrl);
        // The sex extra goes under the key "sex". The default-icon choice below reads sex from
        // UserManager's user model instead.
        intent.putExtra("sex", sex);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_browse_photo);
    }

    @Override
    public void onContentChanged(){
        mZoomView = (ZoomableImageView) findViewById(R.id.iv_browse);

        // Runs during setContentView, after mZoomView is found, since every branch of initParams
        // draws into it.
        initParams();
    }

    public void initParams() {
        // 意图
        mIntent = getIntent();
        if (mIntent != null) {
            mPhotoUrl = mIntent.getStringExtra(TAG);
        }
        // A user without an avatar is sent here with none: the default icon below is shown.
        if (mPhotoUrl == null) {
            // Normalising to an empty string keeps the startsWith checks and Log.e from receiving
            // null.
            mPhotoUrl = "";
        }
        Log.e("头像地址",mPhotoUrl);

        //判断是否有网络引用
        if (mPhotoUrl.startsWith("http:") || mPhotoUrl.startsWith("https:")){
            getImage(mZoomView, mPhotoUrl);
        }
        else{
            if (TextUtils.isEmpty(mPhotoUrl)){
                UserManager userManager = UserManager.getInstance();
                UserModel userModel = userManager.getUserModel();

                // "1" is the code SexActivity stores for male. Any other value, including null,
                // shows the woman icon.
                if ("1".equals(userModel.getSex())) {
                    mZoomView.setImageResource(R.drawable.sex_icon_men);
                } else {
                    mZoomView.setImageResource(R.drawable.sex_icon_woman);
                }
            }
            else  {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the file at full resolution, with no downscaling.
                options.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeFile(mPhotoUrl,options);
                mZoomView.setImageBitmap(bitmap);
            }
        }
    }

    private void getImage(final ImageView imageView, String cover){
        Uri uri = Uri.parse(cover);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The returned DataSource delivers the decoded image asynchronously. The subscription
        // below is what puts the bitmap into the view.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);

        BaseBitmapDataSubscriber bitmapDataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null result leaves whatever the view already shows.
                if (bitmap == null) {
                    return;
                }
                // Exceptions from setting the bitmap are printed and then dropped.
                try {
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }

        };

        // UiThreadImmediateExecutorService runs the callbacks on the main thread.
        // Failures are ignored.
        dataSource.subscribe(bitmapDataSubscriber, UiThreadImmediateExecutorService.getInstance());

    }
}
