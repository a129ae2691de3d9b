/*
 * Tests parts of the Daum ad client: a request whose answer holds no ad, AdCache's timing and
 * on/off switch, reading the command listener's answer, and which ads XMLContentHandler keeps. The
 * local server is started once for the class. Tests change static state in AdCommon and AdCache,
 * and each puts it back, in a finally block or with a closing set(null), so later tests see the
 * defaults.
 */
package net.daum.mobilead.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.sollelix.android.framework.LocalServer;
import com.sollelix.android.soundmassage.manager.AdManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import net.daum.mobilead.MobileAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdProtocolTest {

	@BeforeClass
	public static void startServer() {
		// Runs once before any test of this class.
		StandInServer.start();
	}

	/**
	 * Scans the MobileAdView tag's log; hasAd alone cannot tell a failed answer from one not yet
	 * received.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileAdView")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void answerWithoutAdReachesFailedDownloadAd() throws Exception {
		// Clears the cache so an ad kept by another test is not shown in place of a request.
		AdCache.set(null);
		// Sends requests to a path that answers with no ad; the finally block restores the usual
		// path.
		AdCommon.set("path", "/noad");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout container = new RelativeLayout(activity);
		activity.setContentView(container);
		try {
			AdManager.getInstance().createAdView(activity, container);
			LocalServer.waitFor(() -> logged(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD.name()));
			MobileAdView view = (MobileAdView) container.getChildAt(0);
			assertFalse(view.hasAd());
			// Paused, then destroyed: the view's updater thread ends.
			AdRefreshTask task = ReflectionHelpers.getField(view, "refreshTask");
			Thread updater = ReflectionHelpers.getField(task, "executor");
			// Paused first, then destroyed; the join waits at most 5 s before checking the thread
			// has ended.
			task.pause();
			AdManager.getInstance().destroyAdView(activity);
			updater.join(5000);
			assertFalse(updater.isAlive());
		} finally {
			// Also cleans up when an assertion fails; after a pass it finds no view to destroy.
			AdManager.getInstance().destroyAdView(activity);
			AdCommon.set("path", "/mobilead");
		}
	}

	@Test
	public void adCacheKeepsTheLastAdForTheRequestInterval() {
		MobileAd ad = new MobileAd();
		AdCache.set(ad);
		// A max age of 60 returns the stored ad, while 0 is already too old and gives null.
		assertSame(ad, AdCache.get(60));
		assertNull(AdCache.get(0));
		// With the cache off nothing is stored or given, but the ad stored before stays.
		AdCommon.setUseAdCache(false);
		AdCache.set(new MobileAd());
		assertNull(AdCache.get(60));
		AdCommon.setUseAdCache(true);
		assertSame(ad, AdCache.get(60));
		// Left empty so the next test starts without a cached ad.
		AdCache.set(null);
	}

	@Test
	public void listenerAnswerIsReadIntoACommand() {
		// The listener URL is built from three configured parts.
		String url = AdCommon.get("cmd_protocol") + AdCommon.get("cmd_host") + AdCommon.get("cmd_path");
		AdCommand command = new AdProtocolHandler().requestCommand(url, AdParameterHelper.makeAdParams(null), "ua");
		assertEquals(AdCommand.RESULT_SUCCESS, command.getResult());
		assertEquals("ok", command.getMessage());
		assertEquals(600, command.getInterval());
		assertEquals(AdCommand.ACTION_TYPE_REFRESH, command.getCmdActionType());
		assertEquals(AdCommand.ACTION_TYPE_SEND, command.getImpActionType());
		// Command parameters come first, then the impression parameters, which are also listed on
		// their own.
		assertEquals(Arrays.asList("c1", "i1", "i2"), command.getParameters());
		assertEquals(Arrays.asList("i1", "i2"), command.getImpParameters());
		// Actions are matched exactly; anything else means no action.
		assertEquals(AdCommand.ACTION_TYPE_NOACTION, command.getActionType("Agree"));
		assertEquals(AdCommand.ACTION_TYPE_NOACTION, command.getActionType(null));
		// A path the server does not know gives a 404 result rather than an exception.
		assertEquals(404, new AdCommandHttpContext(null).requestAds(url + "/none", new ArrayList<>()).getResult());
	}

	/**
	 * Wraps the fragment in a version 2 DAP root; that version is copied into each kept ad.
	 */
	private static ArrayList<MobileAd> parse(String coll) throws Exception {
		ArrayList<MobileAd> ads = new ArrayList<MobileAd>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(new XMLContentHandler(ads));
		reader.parse(new InputSource(new StringReader("<DAP version=\"2\">" + coll + "</DAP>")));
		return ads;
	}

	@Test
	public void handlerKeepsOnlyCompleteMobileAds() throws Exception {
		String ad = "<AD><type>T</type><image>i</image><ctypeimg>c</ctypeimg><text>sea &amp; rain</text>"
				+ "<bgcolor>#000000</bgcolor><txcolor>#FFFFFF</txcolor></AD>";
		ArrayList<MobileAd> ads = parse("<COLL name=\"MOBILEAD\">" + ad + "</COLL>");
		assertEquals(1, ads.size());
		assertEquals("2", ads.get(0).getVersion());
		assertEquals("sea & rain", ads.get(0).getText());
		// A URL comes whole, also when the parser hands it over in pieces (at its &amp;).
		String click = "<curl>http://ad.example/click?a=1&amp;b=2</curl>";
		assertEquals("http://ad.example/click?a=1&b=2",
				parse("<COLL name=\"MOBILEAD\">" + ad.replace("</AD>", click + "</AD>") + "</COLL>").get(0).getCurl());
		// A text ad lacks a required field; a banner needs its image; the last COLL must be MOBILEAD.
		assertTrue(parse("<COLL name=\"MOBILEAD\">" + ad.replace("<txcolor>#FFFFFF</txcolor>", "") + "</COLL>").isEmpty());
		assertTrue(parse("<COLL name=\"MOBILEAD\"><AD><type>B</type><curl>c</curl></AD></COLL>").isEmpty());
		// Ads count only when the last COLL is MOBILEAD, so an empty trailing COLL discards the
		// one before it.
		assertTrue(parse("<COLL name=\"MOBILEAD\">" + ad + "</COLL><COLL name=\"OTHER\"></COLL>").isEmpty());
	}
}
