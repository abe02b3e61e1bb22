/*
 * Shows the rate layout and sends all three buttons through one onClick. Rate now opens the
 * rate_link string as an ACTION_VIEW intent, and never stores never_ask_rate_bratz as true. Every
 * button then finishes the screen.
 */
package com.norlalio.freecoloringpages.bratz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Asks the user to rate the app: rate opens rate_link, later closes, never stops MainActivity
 * from asking again.
 */
public class RateActivity extends Activity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		findViewById(R.id.btn_rate_now).setOnClickListener(this);
		findViewById(R.id.btn_rate_later).setOnClickListener(this);
		findViewById(R.id.btn_rate_never).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_rate_now) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_link))));
		}
		if (v.getId() == R.id.btn_rate_never) {
			// commit writes synchronously, so the flag is stored before finish runs.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean("never_ask_rate_bratz", true).commit();
		}
		finish();
	}
}
