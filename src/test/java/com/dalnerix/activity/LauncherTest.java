package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.lanvavex.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherFromManifestOpensLoginScreenAndServerAddressComesFromSetting() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LoginActivityForUser.class.getName(), launch.getComponent().getClassName());
		LoginActivityForUser activity = Robolectric.buildActivity(LoginActivityForUser.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.btnLogin));
		assertEquals("http://127.0.0.1:8080/skycleanerrest/", Utility.BASE_URL);
	}
}
