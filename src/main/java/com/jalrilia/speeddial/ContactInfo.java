/*
 * Holds one speed-dial entry and pins it to the launcher as a shortcut. setShortCut packs the
 * entry's type, value, package and class into an intent for Dial and builds the icon from the
 * entry's settings. It then asks ShortcutManager to pin the shortcut on Android O and later, or
 * sends the legacy install-shortcut broadcast on older versions.
 */
package com.jalrilia.speeddial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;

public class ContactInfo implements MyConst {
    Context context;
    /**
     * The empty-string defaults make unset fields produce strings rather than null in the intent
     * extras and in the shortcut id.
     */
    String name = "", photoUri = "", value = "", appName = "", packageName = "", className = "";
    int id, type; // type ... 0:Phone, 1:Mail, 2:Message
    int iconType = ICON_TYPE_RECT;
    boolean isFrame = true, isLaunchAppIcon = true;
    int frameColorResource = R.color.colorPrimary,
            badgeIconResource = R.drawable.icon_dial,
            badgeColorResource = R.color.white;

    public ContactInfo(Context cont){
        context = cont;
    }

    public void setShortCut(int mode){
        Intent intent = new Intent();
        intent.putExtra("TYPE", type);
        intent.putExtra("VALUE", value);
        intent.putExtra("PACKAGE", packageName);
        intent.putExtra("CLASS", className);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClass(context, Dial.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        Intent addIntent = new Intent();

        // The badge drawable follows the contact type, and any other type keeps the previous
        // badgeIconResource. The badge is only drawn in the branch that does not use the launched
        // app's icon.
        if(type == CONTACT_TYPE_PHONE){
            MyUtils.log("CONTACT_TYPE_PHONE");
            badgeIconResource = R.drawable.icon_dial;
        }else if(type == CONTACT_TYPE_MAIL){
            MyUtils.log("CONTACT_TYPE_MAIL");
            badgeIconResource = R.drawable.icon_mail;
        }else if(type == CONTACT_TYPE_SMS){
            MyUtils.log("CONTACT_TYPE_SMS");
            badgeIconResource = R.drawable.icon_message;
        }

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

        //icon
        Bitmap icon;
        PackageManager pm = context.getPackageManager();
        // SHORTCUT_ICON_TYPE_APP uses the target app's icon as is. Otherwise MyUtils composes an
        // icon from photoUri with the frame and badge settings, and passes the app icon as the
        // badge source when isLaunchAppIcon is set.
        if(mode == SHORTCUT_ICON_TYPE_APP){
            icon = AppIconHelper.getAppIcon(pm, packageName);
        }else {
            if(isLaunchAppIcon) {
                icon = MyUtils.getIconBitmapFromApp(context, photoUri, iconType, isFrame, isLaunchAppIcon, frameColorResource, AppIconHelper.getAppIcon(pm, packageName), badgeColorResource);
            }else {
                icon = MyUtils.getIconBitmap(context, photoUri, iconType, isFrame, isLaunchAppIcon, frameColorResource, badgeIconResource, badgeColorResource);
            }
        }
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setShortCutOverOreo(intent, icon);
        }else{
            context.sendBroadcast(addIntent);
        }
    }


    private void setShortCutOverOreo(Intent intent, Bitmap icon){
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);
        int max = sm.getMaxShortcutCountPerActivity();

        if (sm.isRequestPinShortcutSupported()) {
            MyUtils.log("cnt=" + max);
        }

        // The id joins package, value and type, so packageName "p", value "123" and type 1 give
        // "p1231". Saving the same entry again reuses that id, and updateShortcuts refreshes an
        // existing shortcut before the pin request.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, intent.getStringExtra("PACKAGE")+intent.getStringExtra("VALUE")+intent.getIntExtra("TYPE", 0))
                .setIntent(intent)
                .setShortLabel(name)
                .setLongLabel(name)
                .setIcon(Icon.createWithBitmap(icon))
                .build();
        sm.updateShortcuts(Collections.singletonList(shortcut));
        sm.requestPinShortcut(shortcut, null);
    }
}
