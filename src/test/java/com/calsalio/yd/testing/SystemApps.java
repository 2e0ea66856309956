package com.calsalio.yd.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The system apps that the app hands a picture to, for tests and the start tool: a camera, a gallery and the crop
 * screen. install() makes them known to the package manager; answer() answers a request that the app started for a
 * result, as those apps would: the camera writes a photo to EXTRA_OUTPUT, the gallery gives a picture's Uri, the crop
 * screen gives the picture scaled to outputX x outputY as the "data" bitmap.
 */
public final class SystemApps {
    public static final String CAMERA = "android.media.action.IMAGE_CAPTURE", CROP = "com.android.camera.action.CROP";

    private SystemApps() {
    }

    public static void install(Context context) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        for (String action : new String[]{CAMERA, Intent.ACTION_PICK, CROP}) {
            ComponentName app = new ComponentName("standin.system", "standin.system." + action);
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, new IntentFilter(action));
        }
    }

    /** Answers the request if it is one of theirs (with RESULT_OK); false otherwise. */
    public static boolean answer(Activity activity, Intent request) throws Exception {
        String action = request.getAction();
        Intent result = new Intent();
        if (CAMERA.equals(action)) {
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream o = activity.getContentResolver().openOutputStream(out)) {
                photo(Color.rgb(30, 136, 229)).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } else if (Intent.ACTION_PICK.equals(action)) {
            File picture = new File(activity.getCacheDir(), "gallery.jpg");
            try (OutputStream o = new FileOutputStream(picture)) {
                photo(Color.rgb(67, 160, 71)).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            result.setData(Uri.fromFile(picture));
        } else if (CROP.equals(action)) {
            Bitmap source;
            try (InputStream in = activity.getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            result.putExtra("data", Bitmap.createScaledBitmap(source, request.getIntExtra("outputX", 144),
                    request.getIntExtra("outputY", 144), true));
        } else {
            return false;
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        return true;
    }

    private static Bitmap photo(int color) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}
