/*
 * Shows the privacy policy from bundled HTML assets in a WebView and records the user's agreement
 * in shared preferences. The agree/cancel area is hidden once an agreement key exists. Agreeing
 * stores that key and closes the screen, while cancelling only closes it. WebView state is saved
 * and restored when the activity is recreated, so the page is not reloaded.
 */
package com.jalrilia.speeddial;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class PrivacyPolicy extends AppCompatActivity implements MyConst, View.OnClickListener {

    private WebView browser = null;

    private Button btn_cancel;
    private Button btn_agree;
    private LinearLayout llAgreePolicy;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_policy);
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The editor is created once here and reused by onClick.
        editor = pref.edit();

        llAgreePolicy = findViewById(R.id.llAgreePolicy);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_agree = findViewById(R.id.btn_agree);
        btn_cancel.setOnClickListener(this);
        btn_agree.setOnClickListener(this);

        // Only the key's presence is checked, not its value, so any stored value counts as agreed.
        if (pref.contains(PREF_KEY_IS_AGREE_POLICY)) {
            // 同意済みなので説明は非表示
            llAgreePolicy.setVisibility(View.GONE);
        } else {
            // 一回も同意していないので説明表示
            llAgreePolicy.setVisibility(View.VISIBLE);
        }

        // Webビュー設定
        browser = findViewById(R.id.browser);
        browser.getSettings().setJavaScriptEnabled(false); // javascriptを停止
        browser.getSettings().setBuiltInZoomControls(false);
        browser.getSettings().setDisplayZoomControls(false);
        // Both clients have empty overrides. Setting a WebViewClient keeps link navigation inside
        // this WebView instead of handing it to another app.
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

        });


        // A recreated activity restores the saved page and history rather than reloading, so the
        // page language chosen on first load is kept.
        if (savedInstanceState != null) {
            // ---- WebViewstateの復元
            browser.restoreState(savedInstanceState);
        } else {
            Locale locale = Locale.getDefault();
            // Locale.JAPAN is ja_JP, so Japanese with another country or no country gets
            // privacy.html.
            if (Locale.JAPAN.equals(locale)) {
                browser.loadUrl("file:///android_asset/privacy_ja.html");
            } else {
                browser.loadUrl("file:///android_asset/privacy.html");
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // ---- WebViewstateの保存
        browser.saveState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (browser != null) {
            // pauseTimers affects every WebView in the process, not only this one; onResume
            // reverses it.
            browser.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (browser != null) {
            browser.resumeTimers();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            // 同意したよって保存
            editor.putString(PREF_KEY_IS_AGREE_POLICY, "agree").commit();
            finish();
        } else if (id == R.id.btn_cancel) {
            // キャンセルしたので終了
            finish();
        }
    }
}
