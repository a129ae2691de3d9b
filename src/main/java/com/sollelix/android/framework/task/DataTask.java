/*
 * Runs a DataOperation off the main thread and wraps its result in a DataEvent. On the main thread
 * it hands the event to the consumer and then reports the task to the DataManager. IO, JSON and
 * illegal-state failures go to ExceptionHandler through progress updates and still produce an
 * event with null data.
 */
package com.sollelix.android.framework.task;

import android.os.AsyncTask;

import com.sollelix.android.framework.manager.DataManager;

import java.io.IOException;

import org.json.JSONException;

public class DataTask extends AsyncTask<DataOperation, Exception, DataEvent> {

	private DataConsumer consumer;

	private DataManager manager;

	public DataTask(DataManager pManager, DataConsumer pConsumer) {
		super();
		consumer = pConsumer;
		manager = pManager;
	}

	@Override
	protected final void onPostExecute(DataEvent event) {
		if(event != null) {
			consumer.handleEvent(event);
		}
		// Called even when the event is null, so the manager hears of every finished task.
		manager.complete(this);
	}

	@Override
	protected final DataEvent doInBackground(DataOperation... op) {
		DataEvent event = null;
		if(op != null) {
			try {
				// Only the first operation is run; any others passed to execute are ignored.
				event = new DataEvent(op[0].launch(), op[0].getEventType());
			} catch(IOException e) {
				publishProgress(e);
			} catch(JSONException e) {
				publishProgress(e);
			} catch(IllegalStateException e) {
				publishProgress(e);
			}
			// A caught failure leaves event null, so the consumer still gets the operation's type
			// with null data.
			if(event == null) {
				event = new DataEvent(null, op[0].getEventType());
			}
		}
		return event;
	}

	@Override
	protected final void onProgressUpdate(Exception... error) {
		super.onProgressUpdate(error);
		// handle looks only at the first exception and shows nothing when the task was cancelled.
		ExceptionHandler.getInstance().handle(isCancelled(), false, error);
	}

}
