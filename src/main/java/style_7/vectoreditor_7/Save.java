/*
 * Saves the drawing held in ScreenHelper.renderer to a file in the app's external files directory,
 * as VE7 text, PNG or SVG, picked by the radio group. onClick cleans the typed name, adds the
 * extension, asks before overwriting, then calls save, which dispatches on fileType. The PNG and
 * SVG exporters first run applyScale, which reads the scale box and sets the shared size field.
 * The text formats go through writeFile. The format index, name and scale are stored in default
 * SharedPreferences, restored in onCreate, and the activity then releases AppState and finishes.
 */
package style_7.vectoreditor_7;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import helpers.text.format.util.TextBuilder;

import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import app.draw.StrokePoint;

import core.ui.common.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Save extends Activity implements View.OnClickListener {
	/**
	 * Index into typeNames and the save switch: 0 VE7, 1 PNG, 2 SVG; it must match the radio
	 * buttons' child order.
	 */
	public int fileType = 0;
	public int scale;
	/**
	 * Kept in a field so the overwrite dialog's listener can save the file chosen in onClick.
	 */
	public File outputFile;
	public final String[] typeNames = { "VE7", "PNG", "SVG" };
	/**
	 * Reused output size in pixels, overwritten by each applyScale call.
	 */
	public Point size = new Point();

	/**
	 * Unparsable text, such as an empty box, leaves scale at 1, and the clamp keeps it in 1..30,
	 * so "45" becomes 30. The measured drawing size is then multiplied, so 200x100 at scale 3
	 * gives 600x300.
	 */
	public void applyScale() {
		scale = 1;
		try {
			scale = Integer.parseInt(((EditText) findViewById(R.id.cs))
					.getText().toString());
		} catch (NumberFormatException e) {
		}
		scale = Math.max(1, Math.min(scale, 30));
		ScreenHelper.renderer.measure(size);
		size.x *= scale;
		size.y *= scale;
	}

	/**
	 * Writes one closed path per stroke, scaling every coordinate and the stroke width by scale;
	 * width, height and viewBox use the scaled size.
	 */
	public void exportSvg(File file) {
		applyScale();

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" standalone=\"no\"?>").append("\r\n");
		sb.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">")
		.append("\r\n");
		sb.append(TextBuilder.start("<!-- Creator: ").append(getString(R.string.app_name))
				.append(" -->").toString()).append("\r\n");
		sb.append("<svg width=\"").append(size.x).append("px\" height=\"")
		.append(size.y).append("px\" viewBox=\"0 0 " + size.x + " "
				+ size.y + "\"");
		sb.append(" xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\">")
		.append("\r\n");

		for (int i = 0; i < ScreenHelper.renderer.items.size(); i++) {
			if (i > 0) {
				sb.append("\n");
			}
			Stroke stroke = ScreenHelper.renderer.items.get(i);
			int xx, yy, i2;
			StrokePoint point, point2;
			String cmd = null;
			// A stroke with one point or none gets no path element, though the separator above is
			// still written.
			if (stroke.points.size() <= 1) {
				continue;
			}

			point = stroke.points.get(0);
			sb.append(" <path");
			sb.append(" style=\"");
			// A stroke whose fill is turned off is written with no fill.
			sb.append("fill:")
			.append(
					stroke.style.fillEnabled ? stroke.style
							.colorToHex(stroke.style.fillColor) : "none")
							.append(";fill-opacity:");
			sb.append(stroke.style.alphaPercent(stroke.style.fillColor))
			.append(";");
			sb.append("stroke:")
			.append(stroke.style.enabled ? stroke.style
					.colorToHex(stroke.style.strokeColor) : "none")
					.append(";stroke-width:")
					.append(stroke.style.width * scale)
					.append(";stroke-opacity:");
			sb.append(stroke.style.alphaPercent(stroke.style.strokeColor));
			sb.append("\"");

			xx = point.x;
			yy = point.y;
			sb.append(" d=\"M").append(xx * scale).append(" ")
			.append(yy * scale);

			// Round points are line ends; the other points are curve
			// control points (one for quadratic, two for cubic segments).
			for (int i1 = 1; i1 < stroke.points.size(); i1++) {
				point2 = stroke.points.get(i1);
				// A round point after a round point on the same row or column becomes a shorter H
				// or V command; otherwise it becomes an L.
				if (point2.round) {
					xx = point2.x;
					yy = point2.y;

					point = stroke.points.get(i1 - 1);
					cmd = " L" + xx * scale + " " + yy * scale;
					if (point.round) {
						if (point.y - point2.y == 0) {
							cmd = " H" + xx * scale;
						} else if (point.x - point2.x == 0) {
							cmd = " V" + yy * scale;
						}
					}
				} else {
					i2 = i1 + 1;

					// The next point decides the segment: a non-round one makes a cubic C, while a
					// round one or none makes a quadratic Q.
					point = i2 < stroke.points.size() ? stroke.points.get(i2)
							: null;

					if (point != null && !point.round) {
						i2 = i1 + 2;

						StrokePoint point3 = i2 < stroke.points.size() ? stroke.points
								.get(i2) : null;
								// When the list ends before the cubic's end point, the path wraps
								// to the first point.
								if (point3 == null) {
									point3 = stroke.points.get(0);
								}

								StringBuilder sb1 = TextBuilder.start(" C");
								TextBuilder.appendScaled(point2.x, scale, sb1, ",");
								TextBuilder.appendScaled(point2.y, scale, sb1, " ");
								TextBuilder.appendScaled(point.x, scale, sb1, ",");
								TextBuilder.appendScaled(point.y, scale, sb1, " ");
								TextBuilder.appendScaled(point3.x, scale, sb1, ",");
								cmd = sb1.append(point3.y * scale).toString();

								// Skips the second control point and end point, which this C
								// command already wrote.
								i1 = i1 + 2;
					} else {
						// A quadratic with no end point left also wraps to the first point. For [A
						// round, B, C round] the path is "M A Q B C Z".
						if (point == null) {
							point = stroke.points.get(0);
						}
						StringBuilder sb1 = TextBuilder.start(" Q");
						TextBuilder.appendScaled(point2.x, scale, sb1, ",");
						TextBuilder.appendScaled(point2.y, scale, sb1, " ");
						TextBuilder.appendScaled(point.x, scale, sb1, ",");
						cmd = sb1.append(point.y * scale).toString();

						// the end point of the quadratic segment is consumed too
						i1 = i1 + 1;
					}
				}
				sb.append(cmd);
			}
			// Z closes each path back to its first point.
			sb.append(" Z\"/>").append("\r\n");
		}
		sb.append("</svg>");

		writeFile(file, sb);
	}

	/**
	 * Unscaled text: each stroke is its serialized style on one line, then its points separated by
	 * spaces, with strokes separated by newlines.
	 */
	public void exportVe7(File outputFile) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ScreenHelper.renderer.items.size(); i++) {
			if (i > 0) {
				sb.append("\n");
			}

			Stroke stroke = ScreenHelper.renderer.items.get(i);

			sb.append(stroke.style.serialize());
			sb.append("\n");

			for (int j = 0; j < stroke.points.size(); j++) {
				if (j > 0) {
					sb.append(" ");
				}
				StrokePoint point = stroke.points.get(j);
				sb.append(point.serialize());
			}
		}
		writeFile(outputFile, sb);
	}

	public void exportPng(File outputFile) {
		applyScale();

		// Rejects an empty image, or one with either side larger than ShapeGroup.maxImageSize, before
		// allocating the bitmap; the toast shows the allowed range.
		if (size.x == 0 || size.y == 0 || size.x > ShapeGroup.maxImageSize || size.y > ShapeGroup.maxImageSize) {
			Toast.makeText(this, TextBuilder.start("1 - ").append(ShapeGroup.maxImageSize).toString(),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);

		// White is passed as the background, so areas with no shape come out white rather than
		// transparent.
		ScreenHelper.renderer.draw(bitmap, scale, Color.WHITE);

		// Any exception from the write or compression is caught and shown as a short error toast.
		try (FileOutputStream out = new FileOutputStream(outputFile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(this,
					getString(android.R.string.ok) + "!: "
							+ outputFile.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Error! Input Output Exception.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by the VE7 and SVG exporters. A file that can't be opened and a failed write give
	 * different toasts, and the media scan runs only after a write that succeeded.
	 */
	public void writeFile(File outputFile, StringBuilder sb) {
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(outputFile);
			try (fos) {
				// getBytes() with no argument encodes with the platform default charset.
				fos.write(sb.toString().getBytes());
				Toast.makeText(
						this,
						getString(android.R.string.ok) + "!: "
								+ outputFile.toString(), Toast.LENGTH_LONG)
								.show();
				MediaScannerConnection.scanFile(this,
						new String[] { outputFile.getAbsolutePath() }, null,
						null);
			} catch (IOException e1) {
				Toast.makeText(this, "Error! Input Output Exception.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "Error! File Not Found Exception.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An index outside 0..2 writes nothing, but the settings are still stored and the activity
	 * still closes.
	 */
	public void save(File outputFile) {
		switch (fileType) {
		case 0:
			exportVe7(outputFile);
			break;

		case 1:
			exportPng(outputFile);
			break;

		case 2:
			exportSvg(outputFile);
			break;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				this).edit();
		editor.putInt("type_ind", fileType);
		editor.putString("file_name", ((EditText) findViewById(R.id.file_name)).getText()
				.toString());
		// For VE7 no applyScale runs, so the stored scale is the one loaded in onCreate.
		editor.putInt("cs", scale);
		editor.apply();
		AppState.release();
		finish();
	}

	public void updateScaleEnabled() {
		// VE7 has no scale, so the scale box is enabled only for PNG and SVG.
		findViewById(R.id.cs).setEnabled(fileType != 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.error_permission_needed, Toast.LENGTH_SHORT).show();
				// finish() only asks for the activity to close, so the rest of onCreate still
				// runs.
				finish();
			}
		}
		setContentView(R.layout.save);
		AppState.register(this);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		fileType = settings.getInt("type_ind", 0);
		scale = settings.getInt("cs", 1);
		RadioGroup rg = findViewById(R.id.rg);
		((RadioButton) rg.getChildAt(fileType)).setChecked(true);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				View b = group.findViewById(checkedId);
				// The format is taken from the button's position in the group, not its id.
				fileType = group.indexOfChild(b);
				updateScaleEnabled();
			}
		});
		updateScaleEnabled();
		((EditText) findViewById(R.id.file_name)).setText(settings.getString(
				"file_name", ""));
		((EditText) findViewById(R.id.cs)).setText(TextBuilder.start("")
				.append(scale).toString());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ok) {
			// Each of \ / : * ? " < > | is replaced by an underscore. A name that is empty after
			// this does nothing.
			String fn = ((EditText) findViewById(R.id.file_name)).getText().toString()
					.replaceAll("[\\\\/:*?\"<>|]", "_");
			if (fn.length() > 0) {
				fn = fn + "." + typeNames[fileType].toLowerCase();
				File path = getExternalFilesDir(null);
				outputFile = new File(path, fn);
				// An existing file is saved over only when the dialog's positive button is
				// pressed. Cancelling or choosing no leaves the activity open.
				if (outputFile.exists()) {
					final DialogInterface.OnClickListener dialogClickListener
					= new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								save(outputFile);
							}
						}
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.file_exists)
					.setTitle(R.string.save)
					.setCancelable(true)
					.setPositiveButton(getString(android.R.string.yes),
							dialogClickListener)
							.setNegativeButton(getString(android.R.string.no),
									dialogClickListener).show();
				} else {
					save(outputFile);
				}
			}
		}
	}
}
