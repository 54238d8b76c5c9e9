package com.dalnerix.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

/**
 * Test host fix. The app targets SDK 23, where a text toast carries the framework's text view and
 * Utils.showCustumToast styles it; Robolectric's toast has no view, so it is given that view here.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
