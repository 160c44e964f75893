/*
 * Tests the Dial activity that a pinned shortcut opens. shortcuts() makes one shortcut per contact
 * type through the main screen, and each test replays a shortcut's intent into a new Dial. The
 * first test checks that each shortcut starts the chosen app with the contact's number or address
 * in the matching URI scheme. The other two check what Dial does when the call or contacts
 * permission has been withdrawn since the shortcut was made. Contact and app state comes from Host
 * and is set before launch, so the picker and the app list see it.
 */
package com.jalrilia.speeddial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DialTest extends Host {

    /** Pins a shortcut for each type, as the user makes them on the main screen. */
    List<ShortcutInfo> shortcuts() throws Exception {
        // Contact 1 gets one number and one address, so unlike MainActivityTest.ready no chooser
        // item is clicked, and the phone and SMS shortcuts both carry the same number.
        contact("Hanako", true, new String[]{"0312345678"}, new String[]{"hanako@example.com"});
        // Apps are installed before launch so each type's app list is filled when the contact
        // arrives; each app is the only match for its action and scheme, so it is the one
        // selected.
        installApp("com.example.phone", Intent.ACTION_CALL, "tel");
        installApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        installApp("com.example.sms", Intent.ACTION_SENDTO, "smsto");
        // launch() runs the first start up to the contact picker, and pick() hands contact 1 back.
        pick(launch());
        // Each pass selects a type's radio button and presses OK, pinning one shortcut for that
        // type with the app selected for it.
        for (int type : new int[]{R.id.rb_phone, R.id.rb_mail, R.id.rb_sms}) {
            main.findViewById(type).performClick();
            main.findViewById(R.id.btn_app).performClick();
        }
        // Copied into a new list so it can be sorted.
        List<ShortcutInfo> pinned = new ArrayList<>(app.getSystemService(ShortcutManager.class).getPinnedShortcuts());
        // Sorting by the TYPE extra makes indexes 0, 1 and 2 line up with the phone, mail and SMS
        // rows of the expected table, so the test relies on those TYPE values rising in that
        // order; a shortcut without TYPE would sort first as -1.
        pinned.sort(Comparator.comparingInt(s -> s.getIntent().getIntExtra("TYPE", -1)));
        return pinned;
    }

    /**
     * Starts Dial with the shortcut's intent as a tap on the home screen would, requires Dial to
     * finish itself at once, and returns the activity it started.
     */
    static Intent use(ShortcutInfo shortcut) {
        Dial dial = Robolectric.buildActivity(Dial.class, shortcut.getIntent()).setup().get();
        assertTrue(dial.isFinishing());
        return shadowOf(dial).getNextStartedActivity();
    }

    @Test
    public void eachShortcutStartsItsAppWithTheValue() throws Exception {
        List<ShortcutInfo> pinned = shortcuts();
        assertEquals(3, pinned.size());
        // Each row holds the action, the data URI and the target package: tel and smsto both carry
        // the raw number, and mailto carries the address.
        String[][] expected = {
                {Intent.ACTION_CALL, "tel:0312345678", "com.example.phone"},
                {Intent.ACTION_SENDTO, "mailto:hanako@example.com", "com.example.mail"},
                {Intent.ACTION_SENDTO, "smsto:0312345678", "com.example.sms"}};
        for (int i = 0; i < 3; i++) {
            Intent started = use(pinned.get(i));
            assertArrayEquals(expected[i], new String[]{started.getAction(), started.getDataString(), started.getComponent().getPackageName()});
            // The class is pkg.Main because installApp registers that activity.
            assertEquals(expected[i][2] + ".Main", started.getComponent().getClassName());
        }
    }

    @Test
    public void revokedPermissionsAreAskedAgainOrOpenSettings() throws Exception {
        ShortcutInfo phone = shortcuts().get(0);
        // With both permissions denied and no rationale flag set, Dial opens the app details
        // settings and finishes instead of asking.
        shadowOf(app).denyPermissions(PERMISSIONS);
        Dial dial = Robolectric.buildActivity(Dial.class, phone.getIntent()).setup().get();
        Intent settings = shadowOf(dial).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(dial.isFinishing());

        // Second run: contacts granted, call denied but with a rationale allowed, so Dial asks for
        // the call permission alone and places the call once it is granted.
        shadowOf(app).grantPermissions(PERMISSIONS[1]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        dial = Robolectric.buildActivity(Dial.class, phone.getIntent()).setup().get();
        assertArrayEquals(new String[]{PERMISSIONS[0]}, shadowOf(dial).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(PERMISSIONS[0]);
        // Request code 1 and result 0, which is PERMISSION_GRANTED, are fed back as the system
        // would.
        dial.onRequestPermissionsResult(1, new String[]{PERMISSIONS[0]}, new int[]{0});
        assertEquals("tel:0312345678", shadowOf(dial).getNextStartedActivity().getDataString());
    }

    @Test
    public void callsDeniedForGoodOpenSettingsEvenWhenContactsAreGranted() throws Exception {
        ShortcutInfo phone = shortcuts().get(0);
        shadowOf(app).denyPermissions(PERMISSIONS);
        // Only contacts may show a rationale, so Dial requests just that one. Once it is granted,
        // call is still denied with no rationale, and that sends Dial to settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        Dial dial = Robolectric.buildActivity(Dial.class, phone.getIntent()).setup().get();
        assertArrayEquals(new String[]{PERMISSIONS[1]}, shadowOf(dial).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(PERMISSIONS[1]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        dial.onRequestPermissionsResult(1, new String[]{PERMISSIONS[1]}, new int[]{0});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(dial).getNextStartedActivity().getAction());
        assertTrue(dial.isFinishing());
    }
}
