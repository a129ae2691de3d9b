package com.sollelix.android.soundmassage.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.sollelix.android.soundmassage.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter camouflage for ListView that loads more pages automatically.
 * Pages are loaded in a background thread, and are managed by external
 * code via callbacks implemented in subclasses.
 */
public abstract class EndlessAdapter extends AdapterWrapper {
  /**
   * Runs off the main thread. Returning false stops appending, and the pending row disappears
   * after the next refresh.
   */
  abstract protected boolean cacheInBackground() throws Exception;
  
  abstract protected void appendCachedData();
  
  private View pendingView=null;
  /**
   * Atomic because it is written from the background task and read on the UI thread.
   */
  private AtomicBoolean keepOnAppending=new AtomicBoolean(true);
  private int pendingResource=-1;
  private Context context;

  /**
   * Constructor wrapping a supplied ListAdapter
   */
  public EndlessAdapter(Context context,ListAdapter wrapped, int pendingResource) {
    super(wrapped);
    this.context=context;
    this.pendingResource = pendingResource;
  }

  /**
   * Constructor wrapping a supplied ListAdapter
   */
  public EndlessAdapter(ListAdapter wrapped) {
	    super(wrapped);
  }
  
  @Override
  public int getCount() {
    if (keepOnAppending.get()) {
      // The extra position is the pending row shown while the next page loads.
      return(super.getCount() + 1); // one more for "pending"
    }
    
    return(super.getCount());
  }
  
  @Override
  public int getItemViewType(int position) {
    // With IGNORE_ITEM_VIEW_TYPE the pending row is never recycled into wrapped rows.
    return(position==getWrappedAdapter().getCount() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position));
  }
  
  @Override
  public int getViewTypeCount() {
    // Reserves one more type for the pending row.
    return(super.getViewTypeCount()+1);
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View result=null;
    
    if (position == super.getCount()  && keepOnAppending.get()) {
      // pendingView doubles as the in-flight flag: only one AppendTask starts until onPostExecute
      // clears it.
      if (pendingView == null) {
        pendingView=getPendingView(parent);
        
        new AppendTask().execute();
      }
      
      result=pendingView;
    }
    else {
      result=super.getView(position, convertView, parent);
    }

    return(result);
  }
  
  /**
   * Called if cacheInBackground() throws an exception.
   * Note that this code runs on the main application thread,
   * so should not be long-running. The default implementation
   * simply logs the exception. Override this to do something
   * more useful, like maybe show a Toast. The View passed in is
   * the one that was returned by getPendingView(), if any. 
   * 
   * @param pendingView View, if any, returned from
   *                    getPendingView() 
   * @param ex Exception thrown from cacheInBackground()
   * @return <code>true</code> if cacheInBackground() should be
   *         called again, <code>false</code> if not.
   *         Default implementation returns <code>false</code>.
   */
  protected boolean onException(View pendingView, Exception ex) {
		Log.e("EndlessAdapter", "Exception in cacheInBackground()", ex);
		
		return(false);
	}
  
  /**
   * Called to create a View representing a row indicating that
   * more data is being appended. The EndlessAdapter implementation
   * inflates the pending resource ID supplied via the EndlessAdapter
   * constructor, or throws an exception if no context was supplied.
   * You are free to override this if you have a different approach.
   *
   *  @param parent the ViewGroup of the ListView, for use with
   *                LayoutInflator
   */
  protected View getPendingView(ViewGroup parent) {
	    // The single-argument constructor leaves context null, so subclasses using it must
	    // override this method.
	    if (context == null) {
	      throw new RuntimeException("You must either override getPendingView() or supply a pending View resource via the constructor");
	    }

	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    return(inflater.inflate(pendingResource, parent, false));

  }
  
  /**
   * The context passed to the constructor, if any.
   */
  protected Context getContext() {
    return context;
  }
  
  /**
   * Fetches in the background, then appends and refreshes on the main thread.
   */
  class AppendTask extends AsyncTask<Void, Void, Exception> {
    protected Exception doInBackground(Void... params) {

      Exception result=null;
      
      try {
        keepOnAppending.set(cacheInBackground());
      }
      catch (Exception e) {
        result=e;
      }
      
      return(result);
    }
    
    protected void onPostExecute(Exception e) {
      if (e==null) {
        appendCachedData();
      }
      else {
        // The subclass decides whether to retry. The default returns false, which ends the endless
        // list.
        keepOnAppending.set(onException(pendingView, e));
      }
      
      // Clearing the view lets the next bind of the last position start another load.
      pendingView=null;
      notifyDataSetChanged();
    }
  }
}
