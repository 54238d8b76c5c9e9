/*
 * Resolves the package's launch intent through the package manager and checks that it names
 * LoginActivityForUser. It then starts that activity with the same intent, draws its decor view
 * into a bitmap, and asserts that the login button is shown.
 */
package com.dalnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Starts the app as its host would: the stand-in server, then the launcher activity named in the
 * manifest, whose first screen is written to target/screenshots/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void launcherFromManifestOpensTheLoginScreen() throws Exception {
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// which would make the next line throw.
		Intent launch = StandIn.context().getPackageManager().getLaunchIntentForPackage(StandIn.context().getPackageName());
		assertEquals(LoginActivityForUser.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(LoginActivityForUser.class, launch).setup().get();

		View screen = activity.getWindow().getDecorView();
		// The size comes from the decor view that setup() has laid out; a zero width or height
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/launcher.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(activity.findViewById(R.id.btnLogin).isShown());
	}
}
