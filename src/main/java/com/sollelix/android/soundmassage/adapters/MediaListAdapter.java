/*
 * Lists Medialist entries by name and switches every row between a browse mode and an edit mode
 * set by setEditing. In edit mode the delete and edit buttons show, the anchor hides and the
 * container is made editable; browse mode reverses all four. Each button and the container carry
 * the row's Medialist as their tag, and a single onClick dispatches on the view id to the delete,
 * edit or item listener. A mode change reaches a visible row only when getView runs for it again.
 */
package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.listener.OnDeleteButtonClickListener;
import com.sollelix.android.soundmassage.listener.OnEditButtonClickListener;
import com.sollelix.android.soundmassage.model.Medialist;
import com.sollelix.android.soundmassage.widgets.ReverseEventRelativeLayout;

import java.util.List;

public class MediaListAdapter extends BaseAdapter implements View.OnClickListener {

	private OnEditButtonClickListener mEditButtonClickListener;
	private OnDeleteButtonClickListener mDeleteButtonClickListener;
	private View.OnClickListener mOnClickListener;
	/**
	 * Read both when binding rows and when handling container clicks.
	 */
	private boolean isEditing = false;
	
	private List<Medialist> mList;
	
	public MediaListAdapter(List<Medialist> list) {
		this.mList = list;
	}
	
	public void setOnEditButtonClickListener(OnEditButtonClickListener listener) {
		this.mEditButtonClickListener = listener;
	}

	public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener listener) {
		this.mDeleteButtonClickListener = listener;
	}

	public void setOnItemClickedListener(View.OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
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
		// The Medialist's media id serves as the row id.
		return mList.get(position).getMediaId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		
		if(convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) ContextHolder.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.media_list_item, null, false);
			holder = new ViewHolder();
			holder.edit = (Button)view.findViewById(R.id.media_list_item_btn_edit);
			holder.delete = (Button)view.findViewById(R.id.media_list_item_btn_delete);
			holder.anchor = (ImageView)view.findViewById(R.id.media_list_item_btn_ancer);
			holder.container = (ReverseEventRelativeLayout)view.findViewById(R.id.media_list_viewgroup_container);
			holder.name = (TextView)view.findViewById(R.id.media_list_item_text_name);

			view.setTag(holder);

		}else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}

		Medialist item = (Medialist)getItem(position);

		// Tags are reset on every bind because a recycled row may now show a different entry.
		holder.edit.setTag(item);
		holder.delete.setTag(item);
		holder.container.setTag(item);
		
		// All four views are set in both branches, so a recycled row never keeps the other mode's
		// state.
		if(isEditing) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.edit.setVisibility(View.VISIBLE);
			holder.anchor.setVisibility(View.GONE);
			holder.container.setEditable(true);
		}else {
			holder.delete.setVisibility(View.GONE);
			holder.edit.setVisibility(View.GONE);
			holder.anchor.setVisibility(View.VISIBLE);
			holder.container.setEditable(false);
		}
		holder.name.setText(item.getMedialistName());

		// Every clickable view shares this adapter as its listener, and onClick tells them apart
		// by id.
		holder.delete.setOnClickListener(this);
		holder.edit.setOnClickListener(this);
		holder.container.setOnClickListener(this);
		return view;
	}
	
	
	static class ViewHolder{
		Button edit;
		Button delete;
		ReverseEventRelativeLayout container;
		TextView name;
		ImageView anchor;
	}
	
	@Override
	public void onClick(View v) {
		// All three views routed here carry the Medialist tag, so the cast holds for each case.
		Medialist item = (Medialist)v.getTag();
		switch(v.getId()) {
		case R.id.media_list_item_btn_delete:
			// Called without a null check; the delete button is only visible in edit mode.
			mDeleteButtonClickListener.OnDeleteButtonClicked(item);
			break;
		case R.id.media_list_viewgroup_container:
			// Container clicks are dropped in edit mode. In browse mode, the item listener gets
			// the container view, whose tag is the Medialist.
			if(!isEditing)
				mOnClickListener.onClick(v);
			break;
		case R.id.media_list_item_btn_edit:
			// Called without a null check; the edit button is only visible in edit mode.
			mEditButtonClickListener.OnEditButtonClicked(item);
			break;
		}
	}
}
