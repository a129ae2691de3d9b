/*
 * Declares paging operations that are bound to a BaseModelAdapter through setAdapter.
 */
package com.sollelix.android.framework.adapter;

public interface Paginator {
    boolean canLoadMore();

    boolean getMore();

    boolean isLoading();

    void setAdapter(BaseModelAdapter baseModelAdapter);
}
