/*
 * Supplies a wheel spinner with one text row for each string in the given array.
 */
package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.android.framework.view.wheelSpinner.AbstractWheelAdapter;
import com.sollelix.android.soundmassage.R;

public class WheelItemAdapter extends AbstractWheelAdapter {
	private String[] list;
	private LayoutInflater inflater;

	public WheelItemAdapter(Context context, String[] list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemsCount() {
		return list.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// The root of wheel_text_item must be a TextView, because a recycled or newly inflated
		// view is cast straight to TextView below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wheel_text_item, parent,
					false);
		}

		TextView tv = (TextView) convertView;
		// index must lie between 0 and getItemsCount() - 1.
		tv.setText(list[index]);

		return convertView;
	}
}
