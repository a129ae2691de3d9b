package com.sollelix.android.framework.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters whose items are models (see OnEntityClickListener) and that a
 * Paginator feeds page by page.
 */
public abstract class BaseModelAdapter extends BaseAdapter {
}
