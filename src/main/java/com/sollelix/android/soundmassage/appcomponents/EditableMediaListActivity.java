/*
 * Screen for building a new playlist or mix, or editing an existing one, by checking sounds that
 * are grouped by category. init loads the edited record by "item_ID". setupViews then builds one
 * section per category, pre-checks sounds already in the record and fills the title. Check changes
 * come back through onSoundItemCheckedChanged, which keeps mSoundItemList as the working
 * selection. It rejects locked sounds by starting the unlock flow and caps mixes at
 * MAX_SOUND_COUNT. done turns the selection into playlist or mix items, inserts or updates them
 * through DBAdapter, and exits via onBackPressed. init must run before setupViews, which reads
 * mPlaylist and mMixes.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.dialog.DialogBuilder;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.adapters.EditableMediaListAdapter;
import com.sollelix.android.soundmassage.adapters.EditableMixesListAdapter;
import com.sollelix.android.soundmassage.adapters.SectionedAdapter;
import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.listener.OnSoundItemCheckedChangeListener;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.manager.ThemeManager;
import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Intent extras: "activity_type" is ACTIVITY_ADDER to add a new list or ACTIVITY_EDITOR to edit an
// existing one; "media_type" is MEDIA_PLAYLIST for a playlist or MEDIA_MIXES for mixes.
public class EditableMediaListActivity extends SnsUnlockActivity implements View.OnClickListener,
        OnSoundItemCheckedChangeListener {

    /**
     * Used by init, done and the check handler for every read and write of lists and sounds.
     */
    protected DBAdapter mDBAdapter;
    private EditText mTitle;
    private ListView mListView;
    /**
     * Ids passed to showDialog and resolved in onCreateDialog.
     */
    private static final int INPUT_TITLE_DIALOG = 0;
    private static final int ONE_MORE_DIALOG = 1;
    private static final int LESS_THAN_TEN_DIALOG = 2;

    /**
     * Set only in editor mode with media type MEDIA_MIXES; otherwise null.
     */
    private Mixes mMixes;

    /**
     * Set only in editor mode with media type MEDIA_PLAYLIST; otherwise null.
     */
    private Playlist mPlaylist;
    /**
     * The working selection in check order. contains checks keep it free of duplicates, and done
     * saves it.
     */
    private List<SoundItem> mSoundItemList;

    private LinearLayout mHeader;

    /**
     * Supplies the category header rows for the sections added in setupViews, reusing a recycled
     * header view when one is given.
     */
    SectionedAdapter mAdapter = new SectionedAdapter() {
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the application-wide context from ContextHolder rather than this activity
                // to inflate headers.
                LayoutInflater inflater = (LayoutInflater) ContextHolder.getInstance()
                        .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.editable_media_list_group_view, null,
                        false);
            }
            TextView tv = (TextView) convertView
                    .findViewById(R.id.editable_media_list_txt_group_name);
            tv.setText(caption);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_adder);
        init();
        setupViews();
        addClickListener();
    }

    protected void init() {
        mSoundItemList = new ArrayList<SoundItem>();
        mDBAdapter = new DBAdapter(this);

        int activityType = getIntent().getIntExtra("activity_type", Constants.ACTIVITY_ADDER);
        if (activityType == Constants.ACTIVITY_EDITOR) {
            // Defaults to 0 when the caller passes no id.
            int id = getIntent().getIntExtra(
                    "item_ID", 0);
            int mediaType = getIntent().getIntExtra("media_type", Constants.MEDIA_PLAYLIST);
            if (mediaType == Constants.MEDIA_PLAYLIST) {
                // With an unknown media type, neither record is loaded, and later editor-mode code
                // skips both branches.
                mPlaylist = mDBAdapter.getPlaylist(id);
            } else if (mediaType == Constants.MEDIA_MIXES) {
                mMixes = mDBAdapter.getMixes(id);
            }
        }
    }

    private void setupViews() {
        setupTopbar();
        View root = findViewById(R.id.common_viewgroup_root);
        Drawable background = ThemeManager.getInstance()
                .getBackground();
        root.setBackgroundDrawable(background);
        mListView = (ListView) findViewById(R.id.list_adder_list_form);
        mListView.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeader = (LinearLayout) inflater.inflate(R.layout.editable_media_list_header, null, false);
        // The header is added before setAdapter is called.
        mListView.addHeaderView(mHeader);

        // Ids of the sounds already in the edited record, used to pre-check them in every section.
        List<Integer> ids = new ArrayList<Integer>();

        int activityType = getIntent().getIntExtra("activity_type", Constants.ACTIVITY_ADDER);
        int mediaType = getIntent().getIntExtra("media_type", Constants.MEDIA_PLAYLIST);

        if (activityType == Constants.ACTIVITY_EDITOR) {
            if (mediaType == Constants.MEDIA_PLAYLIST) {
                for (PlaylistItem item : mPlaylist.getItems()) {
                    ids.add(item.getId());
                }
                // Seeds the selection, so sounds left checked are kept when the record is saved.
                mSoundItemList.addAll(mPlaylist.getItems());
            } else if (mediaType == Constants.MEDIA_MIXES) {
                for (MixesItem item : mMixes.getItems()) {
                    ids.add(item.getId());
                }
                mSoundItemList.addAll(mMixes.getItems());
            }
        }

        // getCategories is called twice, so titles.get(i) matches dataGroup.get(i) only if both
        // calls return the same order.
        DBAdapter adapter = new DBAdapter(this);
        Map<String, List<SoundItem>> dataChild = adapter.getCategoryList();
        List<String> dataGroup = adapter.getCategories();
        List<String> titles = new ArrayList<String>();

        for (String category : adapter.getCategories()) {
            String title = ResourceManager.getLocalizedCategoryName(category);
            titles.add(title);
        }

        for (int i = 0; i < dataGroup.size(); i++) {
            List<SoundItem> childList = dataChild.get(dataGroup.get(i));
            EditableMediaListAdapter childAdapter =
                    null;

            // Only adding a new mix uses the mixes adapter; editing a mix uses the plain media
            // adapter.
            if (activityType == Constants.ACTIVITY_ADDER &&
                    mediaType == Constants.MEDIA_MIXES) {
                childAdapter = new EditableMixesListAdapter(childList);
            } else {
                childAdapter = new EditableMediaListAdapter(childList);
            }

            if (activityType == Constants.ACTIVITY_EDITOR) {
                // Every section receives the full id list, not just the ids of its own category.
                childAdapter.setCheckedIds(ids);
            }

            childAdapter
                    .setOnSoundItemCheckedChangeListener(this);

            // Section i takes the localized caption at index i, pairing it with the category at
            // dataGroup index i.
            mAdapter.addSection(titles.get(i), childAdapter);

        }

        mListView.setAdapter(mAdapter);

        mTitle = (EditText) findViewById(R.id.editable_media_list_header_text_name);

        if (activityType == Constants.ACTIVITY_EDITOR) {
            if (mediaType == Constants.MEDIA_PLAYLIST) {
                mTitle.setText(mPlaylist.getMedialistName());
            } else if (mediaType == Constants.MEDIA_MIXES) {
                mTitle.setText(mMixes.getMedialistName());
            }
        }

    }

    private void setupTopbar() {
        TextView textView = (TextView) findViewById(R.id.common_top_bar_text_title);
        int activityType = getIntent().getIntExtra("activity_type", Constants.ACTIVITY_ADDER);
        int mediaType = getIntent().getIntExtra("media_type", Constants.MEDIA_PLAYLIST);

        // In editor mode the title is Select_Sound for both media types.
        if (activityType == Constants.ACTIVITY_EDITOR) {
            textView.setText(R.string.Select_Sound);
        } else if (activityType == Constants.ACTIVITY_ADDER) {
            if (mediaType == Constants.MEDIA_PLAYLIST) {
                textView.setText(R.string.Playlist_Title);
            } else if (mediaType == Constants.MEDIA_MIXES) {
                textView.setText(R.string.Mix_Title);
            }
        }
        findViewById(R.id.common_top_bar_btn_second).setVisibility(View.GONE);
        // The done button is shown here; its clicks reach done() through addClickListener.
        ToggleButton tb = (ToggleButton) findViewById(R.id.common_top_bar_btn_done);
        tb.setVisibility(View.VISIBLE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The result of super is kept for ids not handled below.
        Dialog dialog = super.onCreateDialog(id);
        String msg;
        switch (id) {
            case INPUT_TITLE_DIALOG:
                msg = getString(R.string.Input_Title);
                dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
                break;
            case ONE_MORE_DIALOG:
                msg = getString(R.string.One_More);
                dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
                break;
            case LESS_THAN_TEN_DIALOG:
                msg = getString(R.string.Max_Mixlist);
                dialog = DialogBuilder.createAlertDialog(this, msg, R.string.OK);
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View view) {
        patchEvents(view);
    }

    private void setClickListener(int id) {
        View target = findViewById(id);
        target.setOnClickListener(this);
    }

    private void addClickListener() {
        setClickListener(R.id.common_top_bar_btn_back);
        setClickListener(R.id.common_top_bar_btn_done);
    }

    private void patchEvents(View view) {
        switch (view.getId()) {
            case R.id.common_top_bar_btn_back:
                onBackPressed();
                break;
            case R.id.common_top_bar_btn_done:
                done();
                break;
            default:
                break;
        }
    }

    /**
     * An empty selection shows ONE_MORE_DIALOG and saves nothing, leaving the screen open.
     */
    private void done() {
        String title = mTitle.getText().toString();

        if (mSoundItemList.size() == 0) {
            showDialog(ONE_MORE_DIALOG);
        } else {
            int type = getIntent().getIntExtra("media_type", Constants.MEDIA_PLAYLIST);
            int activityType = getIntent().getIntExtra("activity_type", Constants.ACTIVITY_ADDER);

            if (type == Constants.MEDIA_PLAYLIST) {
                if (title.length() == 0) {
                    // Default name from the last stored number. For example, if it returns 3, the
                    // title becomes "Playlist4".
                    int count = mDBAdapter.getPlaylistLastNumber() + 1;
                    title = "Playlist" + count;
                }

                // Items are rebuilt from the whole selection, so an edit replaces the record's
                // entire item list.
                ArrayList<PlaylistItem> itemList = new ArrayList<PlaylistItem>();
                for (SoundItem item : mSoundItemList) {
                    itemList.add(new PlaylistItem(item));
                }

                if (activityType == Constants.ACTIVITY_EDITOR) {
                    mPlaylist.setMedialistName(title);
                    mPlaylist.setItems(itemList);
                    mDBAdapter.updatePlaylist(mPlaylist);
                } else if (activityType == Constants.ACTIVITY_ADDER) {
                    Playlist playlist = new Playlist();
                    // New playlists start with an interval of 1; edits keep their stored interval.
                    playlist.setInterval(1);
                    playlist.setMedialistName(title);
                    playlist.setItems(itemList);
                    mDBAdapter.insertPlaylist(playlist);
                }
            } else if (type == Constants.MEDIA_MIXES) {

                // Empty titles get "Mixlist" plus the next number, in the same way as playlists.
                if (title.length() == 0) {
                    if (title.length() == 0) {
                        int count = mDBAdapter.getMixeslistLastNumber() + 1;
                        title = "Mixlist" + count;
                    }
                }

                ArrayList<MixesItem> itemList = new ArrayList<MixesItem>();
                for (SoundItem item : mSoundItemList) {
                    itemList.add(new MixesItem(item));
                }

                if (activityType == Constants.ACTIVITY_EDITOR) {
                    mMixes.setMedialistName(title);
                    mMixes.setItems(itemList);
                    mDBAdapter.updateMixes(mMixes);
                } else if (activityType == Constants.ACTIVITY_ADDER) {

                    Mixes mixes = new Mixes();

                    mixes.setMedialistName(title);
                    mixes.setItems(itemList);
                    mDBAdapter.insertMixes(mixes);
                }
            }

            // The screen is left only after a successful save.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the title field's window token to hide the keyboard before closing.
        hideSoftKeyboard();
        // Sends a stop request to SoundPlayService before closing; every exit, including after
        // saving, goes through here.
        Intent intent = new Intent(this, SoundPlayService.class);
        intent.putExtra("request_mode",
                Constants.REQUEST_MODE_STOP);
        startService(intent);
        finish();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
    }

    @Override
    public void onSoundItemCheckedChanged(SoundItem item, boolean isChecked,
            CompoundButton checkBox) {
        // The sound is read again from the database so its locked state is current. contains and
        // remove below compare against this fresh instance.
        SoundItem checkedItem = mDBAdapter.selectSoundItem(item.getId());

        // A locked sound is unchecked again and the unlock flow starts; the selection is not
        // changed.
        if (checkedItem.isLocked()) {
            checkBox.setChecked(false);
            processUnlock(checkedItem);
            return;
        }

        if (isChecked) {
            int type = getIntent().getIntExtra("media_type", Constants.MEDIA_PLAYLIST);
            if (type == Constants.MEDIA_PLAYLIST) {
                if (!mSoundItemList.contains(checkedItem)) {
                    mSoundItemList.add(checkedItem);
                }
            } else if (type == Constants.MEDIA_MIXES) {
                // Mixes accept at most MAX_SOUND_COUNT sounds: a check beyond that is reverted and
                // LESS_THAN_TEN_DIALOG is shown. Playlists have no cap.
                if (mSoundItemList.size() >= Constants.MAX_SOUND_COUNT) {
                    checkBox.setChecked(false);
                    showDialog(LESS_THAN_TEN_DIALOG);
                } else {
                    if (!mSoundItemList.contains(checkedItem)) {
                        mSoundItemList.add(checkedItem);
                    }
                }
            }
        } else {
            // Unchecking drops the sound from the selection, if it is there.
            if (mSoundItemList.contains(checkedItem)) {
                mSoundItemList.remove(checkedItem);
            }
        }
    }

    /**
     * Gives the service binder to each section adapter. A section that is not an
     * EditableMediaListAdapter only logs the cast failure and is skipped. The mixes adapter counts
     * as one, since it is assigned to that type.
     */
    public void setBinderOnAdapters(SoundPlayServiceBinder binder) {
        List<BaseAdapter> sectionAdapters = mAdapter.getAdapters();
        for (BaseAdapter sectionAdapter : sectionAdapters) {
            try {
                EditableMediaListAdapter mediaAdapter = (EditableMediaListAdapter) sectionAdapter;
                mediaAdapter.setOnSoundPlayServiceBinder(binder);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder) {
        // Keeps the parent's handling first, then passes the binder to the adapters.
        super.onServiceConnected(className, binder);
        setBinderOnAdapters(binder);
    }

    @Override
    protected void completeUnlockProcess() {
        // Redraws the list so newly unlocked sounds show their new state.
        mAdapter.notifyDataSetChanged();
    }

}
