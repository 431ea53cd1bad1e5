/*
 * Shows the help layout, puts the fixed version text "2.0" (after a leading space) into the ver
 * view, and hands each toolbar button in that layout to AppState.setupButton together with a
 * one-character string.
 */
package style_7.vectoreditor_7;

import core.ui.common.AppState;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Help extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		TextView ver = findViewById(R.id.ver);
		
		// The version is a literal here, so a new release needs this string changed by hand.
		ver.setText(" " + "2.0");
		
		// Each toolbar button in the help screen gets a one-character hint through
		// AppState.setupButton.
		AppState.setupButton(this, findViewById(R.id.mode_lock), "Д");

		AppState.setupButton(this, findViewById(R.id.mode_add), "Ж");

		AppState.setupButton(this, findViewById(R.id.mode_move), "Е");
		AppState.setupButton(this, findViewById(R.id.mode_set_on_off),
				"З");

		AppState.setupButton(this, findViewById(R.id.mode_delete), "И");			
		
		AppState.setupButton(this, findViewById(R.id.mode_selection),
		"n");

		AppState.setupButton(this, findViewById(R.id.undo), "К");

		AppState.setupButton(this, findViewById(R.id.layers), "В");

		AppState.setupButton(this, findViewById(R.id.add_layer), "Г");

		AppState.setupButton(this, findViewById(R.id.menu), "Й");

	}

}
