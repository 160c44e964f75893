/*
 * Robolectric base for the app's tests. Static fields describe the one contact that the Contacts
 * provider serves, and instance helpers register apps, drive MainActivity through its first start,
 * and hand back a picked contact. Tests call contact() and installApp() before launch() so the
 * main screen sees them, then pick(launch()) to reach the screen with contact 1 loaded. Native
 * graphics mode gives bitmaps real pixels, which the icon tests read.
 */
package com.jalrilia.speeddial;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** What the host holds for the tests: contacts, installed apps, permissions, started activities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {
    /**
     * Index 0 is the call permission and index 1 contacts; tests pick them by index and compare
     * requested arrays against this order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};
    /**
     * Read by the Contacts provider at query time, so a later contact() call changes what later
     * queries return.
     */
    static String name, photo;
    static String[] phones = {}, mails = {};

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** The contacts provider, with one contact (id 1). */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers two kinds of query. A URI whose last segment is 1 returns the contact row. Any
         * other URI is a data query whose last segment chooses phones, or mails for anything else.
         * Only a selection ending in =1 gets rows, so the id must appear in the selection text
         * itself; selection arguments, projection and sort order are ignored.
         */
        @Override public Cursor query(Uri uri, String[] p, String selection, String[] a, String s) {
            String kind = uri.getLastPathSegment();
            if (kind.equals("1")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri"});
                c.addRow(new Object[]{"1", name, photo});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"data1"});
            if (selection.endsWith("=1"))
                for (String v : kind.equals("phones") ? phones : mails) c.addRow(new Object[]{v});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void contact(String contactName, boolean withPhoto, String[] contactPhones, String[] contactMails) throws Exception {
        // Registers the provider on the contacts authority, so the app's ContactsContract queries
        // reach it; contact() overwrites all four static fields on each call.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        name = contactName;
        phones = contactPhones;
        mails = contactMails;
        // Cleared so a contact without a photo does not inherit the previous contact's URI.
        photo = null;
        if (withPhoto) {
            // A 64 by 64 solid blue PNG in a temp file; the icon tests look for blue pixels from
            // it.
            File file = File.createTempFile("photo", ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photo = Uri.fromFile(file).toString();
        }
    }

    /** An installed app whose activity pkg.Main takes the action on the scheme. */
    void installApp(String pkg, String action, String scheme) {
        // The activity class is pkg + ".Main", which tests rely on when matching packages and
        // class names.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        Bitmap icon = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        // An adaptive icon rather than a BitmapDrawable, so the app's icon loading has to draw the
        // drawable into a bitmap.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new AdaptiveIconDrawable(new BitmapDrawable(app.getResources(), icon), null));
        IntentFilter filter = new IntentFilter(action);
        // Implicit intent resolution only matches activity filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Runs queued main-looper work such as posted dialog shows and fragment commits.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a dialog shown by posted work is already the latest one.
     */
    static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence title() {
        return shadowOf(dialog()).getTitle();
    }

    /**
     * Takes the oldest pending startActivityForResult intent off the queue, so two calls return
     * two different starts.
     */
    Intent next() {
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The permissions that the app asked the host for. */
    String[] requested() {
        return shadowOf(main).getLastRequestedPermission().requestedPermissions;
    }

    /** A first start up to the permission check: the policy opened, agreed and handed back. */
    void agree() {
        // setup() runs create, start and resume; with no agreement stored, MainActivity starts the
        // policy screen for a result.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Intent policy = next();
        // Agree is pressed on a separate PrivacyPolicy instance, which stores the agreement. The
        // result handed back is CANCELED, so MainActivity has to go by the stored flag, not the
        // result code.
        Robolectric.buildActivity(PrivacyPolicy.class, policy).setup().get().findViewById(R.id.btn_agree).performClick();
        shadowOf(main).receiveResult(policy, MainActivity.RESULT_CANCELED, null);
    }

    /** A first start as the user goes: policy agreed, the explanation's OK, both permissions granted. Returns the picker. */
    Intent launch() {
        agree();
        // OK on the permission explanation leads to the request for both permissions.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Grants are set before the callback so any check the activity makes agrees with the
        // results {0, 0}.
        main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        return next();
    }

    /** Hands the picked contact back as the host does: the result, then onResume. */
    void pick(Intent picker) {
        // The result arrives between pause and resume, and the idle afterwards lets work posted on
        // resume run, such as the chooser dialog.
        controller.pause();
        shadowOf(main).receiveResult(picker, MainActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        controller.resume();
        idle();
    }
}
