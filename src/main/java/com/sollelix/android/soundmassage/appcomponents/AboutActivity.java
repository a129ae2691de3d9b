/*
 * Shows an about screen. The top bar displays the installed version name, the body shows a
 * language-specific info image, and the back button closes the screen with a slide-out animation.
 * The sound service connection callback does nothing here.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollelix.android.soundmassage.R;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setupViews();
		addClickListener();
	}
	
    private void setupViews() {
    	setupTopbar();
		View v = findViewById(R.id.about_image_title_image);
		int resId = getResourceId();

		v.setBackgroundResource(resId);
	}
    
    private void setupTopbar() {
    	ComponentName comp = new ComponentName(this, AboutActivity.class);
    	PackageInfo pinfo = null;
    	try {
    		 // Reads this app's own package info for the version name; for example, a versionName
    		 // of 2.1 shows as "Ver. 2.1".
    		 pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
		
		TextView title = (TextView) findViewById(R.id.common_top_bar_text_title);
		title.setText("Ver. " + pinfo.versionName);
		
		// The top bar's second button is hidden because this screen has no action for it.
		findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
    }

	/**
	 * Chooses the image by the configured language code: "ko" gives bg_info_kor, while "en" and
	 * any other language fall back to bg_info_eng.
	 */
	private int getResourceId() {
	    // default
	    int resId = R.drawable.bg_info_eng;
	    String language = getResources().getConfiguration().locale.getLanguage();
	    
	    if (Locale.ENGLISH.toString().equalsIgnoreCase(language)) {
	    	resId = R.drawable.bg_info_eng;
	    } else if (Locale.KOREAN.toString().equalsIgnoreCase(language)) {
	        resId = R.drawable.bg_info_kor;
	    }
		return resId;
	}

	@Override
    public void onBackPressed() {
        // The slide_bottom_out animation set right after finish applies to this screen as it
        // closes.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_bottom_out);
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
    }
    
    /**
     * Dispatch UI Events to real Event Handler
     */
    private void patchEvents(View v) {
        // Routes clicks by view id; addClickListener registers only the back button.
        switch (v.getId()) {
        case R.id.common_top_bar_btn_back:
            onBackPressed();
            break;
        }
    }

	@Override
	void onServiceConnected(ComponentName className,
			SoundPlayServiceBinder binder) {
		
	}
}
