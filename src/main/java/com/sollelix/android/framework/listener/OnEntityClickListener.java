/*
 * Item click handler that reads the clicked row's adapter item as a BaseModel and, when one is
 * present, queries its model type.
 */
package com.sollelix.android.framework.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.sollelix.android.framework.model.BaseModel;

public class OnEntityClickListener implements AdapterView.OnItemClickListener { 
	
	private Activity activity;
	
	public OnEntityClickListener(Activity pActivity){
		activity = pActivity;
	}


	public final void onItemClick(AdapterView pAdapterView, View pView, int position, long id) {
		// The adapter's items must be BaseModel instances, or this cast throws ClassCastException.
		BaseModel baseModel = (BaseModel)  pAdapterView.getAdapter().getItem(position);
		if (baseModel != null) {
			baseModel.getModelType();
		}
		
		
	}

}
