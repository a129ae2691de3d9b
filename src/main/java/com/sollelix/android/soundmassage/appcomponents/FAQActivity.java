/*
 * Shows a help page in a WebView, with a top-bar back button and a button that opens a mail
 * composer for feedback. onCreate gives the base web module its content type, server address and
 * locale table before calling its onCreate, then lays out the screen and hands over the WebView;
 * the base class fetches and shows the page from there. Clicks from both buttons arrive at onClick
 * and are routed by view id. Leaving, by either back path, finishes with a slide-down animation.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollelix.android.framework.dialog.DialogBuilder;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ThemeManager;
import com.sollelix.android.soundmassage.util.SMUtils;

import java.util.Locale;

public class FAQActivity extends SollelixWebModulActivity implements View.OnClickListener {
    private static final int REQUEST_FEEDBACK = 7;
    private static final int ALERT_DIALOG = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // faq
        setType(1);
        
        // These setters and setType must run before super.onCreate, because the base init builds
        // its preference names, file paths and theme name from them at once.
        setBaseUrl("http://apps.example/notice");
        setDefaultLocale(Locale.US.toString());
        // Keys are locale strings such as ko_KR. A device locale missing from the table, say
        // fr_FR, falls back to the en_US entry named by setDefaultLocale.
        setLocale(Locale.KOREA.toString(), "notice-SoundMassage-And.ko");
        setLocale(Locale.JAPAN.toString(), "notice-SoundMassage-And.jp");
        setLocale(Locale.CHINA.toString(), "notice-SoundMassage-And.cn");
        setLocale(Locale.US.toString(), "notice-SoundMassage-And.en");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        
        setupViews();
        addClickListener();
    }
    
    private void setupViews() {
        setupTopbar();
        
        View root = findViewById(R.id.common_viewgroup_root);
        Drawable d = ThemeManager.getInstance().getBackground();
        root.setBackgroundDrawable(d);
        
        // setWebview also installs the base class's WebViewClient and settings, so it has to run
        // here, before the page load posted by the first onResume.
        WebView v = (WebView) findViewById(R.id.webview);
        this.setWebview(v);
    }
    
    private void setupTopbar() {
        ((TextView)findViewById(R.id.common_top_bar_text_title)).setText(R.string.FAQ);
        findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View view) {
        patchEvents(view);
    }

    private void setClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    private void addClickListener() {
        setClickListener(R.id.common_top_bar_btn_back);
        setClickListener(R.id.faq_btn_request);
    }

    /**
     * Ids other than the two registered buttons fall to default and do nothing.
     */
    private void patchEvents(View v) {
        switch (v.getId()) {
        case R.id.faq_btn_request:
            startFeedbackActivity();
            break;
        case R.id.common_top_bar_btn_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The top-bar back button calls this too, so both exits share the same slide-out
        // animation.
        FAQActivity.this.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_bottom_out);
    }

    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        
        case ALERT_DIALOG:
            String msg = getString(R.string.Upload_Fail);
            dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
            break;
        default:
            break;
        }

        return dialog;
    }

    private void startFeedbackActivity() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "help@support.example" });
        // The subject is the app name in square brackets, and the body is the text from
        // SMUtils.getAppInfo.
        String title = "[" + getString(R.string.app_name) + "]";
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = SMUtils.getAppInfo();
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // The chooser lets the user pick the sending app each time instead of opening a default
        // one.
        startActivityForResult(Intent.createChooser(intent, "Send Mail To:"),
                REQUEST_FEEDBACK);
        overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
    }

}
