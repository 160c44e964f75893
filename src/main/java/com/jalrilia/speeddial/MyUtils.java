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

public class MyUtils implements MyConst {
    private static final String TAG = "TEST";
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
        // DEBUG is a constant false, so nothing is logged.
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
     * The number bitmap is decoded only when tofile is true, because only that path draws the
     * badge; phone_color and color are colour resource IDs.
     */
    public static Bitmap getIconBitmap(Context context, String strUri, int size, boolean tofile, boolean notRen, int phone_color, int r_num, int color) {
        Resources res = context.getResources();
        Bitmap b_num = null;
        if (tofile) {
            b_num = BitmapFactory.decodeResource(res, r_num);
        }

        return getIconBitmapFromApp(context, strUri, size, tofile, notRen, phone_color, b_num, color);
    }

    public static Bitmap getIconBitmapFromApp(Context context, String strUri, int size, boolean tofile, boolean notRen, int phone_color, Bitmap b_num, int color) {
        Uri uri;
        // Output is always a 256x256 ARGB_8888 canvas, so pixels outside the drawn shape stay
        // transparent.
        Bitmap outputBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        int pColor = 0;
        Bitmap image = null;

        uri = Uri.parse(strUri);
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No readable photo, or no app icon for the badge, gives no icon.
        if (image == null || (tofile && b_num == null)) return null;

        // Scaling to 256x256 makes width and height always 256, so every coordinate below works
        // out to fixed pixel positions.
        Bitmap imageBitmap = Bitmap.createScaledBitmap(image, 256, 256, false);

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();

        if (tofile) {
            pColor = ContextCompat.getColor(context, phone_color);
            b_num = Bitmap.createScaledBitmap(b_num, 256, 256, false);
        }

        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();

        paint.setFilterBitmap(true); // ビットマップにフィルタを適用
        paint.setAntiAlias(true);   // 境界線をぼかす

        // A size of 1 gives a rounded square and 2 gives a circle; any other value returns null.
        if (size == ICON_TYPE_RECT) {
            // 角丸四角形
            final RectF rectF = new RectF(0, 0, width, height);
            final float roundPx = 50;
            final Rect src = new Rect(0, 0, width, height);

            // The shape is drawn first as a mask, and SRC_IN then keeps the photo only where the
            // mask has alpha, so the two steps must stay in this order.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(imageBitmap, src, src, paint);

            if (tofile) {

                int corner10 = 10;
                int corner20 = 20;
                int i_size = 10; // 番号背景の角丸の半径

                // This paint still carries SRC_IN, so the border and badge only land where the
                // rounded square already has pixels.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(pColor);
                paint.setStrokeWidth(corner20); // 線の太さ
                // A 20 px stroke is centred on the edge, so only about the inner 10 px show inside
                // the mask.
                canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);

                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The badge covers the bottom-right 30%: 256*7/10 = 179 by integer division, so it
                // spans 179..256.
                canvas.drawRoundRect(new RectF(width * 7 / 10, height * 7 / 10, width, height), i_size, i_size, paint);

                // With 256 px this is 184..236 on both axes, a 52x52 area for the number image.
                Rect dst = new Rect(width * 7 / 10 + corner10 / 2, height * 7 / 10 + corner10 / 2, width - corner20, height - corner20);
                // LightingColorFilter multiplies each channel by the number image's top-left pixel
                // and then adds the colour resource.
                LightingColorFilter filter = new LightingColorFilter(b_num.getPixel(0, 0), ContextCompat.getColor(context, color));
                Paint filterPaint = new Paint();

                filterPaint.setFilterBitmap(true);
                filterPaint.setAntiAlias(true);
                // When notRen is true, the number image is drawn with its own colours.
                if (!notRen) {
                    filterPaint.setColorFilter(filter);
                }
                canvas.drawBitmap(b_num, src, dst, filterPaint);
                // The number bitmap is recycled here, so callers must not use the bitmap they
                // passed in afterwards.
                b_num.recycle();
            }
        } else if (size == ICON_TYPE_ARC) {
            // 円形
            final RectF rectF = new RectF(10, 10, width - 10, height - 10);
            final Rect src = new Rect(0, 0, width, height);
            canvas.drawArc(rectF, 0, 360, false, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(imageBitmap, src, src, paint);

            if (tofile) {


                // This is a separate paint with no Xfermode, so in circle mode the ring and badge
                // are drawn over the whole canvas rather than clipped to the mask.
                Paint paintnum = new Paint();


                paintnum.setFilterBitmap(true); // ビットマップにフィルタを適用
                paintnum.setAntiAlias(true);    // 境界線をぼかす

                paintnum.setStyle(Paint.Style.STROKE);
                paintnum.setColor(pColor);
                paintnum.setStrokeWidth(10); // 線の太さ

                final RectF rectF2 = new RectF(10, 10, width - 10, height - 10);
                canvas.drawArc(rectF2, 0, 360, false, paintnum);

                paintnum.setStyle(Paint.Style.FILL_AND_STROKE);
                // The badge circle spans 169..246, which ends at the same inset as the outer ring.
                final RectF rectF3 = new RectF(width * 7 / 10 - 10, height * 7 / 10 - 10, width - 10, height - 10);
                canvas.drawArc(rectF3, 0, 360, false, paintnum);

                // This works out to 181..236 on both axes, inside the badge circle.
                Rect dst = new Rect(width * 7 / 10 + 2, height * 7 / 10 + 2, width - 20, height - 20);
                LightingColorFilter filter = new LightingColorFilter(b_num.getPixel(0, 0), ContextCompat.getColor(context, color));
                Paint filterPaint = new Paint();
                filterPaint.setFilterBitmap(true);
                filterPaint.setAntiAlias(true);
                if (!notRen) {
                    filterPaint.setColorFilter(filter);
                }
                canvas.drawBitmap(b_num, src, dst, filterPaint);
                b_num.recycle();
            }
        } else {
            return null;
        }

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
        // The banner API takes a width in dp, so pixels are divided by the density.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Only hyphens, spaces and parentheses are removed; characters such as '+' are kept, and null
     * gives null.
     */
    public static String removePhoneNumberFormat(String phoneNumber) {
        if (phoneNumber == null) return null;
        String phoneStrip = phoneNumber.replaceAll("-","");
        phoneStrip = phoneStrip.replaceAll(" ","");
        phoneStrip = phoneStrip.replaceAll("\\(","");
        phoneStrip = phoneStrip.replaceAll("\\)","");

        return phoneStrip;
    }


    public static String phoneNumberFormat(String phoneNumber) {
        String regionCode = "JP";
        String result = phoneNumber;
        // Null or empty input is returned unchanged.
        if (phoneNumber == null || phoneNumber.length() == 0) return phoneNumber;
        // The region-aware overload needs API 21; formatting always uses the JP rules on that
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = PhoneNumberUtils.formatNumber(phoneNumber, regionCode);
        } else {
            result = PhoneNumberUtils.formatNumber(phoneNumber);
        }

        return result;

    }
}
