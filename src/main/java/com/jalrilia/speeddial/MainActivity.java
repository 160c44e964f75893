/*
 * Lets the user pick one contact, choose a phone number or e-mail address, choose an app that can
 * handle it, and then build a shortcut from the result. Startup runs as a chain of steps. A stored
 * policy agreement is checked first, then CALL_PHONE and READ_CONTACTS, and only after both does
 * the contact picker open. Each step reports back through onActivityResult or
 * onRequestPermissionsResult, which either continues the chain or finishes the activity. A picked
 * contact fills the phone and e-mail arrays, selectValue settles one address for the current type,
 * and showList lists the installed activities that accept the matching intent and selects the
 * first. The shared cInfo object gathers name, value, target app and icon options across these
 * steps until a button passes it to setShortCut.
 */
package com.jalrilia.speeddial;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity is the one click listener for its buttons, radio buttons and edit icons; onClick
 * tells them apart by view id, so any new clickable view needs a matching case there.
 */
public class MainActivity extends AppCompatActivity implements MyConst, View.OnClickListener {
    private TextView tvValue, tvName;
    private ImageView ivIcon, ivEditTitle, ivEditValue;
    private LinearLayout llIcon, llTitle, llValue;
    /**
     * Holds the picked contact's addresses with duplicates removed, filled by getContactInfo; both
     * arrays start empty, so before any pick selectValue sees length 0 and clears the value.
     */
    private String[] eMails = new String[]{};
    private String[] phoneNumbers = new String[]{};
    private Button btn_app, btn_org;
    private RadioButton rb_phone, rb_mail, rb_sms;
    /**
     * Collects the shortcut being built: name, chosen value, contact type, target app fields and
     * the icon options that onResume reads from preferences.
     */
    private ContactInfo cInfo;
    private ListView lvApplist;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Each index is a remembered position in phoneNumbers or eMails, and -1 means no choice yet,
     * which makes selectValue open the choice dialog. Phone and SMS share phonenumberIndex.
     */
    private int emailIndex = -1, phonenumberIndex = -1;
    /**
     * Stays null until a contact pick succeeds; onActivityResult uses that to close the app when
     * the very first pick is cancelled.
     */
    private String contactId = null;
    private EditText edText;
    /**
     * Set when a contact or icon-setting result arrives, so the next onResume refreshes the value
     * and app list after it has reloaded the icon preferences.
     */
    private boolean isActivityResult = false;
    private ListAdapter adapter = null;
    /**
     * Holds the apps that can handle the current intent; showList clears and refills it, and
     * selectItem reads it by position.
     */
    private List<ContactInfo> list = new ArrayList<ContactInfo>();


    private AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The editor is kept for the whole activity; every write through it calls commit, so
        // values are on disk before the next contains check.
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = pref.edit();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        toolbar.inflateMenu(R.menu.main);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.menu_privacy: {
                        showPrivacyPolicy();
                        return true;
                    }

                    case R.id.menu_selectContact: {

                        selectContact();
                        return true;
                    }

                }
                return true;
            }

        });

        cInfo = new ContactInfo(MainActivity.this);
        btn_app = findViewById(R.id.btn_app);
        btn_org = findViewById(R.id.btn_org);
        rb_phone = findViewById(R.id.rb_phone);
        rb_mail = findViewById(R.id.rb_mail);
        rb_sms = findViewById(R.id.rb_sms);
        tvValue = findViewById(R.id.tvValue);
        tvName = findViewById(R.id.tvName);
        ivIcon = findViewById(R.id.ivIcon);
        ivEditTitle = findViewById(R.id.ivEditTitle);
        ivEditValue = findViewById(R.id.ivEditValue);
        llIcon = findViewById(R.id.llIcon);
        llTitle = findViewById(R.id.llTitle);
        llValue = findViewById(R.id.llValue);
        lvApplist = findViewById(R.id.lvApplist);

        // Only one target app can be marked at a time; the adapter's own position, set in
        // selectItem, drives the highlight.
        lvApplist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvApplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until showList has built an adapter, because selectItem needs
                // both the adapter and a filled list.
                if(adapter != null)
                    selectItem(position);
            }
        });

        btn_app.setOnClickListener(MainActivity.this);
        btn_org.setOnClickListener(MainActivity.this);
        rb_phone.setOnClickListener(MainActivity.this);
        rb_mail.setOnClickListener(MainActivity.this);
        rb_sms.setOnClickListener(MainActivity.this);
        ivIcon.setOnClickListener(MainActivity.this);
        ivEditTitle.setOnClickListener(MainActivity.this);
        ivEditValue.setOnClickListener(MainActivity.this);
        llTitle.setOnClickListener(MainActivity.this);
        llValue.setOnClickListener(MainActivity.this);
        // The value edit icon stays hidden and the row inert until selectValue finds more than one
        // address.
        ivEditValue.setVisibility(View.GONE);
        llValue.setClickable(false);

        // On the very first run the policy screen comes first, and its result leads on to
        // myCheckPermission; on later runs the check starts directly.
        if(!pref.contains(PREF_KEY_IS_AGREE_POLICY))
            showPrivacyPolicy();
        else
            myCheckPermission();

        // adView has to exist before onResume and onPause call into it; setAd runs here in
        // onCreate, ahead of both.
        setAd();

        // On Android O and later only the app-icon button is kept and the icon preview is hidden;
        // selectItem also skips drawing the preview on these versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            btn_app.setText(getString(R.string.btn_ok));
            btn_org.setVisibility(View.GONE);
            llIcon.setVisibility(View.GONE);
        }
    }

    private void selectContact(){
        // The picker returns a contact URI in the result intent, which getContactInfo then
        // queries.
        Intent conInt = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(conInt, REQ_CONTACT);
        Toast.makeText(MainActivity.this, getString(R.string.msg_select_contact), Toast.LENGTH_SHORT).show();
    }

    private void showPrivacyPolicy(){
        Intent intent = new Intent(MainActivity.this, PrivacyPolicy.class);
        startActivityForResult(intent, REQ_POLICY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            // Agreement is judged only by the stored preference key, not by resultCode; returning
            // without it closes the app.
            case REQ_POLICY:{
                if(pref.contains(PREF_KEY_IS_AGREE_POLICY)){
                    myCheckPermission();
                }else{
                    finish();
                }
                break;
            }

            case REQ_CONTACT: {
                if (resultCode == RESULT_OK) {
                    // A new contact resets the type to phone and clears both indexes, so the
                    // selectValue call in onResume asks again whenever the contact has several
                    // addresses.
                    getContactInfo(intent);
                    cInfo.type = CONTACT_TYPE_PHONE;
                    rb_phone.setChecked(true);
                    phonenumberIndex = -1;
                    emailIndex = -1;
                    isActivityResult = true;
                }else{
                    // Cancelling the very first pick leaves nothing to edit, so the app closes; a
                    // later cancel keeps the contact already loaded.
                    if(contactId == null){
                        finish();
                    }
                }

                break;
            }

            case REQ_ICON_SETTING: {
                // Only flags a refresh; onResume then reloads the icon preferences and redraws the
                // preview through selectValue.
                isActivityResult = true;
                break;
            }
        }
    }

    private void getContactInfo(Intent intent) {

        ContentResolver cr = getContentResolver();
        // If the returned cursor has no row, the address arrays keep their old contents while name
        // and photo are set to empty strings below.
        Cursor cursor = cr.query(intent.getData(), null, null, null, null);
        String name = "";
        String photoUri = "";
        if (cursor.moveToFirst()) {

            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

            Cursor phone = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            // The HashSet drops duplicates, so one number stored twice gives a single entry; it
            // does not keep the contacts provider's order.
            Set<String> plist =new HashSet<>();
            if (phone.moveToFirst()) {
                do {
                    String number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    plist.add(number);
                } while (phone.moveToNext());
            }
            phone.close();
            phoneNumbers = new String[plist.size()];
            plist.toArray(phoneNumbers);

            Cursor email = cr.query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
            Set<String> elist = new HashSet<>();
            if (email.moveToFirst()) {
                do {
                    // For e-mail rows, Email.DATA holds the address itself.
                    String emailid = email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    elist.add(emailid);
                } while (email.moveToNext());
            }
            email.close();
            eMails = new String[elist.size()];
            elist.toArray(eMails);
        }
        cursor.close();

        cInfo.name = name ;
        cInfo.photoUri = photoUri;

        // btn_org builds the shortcut from the contact photo, so it is enabled only when a photo
        // URI exists; without one the preview shows the noimage drawable.
        if(cInfo.photoUri != null && cInfo.photoUri.length() > 0) {
            btn_org.setBackgroundResource(R.drawable.my_button_enable);
            btn_org.setEnabled(true);
        }else{
            btn_org.setBackgroundResource(R.drawable.my_button_disable);
            btn_org.setEnabled(false);
            ivIcon.setImageResource(R.drawable.noimage);
        }
        setTitle(name);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_app: {
                setShortCut(SHORTCUT_ICON_TYPE_APP);
                break;

            }
            case R.id.btn_org: {
                setShortCut(SHORTCUT_ICON_TYPE_ORG);
                break;
            }
            // Switching type reruns selectValue with the index stored for that kind, so an earlier
            // choice is reused; SMS reuses the phone list and phonenumberIndex.
            case R.id.rb_phone: {
                cInfo.type = CONTACT_TYPE_PHONE;
                selectValue(phonenumberIndex, phoneNumbers);
                break;
            }

            case R.id.rb_mail: {
                cInfo.type = CONTACT_TYPE_MAIL;
                selectValue(emailIndex, eMails);
                break;
            }

            case R.id.rb_sms: {
                cInfo.type = CONTACT_TYPE_SMS;
                selectValue(phonenumberIndex, phoneNumbers);
                break;
            }

            case R.id.ivIcon:{
                iconSetting();
                break;
            }

            case R.id.ivEditTitle:
            case R.id.llTitle:{
                editTitle();
                break;
            }

            case R.id.ivEditValue:
            case R.id.llValue:{
                editValue();
                break;
            }
        }
    }

    private void iconSetting(){

        // Icon settings need a contact photo; without one a tap does nothing.
        if(cInfo.photoUri != null && cInfo.photoUri.length() > 0) {
            Intent intent = new Intent(MainActivity.this, IconSetting.class);
            intent.putExtra("photoUri", cInfo.photoUri);
            intent.putExtra("contactType", cInfo.type);
            intent.putExtra("packageName", cInfo.packageName);
            startActivityForResult(intent, REQ_ICON_SETTING);
        }
    }

    private void editTitle(){

        // A new EditText is made on every call, given to the dialog and read back in the OK
        // listener, which copies its text into cInfo.name and tvName.
        edText = new EditText(MainActivity.this);
        edText.setText(cInfo.name);

        DialogFragmentInputText dialogFragment = DialogFragmentInputText.newInstance(null, getString(R.string.lbl_edit_title));
        // Not cancelable, so the dialog can only be left through its own buttons; only OK changes
        // the name.
        dialogFragment.setCancelable(false);
        dialogFragment.setOnDialogOkClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cInfo.name = edText.getText().toString();
                tvName.setText(cInfo.name);
            }
        });
        dialogFragment.setText(edText);
        dialogFragment.show(getSupportFragmentManager(),"dialog_fragment");

    }

    private void editValue(){
        // Passing -1 forces the choice dialog even when an index was remembered, so the user can
        // change an earlier choice.
        switch(cInfo.type){
            case CONTACT_TYPE_PHONE:
            case CONTACT_TYPE_SMS:
                selectValue(-1, phoneNumbers);
                break;

            case CONTACT_TYPE_MAIL:
                selectValue(-1, eMails);
                break;
        }
    }

    private void selectValue(int index, String[] contacts){

        // Exactly one address is taken at once and the edit icon is hidden. With several, the edit
        // icon shows and the stored index is reused or the user is asked. With none, the value is
        // cleared. For example, two numbers with index -1 open the list and return early, and
        // showList runs later from the dialog callback; with index 1 the code takes contacts[1] at
        // once.
        if (contacts.length == 1) {
            cInfo.value = contacts[0];
            ivEditValue.setVisibility(View.GONE);
            llValue.setClickable(false);
        } else if (contacts.length > 1) {
            ivEditValue.setVisibility(View.VISIBLE);
            llValue.setClickable(true);
            if (index < 0) {
                DialogFragmentList dialogFragment = DialogFragmentList.newInstance(null, contacts);
                dialogFragment.setOnSingleChoiceClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The chosen position is saved under the current type, so switching back
                        // to that type later reuses it without asking.
                        switch (cInfo.type) {
                            case CONTACT_TYPE_PHONE:
                                phonenumberIndex = which;
                                break;
                            case CONTACT_TYPE_MAIL:
                                emailIndex = which;
                                break;
                            case CONTACT_TYPE_SMS:
                                phonenumberIndex = which;
                                break;
                        }
                        cInfo.value = contacts[which];
                        showList();
                        dialog.dismiss();
                    }
                });
                dialogFragment.show(getSupportFragmentManager(),"dialog_fragment");
                // Returns here because showList must wait until the dialog callback has set
                // cInfo.value.
                return;
            } else {
                cInfo.value = contacts[index];
            }

        } else {
            ivEditValue.setVisibility(View.GONE);
            llValue.setClickable(false);
            // An empty value makes showList warn the user and setShortCut refuse to build.
            cInfo.value = "";
        }
        showList();
    }


    /**
     * Rebuilds the shown name and value and the app list for the intent that fits the type:
     * ACTION_CALL with tel:, or ACTION_SENDTO with smsto: or mailto:. The intent is only used here
     * to query which activities can handle it.
     */
    private void showList(){

        Intent intent = new Intent();
        // Sets a default badge so that the field has a value even if the type matches no case
        // below.
        cInfo.badgeIconResource = R.drawable.icon_dial;
        tvName.setText(cInfo.name);
        switch (cInfo.type) {
            case CONTACT_TYPE_PHONE:
                if (cInfo.value.equals("")) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_phone_not_registered), Toast.LENGTH_SHORT).show();
                }
                // Phone and SMS values are shown through MyUtils.phoneNumberFormat, while e-mail
                // addresses are shown as stored.
                tvValue.setText(MyUtils.phoneNumberFormat(cInfo.value));
                cInfo.badgeIconResource = R.drawable.icon_dial;
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + cInfo.value));
                break;

            case CONTACT_TYPE_SMS:
                if (cInfo.value.equals("")) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_phone_not_registered), Toast.LENGTH_SHORT).show();
                }
                tvValue.setText(MyUtils.phoneNumberFormat(cInfo.value));
                cInfo.badgeIconResource =  R.drawable.icon_message;
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("smsto:" + cInfo.value));
                break;

            case CONTACT_TYPE_MAIL:
                if (cInfo.value.equals("")) {
                    Toast.makeText(MainActivity.this, getString(R.string.msg_mail_not_registered), Toast.LENGTH_SHORT).show();
                }
                tvValue.setText(cInfo.value);
                cInfo.badgeIconResource = R.drawable.icon_mail;
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + cInfo.value));
                break;
        }

        PackageManager packageManager = getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents in the
        // default category.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // The previous app choice is cleared before the list is refilled, so setShortCut sees
        // empty app fields when no activity matches.
        list.clear();
        cInfo.appName="";
        cInfo.packageName="";
        cInfo.className="";

        // When at least one app matches, the first is selected at once, which also redraws the
        // icon preview.
        if(activities.size() > 0) {
            for(int i = 0; i <  activities.size(); i++) {
                final ActivityInfo ai = activities.get(i).activityInfo;
                ContactInfo listData = new ContactInfo(this);
                listData.appName = ai.loadLabel(packageManager).toString();
                listData.packageName = ai.packageName;
                listData.className = ai.name;
                list.add(listData);
            }

            adapter = new ListAdapter(getApplicationContext(), list);
            lvApplist.setAdapter(adapter);
            if(adapter != null) {
                selectItem(0);
            }

        }else{
            // An empty adapter is still set so that no old apps stay listed, and then an alert
            // says that nothing can handle the intent.
            adapter = new ListAdapter(getApplicationContext(), list);
            lvApplist.setAdapter(adapter);
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            MyUtils.alertOK(MainActivity.this,getString(R.string.msg_not_run));
        }
    }


    private void setShortCut(int shortCutType){

        // Both guards stop with an alert before ContactInfo builds anything: first when there is
        // no address, then when no target app has been chosen.
        if(cInfo.value.equals("")){
            MyUtils.alertOK(MainActivity.this,getString(R.string.msg_no_address));
            return;
        }

        if(cInfo.appName.equals("")|| cInfo.packageName.equals("") || cInfo.className.equals("")){
            MyUtils.alertOK(MainActivity.this,getString(R.string.msg_app_not_selected));
            return;
        }
        cInfo.setShortCut(shortCutType);
    }

    /* ListView選択 */
    private void selectItem(int position) {

        // Copies the chosen app into cInfo, then updates the highlight. The preview is redrawn
        // only below Android O and only when the contact has a photo.
        cInfo.appName = list.get(position).appName;
        cInfo.packageName = list.get(position).packageName;
        cInfo.className = list.get(position).className;
        adapter.setPosition(position);
        adapter.notifyDataSetChanged();
        PackageManager packageManager = getPackageManager();
        if(cInfo.photoUri != null && cInfo.photoUri.length() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // isLaunchAppIcon decides whether the target app's own icon is drawn onto the photo or
            // the type's badge resource is drawn instead.
            if(cInfo.isLaunchAppIcon){
                ivIcon.setImageBitmap(MyUtils.getIconBitmapFromApp(MainActivity.this, cInfo.photoUri,
                        cInfo.iconType, cInfo.isFrame, cInfo.isLaunchAppIcon,cInfo.frameColorResource,
                        AppIconHelper.getAppIcon(packageManager, cInfo.packageName), cInfo.badgeColorResource));
            }else{
                ivIcon.setImageBitmap(MyUtils.getIconBitmap(MainActivity.this, cInfo.photoUri,
                        cInfo.iconType, cInfo.isFrame, cInfo.isLaunchAppIcon,cInfo.frameColorResource,
                        cInfo.badgeIconResource, cInfo.badgeColorResource));
            }
        }
    }

    private void myCheckPermission(){
        // Below Android M, permissions are granted at install time, so the code goes straight to
        // the contact picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if ( ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                selectContact();

            } else if(pref.contains(PREF_IS_FIRST_LAUNCH)) {
                Toast.makeText(MainActivity.this, getString(R.string.msg_permission), Toast.LENGTH_LONG).show();
                List <String> permissions = new ArrayList<>();
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                    permissions.add(android.Manifest.permission.CALL_PHONE);
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                    permissions.add(android.Manifest.permission.READ_CONTACTS);
                }
                if(permissions.size() > 0)
                    myRequestPermission(permissions.toArray(new String[0]));
                else {
                    openPermissionSettings();
                    finish();
                }
            }else {
                // On the first launch a dialog explains why before both permissions are requested
                // together.
                new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialogStyle)
                        .setTitle(getString(R.string.msg_permission))
                        .setMessage(getString(R.string.msg_permission_description))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                myRequestPermission(new String[]{ android.Manifest.permission.CALL_PHONE,
                                        android.Manifest.permission.READ_CONTACTS});
                            }
                        }).create().show();

                // The first-launch flag is committed right after the dialog is shown, not after
                // OK, so the next launch takes the branch above even if this dialog was dismissed.
                editor.putBoolean(PREF_IS_FIRST_LAUNCH, true).commit();
            }

        }else{
            selectContact();
        }
    }

    /**
     * ランタイムパーミッションのリクエスト処理
     */
    private void myRequestPermission(String[] permissions) {
        // The result arrives in onRequestPermissionsResult under REQUEST_CODE_PERMISSION.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * パーミッションのリクエストの結果をユーザが許可しているか否かで処理を分岐する
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Any single denial opens settings and closes the app. Otherwise the check runs again,
        // since only some permissions may have been asked or the result array may be empty.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean isCompleteAllPermissions = true;
            for (int i = 0; i < grantResults.length; i++) {
                MyUtils.log("permission:" + permissions[i]);

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    openPermissionSettings();
                    isCompleteAllPermissions = false;
                    finish();
                    break;
                }
            }
            if (isCompleteAllPermissions) {
                // For example, granting both permissions gives two PERMISSION_GRANTED entries, so
                // the loop ends without a break and the repeated check opens the contact picker.
                myCheckPermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * パーミッション許可設定画面を開く
     */
    private void openPermissionSettings() {
        // Opens this app's own details page in system settings, where the user can grant the
        // denied permissions.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Safe to call because setAd has already created adView in onCreate.
        adView.resume();

        // Each icon option is read if it is stored; if not, its default is written for later
        // reads, and in that case cInfo keeps whatever value ContactInfo gave it.
        if(pref.contains(PREF_ICON_TYPE)) {
            cInfo.iconType = pref.getInt(PREF_ICON_TYPE,ICON_TYPE_RECT);
            MyUtils.log("typw" + cInfo.iconType);
        }else{
            editor.putInt(PREF_ICON_TYPE, ICON_TYPE_RECT).commit();
        }

        if(pref.contains(PREF_IS_FRAME)) {
            cInfo.isFrame = pref.getBoolean(PREF_IS_FRAME,true);
        }else{
            editor.putBoolean(PREF_IS_FRAME,true).commit();
        }

        if(pref.contains(PREF_IS_LAUNCH_APP_ICON)) {
            cInfo.isLaunchAppIcon = pref.getBoolean(PREF_IS_LAUNCH_APP_ICON,true);
        }else{
            editor.putBoolean(PREF_IS_LAUNCH_APP_ICON,true).commit();
        }

        if(pref.contains(PREF_FRAME_COLOR)){
            // Colors are stored as resource ids, not as color values, so they must be resolved
            // against the resources where they are used.
            cInfo.frameColorResource = pref.getInt(PREF_FRAME_COLOR,R.color.colorPrimary);
        }else{
            editor.putInt(PREF_FRAME_COLOR,R.color.colorPrimary).commit();
        }

        if(pref.contains(PREF_BADGE_COLOR)){
            cInfo.badgeColorResource = pref.getInt(PREF_BADGE_COLOR,R.color.white);
        }else{
            editor.putInt(PREF_BADGE_COLOR,R.color.white).commit();
        }

        // Runs after the preferences are loaded, so the preview that selectValue draws through
        // showList and selectItem uses the current icon options. The flag is then cleared so a
        // plain resume does not ask again.
        if(isActivityResult){
            if(cInfo.type == CONTACT_TYPE_MAIL)
                selectValue(emailIndex, eMails);
            else
                selectValue(phonenumberIndex, phoneNumbers);
            isActivityResult = false;
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and destroyed before the activity is
        // destroyed.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }


    /**
     * Starts Mobile Ads, then creates one banner in ad_view_container with the size from
     * MyUtils.getAdSize and loads a single request. The completion callback is empty, so loadAd is
     * called without waiting for initialization to finish.
     */
    private void setAd(){

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adView = new AdView(this);
        adContainerView = findViewById(R.id.ad_view_container);
        adView.setAdUnitId(ADMOB_BANNER_UNITID);
        // Clearing the container first means it only ever holds this one banner.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = MyUtils.getAdSize(getApplicationContext(),adContainerView);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
}
