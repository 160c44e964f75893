/*
 * Static helpers shared by the app: gated debug logging, a sleep that swallows interruption, a
 * one-button alert, a 256x256 contact icon built from an image URI, an adaptive banner size, and
 * stripping or applying phone-number formatting. getIconBitmap decodes the badge resource and
 * hands it to getIconBitmapFromApp. That method reads the image through the content resolver and
 * clips it to a rounded square or a circle. When framed, it also draws a coloured border and a
 * tinted corner badge. The two phone-number methods are independent: one removes separators, the
 * other formats for the Japanese region.
 */
package com.jalrilia.speeddial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements MyConst so ICON_TYPE_RECT and ICON_TYPE_ARC can be used unqualified.
 */
public class MyUtils implements MyConst {
    private static final String TAG = "TEST";
    /**
     * Because this is a compile-time constant, the Log.d call in log() is dead code while it stays
     * false.
     */
    private static final boolean DEBUG = false;

    private MyUtils() {
        // インスタンス化しないのでコンストラクタではなにもしない
    }

    /**
     * デバックログ出力<br>
     * DEBUG=trueの場合のみLogcatに出力する
     * @param inLog 出力したい文字列
     */
    public static void log(String inLog) {
        if (DEBUG) {
            Log.d(TAG, inLog);
        }
    }

    /**
     * スレッドの休止<br>
     * Javaでスレッドを一次休止させる
     * @param inMSec 休止させたいミリ秒数
     */
    public static void sleep(long inMSec) {
        try {
            Thread.sleep(inMSec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is set as the dialog title, not its body. With setCancelable(false), back
     * presses and outside taps do not close it, so the OK button is the only way out.
     */
    public static void alertOK(Context context, String msg) {
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle)
                .setTitle(msg)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The badge bitmap is decoded only when isFrame is true, because only that path draws the
     * badge; frameColorResource and badgeColorResource are colour resource IDs.
     */
    public static Bitmap getIconBitmap(Context context, String strUri, int iconType, boolean isFrame, boolean isLaunchAppIcon, int frameColorResource, int badgeIconResource, int badgeColorResource) {
        Resources res = context.getResources();
        Bitmap badgeBitmap = null;
        if (isFrame) {
            badgeBitmap = BitmapFactory.decodeResource(res, badgeIconResource);
        }

        // Without a frame, badgeBitmap stays null, which the next method accepts because it only
        // checks the badge when isFrame is true.
        return getIconBitmapFromApp(context, strUri, iconType, isFrame, isLaunchAppIcon, frameColorResource, badgeBitmap, badgeColorResource);
    }

    public static Bitmap getIconBitmapFromApp(Context context, String strUri, int iconType, boolean isFrame, boolean isLaunchAppIcon, int frameColorResource, Bitmap badgeBitmap, int badgeColorResource) {
        Uri uri;
        // A fixed 256x256 ARGB_8888 canvas keeps transparency outside the clipped shape. It is
        // allocated before the image is read, so it is simply dropped whenever null is returned.
        Bitmap outputBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        int frameColor = 0;
        Bitmap image = null;

        uri = Uri.parse(strUri);
        // try-with-resources closes the stream. decodeStream yields null for data it cannot
        // decode, which the null check below turns into a null result.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No readable photo, or no app icon for the badge, gives no icon.
        if (image == null || (isFrame && badgeBitmap == null)) return null;

        // Scaling ignores aspect ratio, so width and height below are both 256 and the shape maths
        // relies on that square.
        Bitmap imageBitmap = Bitmap.createScaledBitmap(image, 256, 256, false);

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();

        if (isFrame) {
            frameColor = ContextCompat.getColor(context, frameColorResource);
            // The badge is stretched to 256x256 too, so the full-image src rect can be reused when
            // it is drawn into the smaller dst.
            badgeBitmap = Bitmap.createScaledBitmap(badgeBitmap, 256, 256, false);
        }

        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();

        paint.setFilterBitmap(true); // ビットマップにフィルタを適用
        paint.setAntiAlias(true);   // 境界線をぼかす

        // ICON_TYPE_RECT gives a rounded square and ICON_TYPE_ARC a circle; any other value returns
        // null.
        if (iconType == ICON_TYPE_RECT) {
            // 角丸四角形
            final RectF rectF = new RectF(0, 0, width, height);
            final float roundPx = 50;
            final Rect src = new Rect(0, 0, width, height);

            // The opaque rounded shape is drawn first, and SRC_IN then keeps the photo only where
            // that shape has alpha, which cuts the corners. The xfermode stays set on paint for
            // the frame strokes drawn next.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(imageBitmap, src, src, paint);

            if (isFrame) {

                int corner10 = 10;
                int corner20 = 20;
                int badgeCornerRadius = 10; // 番号背景の角丸の半径

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(frameColor);
                // The stroke is centred on the bitmap edge, so roughly 10 px of its 20 px width
                // lands inside the image.
                paint.setStrokeWidth(corner20); // 線の太さ
                canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);

                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The badge backing square runs from 70% of each side to the corner. With 256 px,
                // 256*7/10 is 1792/10, which integer division makes 179, so the square spans
                // 179..256.
                canvas.drawRoundRect(new RectF(width * 7 / 10, height * 7 / 10, width, height), badgeCornerRadius, badgeCornerRadius, paint);

                // With 256 px this is 184..236 on both axes, a 52x52 area for the badge image.
                Rect dst = new Rect(width * 7 / 10 + corner10 / 2, height * 7 / 10 + corner10 / 2, width - corner20, height - corner20);
                // LightingColorFilter multiplies each channel by the badge image's top-left pixel
                // and then adds the colour resource.
                LightingColorFilter filter = new LightingColorFilter(badgeBitmap.getPixel(0, 0), ContextCompat.getColor(context, badgeColorResource));
                Paint filterPaint = new Paint();

                filterPaint.setFilterBitmap(true);
                filterPaint.setAntiAlias(true);
                // When isLaunchAppIcon is true, the badge image is drawn with its own colours.
                if (!isLaunchAppIcon) {
                    filterPaint.setColorFilter(filter);
                }
                canvas.drawBitmap(badgeBitmap, src, dst, filterPaint);
                // The badge bitmap is recycled here, so callers must not use the bitmap they
                // passed in afterwards.
                badgeBitmap.recycle();
            }
        } else if (iconType == ICON_TYPE_ARC) {
            // 円形
            final RectF rectF = new RectF(10, 10, width - 10, height - 10);
            final Rect src = new Rect(0, 0, width, height);
            // A 360-degree sweep with useCenter false, filled in the paint's default FILL style,
            // draws a disc inset 10 px. SRC_IN then keeps the photo inside that disc.
            canvas.drawArc(rectF, 0, 360, false, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(imageBitmap, src, src, paint);

            if (isFrame) {


                Paint framePaint = new Paint();


                framePaint.setFilterBitmap(true); // ビットマップにフィルタを適用
                framePaint.setAntiAlias(true);    // 境界線をぼかす

                framePaint.setStyle(Paint.Style.STROKE);
                framePaint.setColor(frameColor);
                // This 10 px stroke is centred on the same oval as the mask, so it covers the
                // mask's edge.
                framePaint.setStrokeWidth(10); // 線の太さ

                final RectF rectF2 = new RectF(10, 10, width - 10, height - 10);
                canvas.drawArc(rectF2, 0, 360, false, framePaint);

                framePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // With 256 px, the badge disc spans 169..246 on both axes, so its outer edge meets
                // the frame oval's inset.
                final RectF rectF3 = new RectF(width * 7 / 10 - 10, height * 7 / 10 - 10, width - 10, height - 10);
                canvas.drawArc(rectF3, 0, 360, false, framePaint);

                // With 256 px, the badge image area is 181..236 on both axes (179+2 and 256-20).
                Rect dst = new Rect(width * 7 / 10 + 2, height * 7 / 10 + 2, width - 20, height - 20);
                LightingColorFilter filter = new LightingColorFilter(badgeBitmap.getPixel(0, 0), ContextCompat.getColor(context, badgeColorResource));
                Paint filterPaint = new Paint();
                filterPaint.setFilterBitmap(true);
                filterPaint.setAntiAlias(true);
                if (!isLaunchAppIcon) {
                    filterPaint.setColorFilter(filter);
                }
                canvas.drawBitmap(badgeBitmap, src, dst, filterPaint);
                // As in the rounded branch, the badge bitmap passed in is recycled after drawing.
                badgeBitmap.recycle();
            }
        } else {
            return null;
        }

        // The scaled copy is no longer needed once it has been drawn into outputBitmap.
        imageBitmap.recycle();

        return outputBitmap;
    }

    /**
     * バナー広告のサイズを取得する
     * @param activity アクティビティ
     * @param mAdContainer 広告表示用FrameLayout
     * @return バナー広告のサイズ
     */
    public static AdSize getAdSize(Context activity, FrameLayout mAdContainer) {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = mAdContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The adaptive banner API takes a width in dp, so pixels are divided by density. For
        // example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static String removePhoneNumberFormat(String phoneNumber) {
        if (phoneNumber == null) return null;
        // Only '-', ' ', '(' and ')' are removed, and the parentheses are escaped because
        // replaceAll takes a regex. For example, "(03) 1234-5678" becomes "0312345678", while '+'
        // and dots stay.
        String phoneStrip = phoneNumber.replaceAll("-","");
        phoneStrip = phoneStrip.replaceAll(" ","");
        phoneStrip = phoneStrip.replaceAll("\\(","");
        phoneStrip = phoneStrip.replaceAll("\\)","");

        return phoneStrip;
    }


    public static String phoneNumberFormat(String phoneNumber) {
        String regionCode = "JP";
        String result = phoneNumber;
        if (phoneNumber == null || phoneNumber.length() == 0) return phoneNumber;
        // The region-aware two-argument formatNumber is used from Lollipop on. Older releases fall
        // back to the one-argument form, which chooses its own formatting rules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This overload returns null when the number cannot be formatted for the region, so
            // non-empty input can still yield null.
            result = PhoneNumberUtils.formatNumber(phoneNumber, regionCode);
        } else {
            result = PhoneNumberUtils.formatNumber(phoneNumber);
        }

        return result;

    }
}
