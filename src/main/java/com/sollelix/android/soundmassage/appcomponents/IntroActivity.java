/*
 * Splash screen shown at launch. It shows a title image chosen by language, starts the sound
 * service in prepare mode, and after 1.2 seconds moves on to either the recommended-apps screen or
 * the main tab screen. The hand-over is posted on each onResume and cancelled on each onPause, so
 * leaving briefly restarts the wait. Any activity result also leads to the main screen, and
 * onDestroy frees the decoded image.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.sollelix.android.framework.util.CheckInternet;
import com.sollelix.android.framework.util.PrefUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.manager.AdManager;
import com.sollelix.android.soundmassage.util.Log;

import java.util.Locale;

public class IntroActivity extends BaseActivity {
    private ImageView titleImage;
    private Bitmap bitmap;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().requestAdType();
        setContentView(R.layout.activity_intro);
        setupViews();
    }
    
    private void setupViews() {
        titleImage = (ImageView)findViewById(R.id.intro_image_title_image);
        String language = getResources().getConfiguration().locale.getLanguage();
        // Only the language is compared, so Korean from any country picks the Korean image and
        // every other language gets the English one.
        if(Locale.KOREAN.toString().equalsIgnoreCase(language)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intro_kor);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.intro_eng);
        }
        titleImage.setImageBitmap(bitmap);
    }
    /**
     * Returns true when the database holds no premium sound items and false when it holds any.
     * Only the delayed hand-over reads it.
     */
    private boolean isPremium() {
        DBAdapter adapter = new DBAdapter(this);
        if(adapter.selectPremiumSoundItem().size() > 0)
            return false;
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        processForOldUser();
        prepareSoundService();
        
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Skipped if the activity is already closing, so no second screen is started from
                // a stale callback.
                if(isFinishing()) return;
                // Recommended apps open only when data is connected and isPremium returns false,
                // meaning at least one premium item is stored. Otherwise the main screen opens.
                if(CheckInternet.getInstance(IntroActivity.this).isDataConnected() && !isPremium()) {
                    startRecommendedAppsActivity();
                } else {
                    startMainActivity();
                }
            }
        }, 1200);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The hand-over is posted again by the next onResume.
        handler.removeCallbacksAndMessages(null);
    }

    private void processForOldUser() {
        PrefUtil util = new PrefUtil(this);
        // The flag defaults to true, so the first resume writes false and later resumes find it
        // false and write nothing.
        boolean needToUpdate = util.getBoolean("need_to_update", true);
        if(needToUpdate) {
            util.setBoolean("need_to_update", false);
        }
    }
    
    private void prepareSoundService() {
        Intent i = new Intent(this, SoundPlayService.class);
        i.putExtra("request_mode", Constants.REQUEST_MODE_PREPARE);
        startService(i);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code and result, cancel included, leads on to the main screen.
        startMainActivity();
    }

    @Override
    void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
        Log.d("NR", "[IntroActivity.onServiceConnected]");
    }
    
    private void startRecommendedAppsActivity() {
        RecommendManager.getInstance().actionRecommendActivity(this);
    }
    
    private void startMainActivity() {
        Intent i = new Intent(this, SoundMassageTabHostActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.hold, R.anim.hold);
        // finish takes the splash off the back stack, so back from the main screen does not return
        // here.
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is detached from the ImageView before it is recycled, so the view never draws
        // a recycled bitmap.
        titleImage.setImageBitmap(null);
        bitmap.recycle();
        bitmap = null;
    }

}
