/*
 * Drives MainActivity end to end: the first start through the privacy policy and permission
 * requests, picking a contact and choosing its number or address, the app list for each type,
 * title and value editing, the icon settings screen, and pinning the shortcut. Most tests begin
 * with ready(), which installs phone and mail apps, picks a contact with two distinct numbers and
 * one address, and takes the first chooser item. Results from other screens are replayed by hand
 * with receiveResult, and the pinned shortcut is read back from the ShortcutManager to check what
 * OK produced.
 */
package com.jalrilia.speeddial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

public class MainActivityTest extends Host {
    /**
     * Three entries but only two distinct numbers; the chooser is expected to list 2 items, so the
     * repeat is dropped.
     */
    static final String[] TWO_NUMBERS = {"0312345678", "09011112222", "0312345678"};

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; tests read this file after PrivacyPolicy and IconSetting write
        // to it.
        return app.getSharedPreferences(MyConst.PREF_NAME, 0);
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    String value() {
        return this.<TextView>view(R.id.tvValue).getText().toString();
    }

    /** Launch, pick a contact with a photo, two numbers and one address, with phone and mail apps installed. */
    void ready() throws Exception {
        contact("Hanako", true, TWO_NUMBERS, new String[]{"hanako@example.com"});
        installApp("com.example.phone", Intent.ACTION_CALL, "tel");
        installApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        pick(launch());
        shadowOf(dialog()).clickOnItem(0);
    }

    ShortcutInfo pinned() {
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Takes the newest pinned shortcut; an empty list throws and fails the test.
        return pinned.get(pinned.size() - 1);
    }

    @Test
    public void firstStartOpensThePolicyAndAgreeGoesOnToThePermissionCheck() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Intent policy = next();
        assertEquals(PrivacyPolicy.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, policy).setup().get();
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());
        // A first byte above zero shows that the asset exists and is not empty.
        assertTrue(app.getAssets().open("privacy.html").read() > 0);
        page.findViewById(R.id.btn_agree).performClick();
        assertTrue(page.isFinishing());
        assertEquals("agree", prefs().getString(MyConst.PREF_KEY_IS_AGREE_POLICY, null));
        // CANCELED is still handed back after agree, yet the permission title follows, because the
        // stored agreement decides.
        shadowOf(main).receiveResult(policy, MainActivity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.msg_permission), title());
        assertFalse(main.isFinishing());
    }

    @Test
    public void policyInJapaneseAndCancelClosesTheApp() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale selects privacy_ja.html; the finally block restores it so later tests
        // see the old locale.
        Locale.setDefault(Locale.JAPAN);
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            Intent policy = next();
            PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, policy).setup().get();
            assertEquals("file:///android_asset/privacy_ja.html", shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());
            assertTrue(app.getAssets().open("privacy_ja.html").read() > 0);
            page.findViewById(R.id.btn_cancel).performClick();
            assertTrue(page.isFinishing());
            // With no agreement stored, the same CANCELED result closes MainActivity.
            shadowOf(main).receiveResult(policy, MainActivity.RESULT_CANCELED, null);
            assertTrue(main.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void menuShowsThePolicyWithoutTheAgreeBlock() throws Exception {
        ready();
        Toolbar toolbar = view(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_privacy, 0);
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, next()).setup().get();
        // When the policy is opened from the menu, its agree block is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.llAgreePolicy).getVisibility());
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    @Test
    public void permissionsAreExplainedRequestedAndGrantedOpenThePicker() throws Exception {
        agree();
        assertEquals(app.getString(R.string.msg_permission_description), shadowOf(dialog()).getMessage());
        // The first-launch key is already stored once the explanation shows.
        assertTrue(prefs().contains(MyConst.PREF_IS_FIRST_LAUNCH));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(PERMISSIONS, requested());
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        Intent picker = next();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
    }

    @Test
    public void aDenialOpensSettingsAndLaterStartsAskAgainOrOpenSettings() throws Exception {
        launch();
        shadowOf(app).denyPermissions(PERMISSIONS);
        // Results {0, -1} deny contacts. With no rationale allowed, MainActivity opens its own
        // package's details settings and finishes.
        main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, -1});
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jalrilia.speeddial", settings.getDataString());
        assertTrue(main.isFinishing());

        // Later starts with contacts still denied: an allowed rationale gives a toast and a
        // request for contacts alone, and no rationale opens settings again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.msg_permission), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{PERMISSIONS[1]}, requested());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());

        // Call is denied with a rationale allowed, so it is requested. After the grant, contacts
        // is still denied and its rationale flag is false, so the callback opens settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        main.onRequestPermissionsResult(1, new String[]{PERMISSIONS[0]}, new int[]{0});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void pickingAContactReadsItsNameNumbersAndPhoto() throws Exception {
        ready();
        assertEquals("Hanako", this.<TextView>view(R.id.tvName).getText().toString());
        // The first number is shown in the form MyUtils.phoneNumberFormat gives.
        assertEquals("03-1234-5678", value());
        assertTrue(view(R.id.btn_org).isEnabled());

        // Taro has no photo and a single number; after this pick btn_org is disabled and the value
        // edit icon is hidden.
        contact("Taro", false, new String[]{"0312345678"}, new String[]{});
        toolbarPick();
        assertEquals("Taro", this.<TextView>view(R.id.tvName).getText().toString());
        assertFalse(view(R.id.btn_org).isEnabled());
        assertEquals(View.GONE, view(R.id.ivEditValue).getVisibility());
    }

    /**
     * Picks again from the toolbar menu; the returned contact is whatever contact() last set.
     */
    void toolbarPick() {
        this.<Toolbar>view(R.id.toolbar).getMenu().performIdentifierAction(R.id.menu_selectContact, 0);
        pick(next());
    }

    @Test
    public void cancellingThePickClosesTheAppOnlyTheFirstTime() throws Exception {
        contact("Hanako", true, TWO_NUMBERS, new String[]{});
        Intent picker = launch();
        // Cancelling the very first pick closes the app.
        shadowOf(main).receiveResult(picker, MainActivity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());

        // On the second start the agreement and grants persist, so setup goes straight to the
        // picker and next() returns it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pick(next());
        this.<Toolbar>view(R.id.toolbar).getMenu().performIdentifierAction(R.id.menu_selectContact, 0);
        // Cancelling a pick made from the menu, with a contact already loaded, leaves the app
        // open.
        shadowOf(main).receiveResult(next(), MainActivity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void severalNumbersOpenTheChooserAndTheChoiceIsKeptForSms() throws Exception {
        contact("Hanako", true, TWO_NUMBERS, new String[]{});
        installApp("com.example.phone", Intent.ACTION_CALL, "tel");
        installApp("com.example.sms", Intent.ACTION_SENDTO, "smsto");
        pick(launch());
        AlertDialog chooser = dialog();
        CharSequence[] items = shadowOf(chooser).getItems();
        assertEquals(2, items.length);
        shadowOf(chooser).clickOnItem(1);
        // Item 1 is expected to be displayed formatted.
        String chosen = MyUtils.phoneNumberFormat(items[1].toString());
        assertEquals(chosen, value());
        assertEquals(View.VISIBLE, view(R.id.ivEditValue).getVisibility());
        // Switching to SMS keeps the chosen number and opens no new dialog, so the latest dialog
        // is still the chooser.
        view(R.id.rb_sms).performClick();
        assertEquals(chosen, value());
        assertEquals(chooser, dialog());
    }

    @Test
    public void aContactWithoutAddressGivesAnEmptyValueTheToastAndNoApps() throws Exception {
        ready();
        // Taro has numbers but no address; the chooser for this pick is answered with item 0.
        contact("Taro", true, TWO_NUMBERS, new String[]{});
        toolbarPick();
        shadowOf(dialog()).clickOnItem(0);
        // Mail without an address gives a toast and an empty value, and OK shows the no-address
        // alert.
        view(R.id.rb_mail).performClick();
        assertEquals(app.getString(R.string.msg_mail_not_registered), ShadowToast.getTextOfLatestToast());
        assertEquals("", value());
        view(R.id.btn_app).performClick();
        assertEquals(app.getString(R.string.msg_no_address), title());
    }

    @Test
    public void theAppListSelectsTheFirstAndATapSelectsAnother() throws Exception {
        // A second tel app installed before ready() gives the phone type two entries.
        installApp("com.example.dialer", Intent.ACTION_CALL, "tel");
        ready();
        ListView list = view(R.id.lvApplist);
        assertEquals(2, list.getAdapter().getCount());
        int highlight = app.getColor(R.color.lightskyblue);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 has the highlight colour, so the first app is selected by default.
        assertEquals(highlight, ((ColorDrawable) first.getBackground()).getColor());
        assertNotNull(((ImageView) first.findViewById(R.id.ivAppIcon)).getDrawable());
        String second = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvAppName)).getText().toString();
        // Tapping row 1 moves the highlight, and OK then pins the shortcut for that app.
        list.performItemClick(null, 1, 1);
        assertEquals(highlight, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
        view(R.id.btn_app).performClick();
        // Depends on the row name being the class pkg.Main registered by installApp.
        assertEquals(second.replace(".Main", ""), pinned().getIntent().getStringExtra("PACKAGE"));
    }

    @Test
    public void noAppForTheTypeGivesTheNotRunAlertAndNoShortcut() throws Exception {
        ready();
        // No SMS app is installed in ready(), so SMS shows the not-run alert and an empty list,
        // and OK then asks for an app.
        view(R.id.rb_sms).performClick();
        assertEquals(app.getString(R.string.msg_not_run), title());
        assertEquals(0, ((ListView) view(R.id.lvApplist)).getAdapter().getCount());
        view(R.id.btn_app).performClick();
        assertEquals(app.getString(R.string.msg_app_not_selected), title());
    }

    @Test
    public void editingTheTitleChangesTheNameOnOk() throws Exception {
        ready();
        // Tapping the title opens an input dialog; its OK replaces the displayed name, which also
        // becomes the shortcut's short label.
        view(R.id.llTitle).performClick();
        AlertDialog edit = dialog();
        assertEquals(app.getString(R.string.lbl_edit_title), shadowOf(edit).getMessage());
        ((EditText) shadowOf(edit).getView()).setText("Mother");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Mother", this.<TextView>view(R.id.tvName).getText().toString());
        view(R.id.btn_app).performClick();
        assertEquals("Mother", pinned().getShortLabel());
        // The title dialog, opened again, must still be showing after the activity is recreated.
        view(R.id.llTitle).performClick();
        controller.recreate();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void editingTheValueOpensTheChooserAgain() throws Exception {
        ready();
        // before is the chooser left from ready(); tapping the value must open a new one.
        AlertDialog before = dialog();
        view(R.id.llValue).performClick();
        AlertDialog chooser = dialog();
        assertTrue(chooser != before);
        shadowOf(chooser).clickOnItem(1);
        assertEquals(MyUtils.phoneNumberFormat(shadowOf(chooser).getItems()[1].toString()), value());
    }

    /** Opens the icon settings from the preview, with the app's path. */
    IconSetting iconSetting() {
        view(R.id.ivIcon).performClick();
        // The intent is peeked, not taken, so back() can still take it with next() and return a
        // result for it.
        return Robolectric.buildActivity(IconSetting.class, shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
    }

    void back() {
        // Pause, CANCELED result and resume in the same order as pick(); the icon pinned
        // afterwards reflects what IconSetting stored.
        controller.pause();
        shadowOf(main).receiveResult(next(), MainActivity.RESULT_CANCELED, null);
        controller.resume();
    }

    static void pickColor(IconSetting screen, int position) {
        GridView grid = screen.findViewById(R.id.gvColor);
        // Clicking the adapter's cell view for a position selects that colour.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void iconSettingsOkStoresWhatMainReadsOnResume() throws Exception {
        ready();
        IconSetting screen = iconSetting();
        assertTrue(((ImageView) screen.findViewById(R.id.ivIconArc)).getDrawable() instanceof BitmapDrawable);
        screen.findViewById(R.id.rb_arc).performClick();
        pickColor(screen, 12); // red, with a white badge
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        back();
        view(R.id.btn_org).performClick();
        Bitmap icon = pinned().getIcon().getBitmap();
        // Arc shape: pixel 2 on the middle row lies outside the circle and is transparent, and
        // pixel 10 is on the red frame.
        assertEquals(Color.TRANSPARENT, icon.getPixel(2, 128));
        assertEquals(Color.RED, icon.getPixel(10, 128));
        // Colours are stored as resource ids, so the badge reads back as R.color.white.
        assertEquals(R.color.white, prefs().getInt(MyConst.PREF_BADGE_COLOR, 0));
    }

    @Test
    public void iconSettingsWithNothingStoredStartFromTheDefaults() throws Exception {
        contact("Hanako", true, new String[]{}, new String[]{});
        // Only a photo path and an empty package are passed, with nothing stored: the defaults are
        // the rounded square with the frame on.
        IconSetting screen = Robolectric.buildActivity(IconSetting.class, new Intent().putExtra("photoUri", photo).putExtra("packageName", "")).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_rect)).isChecked());
        assertTrue(((SwitchCompat) screen.findViewById(R.id.swFrame)).isChecked());
        pickColor(screen, 12);
        screen.findViewById(R.id.btn_ok).performClick();
        // Colour 12 stores R.color.red as the frame colour.
        assertEquals(R.color.red, prefs().getInt(MyConst.PREF_FRAME_COLOR, 0));
    }

    @Test
    public void iconSettingsCancelStoresNothingAndColoursNeedTheFrame() throws Exception {
        ready();
        IconSetting screen = iconSetting();
        screen.findViewById(R.id.rb_arc).performClick();
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel keeps the icon type at rect even though arc was picked.
        assertEquals(MyConst.ICON_TYPE_RECT, prefs().getInt(MyConst.PREF_ICON_TYPE, 0));

        back();
        screen = iconSetting();
        // With the frame off, the app icon switch is disabled and a colour picked then is not
        // saved, so the frame colour stays colorPrimary.
        screen.findViewById(R.id.swFrame).performClick();
        assertFalse(screen.findViewById(R.id.swAppIcon).isEnabled());
        pickColor(screen, 12);
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(prefs().getBoolean(MyConst.PREF_IS_FRAME, true));
        assertEquals(R.color.colorPrimary, prefs().getInt(MyConst.PREF_FRAME_COLOR, 0));
    }

    @Test
    public void okPinsAShortcutThatOpensDial() throws Exception {
        ready();
        Button ok = view(R.id.btn_app);
        assertEquals(app.getString(R.string.btn_ok), ok.getText().toString());
        ok.performClick();
        ShortcutInfo shortcut = pinned();
        Intent intent = shortcut.getIntent();
        assertEquals(Dial.class.getName(), intent.getComponent().getClassName());
        // The shortcut targets Dial and carries the type, package and class as extras, which Dial
        // uses to start the app.
        assertEquals(MyConst.CONTACT_TYPE_PHONE, intent.getIntExtra("TYPE", -1));
        assertEquals("com.example.phone", intent.getStringExtra("PACKAGE"));
        assertEquals("com.example.phone.Main", intent.getStringExtra("CLASS"));
        assertEquals("Hanako", shortcut.getShortLabel());
        assertNotNull(shortcut.getIcon().getBitmap());
    }

    @Test
    public void theBannerGoesToTheAdsStandIn() throws Exception {
        ready();
        FrameLayout container = view(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The activity is taken through pause, stop and destroy with the ad view attached.
        controller.pause().stop().destroy();
    }
}
