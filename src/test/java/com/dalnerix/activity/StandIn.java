package com.dalnerix.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanvavex.utility.DatabaseManager;
import com.lanvavex.utility.Utility;
import com.lanvavex.utility.Utils;

import stubserver.StubServer;

/**
 * Test rule: a fresh database and the stand-in server on a free local port, with the app's server
 * address pointed at it.
 */
public class StandIn extends ExternalResource {

	/** The customer that the stand-in's data holds, with past orders. */
	public static final String CUSTOMER = "9876543210";

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		OpenHelperManager.setHelper(null);
		server = StubServer.start(0);
		Utility.BASE_URL = "http://127.0.0.1:" + server.port() + "/skycleanerrest/";
		AppConstants.BaseURL.BASE_URL = Utility.BASE_URL;
	}

	@Override
	protected void after() {
		server.stop();
		new DatabaseManager().getHelper(context()).close();
		OpenHelperManager.setHelper(null);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds, while Volley and background tasks answer. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Signs the number in as a person would: the login code request, then the code that the
	 * stand-in printed, typed into CheckOtpActivity. Returns that activity once it has moved on.
	 */
	public CheckOtpActivity signIn(final String mobile) throws Exception {
		server.lastCode(mobile);
		LoginActivityForUser login = Robolectric.buildActivity(LoginActivityForUser.class).setup().get();
		((EditText) login.findViewById(R.id.edtUserId)).setText(mobile);
		login.findViewById(R.id.id_chk_box).performClick();
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCode(mobile) != null && Utils.getStringPreference("username", context()) != null;
			}
		});
		final CheckOtpActivity otp = Robolectric.buildActivity(CheckOtpActivity.class).setup().get();
		((EditText) otp.findViewById(R.id.edtOtp)).setText(server.lastCode(mobile));
		otp.findViewById(R.id.btnSubmit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return otp.isFinishing();
			}
		});
		return otp;
	}
}
