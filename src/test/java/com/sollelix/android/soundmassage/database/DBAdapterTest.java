/*
 * Robolectric tests of DBAdapter against a database that each test creates and loads from scratch:
 * the sound catalogue with its free, premium and locked rows, category grouping, playlist and mix
 * create/read/update/delete, and unlocking. setUp drops the shared DBHelper through reflection
 * before building the adapter, so no test sees another's rows or numbering. The ids helper reduces
 * item lists to their ids in list order, so most assertions check content and order together.
 * ResourceManagerTest reuses forgetDatabase and ids-free catalogue counts from here.
 */
package com.sollelix.android.soundmassage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;

import com.sollelix.android.soundmassage.model.Mixes;
import com.sollelix.android.soundmassage.model.MixesItem;
import com.sollelix.android.soundmassage.model.Playlist;
import com.sollelix.android.soundmassage.model.PlaylistItem;
import com.sollelix.android.soundmassage.model.SoundItem;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	/**
	 * Prefix of a bundled item's resourcePath; the path is this prefix plus the item's name, as
	 * rain2 shows.
	 */
	private static final String RAW = "android.resource://com.sollelix.android.soundmassage/raw/";
	/**
	 * Expected category order, asserted for both the free and the premium lists.
	 */
	private static final List<String> CATEGORIES = Arrays.asList("rain", "forest", "instrument", "life", "wave", "animal");

	/**
	 * Rebuilt in setUp for every test.
	 */
	private DBAdapter db;

	/**
	 * DBHelper is a process singleton, but each test gets a new application and data directory:
	 * close and drop the helper of the previous test, so that this one creates and loads a fresh
	 * database. Tests of other classes that reach the database call this first too.
	 */
	public static void forgetDatabase() throws Exception {
		// The private static field is looked up by name, so renaming it in DBHelper makes
		// getDeclaredField throw and fails every test that resets the database.
		Field instance = DBHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((DBHelper) instance.get(null)).close();
		}
		// Cleared only after close, so the previous helper is not dropped while still open;
		// clearing an already null field is harmless.
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		// Must run before the DBAdapter is built, or the adapter could pick up the previous test's
		// helper.
		forgetDatabase();
		db = new DBAdapter(RuntimeEnvironment.getApplication());
	}

	/**
	 * Keeps the items' order, so comparing the result checks order as well; an empty list gives an
	 * empty list.
	 */
	static List<Integer> ids(List<? extends SoundItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (SoundItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void freeCatalogueLoadsWithFixedIdsAndHidesPremiumUntilPurchase() {
		List<SoundItem> sounds = db.selectSoundItem();
		// 47 free rows plus 10 premium rows; after updatePremium all 57 are free.
		assertEquals(47, sounds.size());
		assertEquals(10, db.selectPremiumSoundItem().size());
		List<Integer> ids = ids(sounds);
		List<Integer> sorted = new ArrayList<Integer>(ids);
		Collections.sort(sorted);
		// Comparing with a sorted copy proves the catalogue comes back in ascending id order.
		assertEquals(sorted, ids);
		assertEquals("forest8", db.selectSoundItem(16).getName());
		assertEquals("forest10", db.selectSoundItem(18).getName());
		// 58 is one past the highest id, 57; an unknown id gives null rather than throwing.
		assertNull(db.selectSoundItem(58));

		SoundItem bundled = db.selectSoundItem(2);
		assertEquals("rain2", bundled.getName());
		assertEquals("rain", bundled.getCategory());
		assertFalse(bundled.isLocked());
		assertEquals(RAW + "rain2", bundled.getResourcePath());
		SoundItem download = db.selectSoundItem(1);
		assertTrue(download.isLocked());
		// A locked download has an empty path until it is fetched; ResourceManagerTest skips its
		// raw check for such rows.
		assertEquals("", download.getResourcePath());
		// the sounds a tweet and a Facebook post unlock are locked but bundled
		for (int id : new int[]{56, 57}) {
			assertTrue(db.selectSoundItem(id).isLocked());
			assertTrue(db.selectSoundItem(id).getResourcePath().startsWith(RAW));
		}

		// The return value is the count of rows changed: all 10 premium rows, leaving 47 + 10 = 57
		// free.
		assertEquals(10, db.updatePremium());
		assertEquals(57, db.selectSoundItem().size());
		assertTrue(db.selectPremiumSoundItem().isEmpty());
	}

	@Test
	public void categoriesListInFirstSeenOrder() {
		assertEquals(CATEGORIES, db.getCategories());
		assertEquals(CATEGORIES, db.getPremiumCategories());
		// Free animal rows are 48 to 53 plus the locked bundled 56 and 57; 54 and 55 sit in the
		// premium grouping instead.
		assertEquals(Arrays.asList(48, 49, 50, 51, 52, 53, 56, 57), ids(db.getCategoryList().get("animal")));
		assertEquals(Arrays.asList(54, 55), ids(db.getPremiumCategoryList().get("animal")));
	}

	/**
	 * Only the id is set; name and other columns are read back from the catalogue, as wave1 for id
	 * 43 shows.
	 */
	private static PlaylistItem playlistItem(int id) {
		PlaylistItem item = new PlaylistItem();
		item.setId(id);
		return item;
	}

	@Test
	public void playlistIsCreatedRenamedReorderedAndDeletedWithItems() {
		// An empty playlist table reports 0.
		assertEquals(0, db.getPlaylistLastNumber());
		Playlist playlist = new Playlist();
		playlist.setMedialistName("Playlist1");
		playlist.setInterval(5);
		playlist.setAutoClose(true);
		playlist.addItem(playlistItem(2));
		playlist.addItem(playlistItem(43));
		int id = db.insertPlaylist(playlist);
		// The first insert into an empty table gets id 1.
		assertEquals(1, id);
		assertEquals(1, db.getPlaylistLastNumber());

		Playlist stored = db.getPlaylist(id);
		assertEquals("Playlist1", stored.getMedialistName());
		assertEquals(5, stored.getInterval());
		assertTrue(stored.isAutoClose());
		assertEquals(Arrays.asList(2, 43), ids(stored.getItems()));
		assertEquals("wave1", stored.getItems().get(1).getName());

		stored.setMedialistName("Night");
		stored.setAutoClose(false);
		// The update rewrites the item list, so the stored order follows this one: 43, 21, 2.
		stored.setItems(new ArrayList<PlaylistItem>(Arrays.asList(playlistItem(43), playlistItem(21), playlistItem(2))));
		db.updatePlaylist(stored);
		// Only one playlist exists, so the first of the full list is the renamed one.
		stored = db.selectPlaylist().get(0);
		assertEquals("Night", stored.getMedialistName());
		assertFalse(stored.isAutoClose());
		assertEquals(Arrays.asList(43, 21, 2), ids(stored.getItems()));

		db.deletePlaylist(stored);
		assertNull(db.getPlaylist(id));
		// an empty table restarts the numbering, and the new playlist 1 inherits no items
		assertEquals(0, db.getPlaylistLastNumber());
		assertEquals(1, db.insertPlaylist(new Playlist()));
		// Had the deleted playlist's items stayed, they would now attach to the new playlist with
		// the same id 1.
		assertTrue(db.getPlaylist(1).getItems().isEmpty());
	}

	private static MixesItem mixesItem(int id, int volume) {
		MixesItem item = new MixesItem();
		item.setId(id);
		item.setVolume(volume);
		return item;
	}

	@Test
	public void mixKeepsEachItemsVolume() {
		Mixes mixes = new Mixes();
		mixes.setMedialistName("Mixlist1");
		mixes.addItem(mixesItem(3, 4));
		mixes.addItem(mixesItem(21, 12));
		int id = db.insertMixes(mixes);
		// The new mix's id is the one the last-number query then reports.
		assertEquals(id, db.getMixeslistLastNumber());

		Mixes stored = db.selectMixes(id);
		assertEquals("Mixlist1", stored.getMedialistName());
		assertEquals(Arrays.asList(3, 21), ids(stored.getItems()));
		assertEquals(4, stored.getItems().get(0).getVolume());
		assertEquals(12, stored.getItems().get(1).getVolume());

		// Only the first item's volume changes; the second must stay 12, read back through the
		// list query rather than by id.
		stored.getItems().get(0).setVolume(9);
		db.updateMixes(stored);
		assertEquals(9, db.getMixes(id).getItems().get(0).getVolume());
		assertEquals(12, db.selectMixes().get(0).getItems().get(1).getVolume());

		db.deleteMixes(stored);
		assertNull(db.selectMixes(id));
		// With its only mix deleted, the numbering falls back to 0.
		assertEquals(0, db.getMixeslistLastNumber());
	}

	@Test
	public void soundIsUnlockedByIdAndByDownloadPath() {
		// The return value is the count of rows changed: one.
		assertEquals(1, db.unlockSoundItem(56));
		assertFalse(db.selectSoundItem(56).isLocked());
		// Unlocking leaves the bundled raw path as it was.
		assertEquals(RAW + "animal2", db.selectSoundItem(56).getResourcePath());

		// what SoundDownloadTask writes once forest8 is downloaded
		ContentValues values = new ContentValues();
		// Keys are the column names the update writes.
		values.put("isLocked", 0);
		values.put("resourcePath", "file:///data/files/forest8");
		assertEquals(1, db.updateSoundItem(16, values));
		assertFalse(db.selectSoundItem(16).isLocked());
		assertEquals("file:///data/files/forest8", db.selectSoundItem(16).getResourcePath());
		// An unknown id changes no rows and returns 0.
		assertEquals(0, db.updateSoundItem(58, values));
	}
}
