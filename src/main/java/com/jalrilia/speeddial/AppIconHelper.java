/*
 * Turns an installed app's icon into a Bitmap, delegating to AppIconHelperV26 on Android O and
 * later.
 */
package com.jalrilia.speeddial;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class AppIconHelper {

    public static Bitmap getAppIcon(PackageManager pm, String packageName){
        //引数パッケージ名をもとに、Application情報のicon値を取得する
        Drawable drawable = null;
        Bitmap bitmap = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitmap = AppIconHelperV26.getAppIcon(pm, packageName);
        } else {
            // Any exception here, such as an unknown package name or a drawable that is not a
            // BitmapDrawable, is printed and the method returns null.
            try {
                drawable = pm.getApplicationIcon(packageName);
                bitmap = ((BitmapDrawable) drawable).getBitmap();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
