/*
 * Stand-in for the native half of the JS hot-update library: the JS bundle to load is a downloaded
 * one under the app's files folder when it is there, else the one packaged in the assets.
 */
package cn.reactnative.modules.update;

import android.content.Context;

import java.io.File;

public class UpdateContext {

    public static String getBundleUrl(Context context) {
        File downloaded = new File(context.getFilesDir(), "update/index.android.bundle");
        return downloaded.isFile() ? downloaded.getAbsolutePath() : "assets://index.android.bundle";
    }
}
