package com.sollelix.android.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import com.sollelix.android.framework.listener.GpsLocationListener;
import com.sollelix.android.framework.manager.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private static Location at(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void locationUpdateReachesTheListenerAndTheOverlay() {
		ReflectionHelpers.setStaticField(GpsLocationListener.class, "listener", null);
		ReflectionHelpers.setStaticField(ProfileManager.class, "instance", null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(37.5, 127.0));

		GpsLocationListener listener = GpsLocationListener.getListener();
		listener.listen(activity);
		ProfileManager pm = ProfileManager.getInstance();
		assertEquals(37.5, pm.getLatitude(), 1e-9);
		String provider = lm.getBestProvider(new android.location.Criteria(), true);
		LocationRequest request = shadowOf(lm).getLocationRequests(provider).get(0);
		// values/strings_framework_device.xml: 60000 ms and 100 m
		assertEquals(60000, request.getIntervalMillis());
		assertEquals(100f, request.getMinUpdateDistanceMeters(), 0f);

		shadowOf(lm).simulateLocation(at(37.5665, 126.978));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(37.5665, pm.getLatitude(), 1e-9);
		assertEquals(126.978, pm.getLongitude(), 1e-9);

		MyLocation mine = new MyLocation(pm.getLatitude(), pm.getLongitude(), "Seoul");
		assertEquals(37566500, mine.getLocation().getLatitudeE6());
		assertEquals(126.978, mine.getLongitude(), 1e-6);
		ShapeDrawable marker = new ShapeDrawable();
		marker.setIntrinsicWidth(20);
		marker.setIntrinsicHeight(30);
		LocationOverlay overlay = new LocationOverlay(marker, activity, mine, new MyLocation(35.1, 129.0, "Busan"));
		assertEquals(2, overlay.size());
		assertEquals("Busan", overlay.createItem(1).getSnippet());
		assertTrue(overlay.onTap(0));
		assertEquals("Seoul", ShadowToast.getTextOfLatestToast());
		overlay.draw(null, null, true);
		assertEquals(new Rect(-10, -30, 10, 0), marker.getBounds());

		listener.remove(activity);
		assertTrue(shadowOf(lm).getLocationRequests(provider).isEmpty());
	}
}
