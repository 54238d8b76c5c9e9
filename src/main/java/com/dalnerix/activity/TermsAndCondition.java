/*
 * Shows a screen with a toolbar, a WebView that renders the terms of use from the app's packaged
 * assets, and four text labels restyled through the shared typeface helper. All setup happens once
 * in onCreate. The other callbacks handle only navigation: the toolbar's up arrow and the back key
 * both close the screen.
 */
package com.dalnerix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvavex.utility.StatusCheckerUtility;

/**
 * Shows the terms of use from a bundled HTML asset.
 */
public class TermsAndCondition extends AppCompatActivity {
	WebView webView;
	private TextView txtAccept;
	private TextView txtAcceptText;
	private TextView txtUseApp;
	private TextView txtUseAppText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_condition);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// getSupportActionBar() returns the toolbar here only because setSupportActionBar ran just
		// before; called earlier, it would return null.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("DryCleaners");

		txtAccept = (TextView)findViewById(R.id.accept);
		txtAcceptText = (TextView)findViewById(R.id.terms_text);
		txtUseApp = (TextView)findViewById(R.id.use_app);
		txtUseAppText = (TextView)findViewById(R.id.use_app_text);
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/terms_of_use.html");

		//-----Setup font
		StatusCheckerUtility.setTypeFace(txtAccept, this);
		// Each label must exist in the inflated layout, since findViewById returns null for a
		// missing id and the helper would receive null.
		StatusCheckerUtility.setTypeFace(txtAcceptText, this);
		StatusCheckerUtility.setTypeFace(txtUseApp, this);
		StatusCheckerUtility.setTypeFace(txtUseAppText, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the id the action bar gives the up arrow enabled in onCreate;
		// finishing here returns to whichever activity opened this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
