/*
 * Base activity that offers a share dialog for a sound. From the dialog the user can save a
 * snapshot of a view to the device's image store, open RecommendActivity with the snapshot for
 * posting, or send a messenger link built from the sound's name. showShareDialog first rebuilds
 * mKakaoLink with a language-dependent message, then builds the list of targets from resources,
 * and dispatches the chosen row by its position. Snapshots come from the view's drawing cache:
 * either compressed as JPEG into a new MediaStore entry, or written to a fixed temporary file
 * whose URI is passed on.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sollelix.android.framework.constants.Constants;
import com.sollelix.android.framework.util.ImageUtil;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.kakaotalk.KakaoLink;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractShareBaseActivity extends 
    BaseActivity implements SharedAlertDialogInterface {

    /**
     * Rebuilt by setupKakaotalk on each showShareDialog call, so its message carries the current
     * sound name; the dialog's last row reads its intent.
     */
    private KakaoLink mKakaoLink;

    @Override
    public void showShareDialog(final View cacheDumpView, final String soundName) {

        Resources res = getResources();

        String[] shareArr = res.getStringArray(R.array.share_list);
        Drawable[] shareIcon = {
                res.getDrawable(R.drawable.ico_send_cameraroll),
                res.getDrawable(R.drawable.ico_send_facebook),
                res.getDrawable(R.drawable.ico_send_twitter),
                res.getDrawable(R.drawable.ico_send_kakao)
        };

        // Runs before the list is built, because the list check below asks mKakaoLink whether it
        // is available.
        setupKakaotalk(soundName);

        int market_type = res.getInteger(R.integer.market_type);
        int samsungapps = res.getInteger(R.integer.samsungapps);

        List<String> shareList = new ArrayList<String>();
        String kakao = getString(R.string.KEY_KAKAOTALK);

        // When the two integer resources are equal, only the save-image entry is offered.
        // Otherwise every share_list entry is listed, and the messenger entry is dropped when
        // mKakaoLink reports it is not available.
        if (samsungapps == market_type) {
            shareList.add(getString(R.string.KEY_KAMERAROLL));
        } else {
            // other market type
            for (int i = 0; i < shareArr.length; i++) {
                shareList.add(shareArr[i]);
                if (shareArr[i].equals(kakao)) {
                    if (!mKakaoLink.isAvailable()) {
                        shareList.remove(i);
                    }
                }
            }
        }

        shareArr = new String[shareList.size()];
        // convert lists to Arrays.
        shareList.toArray(shareArr);
        // Each row pairs its label with the icon at the same index in shareIcon, so share_list's
        // order has to follow the icon array: save image, the two SNS targets, then the messenger.
        ListAdapter adapter = new ArrayAdapter<String>(this, R.id.list_in_text, shareArr) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.list_in_icon_row, null);
                    viewHolder = new ViewHolder();
                    viewHolder.text = (TextView) convertView.findViewById(R.id.list_in_text);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_in_icon);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.text.setText(getItem(position));
                viewHolder.icon.setBackgroundDrawable(shareIcon[position]);
                return convertView;
            }

            class ViewHolder {
                TextView text;
                ImageView icon;
            }
        };
        AlertDialog alert = new AlertDialog.Builder(this)
        .setTitle(R.string.share)
        .setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dispatch goes by row position, not by label: 0 saves the image, 1 and 2 open the
                // posting screen with sns_category 1 and 0, and 3 starts the messenger link.
                switch (which) {
                case 0:
                    saveImage(cacheDumpView, soundName);
                    break;
                case 1:
                    startSnsWriter(1, cacheDumpView, soundName);
                    break;
                case 2:
                    startSnsWriter(0, cacheDumpView, soundName);
                    break;
                case 3:
                    startKakaoLink(mKakaoLink.getIntent());
                    break;
                }
            }
        })
        .create();
        alert.show();
    }

    @Override
    public void saveImage(final View view, String dispName) {

        ContentValues values = new ContentValues(3);

        // The display name is the sound name passed in, and the JPEG MIME type matches the
        // compression format used below.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, dispName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "COPYRIGHT BY Sample Studio");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Inserting the row creates the image entry first; its returned URI is then opened for
        // writing the bytes.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Enabling the drawing cache lets getDrawingCache return a bitmap of the view as it is
        // currently drawn.
        view.setDrawingCacheEnabled(true);
        Bitmap b = view.getDrawingCache();

        try {
            // If writing fails, the exception is only logged and no toast shows.
            OutputStream outStream = getContentResolver().openOutputStream(uri);
            try {
                // Quality 100 is the highest JPEG setting, and the finally block closes the stream
                // even if compression throws.
                b.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } finally {
                outStream.close();
            }
            Toast.makeText(this, "completed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startSnsWriter(int snsType, View cacheDumpView, String soundName) {

        Intent intent = new Intent(this, RecommendActivity.class);
        // sns_category selects the target in RecommendActivity, which receives the snapshot as the
        // intent's data URI.
        intent.putExtra("sns_category", snsType);
        intent.putExtra("sound_name", soundName);
        intent.setData(getBackgroundUri(cacheDumpView));

        startActivity(intent);
    }

    @Override
    public void startKakaoLink(Intent kakaoLinkIntent) {

        startActivity(kakaoLinkIntent);
    }


    @Override
    void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {

    }

    private Uri getBackgroundUri(View v) {
        v.setDrawingCacheEnabled(true);

        Bitmap b = v.getDrawingCache();
        // Every call uses the same temporary path, so each snapshot overwrites the previous one.
        File f = new File(Constants.TMP_FILE_PATH);

        ImageUtil.WriteFileFromBitmap(b, f);

        return Uri.fromFile(f);
    }

    private void setupKakaotalk(String soundName) {
        StringBuilder text = new StringBuilder();
        String language = getResources().getConfiguration().locale.getLanguage();

        // The text depends on the language code. For "en" or "zh" it reads [app name] MSG1 'sound'
        // URL, and for "ko" the sound name comes first, as in [app name] 'sound' MSG1 URL. Any
        // other language gets the English order without the URL.
        if (Locale.ENGLISH.toString().equalsIgnoreCase(language)
                || Locale.CHINESE.toString().equalsIgnoreCase(language)) {
            text.append("[");
            text.append(getString(R.string.app_name));
            text.append("] ");
            text.append(getString(R.string.KEY_SEND_MSG1));
            text.append(" '");
            text.append(soundName);
            text.append("' ");
            text.append(getShareUrl(AbstractShareBaseActivity.this));
        } else if (Locale.KOREAN.toString().equalsIgnoreCase(language)
                || Locale.CHINESE.toString().equalsIgnoreCase(language)) {
            text.append("[");
            text.append(getString(R.string.app_name));
            text.append("]");
            text.append(" '");
            text.append(soundName);
            text.append("' ");
            text.append(getString(R.string.KEY_SEND_MSG1));
            text.append(" ");
            text.append(getShareUrl(AbstractShareBaseActivity.this));
        } else {
            text.append("[");
            text.append(getString(R.string.app_name));
            text.append("] ");
            text.append(getString(R.string.KEY_SEND_MSG1));
            text.append(" '");
            text.append(soundName);
            text.append("' ");
        }

        String message = text.toString();
        String referenceURLString = "http://link.kakao.com";
        String appPackageId = "com.example.app"; // dummy
        String appVersion = "1.0";               // dummy

        // The message is passed with UTF-8 as its encoding. If the constructor throws
        // UnsupportedEncodingException, the error is logged and mKakaoLink keeps its earlier
        // value.
        try {
            mKakaoLink = new KakaoLink(this, referenceURLString, appPackageId,
                    appVersion, message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
