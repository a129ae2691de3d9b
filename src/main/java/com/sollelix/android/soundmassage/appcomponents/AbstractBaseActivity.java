/*
 * Base activity that binds to SoundPlayService through the application context and exposes play,
 * pause, resume and stop calls on the service's binder. The binding lives in a State object that
 * is handed across configuration changes through onRetainNonConfigurationInstance, so a recreated
 * activity reuses the existing connection instead of binding again. State forwards connect and
 * disconnect events to whichever activity is currently attached. onDestroy unbinds only when the
 * activity is not being recreated. The playback helpers do nothing until the binder has arrived.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.ViewServer;

public abstract class AbstractBaseActivity extends Activity {

    static class State {

        /**
         * One connection object per State, so binding and unbinding always refer to the same
         * object.
         */
        ServiceConnection svcConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {

                soundPlayer = (SoundPlayServiceBinder) binder;

                if (activity != null) {
                    activity.onServiceConnected(className, soundPlayer);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {

                soundPlayer = null;

                if (activity != null) {
                    activity.onServiceDisconnected(className);
                }
            }
        };

        SoundPlayServiceBinder soundPlayer;
        SoundItem soundItem;
        /**
         * attach replaces this on every onCreate, so service callbacks reach the current activity
         * instance.
         */
        AbstractBaseActivity activity = null;

        void attach(AbstractBaseActivity activity) {
            this.activity = activity;
        }
    }

    private State state;
    /**
     * Set when the state is handed over for recreation, and checked in onDestroy so that the
     * binding is kept alive.
     */
    private boolean isConfigurationChanging = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any playback helper is used, since those helpers read state without
        // checking it for null.
        this.state = getState();
        ViewServer.get(this).addWindow(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        ViewServer.get(this).setFocusedWindow(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        isConfigurationChanging = true;
        return state;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
        if (!isConfigurationChanging) {
            // Unbinds through the application context, the same context that getState binds with.
            getApplicationContext().unbindService(state.svcConn);
        }
    }

    State getState() {
        // Returns the State passed on by the previous instance after a configuration change, or
        // null on a fresh start; only the fresh start binds.
        this.state = (State) getLastNonConfigurationInstance();
        if (this.state == null) {
            this.state = new State();

            getApplicationContext().bindService(new Intent(this, SoundPlayService.class),
                    this.state.svcConn, Context.BIND_AUTO_CREATE);
        }
        this.state.attach(this);
        return this.state;
    }

    boolean isPlaying() {
        // Reports false while no binder is connected.
        return state.soundPlayer != null ? state.soundPlayer.isPlaying() : false;
    }

    void stop() {
        if (state.soundPlayer != null) {
            state.soundPlayer.stop();
        }
    }

    void play(Bundle extras, int soundId) {
        if (state.soundPlayer != null) {
            state.soundPlayer.play(extras, soundId);
        }
    }

    /**
     * Returns whether the call reached a connected binder, so callers can tell when the pause was
     * skipped.
     */
    boolean pause() {
        boolean ret = false;
        if (state.soundPlayer != null) {
            state.soundPlayer.pause();
            ret = true;
        }
        return ret;
    }

    boolean resume() {
        boolean ret = false;
        if (state.soundPlayer != null) {
            state.soundPlayer.resume();
            ret = true;
        }
        return ret;
    }

    int getCurrentPlayingSoundId() {
        // Falls back to Constants.NOT_PLAYING while the service is not connected.
        return state.soundPlayer != null ? state.soundPlayer.getCurrentPlayingSoundId() : Constants.NOT_PLAYING;
    }

    abstract void onServiceConnected(ComponentName className, SoundPlayServiceBinder binder);

    abstract void onServiceDisconnected(ComponentName className);

}
