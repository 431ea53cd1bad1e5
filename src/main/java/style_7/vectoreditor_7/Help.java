package style_7.vectoreditor_7;

import common.ui.util.AppState;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

public class Help extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		TextView ver = (TextView) findViewById(R.id.ver);
		
		// The version is shown after a leading space.
		ver.setText(" " + "2.0");
		
		// Each toolbar button in the help screen gets a one-character hint through
		// AppState.setButtonHint.
		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.mode_lock), "Д");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.mode_add), "Ж");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.mode_move), "Е");
		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.mode_set_on_off),
				"З");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.mode_delete), "И");			
		
		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.mode_selection),
		"n");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.undo), "К");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.layers), "В");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.add_layer), "Г");

		AppState.setButtonHint(this, (ImageButton) findViewById(R.id.menu), "Й");

	}

}
