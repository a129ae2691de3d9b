package com.sollelix.android.soundmassage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * Every resource that exists must carry the id that the committed R.java gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyCreatedResourceHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int created = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				int found = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				if (found != 0) {
					created++;
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), found);
				}
			}
		}
		assertTrue(created > 0);
	}
}
