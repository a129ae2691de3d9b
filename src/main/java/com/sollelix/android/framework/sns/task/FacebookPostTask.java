/*
 * Posts to Facebook in the background and hands the outcome to an UploaderListener. With no URI,
 * the message goes to the user's feed. With a URI, the image is read through the content resolver
 * and uploaded with the message as its caption. Either way, the raw response text is wrapped in a
 * DataEvent tagged FACEBOOK_POST, which onPostExecute passes to the listener.
 */
package com.sollelix.android.framework.sns.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.soundmassage.util.Log;
import com.facebook.android.Facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

public class FacebookPostTask extends AbstractSnsPostTask {
    /**
     * Taken from ContextHolder when the task is created, and used only to open the image URI.
     */
    final Context context = ContextHolder.getInstance().getContext();

    private UploaderListener listener;

    private static final String TAG = "FacebookPostTask";

    private Uri uri;

    private String message;

    private Facebook facebook;

    public FacebookPostTask(Uri uri, String message, Facebook facebook) {
        this.uri = uri;
        this.message = message;
        this.facebook = facebook;
    }

    @Override
    public void setListener(UploaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected DataEvent doInBackground(Void... params) {
        // Stays empty when the request throws, so a failed post still produces a DataEvent
        // carrying an empty response.
        String response = "";
        if (uri == null) {
            Bundle fParams = new Bundle();
            fParams.putString("message", message);
            try {
                response = facebook.request("me/feed", fParams, "POST");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            InputStream in = null;
            try {
                Log.d(TAG, uri.toString());
                in = context.getContentResolver().openInputStream(uri);
                // The whole image is read into memory, because the upload parameters carry the
                // picture as a byte array.
                byte[] imgData = getBytesFromStream(in);

                Bundle fParams = new Bundle();
                fParams.putString("method", "photos.upload");
                fParams.putByteArray("picture", imgData);
                fParams.putString("caption", message);
                // With a null graph path, the request goes to the REST method named by the
                // "method" entry.
                response = facebook.request(null, fParams, "POST");
                Log.d(TAG, "Response: " + response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException exp) {
                    }
                }
            }
        }
        // FACEBOOK_POST marks a Facebook post result; TwitterPostTask uses TWITTER_POST.
        return new DataEvent(response, DataEvent.FACEBOOK_POST);
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.d(TAG, "onPostExecute");
        // Without a listener the result is dropped, so setListener has to run before the task
        // finishes.
        if (listener != null) {
            listener.uploadingComplete(result);
        }
    }
}
