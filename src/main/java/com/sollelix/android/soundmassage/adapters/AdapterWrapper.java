package com.sollelix.android.soundmassage.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Adapter that hands every call on to the ListAdapter it wraps, so a subclass can change only
 * what it needs.
 */
public abstract class AdapterWrapper extends BaseAdapter {
  private ListAdapter wrapped;

  public AdapterWrapper(ListAdapter wrapped) {
    this.wrapped = wrapped;
  }

  protected ListAdapter getWrappedAdapter() {
    return(wrapped);
  }

  @Override
  public int getCount() {
    return(wrapped.getCount());
  }

  @Override
  public Object getItem(int position) {
    return(wrapped.getItem(position));
  }

  @Override
  public long getItemId(int position) {
    return(wrapped.getItemId(position));
  }

  @Override
  public int getItemViewType(int position) {
    return(wrapped.getItemViewType(position));
  }

  @Override
  public int getViewTypeCount() {
    return(wrapped.getViewTypeCount());
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return(wrapped.getView(position, convertView, parent));
  }
}
