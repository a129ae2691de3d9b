package com.sollelix.android.framework.view.wheelSpinner;

import java.util.ArrayList;
import java.util.List;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of wheel adapters: no empty item, and a list of the registered data set observers.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private final List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}
