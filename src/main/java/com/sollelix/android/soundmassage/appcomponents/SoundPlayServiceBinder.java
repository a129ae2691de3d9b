/*
 * Plays sounds for the service with three sets of MediaPlayers: mMediaPlayer for a single sound or
 * the current playlist item, one player per mix item in mMixesPlayers, and extra looping samples
 * in mMixesSampleList. play dispatches on the play type; playlists cycle through a rotating queue,
 * and each start records its mode in mCurrentType, which later pause and resume calls switch on.
 * Every start first requests audio focus, and losing focus pauses playback and the timers.
 * onCreate must be called before any other method, since it creates the players, maps and audio
 * manager.
 */
package com.sollelix.android.soundmassage.appcomponents;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.sollelix.android.soundmassage.constants.Constants;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.manager.AutoCloseTimerManager;
import com.sollelix.android.soundmassage.manager.PlaylistTimerManager;
import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;
import com.sollelix.android.soundmassage.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class SoundPlayServiceBinder extends Binder implements AudioManager.OnAudioFocusChangeListener {

	private static final String tag = "SoundPlayService";
	/**
	 * Only the initial capacity of the two maps, not a limit on their size.
	 */
	private static final int MAX_NUM = 10;
	
	private Context mContext;
	private DBAdapter mDBAdapter;

	/**
	 * Head is the next item to play; getPlaylistItem moves each taken item to the tail, so the
	 * playlist repeats.
	 */
	private Queue<PlaylistItem> mPlaylistQueue;
	private Playlist mPlaylist;
	private Mixes mMixes;
	private SoundItem mSoundItem;

	private MediaPlayer mMediaPlayer;
	private Map<Integer, MediaPlayer> mMixesPlayers;
	/**
	 * Keyed by SoundItem id; releaseMixes does not touch this map, so samples keep playing across
	 * mix, playlist and single changes until stop.
	 */
	private Map<Integer, MediaPlayer> mMixesSampleList;
	private AudioManager mAudioManager;
	/**
	 * Divisor in getVolume, which maps a stored volume onto MediaPlayer's 0 to 1 range.
	 */
	private int MAX_VOLUME;
	/**
	 * Last mode started: SINGLE, LIST or MIXED; NOT_PLAYING until something plays, and then
	 * resume/pause do nothing.
	 */
	private int mCurrentType = Constants.NOT_PLAYING;
	private AudioManager manager;
	private OnAudioFocusChange focusListener;
	private Handler mHandler;
	/**
	 * The requested state, not the players': play sets it true even if preparation then fails.
	 */
	private boolean isPlaying = false;
	private int currentPlayingSoundId = Constants.NOT_PLAYING;

	public void onCreate(Context context) {
		Log.d(tag, "onCreate()");
		mContext = context;
		manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The Handler is tied to the thread that calls onCreate; removeMixSoundSample posts player
		// release to it.
		mHandler = new Handler();
		mMediaPlayer = new MediaPlayer();
		mDBAdapter = new DBAdapter(context);
		mMixesPlayers = new HashMap<Integer, MediaPlayer>(MAX_NUM);
		mMixesSampleList = new HashMap<Integer, MediaPlayer>(MAX_NUM);

		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		MAX_VOLUME = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public synchronized void removeMixSoundSample(final SoundItem item) {
		for (Integer key : mMixesSampleList.keySet()) {
			// The loop breaks right after removing, so the key set is never iterated after the map
			// changes.
			if (key == item.getId()) {
				final MediaPlayer player = mMixesSampleList.get(key);				
				// Stop and release run later on the handler thread, but the map entry goes now, so
				// a replacement sample can be stored at once.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						player.stop();
						player.release();
					}
				});
				mMixesSampleList.remove(key);
				break;
			}
		}
	}

	public synchronized void addMixSoundSample(SoundItem item) {
		// A sample of the same sound already playing is stopped and released first.
		removeMixSoundSample(item);
		MediaPlayer player = new MediaPlayer();
		MixesItem mixesItem = new MixesItem(item);
		playMixItem(mixesItem, player);
		// Stored even when playMixItem failed, since its exceptions are caught, so stop still
		// releases it.
		mMixesSampleList.put(item.getId(), player);
	}

	 private synchronized void playMixItem(MixesItem item, MediaPlayer player) { 
		 requestAudioFocus();
		 if (player.isPlaying()) { player.stop(); } 
		 try { 
			 // For example, a stored volume of 6 with MAX_VOLUME 15 gives 0.4.
			 float volume = getVolume(item); 
			 // Reset returns the player to the idle state, which setDataSource needs.
			 player.reset();
			 setDataSource(item, player);
			 player.setLooping(true); 
			 player.setVolume(volume, volume); 
			 player.prepare(); 
			 player.start();
			 // A sample sets the mode to mix too, so later pause/resume act on the mix and sample
			 // players.
			 mCurrentType = Constants.MIXED;
			 currentPlayingSoundId = item.getId();
		 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
		 } catch(SecurityException e) {
			 e.printStackTrace();
		 } catch(IllegalStateException e) {
			 e.printStackTrace();
		 } catch(IOException e) {
			 e.printStackTrace();
		 }	 
	 }
	 
	/**
	 * Changes only mix players; samples keep their volume. Expects a value from 0 to 1.
	 */
	public void changeVolume(int id, float volume) {
		for (Integer key : mMixesPlayers.keySet()) {
			if (id == key) {
				MediaPlayer player = mMixesPlayers.get(key);
				player.setVolume(volume, volume);
			}
		}
	}

	

	/*
	 * Invoked when the service is no longer used and is being removed.
	 */
	public void onDestroy() {
		mMediaPlayer.release();
		manager.abandonAudioFocus(this);
		for (MediaPlayer player : mMixesPlayers.values()) {
			player.release();
		}
		for (MediaPlayer player : mMixesSampleList.values()) {
			player.release();
		}
		Log.d(tag, "onDestroy()");
	}

	/**
	 * play the item described by extras, according to its type
	 * 
	 * @param playtype
	 **/

	public synchronized void play(Bundle extras, int playtype) {
		requestAudioFocus();
		// Set before the switch, so an unknown play type also leaves isPlaying true.
		isPlaying = true;
		switch (playtype) {
		case Constants.SINGLE: {
			try {
				Parcelable obj = extras.getParcelable("play_item");
				mSoundItem = (SoundItem) obj;
				playSingle(mSoundItem);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
			break;
		case Constants.LIST: {
			try {
				int id = extras.getInt("item_ID");
				preparePlaying(id);
				playPlaylist();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
			break;
		case Constants.MIXED: {
			int id = extras.getInt("item_ID");
			playMixes(id);
		}
			break;
		case Constants.NEXT: {
			// NEXT plays the queue's next item, rotating it as usual.
			playPlaylist();
		}
			break;
		case Constants.OTHER: {
			int itemId = extras.getInt("sound_item_id");
			// OTHER needs a queue built by an earlier LIST call.
			changePlayOrder(itemId);
			playPlaylist();
		}
			break;
		}
	}

	public void playMixes(int id) {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		// Releases the players of the previous mix; samples are left playing.
		releaseMixes();
		mMixes = mDBAdapter.getMixes(id);
		List<MixesItem> list = mMixes.getItems();
		for (int i = 0; i < list.size(); i++) {
			MixesItem item = list.get(i);			
			MediaPlayer player = new MediaPlayer();
			// Stored before starting, so a player that fails to prepare is still released later.
			mMixesPlayers.put(item.getId(), player);
			playMixItem(item, player);
		}
	}

	private float getVolume(MixesItem item) {
		int v = item.getVolume();
		return (float) v / MAX_VOLUME;
	}

	private void preparePlaying(int id) {
		mPlaylist = mDBAdapter.getPlaylist(id);
		int itemSize = mPlaylist.getItems().size();
		// Capacity equals the item count, so every offer fits; an empty playlist gets a capacity
		// of one, as ArrayBlockingQueue takes no zero, and an empty queue.
		mPlaylistQueue = new ArrayBlockingQueue<PlaylistItem>(Math.max(itemSize, 1));
		for (int i = 0; i < mPlaylist.getItems().size(); i++) {
			mPlaylistQueue.offer(mPlaylist.getItems().get(i));
		}
	}

	private void changePlayOrder(int itemId) {
		// Rotates until itemId is at the head. With queue [A, B, C] and itemId C: A moves to the
		// tail giving [B, C, A], then B giving [C, A, B], then C matches and the loop stops. If
		// the id is absent, exactly size rotations restore the original order.
		for (int i = 0; i < mPlaylistQueue.size(); i++) {

			PlaylistItem item = mPlaylistQueue.peek();
			if (item.getId() == itemId) {
				break;
			}
			PlaylistItem pi = mPlaylistQueue.poll();
			mPlaylistQueue.offer(pi);
		}
	}

	public void playPlaylist() {
		// Taken before the old sound stops; an empty queue (after stop, or of an empty playlist)
		// yields null, and nothing changes.
		PlaylistItem item = getPlaylistItem();
		if (item == null) {
			return;
		}
		// Mix players are released so they do not play over the playlist.
		releaseMixes();
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		try {
			mMediaPlayer.reset();
			setDataSource(item, mMediaPlayer);
			// Each item loops, so the playlist moves on only when play is asked again (NEXT).
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mCurrentType = Constants.LIST;
			currentPlayingSoundId = item.getId();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private PlaylistItem getPlaylistItem() {
		// Polled and offered back at the tail, so the same item returns after all the others.
		PlaylistItem item = mPlaylistQueue.poll();
		if (item != null) {
			mPlaylistQueue.offer(item);
		}
		return item;
	}

	public void playSingle(SoundItem item) {
		// is playing stop
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		releaseMixes();
		try {
			// setup and play
			mMediaPlayer.reset();
			setDataSource(item, mMediaPlayer);
			mMediaPlayer.setLooping(true);// loop
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mCurrentType = Constants.SINGLE;
			currentPlayingSoundId = item.getId();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setDataSource(SoundItem item, MediaPlayer player) {
		try {
			// A path naming an existing file is opened by file descriptor; anything else goes to
			// MediaPlayer as a URI.
			Uri uri = Uri.parse(item.getResourcePath());
			Log.i("NR", "[DataSource] " + uri.toString() + ", " + uri.getEncodedPath() + ", " + item.getResourcePath());
			File file = new File(uri.getPath());
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				FileDescriptor fd = fis.getFD();
				player.setDataSource(fd);
				// MediaPlayer allows closing the descriptor right after setDataSource returns.
				fis.close();
			} else {
				player.setDataSource(mContext, uri);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("NR", e.getMessage(), e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("NR", e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("NR", e.getMessage(), e);
		}
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void resume() {
		isPlaying = true;
		requestAudioFocus();
		// With NOT_PLAYING no case matches, so only the flag and focus change.
		switch (mCurrentType) {
		case Constants.SINGLE:
			mMediaPlayer.start();
			break;
		case Constants.LIST:
			mMediaPlayer.start();
			break;
		case Constants.MIXED:
			resumeMixes();
			break;
		}
	}

	public void pause() {
		isPlaying = false;
		switch (mCurrentType) {
		case Constants.SINGLE:
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
			break;
		case Constants.LIST:
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
			break;
		case Constants.MIXED:
			pauseMixes();
			break;
		}
	}

	/**
	 * Restarts mix and sample players together, as pauseMixes paused both.
	 */
	private void resumeMixes() {
		for (MediaPlayer player : mMixesPlayers.values()) {
			player.start();
		}
		for (MediaPlayer player : mMixesSampleList.values()) {
			player.start();
		}
	}

	private void pauseMixes() {
		for (MediaPlayer player : mMixesPlayers.values()) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
		for (MediaPlayer player : mMixesSampleList.values()) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}

	/**
	 * Releases the players of a mix started before, so a new mix, playlist or sound does not
	 * play over them.
	 */
	private void releaseMixes() {
		// Released without stop; the map is then emptied so no released player is reused.
		for (MediaPlayer player : mMixesPlayers.values()) {
			player.release();
		}
		mMixesPlayers.clear();
	}

	public int getCurrentPlayingSoundId() {
		return currentPlayingSoundId;
	}
	
	/**
	 * Adds unprepared players for a mix's items; releaseMixPlayers copes with them because it
	 * stops only playing players.
	 */
	public void allocMixPlayers(Mixes mixes) {
		List<MixesItem> list = mixes.getItems();
		for (int i = 0; i < list.size(); i++) {
			MixesItem item = list.get(i);			
			MediaPlayer player = new MediaPlayer();
			mMixesPlayers.put(item.getId(), player);
		}
	}
	
	public void releaseMixPlayers() {
		for (MediaPlayer player : mMixesPlayers.values()) {
			// Only a playing player is stopped: stop throws on one that was never prepared.
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		for (MediaPlayer player : mMixesSampleList.values()) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
	}

	public synchronized void stop() {		
		isPlaying = false;
		// NOT_PLAYING, the same as the initial value.
		currentPlayingSoundId = Constants.NOT_PLAYING;
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		// The maps still hold the released players until they are cleared below.
		releaseMixPlayers();
		
		if (mMixesSampleList != null) mMixesSampleList.clear();
		if (mMixesPlayers != null) mMixesPlayers.clear();
		if (mPlaylist != null) mPlaylist = null;
		if (mMixes != null) mMixes = null;
		// With the queue empty, NEXT and OTHER play nothing until a new LIST builds one.
		if (mPlaylistQueue != null) mPlaylistQueue.clear();
		
	}

	
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// Permanent and transient loss are handled the same way: the timers pause, playback pauses
		// and the listener is told.
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.d("NR", "[AudioManager] AUDIOFOCUS_LOSS");
			AutoCloseTimerManager.getInstance().pause();
			PlaylistTimerManager.getInstance().pause();
			pause();
			//calling listener and operate
			if(focusListener != null) focusListener.onFocusLoss();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:		
			Log.d("NR", "[AudioManager] AUDIOFOCUS_LOSS_TRANSIENT");
			AutoCloseTimerManager.getInstance().pause();
			PlaylistTimerManager.getInstance().pause();
			pause();
			//calling listener and operate
			if(focusListener != null) focusListener.onFocusLoss();
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// Ducking is ignored, so playback continues at full volume.
			Log.d("NR", "[AudioManager] AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			// Regaining focus does not resume playback.
			Log.d("NR", "[AudioManager] AUDIOFOCUS_GAIN");
			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			Log.d("NR", "[AudioManager] AUDIOFOCUS_GAIN_TRANSIENT");
			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			Log.d("NR", "[AudioManager] AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			break;
		case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
			Log.d("NR", "[AudioManager] AUDIOFOCUS_REQUEST_FAILED");
			break;
		default:
			break;
		}

	}
	
	private void requestAudioFocus() {
		// The request's result is ignored; playback starts whether or not focus was granted.
		manager.requestAudioFocus(this,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	/**
	 * Only one listener is kept; a new call replaces the previous one.
	 */
	public void setOnAudioFocusChangeListener(OnAudioFocusChange listener){
		focusListener = listener;
	}
	
	
		
	public interface OnAudioFocusChange{
		public void onFocusLoss();		
	}

}
