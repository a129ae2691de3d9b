/*
 * Drives the tab host to the More tab, opens the purchase screen from its buy row, taps buy, and
 * then checks the screen text, the "NR" log line, the premium rows left in the database and the
 * sound grid's page count. openPurchase fills the host and purchase fields, and buy, back and more
 * read them, so a test must open the screen before calling those. The tstore test launches the
 * purchase screen on its own and sets only purchase, so back and more are not usable there. After
 * each test, both billing services' approval flags are reset.
 */
package com.sollelix.android.soundmassage.appcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.feelingk.iap.IAPActivity;
import com.sollelix.android.purchase.module.BaseBillingActivity;
import com.sollelix.android.purchase.module.BillType;
import com.sollelix.android.soundmassage.R;
import com.sollelix.android.soundmassage.database.DBAdapter;
import com.sollelix.android.soundmassage.widgets.GridViewPager;
import com.sollelix.google.billing.BillingService;

/**
 * Buying the premium sounds from the More tab's buy row, with the billing stand-ins answering
 * unpaid unless the test itself approves the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppHost {

	/**
	 * The exact text rows() builds: section captions and the sound names beneath them, in adapter
	 * order, joined by ", ".
	 */
	private static final String PREMIUM_ROWS = "Rain, Rain 7, Rain 8, Forest, Forest 11, Forest 12, Instrument, "
			+ "Instrument 7, Life, Life 14, Life 15, Wave, Wave 5, Animal, Animal 9, Animal 10";

	private ActivityController<SoundMassageTabHostActivity> host;
	private ActivityController<PurchaseActivity> purchase;

	/**
	 * The approval flags are static, so one test approving a purchase would otherwise make the
	 * next one paid too.
	 */
	@After
	public void forgetPurchases() {
		BillingService.setPurchasesApproved(false);
		IAPActivity.setPurchasesApproved(false);
	}

	/** Opens the tab host on the More tab and the purchase screen from its buy row. */
	private PurchaseActivity openPurchase() throws Exception {
		host = launch(new Intent(app, SoundMassageTabHostActivity.class));
		// Index 3 is the More tab, and pass(Duration.ZERO) runs the queued main-looper work so the
		// tab's views exist before the buy row is looked up.
		host.get().getTabHost().setCurrentTab(3);
		pass(Duration.ZERO);
		more().performClick();
		// The host is paused and stopped, as a covered activity would be, so back() can restart
		// and resume it later.
		host.pause().stop();
		purchase = launchNext(PurchaseActivity.class);
		return purchase.get();
	}

	/** Taps the buy button (and OK when the store asks first) and lets the store answer. */
	private Button buy() {
		Button buy = (Button) purchase.get().findViewById(R.id.billing);
		buy.performClick();
		// Only the TSTORE path shows a confirmation first; on the Google path no dialog exists,
		// and this step is skipped.
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// The store's answer arrives through the main looper, so it has to run before the caller
		// reads the button or the log.
		pass(Duration.ZERO);
		return buy;
	}

	/** Leaves the purchase screen for the tab host. */
	private void back() {
		close(purchase);
		host.restart().resume();
	}

	private View more() {
		// getCurrentActivity is the current tab's activity, so the buy row is found only while the
		// More tab is showing.
		return host.get().getCurrentActivity().findViewById(R.id.more_purchase);
	}

	private int gridPages() {
		// The sound grid is fetched through the local activity manager, so it can be read while
		// another tab is current.
		SoundMassageActivity sounds = (SoundMassageActivity) host.get().getLocalActivityManager()
				.getActivity(SoundMassageTabHostActivity.SOUND_MASSAGE);
		return ((GridViewPager) sounds.findViewById(R.id.sound_massage_view_item_list)).getAdapter().getCount();
	}

	private static int pages(int tiles) {
		// Ceiling division of tiles by tiles per page, where a partial page counts as one: were
		// NUM_CHILD_VIEWS 9, then 48 tiles would give (48 + 8) / 9 = 6 pages.
		return (tiles + GridViewPager.NUM_CHILD_VIEWS - 1) / GridViewPager.NUM_CHILD_VIEWS;
	}

	/** The section captions and sound names under the list's information header. */
	private static String rows(PurchaseActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list_premium);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		// The loop starts at 1 to skip the information header at position 0, and a null
		// convertView makes each row be built fresh.
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.editable_media_list_child_txt_name);
			// Group rows have no child name view, so the lookup falls back to the group caption.
			if (name == null) {
				name = (TextView) row.findViewById(R.id.editable_media_list_txt_group_name);
			}
			rows.append(i > 1 ? ", " : "").append(name.getText());
		}
		return rows.toString();
	}

	private static boolean logged(String message) {
		// The match is exact equality against any message logged under the tag "NR".
		return ShadowLog.getLogsForTag("NR").stream().anyMatch(item -> message.equals(item.msg));
	}

	private int premiumRows() {
		return new DBAdapter(app).selectPremiumSoundItem().size();
	}

	@Test
	public void unpaidPurchaseIsReportedAndTheSoundsStayLocked() throws Exception {
		PurchaseActivity screen = openPurchase();
		assertEquals(BillType.GOOGLE, BaseBillingActivity.getBillType(app));
		assertEquals("Premium Sounds", ((TextView) screen.findViewById(R.id.common_top_bar_text_title)).getText().toString());
		assertEquals(PREMIUM_ROWS, rows(screen));
		Button buy = buy();
		assertEquals("Buy all for US$0.99", buy.getText().toString());
		assertTrue(logged("[onBillingCancel] BillType: GOOGLE, isBilled: false"));
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals(10, premiumRows());
		assertFalse(BaseBillingActivity.getBillType(app).isBilled());
		back();
		// 47 free sounds and the upgrade tile; the buy row stays.
		assertEquals(pages(48), gridPages());
		assertEquals(View.VISIBLE, more().getVisibility());
	}

	@Test
	public void ownedProductUnlocksThePremiumSoundsEverywhere() throws Exception {
		openPurchase();
		// Approval is set after the screen opens and before buy, so only the purchase request
		// answers paid.
		BillingService.setPurchasesApproved(true);
		assertEquals(View.GONE, buy().getVisibility());
		assertEquals(0, premiumRows());
		assertTrue(BaseBillingActivity.getBillType(app).isBilled());
		// The reload broadcast rebuilt the grid: all 57 sounds, no upgrade tile.
		assertEquals(pages(57), gridPages());
		back();
		assertEquals(View.GONE, more().getVisibility());
	}

	@Test
	public void tstorePurchaseAsksFirstAndAnswersUnpaid() throws Exception {
		// Sets the manifest meta-data "BillType" to "tstore", which getBillType then reads as
		// TSTORE.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("BillType", "tstore");
		assertEquals(BillType.TSTORE, BaseBillingActivity.getBillType(app));
		purchase = launch(new Intent(app, PurchaseActivity.class));
		Button buy = buy();
		// Under TSTORE, the price label adds a second line with the KRW amount.
		assertEquals("Buy all for US$0.99\n(KRW 1,100)", buy.getText().toString());
		assertEquals(app.getString(R.string.billing_alert_tstore),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(logged("[onBillingCancel] BillType: TSTORE, isBilled: false"));
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals(10, premiumRows());
	}
}
