/*
 * One unit of background work: launch produces the result, and getEventType tags it for DataTask.
 */
package com.sollelix.android.framework.task;

import java.io.IOException;

import org.json.JSONException;

public abstract interface DataOperation
{
  public abstract Object launch() throws IOException, JSONException;

  public abstract int getEventType();
}
