/*
 * Activity started by a pinned shortcut that carries out the stored action. onCreate always runs
 * the permission check first. Only when CALL_PHONE and READ_CONTACTS are both granted, or below
 * Android M, does startAction read the shortcut extras, launch the matching call, mail or SMS
 * intent in the chosen app and finish. A preference flag separates the first request, explained by
 * a dialog, from later ones, which re-request or send the user to the app's settings page.
 */
package com.jalrilia.speeddial;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class Dial extends Activity implements MyConst{
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        myCheckPermission();
    }

    private void startAction(){
        Intent intent = getIntent();
        // These extras are the ones ContactInfo.setShortCut writes. A missing TYPE yields -1,
        // which matches no branch, so the target intent gets no action or data.
        int type = intent.getIntExtra("TYPE", -1);
        String value = intent.getStringExtra("VALUE");
        String pkg = intent.getStringExtra("PACKAGE");
        String cls = intent.getStringExtra("CLASS");

        Intent targetIntent = new Intent();
        if(type == CONTACT_TYPE_PHONE){
            targetIntent.setAction(Intent.ACTION_CALL);
            targetIntent.setData(Uri.parse("tel:"+value));
        }else if(type == CONTACT_TYPE_MAIL){
            targetIntent.setAction(Intent.ACTION_SENDTO);
            targetIntent.setData(Uri.parse("mailto:"+value));
        }else if(type == CONTACT_TYPE_SMS){
            targetIntent.setAction(Intent.ACTION_SENDTO);
            targetIntent.setData(Uri.parse("smsto:"+value));
        }
        // Pinning the component makes the chosen app handle the request instead of a chooser. If
        // that component cannot be found, ActivityNotFoundException is caught and a toast is
        // shown; finish runs either way.
        targetIntent.setClassName(pkg, cls);
        try {
            startActivity(targetIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.msg_not_run), Toast.LENGTH_LONG).show();
        }
        finish();

    }

    /**
     * Confirmation dialog that starts the given intent on OK. setCancelable(false) means only the
     * two buttons close it, and both finish the activity.
     */
    private void showDialog(final Intent intent, String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.msg_start_dial));
        alert.setMessage(msg);
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(intent);
                finish();
                dialog.cancel();
            }
        });
        alert.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.cancel();
            }
        });
        alert.show();
    }



    private void myCheckPermission(){
        //パーミッションチェック
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 許可されていない場合許可要求
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                if(pref.contains(PREF_IS_FIRST_LAUNCH)){ // 2回目以降

                    Toast.makeText(this, getString(R.string.msg_permission), Toast.LENGTH_LONG).show();

                    List<String> permissionList = new ArrayList<>();
                    // shouldShowRequestPermissionRationale is true only for a permission the user
                    // denied before without blocking further prompts, so only those permissions
                    // are asked for again.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){
                        permissionList.add(Manifest.permission.CALL_PHONE);
                    }
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)){
                        permissionList.add(Manifest.permission.READ_CONTACTS);
                    }
                    // When neither permission can be re-requested, for instance after the user
                    // chose not to be asked again, the system would show no prompt. In that case
                    // the settings page is opened and this activity ends.
                    if(permissionList.size() > 0){
                        myRequestPermission(permissionList.toArray(new String[0]));
                    } else {
                        //自動許可されない場合
                        openPermissionSettings();
                        finish();
                    }
                }else {// 初回のみ

                    AlertDialog.Builder alertDialogB = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    alertDialogB.setTitle(this.getResources().getString(R.string.msg_permission));
                    alertDialogB.setMessage(getString(R.string.msg_permission_description));
                    alertDialogB.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    myRequestPermission(new String[]{
                                                    Manifest.permission.CALL_PHONE,
                                                    Manifest.permission.READ_CONTACTS});
                                }
                            });

                    AlertDialog alertDialog = alertDialogB.create();
                    alertDialog.show();

                    // The flag is committed as soon as the explanation dialog appears, before any
                    // button is pressed. The next launch therefore takes the other branch even if
                    // this request never runs.
                    editor.putBoolean(PREF_IS_FIRST_LAUNCH, true).commit();
                }
            }
            else { // すでに許可されている場合
                startAction();
            }
        }
        else { // Android 6未満
            startAction();
        }
    }

    private void myRequestPermission(String[] permissions){
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // 許可を求めるメッセージの結果を判別
            boolean finishFlg = true;
            // A single denial opens the settings page and finishes. When every result is granted,
            // or the result array is empty as on a cancelled request, myCheckPermission runs again
            // and reaches startAction once both permissions are held.
            for(int i = 0; i < grantResults.length; i++) {
                MyUtils.log("permission:"+permissions[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finishFlg = false;
                    openPermissionSettings();
                    finish();
                    break;
                }
            }
            if (finishFlg) {
                myCheckPermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openPermissionSettings(){
        // Opens this app's details page in system settings, addressed by a package: URI built from
        // getPackageName, where the user can grant the permissions by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

}
