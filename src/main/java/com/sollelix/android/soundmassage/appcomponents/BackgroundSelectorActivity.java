/*
 * Lets the user choose the screen background from four preset toggle buttons or from an image
 * picked through a system chooser. Each choice goes to the ThemeManager singleton and is painted
 * on the root view. setupViews checks the button whose index matches the current background id,
 * then attaches listeners so that checking one button unchecks the rest and applies that preset,
 * making the toggles act as a radio group. A picked image arrives in onActivityResult, which
 * unchecks every button and stores a custom background. init must run before setupViews, which
 * reads mThemeManager.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.manager.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class BackgroundSelectorActivity extends BaseActivity implements
        View.OnClickListener {

    private View mRootView;
    /**
     * Request code for the image chooser; onActivityResult acts only on a result carrying it.
     */
    private static final int SELECT_PICTURE = 10;
    private ThemeManager mThemeManager;
    /**
     * Index i of this list is the preset id passed to setBackground, so the order of the adds
     * below matters.
     */
    private List<ToggleButton> mButtons;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selector);
        init();
        setupViews();
        addClickListener();
    }

    private void init() {
        mThemeManager = ThemeManager.getInstance();
    }

    private void setupViews() {
        setupTopbar();
        mRootView = findViewById(R.id.common_viewgroup_root);
        Drawable background = mThemeManager.getBackground();
        mRootView.setBackgroundDrawable(background);

        mButtons = new ArrayList<ToggleButton>();

        mButtons.add((ToggleButton) findViewById(R.id.background_toggle_btn_01));
        mButtons.add((ToggleButton) findViewById(R.id.background_toggle_btn_02));
        mButtons.add((ToggleButton) findViewById(R.id.background_toggle_btn_03));
        mButtons.add((ToggleButton) findViewById(R.id.background_toggle_btn_04));

        // The loop assumes exactly four buttons. If the current id is outside 0 to 3, no button
        // starts checked.
        for (int i = 0; i < 4; i++) {
            if (i == mThemeManager.getCurrentBackgroundId()) {
                mButtons.get(i).setChecked(true);
                // Listeners are attached only after this loop, so this setChecked does not apply
                // the background again. That is also why clickability is set by hand here.
                mButtons.get(i).setClickable(false);
            }
        }

        // Only a check fires the handler; unchecking a button, including the unchecks done by
        // processRadioButtonClick, does nothing. The checked button takes no tap, so it stays on.
        for (ToggleButton button : mButtons) {
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // Unchecking makes a button tappable again, so any preset can be chosen after
                    // another one.
                    buttonView.setClickable(!isChecked);
                    if (isChecked) {
                        processRadioButtonClick(buttonView);
                    }
                }
            });
        }

    }

    private void setupTopbar() {
        TextView textView = (TextView) findViewById(R.id.common_top_bar_text_title);
        textView.setText(R.string.Select_Bg);
        findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                // -1 selects a custom background taken from the picked image, and no preset
                for (ToggleButton button : mButtons) {
                    // Each uncheck fires the listener, which only makes the button clickable again
                    // and applies no preset.
                    button.setChecked(false);
                }
                Drawable background = mThemeManager.setBackground(
                        -1, selectedImageUri);
                mRootView.setBackgroundDrawable(background);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        patchEvents(v);
    }

    private void setClickListener(int id) {
        View target = findViewById(id);
        target.setOnClickListener(this);
    }

    private void addClickListener() {
        setClickListener(R.id.background_btn_from_gallery);
        setClickListener(R.id.common_top_bar_btn_back);
    }

    private void patchEvents(View v) {
        switch (v.getId()) {
        case R.id.background_btn_from_gallery:
            startGalleryActivity();
            break;

        case R.id.common_top_bar_btn_back:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    private void startGalleryActivity() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Asks for any image type through a chooser; the picked content URI returns to
        // onActivityResult with SELECT_PICTURE.
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Empty override without a super call, so the base class's logging for this hook does not run
     * here.
     */
    void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
    }

    /**
     * Buttons are matched by view id. For example, checking the third button (index 2) unchecks
     * indices 0, 1 and 3 and calls setBackground(2, null). A null URI means a preset is used
     * rather than an image.
     */
    private void processRadioButtonClick(CompoundButton buttonView) {
        for (int i = 0; i < 4; i++) {
            ToggleButton toggleButton = mButtons.get(i);
            if (toggleButton.getId() != buttonView.getId()) {
                toggleButton.setChecked(false);
            } else {
                Drawable background = mThemeManager.setBackground(i, null);
                mRootView.setBackgroundDrawable(background);
            }
        }
    }

}
