package com.jalrilia.speeddial;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppIconHelperV26 {

    /**
     * From API 26 an app icon need not be a BitmapDrawable (adaptive icons), so the drawable is
     * drawn into a new bitmap. A missing package gives null.
     */
    public static Bitmap getAppIcon(PackageManager pm, String packageName) {
        try {
            Drawable drawable = pm.getApplicationIcon(packageName);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                    Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
