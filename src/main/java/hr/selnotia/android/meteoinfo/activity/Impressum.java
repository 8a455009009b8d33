/*
 * An activity that, on create, only sets the impressum layout as its content; it holds no state
 * and answers no input.
 */
package hr.selnotia.android.meteoinfo.activity;

import android.app.Activity;
import android.os.Bundle;

import hr.selnotia.android.meteoinfo.R;

/**
 * Shows the impressum text.
 */
public class Impressum extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.impressum);
	}
}
