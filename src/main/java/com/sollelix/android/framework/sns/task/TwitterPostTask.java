/*
 * Posts a tweet in the background and reports the resulting twitter4j Status to an
 * UploaderListener. Text-only posts call updateStatus directly and retry once on a 403. Posts with
 * an image first upload the file from its content URI to TwitPic, using a configuration copied
 * from the given client's consumer and access credentials. They then tweet the message followed by
 * the returned image link. The Status, or null if the post failed, is wrapped in a DataEvent
 * tagged TWITTER_POST and passed to the listener from onPostExecute.
 */
package com.sollelix.android.framework.sns.task;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.listener.UploaderListener;
import com.sollelix.android.framework.sns.TwitterConfig;
import com.sollelix.android.framework.task.DataEvent;
import com.sollelix.android.soundmassage.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterPostTask extends AbstractSnsPostTask {
    final Context context = ContextHolder.getInstance().getContext();

    private UploaderListener listener;
    private static final String TAG = "TwitterPostTask";

    private Uri uri;
    private String message;
    private Twitter twitter;

    public TwitterPostTask(Uri uri, String message, Twitter twitter) {
        this.uri = uri;
        this.message = message;
        this.twitter = twitter;
    }

    @Override
    public void setListener(UploaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected DataEvent doInBackground(Void... params) {
        twitter4j.Status status = null;
        if (uri == null) {
            try {
                status = twitter.updateStatus(message);
            } catch (TwitterException e) {
                e.printStackTrace();
                // On 403, retry once with the uptime appended to the message
                if (e.getStatusCode() == 403) {
                    try {
                        // With message "Hi" and an uptime of 123456, the retried text is "Hi
                        // 123456", so it differs from the first attempt. A second failure is only
                        // logged, and status stays null.
                        status = twitter.updateStatus(message + " " + SystemClock.uptimeMillis());
                    } catch (TwitterException e1) {
                        e1.printStackTrace();
                        Log.e("NR", "TwitterException code: " + e1.getExceptionCode() + ", StatusCode: "
                                + e1.getStatusCode());
                    }
                }
            }
        } else {
            InputStream in = null;
            try {
                // A fresh configuration is built because the upload factory needs the TwitPic
                // provider and its API key alongside the user's OAuth credentials, which are
                // copied from the client passed in.
                ConfigurationBuilder confBuilder = new ConfigurationBuilder()
                        .setOAuthConsumerKey(twitter.getConfiguration().getOAuthConsumerKey())
                        .setOAuthConsumerSecret(twitter.getConfiguration().getOAuthConsumerSecret())
                        .setOAuthAccessToken(twitter.getOAuthAccessToken().getToken())
                        .setOAuthAccessTokenSecret(twitter.getOAuthAccessToken().getTokenSecret())
                        .setMediaProvider(MediaProvider.TWITPIC.toString())
                        .setMediaProviderAPIKey(TwitterConfig.TWITPIC_KEY);
                in = context.getContentResolver().openInputStream(uri);
                ImageUploadFactory imageUploadFactory = new ImageUploadFactory(confBuilder.build());
                ImageUpload imageUpload = imageUploadFactory.getInstance(MediaProvider.TWITPIC);
                // The URI's last path segment serves as the uploaded file name, and upload returns
                // the link to the hosted image.
                String url = imageUpload.upload(uri.getLastPathSegment(), in, message);
                Log.d(TAG, "upload photo URL : " + url);
                try {
                    // If this tweet fails after a successful upload, the image stays on TwitPic
                    // while status remains null.
                    status = twitter.updateStatus(message + " " + url);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (TwitterException e) {
                // An upload failure skips the tweet entirely, so nothing is posted and status
                // stays null.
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
        // TWITTER_POST marks a Twitter post result.
        return new DataEvent(status, DataEvent.TWITTER_POST);
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.d(TAG, "onPostExecute");
        if (listener != null) {
            listener.uploadingComplete(result);
        }
    }
}
