/*
 * Checks MyUtils: phone numbers formatted by Japanese numbering rules, formatting stripped back to
 * digits and a leading plus, and the contact icon built from the blue test photo in two shapes.
 * Pixel probes on a 256-pixel icon locate the transparent corner, the frame, the photo and the
 * badge, and two inputs are checked to give null.
 */
package com.jalrilia.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class MyUtilsTest extends Host {

    @Test
    public void phoneNumbersAreFormattedByJapaneseRulesAndStripped() {
        // Area code 03 splits 2-4-4 and mobile 090 splits 3-4-4; empty stays empty and null passes
        // through as null.
        assertEquals("03-1234-5678", MyUtils.phoneNumberFormat("0312345678"));
        assertEquals("090-1111-2222", MyUtils.phoneNumberFormat("09011112222"));
        assertEquals("", MyUtils.phoneNumberFormat(""));
        assertNull(MyUtils.phoneNumberFormat(null));
        // Spaces, brackets and dashes are removed and the plus is kept.
        assertEquals("+81312345678", MyUtils.removePhoneNumberFormat("+81 (3) 1234-5678"));
        assertNull(MyUtils.removePhoneNumberFormat(null));
    }

    @Test
    public void iconsAreRoundedSquaresOrCirclesWithFrameAndBadge() throws Exception {
        contact("Hanako", true, new String[]{}, new String[]{});
        // Rounded square with the frame on: 2,2 lies outside the rounded corner, x=3 at mid height
        // is already red frame, the centre is the blue photo, 210,210 is white and 182,182 red.
        Bitmap rect = MyUtils.getIconBitmap(app, photo, MyConst.ICON_TYPE_RECT, true, false, R.color.red, R.drawable.icon_dial, R.color.white);
        assertEquals(256, rect.getWidth());
        assertEquals(Color.TRANSPARENT, rect.getPixel(2, 2));
        assertEquals(Color.RED, rect.getPixel(3, 128));
        assertEquals(Color.BLUE, rect.getPixel(128, 128));
        assertEquals(Color.WHITE, rect.getPixel(210, 210));
        assertEquals(Color.RED, rect.getPixel(182, 182));

        // Circle with the frame off: x=5 at mid height lies outside the circle, x=20 is photo
        // blue, and 210,210 is photo blue here, unlike the white pixel in the rounded square.
        Bitmap circle = MyUtils.getIconBitmap(app, photo, MyConst.ICON_TYPE_ARC, false, false, R.color.red, R.drawable.icon_dial, R.color.white);
        assertEquals(Color.TRANSPARENT, circle.getPixel(5, 128));
        assertEquals(Color.BLUE, circle.getPixel(20, 128));
        assertEquals(Color.BLUE, circle.getPixel(210, 210));

        // Icon type 3 matches neither shape and gives null; a photo path that does not exist also
        // gives null.
        assertNull(MyUtils.getIconBitmap(app, photo, 3, false, false, R.color.red, R.drawable.icon_dial, R.color.white));
        assertNull(MyUtils.getIconBitmap(app, photo + ".gone", MyConst.ICON_TYPE_RECT, false, false, R.color.red, R.drawable.icon_dial, R.color.white));
    }
}
