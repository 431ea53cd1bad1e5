/*
 * Edits a stroke-and-fill style in the static currentStyle, which onCreate loads from the static
 * styleStore. The checkboxes switch stroke and fill on or off and enable the matching controls.
 * The color buttons open a picker and tint themselves. OK checks that at least one part is on,
 * takes the width from the spinner, copies the style into styleStore and Stroke.defaultStyle, and
 * returns RESULT_OK. The menu copies and pastes the style through a static clipboard that outlives
 * a single activity.
 */
package style_7.vectoreditor_7;

import core.ui.common.AppState;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import app.draw.ColorPickerDialog;
import app.draw.Stroke;
import app.draw.StrokeStyle;

public class Properties
         extends Activity
         implements View.OnClickListener {
	
	
	/**
	 * Every non-null compound drawable is recolored with SRC_IN, and the color is ORed with
	 * 0xff000000 so it is always opaque. For example, 0x000000ff is shown as solid blue.
	 */
	public void tintButton(int id, int color) {

		Button button = findViewById(id);

		for (Drawable d : button.getCompoundDrawables())
			if (d != null) {
					d.setColorFilter(new PorterDuffColorFilter(color | 0xff000000, PorterDuff.Mode.SRC_IN));
			}
	}
	
	public void updateColorButtons() {
		tintButton(R.id.color_stroke, currentStyle.strokeColor);
		tintButton(R.id.color_fill, currentStyle.fillColor);
	}
	
	/**
	 * Static, so it is shared by every instance; onCreate overwrites it from styleStore each time
	 * the screen opens.
	 */
	public static StrokeStyle currentStyle = new StrokeStyle();
	/**
	 * Stays null until the first copy, and the paste item stays disabled while it is null.
	 */
	public static StrokeStyle clipboard;	
	
	public Spinner strokeWidthSpinner;
	public static StrokeStyle styleStore;
	public Menu optionsMenu;
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert;
		switch (v.getId()) {
		case R.id.ok:
			// установить стиль по умолчанию
			// по значению, относящемуся к текущему
			// слою
			if (!(currentStyle.fillEnabled || currentStyle.enabled)) {
				alert = new AlertDialog.Builder(this).setMessage(
						R.string.error_style).setTitle(R.string.error)
						.setCancelable(true).setPositiveButton(
								getString(android.R.string.ok), null);
				alert.show();
			} else {
				currentStyle.width = 0.5f
						* (strokeWidthSpinner 
								.getSelectedItemPosition() + 1);
				// The same values go to styleStore, which the next onCreate reads, and to
				// Stroke.defaultStyle.
				styleStore.copyFrom(currentStyle);
				Stroke.defaultStyle.copyFrom(currentStyle);
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
			break;
		case R.id.color_stroke: {
			// выбрать цвет
			final ColorPickerDialog cp = new ColorPickerDialog(this,
					currentStyle.strokeColor, getString(R.string.stroke));
			// The color is written only from the OK button, so closing the picker any other way
			// leaves currentStyle unchanged.
			cp.dialogBuilder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							currentStyle.strokeColor = cp.currentColor();
							updateColorButtons();
						}
					});
			cp.dialogBuilder.show();
			break;
		}
		case R.id.color_fill: {
			// выбрать цвет
			final ColorPickerDialog cp = new ColorPickerDialog(this, currentStyle.fillColor,
					getString(R.string.fill));
			cp.dialogBuilder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							currentStyle.fillColor = cp.currentColor();
							updateColorButtons();
						}
					});
			cp.dialogBuilder.show();
			break;
		}
			
		}
	}


	public CheckBox strokeCheck;
	public CheckBox fillCheck;

	public void updatePasteItem() {
		// optionsMenu is assigned only in onCreateOptionsMenu, so this must not run before the
		// menu exists.
		optionsMenu.findItem(R.id.paste).setEnabled(clipboard != null);
	}

	public void updateEnabledStates() {
		findViewById(R.id.color_stroke).setEnabled(currentStyle.enabled);
		findViewById(R.id.stroke_width).setEnabled(currentStyle.enabled);
		findViewById(R.id.color_fill).setEnabled(currentStyle.fillEnabled);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.properties);

		AppState.register(this);
		// styleStore must already be non-null when this screen is created, or copyFrom gets null.
		currentStyle.copyFrom(styleStore);
		updateColorButtons();

		strokeCheck = findViewById(R.id.is_stroke);
		strokeCheck.setChecked(currentStyle.enabled);
		strokeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				currentStyle.enabled = isChecked;
				updateEnabledStates();
			}
		});

		fillCheck = findViewById(R.id.is_fill);
		fillCheck.setChecked(currentStyle.fillEnabled);
		fillCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				currentStyle.fillEnabled = isChecked;
				updateEnabledStates();
			}
		});

		strokeWidthSpinner = findViewById(R.id.stroke_width);

		// Inverse of the width formula: 1.5 gives (int) 3.0 - 1 = 2. A width between steps
		// truncates, so 0.75 gives position 0.
		strokeWidthSpinner.setSelection((int)(currentStyle.width / 0.5f) - 1);
		
		updateEnabledStates();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.propertis, menu);
        optionsMenu = menu;
        updatePasteItem();
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
		case R.id.copy:
			if (clipboard == null)
				clipboard = new StrokeStyle();
			// The width is read from the spinner, as OK does, so the shown width is copied.
			currentStyle.width = 0.5f * (strokeWidthSpinner.getSelectedItemPosition() + 1);
			clipboard.copyFrom(currentStyle);
			updatePasteItem();
			break;
		case R.id.paste:
			// After copying the clipboard, the spinner, checkboxes and color buttons are set again
			// so the widgets show the pasted style.
			currentStyle.copyFrom(clipboard);
			strokeWidthSpinner.setSelection((int)(currentStyle.width / 0.5f) - 1);
			strokeCheck.setChecked(currentStyle.enabled);
			fillCheck.setChecked(currentStyle.fillEnabled);
			updateColorButtons();
			break;
		}
		return true;
	}
}
