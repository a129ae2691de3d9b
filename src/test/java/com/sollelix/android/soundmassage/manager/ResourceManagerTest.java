/*
 * Checks ResourceManager's lookups against the whole catalogue: localized sound and category
 * names, thumbnail and drawable ids, raw ids from resource paths, the special id 10001, and that
 * getSoundItem reflects the current database. setUp resets the shared database helper through
 * DBAdapterTest.forgetDatabase and opens a DBAdapter, which is used both to list every row and to
 * unlock one.
 */
package com.sollelix.android.soundmassage.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.net.Uri;

import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.database.DBAdapterTest;
import com.sollelix.android.soundmassage.model.SoundItem;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	private DBAdapter db;

	@Before
	public void setUp() throws Exception {
		DBAdapterTest.forgetDatabase();
		db = new DBAdapter(RuntimeEnvironment.getApplication());
	}

	@Test
	public void resolvesNamesThumbnailsAndBackgroundsOfTheCatalogue() {
		assertEquals("Forest 8", ResourceManager.getLocalizedSoundName(16));
		assertEquals(R.drawable.btn_forest8, ResourceManager.getThumbImageResourceId(16));
		assertEquals(R.drawable.forest8, ResourceManager.getResourceId("forest8", "drawable"));
		// A name with no resource gives 0 rather than throwing; the loop below treats 0 as not
		// found.
		assertEquals(0, ResourceManager.getResourceId("forest13", "drawable"));
		assertEquals("Instrument", ResourceManager.getLocalizedCategoryName("instrument"));

		// every row of the catalogue, premium ones included, has its string and pictures, and each
		// bundled path names a raw that exists
		List<SoundItem> all = new ArrayList<SoundItem>(db.selectSoundItem());
		all.addAll(db.selectPremiumSoundItem());
		// 47 free plus 10 premium rows.
		assertEquals(57, all.size());
		for (SoundItem item : all) {
			assertFalse(ResourceManager.getLocalizedSoundName(item.getId()).isEmpty());
			// The item's name is the assertion message, so a failure names the row.
			assertNotEquals(item.getName(), 0, ResourceManager.getThumbImageResourceId(item.getId()));
			assertNotEquals(item.getName(), 0, ResourceManager.getResourceId(item.getName(), "drawable"));
			assertFalse(ResourceManager.getLocalizedCategoryName(item.getCategory()).isEmpty());
			if (!item.getResourcePath().isEmpty()) {
				// The last URI segment is the raw's name, so RAW plus rain2 gives rain2.
				String raw = Uri.parse(item.getResourcePath()).getLastPathSegment();
				assertNotEquals(item.getName(), 0, ResourceManager.getResourceId(raw, "raw"));
			}
		}
	}

	@Test
	public void upgradeItemIsUnlockedAndSoundsAreReadFresh() {
		// 10001 is above every catalogue id, yet it still yields an unlocked item.
		SoundItem upgrade = ResourceManager.getSoundItem(10001);
		assertEquals(10001, upgrade.getId());
		assertFalse(upgrade.isLocked());
		assertEquals(R.drawable.btn_main_upgrade, ResourceManager.getThumbImageResourceId(10001));
		assertEquals("Upgrade", ResourceManager.getLocalizedSoundName(10001));

		assertTrue(ResourceManager.getSoundItem(57).isLocked());
		// Unlocking between two reads shows the second read sees the change rather than an earlier
		// copy.
		db.unlockSoundItem(57);
		assertFalse(ResourceManager.getSoundItem(57).isLocked());
	}
}
