/*
 * Checks that starting the real application object under Robolectric fills its process-wide
 * statics: getInstance and applicationContext are that same object, api and the instance pool are
 * set, and the shared ImageLoader is initialised.
 */
package com.valvibex.belovedcarpersional;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void onCreateSetsUpTheProcessWideServices() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		assertSame(app, MyApplication.applicationContext);
		assertNotNull(MyApplication.api);
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(MyApplication.getInstancePool());
	}
}
