package com.dalnerix.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

/**
 * Test host fix. AppCompatActivity 23.2 wraps its resources with the deprecated Resources
 * constructor, whose class loader is the system one: on a device that loader holds the framework,
 * under Robolectric it lies outside the sandbox, and framework drawables such as ProgressDialog's
 * spinner then fail to inflate. Drawables are inflated with the sandbox's loader instead.
 */
@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
public class ShadowDrawableInflater {

	@RealObject
	private DrawableInflater realInflater;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		Shadow.invokeConstructor(DrawableInflater.class, realInflater, ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, Drawable.class.getClassLoader()));
	}
}
