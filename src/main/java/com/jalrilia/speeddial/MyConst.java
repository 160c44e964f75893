/*
 * Holds the shared constants for classes that implement this interface: preference file and key
 * names, activity request codes, contact and shortcut types, input modes, icon shapes and ad unit
 * ids.
 */
package com.jalrilia.speeddial;

public interface MyConst {

    String PREF_NAME = "speeddial";
    String PREF_IS_FIRST_LAUNCH = "first_launch";
    String PREF_KEY_IS_AGREE_POLICY = "agree_policy";
    String PREF_ICON_TYPE = "icon_type";
    String PREF_IS_FRAME = "is_frame";
    String PREF_IS_LAUNCH_APP_ICON = "is_launch_app_icon";
    String PREF_FRAME_COLOR = "frame_color";
    String PREF_BADGE_COLOR = "badge_color";


    /**
     * REQ_CONTACT and REQUEST_CODE_PERMISSION both equal 1 but go to different callbacks,
     * onActivityResult and onRequestPermissionsResult.
     */
    int REQ_CONTACT = 1;
    int REQ_ICON_SETTING = 2;
    int REQ_POLICY = 3;

    int REQUEST_CODE_PERMISSION = 1;

    int CONTACT_TYPE_PHONE = 0;
    int CONTACT_TYPE_MAIL = 1;
    int CONTACT_TYPE_SMS = 2;

    int SHORTCUT_ICON_TYPE_APP = 1;
    int SHORTCUT_ICON_TYPE_ORG = 2;

    int INPUT_MODE_CONTACT = 1;
    int INPUT_MODE_DIRECT = 2;

    int ICON_TYPE_RECT = 1;
    int ICON_TYPE_ARC = 2;

    String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    String ADMOB_BANNER_UNITID = "ca-app-pub-0000000000000000/0000000000";
}
