/*
 * Lets the user choose how a contact's shortcut icon is drawn: square or rounded shape, whether a
 * colored frame is drawn, whether the app's icon replaces the contact-type badge, and the frame
 * color. The choices are saved to shared preferences. onCreate loads any stored values into the
 * fields, wires the views and reads the caller's intent extras. onResume and each toggle then call
 * disp, which redraws both previews from those fields. Only the OK button writes the fields back,
 * so cancel or back discards every change.
 */
package com.jalrilia.speeddial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IconSetting extends AppCompatActivity implements MyConst,
        View.OnClickListener {
    private ImageView ivIconRect;
    private ImageView ivIconArc;
    private RadioButton rb_rect;
    private RadioButton rb_arc;

    private SwitchCompat swFrame;
    private SwitchCompat swAppIcon;
    private Button btn_ok;
    private Button btn_cancel;
    private GridView gvColor;

    private GridAdapter adapter = null;

    private int contactType;
    /**
     * Derived in disp from contactType; if contactType matches none of the three cases it keeps
     * its previous value.
     */
    private int badgeIconResource;

    private String photoUri;
    private String packageName;
    /**
     * These initial values are the defaults used when a preference key is absent and must match
     * the fallbacks passed to the getters in onCreate.
     */
    private int iconType = ICON_TYPE_RECT;
    private boolean isFrame = true;
    private boolean isLaunchAppIcon = true;
    private int frameColorResource = R.color.colorPrimary;
    private int badgeColorResource = R.color.white;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    // 色配列の生成
    private static final Map<Integer, Integer> COLOR_MAP;
    static {
        // Keys are frame colors and values are the badge color drawn on that frame; the
        // LinkedHashMap keeps insertion order, which becomes the grid order, so the first cell is
        // a black frame with a white badge.
        Map<Integer, Integer> map = new LinkedHashMap<>();
        map.put(R.color.black, R.color.white);
        map.put(R.color.gray, R.color.white);
        // Only white and yellow frames map to a non-white badge (gray and orange).
        map.put(R.color.white, R.color.gray);
        map.put(R.color.flickr, R.color.white);
        map.put(R.color.colorPrimary, R.color.white);
        map.put(R.color.twitter, R.color.white);
        map.put(R.color.evernote, R.color.white);
        map.put(R.color.limegreen, R.color.white);
        map.put(R.color.line, R.color.white);
        map.put(R.color.orange, R.color.white);
        map.put(R.color.gold, R.color.white);
        map.put(R.color.yellow, R.color.orange);
        map.put(R.color.red, R.color.white);
        map.put(R.color.hotpink, R.color.white);
        map.put(R.color.lightpink, R.color.white);
        COLOR_MAP = Collections.unmodifiableMap(map);
    }
    /**
     * Replaced in setListener by the keys of COLOR_MAP, so a grid position indexes straight into
     * it.
     */
    private List<Integer> frameColorList = new ArrayList<>();

    /**
     * 処理開始
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.icon_setting);

        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The editor is kept for the activity's life but only written to when OK is pressed.
        editor = pref.edit();

        // When a key is absent the field keeps its initial value, the same as the getX fallback.
        if (pref.contains(PREF_ICON_TYPE)) {
            iconType = pref.getInt(PREF_ICON_TYPE, ICON_TYPE_RECT);
        }
        if (pref.contains(PREF_IS_FRAME)) {
            isFrame = pref.getBoolean(PREF_IS_FRAME, true);
        }
        if (pref.contains(PREF_IS_LAUNCH_APP_ICON)) {
            isLaunchAppIcon = pref.getBoolean(PREF_IS_LAUNCH_APP_ICON, true);
        }
        if (pref.contains(PREF_FRAME_COLOR)) {
            frameColorResource = pref.getInt(PREF_FRAME_COLOR, R.color.colorPrimary);
        }
        if (pref.contains(PREF_BADGE_COLOR)) {
            badgeColorResource = pref.getInt(PREF_BADGE_COLOR, R.color.white);
        }

        // findView must run before setListener, which attaches listeners to the views it found.
        findView();
        setListener();

        // 呼び出し元からのパラメーター受け取り
        Intent intent = getIntent();
        contactType = intent.getIntExtra("contactType", CONTACT_TYPE_PHONE);
        photoUri = intent.getStringExtra("photoUri");
        packageName = intent.getStringExtra("packageName");
        // Without a photo there is nothing to preview, so the activity closes.
        if (photoUri == null || photoUri.length() <= 0) {
            finish();
        }
    }

    /**
     * 各Viewの設定
     */
    private void findView() {
        ivIconRect = findViewById(R.id.ivIconRect);
        ivIconArc = findViewById(R.id.ivIconArc);
        rb_rect = findViewById(R.id.rb_rect);
        rb_arc = findViewById(R.id.rb_arc);
        swFrame = findViewById(R.id.swFrame);
        swAppIcon = findViewById(R.id.swAppIcon);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        gvColor = findViewById(R.id.gvColor);
    }

    /**
     * リスナーの設定
     */
    private void setListener() {
        ivIconRect.setOnClickListener(this);
        ivIconArc.setOnClickListener(this);
        rb_rect.setOnClickListener(this);
        rb_arc.setOnClickListener(this);
        swFrame.setOnClickListener(this);
        swAppIcon.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // GridViewの設定
        frameColorList = new ArrayList<Integer>(COLOR_MAP.keySet());
        adapter = new GridAdapter(this, frameColorList);
        gvColor.setAdapter(adapter);

        // ListItemのクリックイベント
        gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Color taps are ignored while the frame is off, leaving both colors unchanged.
                if (isFrame) {
                    frameColorResource = frameColorList.get(position);
                    // The badge color always follows the chosen frame color through the map.
                    badgeColorResource = COLOR_MAP.get(frameColorResource);
                    disp();
                }
            }
        });
    }

    /**
     * 画面の再表示時
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on each resume keeps the previews in step with the fields, including the first
        // display after onCreate.
        disp();
    }

    /**
     * 画面表示
     */
    private void disp() {
        // 0:電話 1:メール 2:メッセージ
        switch (contactType) {
            case CONTACT_TYPE_PHONE:
                badgeIconResource = R.drawable.icon_dial;
                break;
            case CONTACT_TYPE_MAIL:
                badgeIconResource = R.drawable.icon_mail;
                break;
            case CONTACT_TYPE_SMS:
                badgeIconResource = R.drawable.icon_message;
                break;
        }

        // 1:四角 2:角丸
        if (iconType == ICON_TYPE_RECT) {
            rb_rect.setChecked(true);
        } else {
            rb_arc.setChecked(true);
        }

        swFrame.setChecked(isFrame);
        // The app-icon switch can only be changed while the frame is on, but its checked state is
        // still shown when disabled.
        swAppIcon.setEnabled(isFrame);
        swAppIcon.setChecked(isLaunchAppIcon);

        // The package manager is only needed on the app-icon branch, to fetch the icon for
        // packageName.
        PackageManager pm = getPackageManager();
        // バッジアイコン
        if (isLaunchAppIcon) {
            // アプリアイコンを表示
            ivIconRect.setImageBitmap(MyUtils.getIconBitmapFromApp(this, photoUri, ICON_TYPE_RECT, isFrame, isLaunchAppIcon, frameColorResource, AppIconHelper.getAppIcon(pm, packageName), badgeColorResource));
            ivIconArc.setImageBitmap(MyUtils.getIconBitmapFromApp(this, photoUri, ICON_TYPE_ARC, isFrame, isLaunchAppIcon, frameColorResource, AppIconHelper.getAppIcon(pm, packageName), badgeColorResource));
        } else {
            // Otherwise the contact-type badge picked above is drawn in badgeColorResource; both
            // shapes are always rendered so they can be compared.
            ivIconRect.setImageBitmap(MyUtils.getIconBitmap(this, photoUri, ICON_TYPE_RECT, isFrame, isLaunchAppIcon, frameColorResource, badgeIconResource, badgeColorResource));
            ivIconArc.setImageBitmap(MyUtils.getIconBitmap(this, photoUri, ICON_TYPE_ARC, isFrame, isLaunchAppIcon, frameColorResource, badgeIconResource, badgeColorResource));
        }
    }

    /**
     * クリックイベント
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivIconRect:
            case R.id.rb_rect:
                // Shape changes only update the radio state and call no disp, since both previews
                // already show each shape.
                iconType = ICON_TYPE_RECT;
                rb_rect.setChecked(true);
                break;
            case R.id.ivIconArc:
            case R.id.rb_arc:
                iconType = ICON_TYPE_ARC;
                rb_arc.setChecked(true);
                break;
            case R.id.swFrame:
                // The switch has already toggled when the click arrives, so isChecked returns the
                // new state.
                isFrame = swFrame.isChecked();
                disp();
                break;
            case R.id.swAppIcon:
                isLaunchAppIcon = swAppIcon.isChecked();
                disp();
                break;
            case R.id.btn_ok:
                editor.putInt(PREF_ICON_TYPE, iconType);
                editor.putBoolean(PREF_IS_FRAME, isFrame);
                editor.putBoolean(PREF_IS_LAUNCH_APP_ICON, isLaunchAppIcon);
                editor.putInt(PREF_FRAME_COLOR, frameColorResource);
                editor.putInt(PREF_BADGE_COLOR, badgeColorResource);
                // commit writes synchronously, so all five values are stored before finish returns
                // control to the caller.
                editor.commit();
                finish();
                break;
            case R.id.btn_cancel:
                // Closing without writing drops every change made on this screen.
                finish();
                break;
        }
    }
}
