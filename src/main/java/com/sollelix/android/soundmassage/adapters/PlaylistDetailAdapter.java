/*
 * Binds a list of PlaylistItem objects to the rows of an EditableListView. Each row shows the
 * sound's localized name and thumbnail, and while editing it also shows a delete button and a drag
 * grabber. getView fills rows through a cached ViewHolder and tags each delete button with its
 * item, so onClick can recover the item and pass it to the registered listener. A delete is
 * forwarded only while the list holds more than one item; otherwise a reusable alert dialog is
 * shown, so this button cannot empty the playlist. The list is held by reference, so setItem
 * changes the caller's list as well.
 */
package com.sollelix.android.soundmassage.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.dialog.DialogBuilder;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.listener.OnDeleteButtonClickListener;
import com.sollelix.android.soundmassage.manager.ResourceManager;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.widgets.EditableListView;

import java.util.List;

public class PlaylistDetailAdapter extends EditableListView.EditableListAdapter implements
        View.OnClickListener {

    /**
     * Created on the first delete attempt that reaches showDialog and reused afterwards.
     */
    private Dialog mDialog;
    private Activity mContext;
    private OnDeleteButtonClickListener mDeleteButtonClickListener;
    private final List<PlaylistItem> mList;
    /**
     * Read only while a row is bound in getView, so a change shows on rows as they are next drawn.
     */
    private boolean isEditing = false;

    public PlaylistDetailAdapter(List<PlaylistItem> list, Activity activity) {
        mContext = activity;
        mList = list;
    }

    public void setOnDeleteButtonClickListener(
            OnDeleteButtonClickListener listener) {
        mDeleteButtonClickListener = listener;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistItem item = (PlaylistItem) getItem(position);
        ViewHolder holder = null;
        // A row is inflated only when the list has no recycled view to offer; otherwise the holder
        // stored in the view's tag saves repeating the findViewById lookups.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) ContextHolder
                    .getInstance()
                    .getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.playlist_detail_child_sound_item, null, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.playlist_editor_child_item_txt_child_name);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.playlist_editor_child_item_view_child_image);
            holder.delete = convertView
                    .findViewById(R.id.playlist_editor_child_item_btn_delete);
            holder.grabber = convertView
                    .findViewById(R.id.grabber_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clearing the text and image for a null item keeps a recycled row from showing the
        // previous item's content.
        if (item != null) {
            holder.title.setText(ResourceManager.getLocalizedSoundName(item
                    .getId()));
            int imageId = ResourceManager.getThumbImageResourceId(item.getId());
            holder.image.setImageResource(imageId);
        } else {
            holder.title.setText("");
            holder.image.setImageBitmap(null);
        }

        // The tag is how onClick learns which item the button belongs to, and it is reset on every
        // bind because the button is reused across positions.
        holder.delete.setTag(item);

        if (isEditing) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.grabber.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.grabber.setVisibility(View.GONE);
        }

        holder.delete.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        PlaylistItem item = (PlaylistItem) v.getTag();
        // Example: with three items the click reaches the listener, but with one item it shows the
        // dialog instead. The listener must be set before a delete click arrives while more than
        // one item remains.
        if (getCount() > 1) {
            mDeleteButtonClickListener.OnDeleteButtonClicked(item);
        } else {
            showDialog();
        }
    }

    class ViewHolder {
        TextView title;
        ImageView image;
        View delete;
        View grabber;
    }

    private void showDialog() {
        String msg = mContext.getString(R.string.One_More);

        // The message is used only when the dialog is first built; later calls show the same
        // dialog.
        if (mDialog == null) {
            mDialog = DialogBuilder.createAlertDialog(mContext, msg,
                    R.string.OK);
        }

        mDialog.show();
    }
    
    @Override
    public void setMoveButtonVisible(boolean movebuttonVisible) {
    	// Sets the same flag as setEditing, so either call toggles both the delete button and the
    	// grabber.
    	isEditing = movebuttonVisible;
    }

    @Override
    public void removeItem(int position) {
    }

    @Override
    public void setItem(int position, Object object) {
    	mList.set(position, (PlaylistItem) object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the sound's id rather than the position, so an item keeps its id after being moved.
        return mList.get(position).getId();
    }

}
