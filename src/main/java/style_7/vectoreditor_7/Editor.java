/*
 * Hosts the vector editor screen: it wires the toolbar and panel buttons to one click handler,
 * keeps the selected drawing mode in sync with the enabled state of the mode buttons, and changes
 * the layer list and viewport held by EditorView. Layer edits such as rotate, flip and scale push
 * an undo snapshot first, then rewrite the current stroke's points around its centre and clamp
 * them to the content size. Other screens (layers, load, save, help, upgrade) are opened by
 * intent. After a load returns, the newest layer is selected and the view is scrolled to it.
 */
package style_7.vectoreditor_7;

import core.ui.common.AppState;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import app.draw.StrokePoint;
import app.draw.Scroller;

public class Editor extends Activity implements View.OnClickListener {
    /**
     * Static, so it survives re-creation of the activity within one process; only the first
     * onCreate resets the document and the viewport.
     */
    public static boolean firstRun = true;
    /**
     * Set in onCreate from the layout; every handler below reads and changes the document, mode
     * and viewport through it, so it must not be used before onCreate.
     */
    public EditorView editorView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The load screen is started with the menu item id as its request code, so that id is
        // matched here together with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == R.id.load)
        {
            // With no layers there is nothing to select or scroll to, so the view is left as it
            // is.
            if (editorView.documents.items.size() > 0) {
                // Selects the last layer in the list.
                editorView.layerIndex = editorView.documents.items.size() - 1;
                Stroke stroke = editorView.documents.items.get(editorView.layerIndex);
                // The centre is recomputed before it is read, because centerX and centerY are only
                // refreshed by updateCenter.
                stroke.updateCenter();
                // True when the centre lies inside the visible rectangle, edges included; e.g.
                // scrollX 100 and viewWidth 500 accept centerX from 100 to 600.
                boolean contain =
                        (editorView.viewport.scrollX <= stroke.centerX) && (stroke.centerX <= editorView.viewport.scrollX + editorView.viewport.viewWidth) &&
                        (editorView.viewport.scrollY <= stroke.centerY) && (stroke.centerY <= editorView.viewport.scrollY + editorView.viewport.viewHeight);
                if (!contain) {
                    // Puts the centre in the middle of the view: centerX 900 with viewWidth 500
                    // gives scrollX 650.
                    editorView.viewport.scrollX = stroke.centerX - editorView.viewport.viewWidth / 2;
                    editorView.viewport.scrollY = stroke.centerY - editorView.viewport.viewHeight / 2;
                    // The centred scroll can go past the content edges, so the viewport is clamped
                    // after it is set.
                    editorView.viewport.clamp();
                }
                editorView.invalidate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenHelper.setupFullscreen(this);

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.editor);

        editorView = findViewById(R.id.editor_view);
        // Gives the view a back reference to this activity.
        editorView.editor = this;

        AppState.setupButton(this, findViewById(R.id.layers),            "\u0412");
        AppState.setupButton(this, findViewById(R.id.add_layer),         "\u0413");
        AppState.setupButton(this, findViewById(R.id.scale_plus),        "e");
        AppState.setupButton(this, findViewById(R.id.scale_minus),       "f");
        AppState.setupButton(this, findViewById(R.id.mode_lock),         "\u0414");
        AppState.setupButton(this, findViewById(R.id.mode_add),          "\u0416");
        AppState.setupButton(this, findViewById(R.id.mode_move),         "\u0415");
        AppState.setupButton(this, findViewById(R.id.mode_set_on_off),   "\u0417");
        AppState.setupButton(this, findViewById(R.id.mode_delete),       "\u0418");
        AppState.setupButton(this, findViewById(R.id.mode_selection),    "n");
        AppState.setupButton(this, findViewById(R.id.undo),              "\u041a");
        // The four panel toggle buttons use the longer overload, with two numeric arguments and
        // false.
        AppState.setupButton(this, findViewById(R.id.panel_left_hide),   "{",  0.5f, 1.0f, false);
        AppState.setupButton(this, findViewById(R.id.panel_left_show),   "}",  0.5f, 1.0f, false);
        AppState.setupButton(this, findViewById(R.id.panel_top_hide),    "\u017a",   1.0f, 0.5f, false);
        AppState.setupButton(this, findViewById(R.id.panel_top_show),    "\u017e",   1.0f, 0.5f, false);
        AppState.setupButton(this, findViewById(R.id.menu),              "\u0419");
        // Brings the enabled state of the mode buttons in line with the current mode at startup.
        updateModeButtons();

        if (firstRun) {
            // Starts the first session with one empty layer in add mode, then zooms and puts the
            // scroll at the origin.
            resetDocument();
            editorView.zoom(2);
            editorView.viewport.scrollY = 0;
            editorView.viewport.scrollX = 0;
            firstRun = false;
        }

        // The storage write permission is requested at runtime only on API 23 and later, with
        // request code 1; the result is not handled in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
    }

    /**
     * Only direct children are changed, so views nested deeper inside the panel keep their
     * clickable state.
     */
    public void setChildrenClickable(LinearLayout ll, boolean clickable) {
        for(int i = 0; i < ll.getChildCount(); i++)
            ll.getChildAt(i).setClickable(clickable);
    }

    /**
     * Leaves the document with exactly one empty layer, selected, in add mode; the mode buttons
     * are refreshed because the mode changes here.
     */
    public void resetDocument() {
        editorView.documents.items.clear();
        editorView.documents.items.add(new Stroke());
        editorView.layerIndex = 0;
        editorView.mode = 1;
        updateModeButtons();
    }

    // Modes: 0 lock, 1 add, 2 move, 3 on/off, 4 delete, 5 selection; the active mode's button is disabled.
    public void updateModeButtons() {
        findViewById(R.id.mode_lock).setEnabled(editorView.mode != 0);
        findViewById(R.id.mode_add).setEnabled(editorView.mode != 1);
        findViewById(R.id.mode_move).setEnabled(editorView.mode != 2);
        findViewById(R.id.mode_set_on_off).setEnabled(editorView.mode != 3);
        findViewById(R.id.mode_delete).setEnabled(editorView.mode != 4);
        findViewById(R.id.mode_selection).setEnabled(editorView.mode != 5);
        // Redraws so the view shows the new mode.
        editorView.invalidate();
    }

    @Override
    public void onClick(View view) {
        // One listener serves every button set up in onCreate, so the view id picks the action.
        switch (view.getId()) {
            case R.id.layers: {
                // The layer screen gets this activity through a static field that is set before it
                // is started.
                ActivityLayer.editor = this;
                Intent intent = new Intent(this, ActivityLayer.class);
                startActivity(intent);
                break;
            }

            case R.id.add_layer: {
                int message = R.string.free_limit;
                // The limit check counts the renderer's items, while the new layer goes into the
                // document's list.
                if (ScreenHelper.renderer.items.size() < ShapeGroup.maxLayers) {
                    // A valid index inserts the new layer after the current one and selects it:
                    // index 2 gives a new layer at 3. Any other index puts it at the front and
                    // selects index 0.
                    if (editorView.layerIndex >= 0 && editorView.layerIndex < ScreenHelper.renderer.items.size()) {
                        editorView.documents.items.add(editorView.layerIndex + 1, new Stroke());
                        editorView.layerIndex = editorView.layerIndex + 1;
                    }
                    else {
                        editorView.documents.items.add(0, new Stroke());
                        editorView.layerIndex = 0;
                    }
                    editorView.invalidate();
                    message = R.string.new_layer;
                }
                // The toast shows either the limit message or the new-layer message, depending on
                // whether the branch above ran.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
            }

            case R.id.panel_left_hide: {
                // Children are made unclickable so the panel does not take taps while it is
                // hidden; the hide button hides itself and the show button stays.
                setChildrenClickable(findViewById(R.id.panel_left), false);
                findViewById(R.id.panel_left).startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left));
                view.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.panel_left_show: {
                // Makes the children clickable again and shows the hide button once more.
                setChildrenClickable(findViewById(R.id.panel_left), true);
                findViewById(R.id.panel_left).startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right));
                findViewById(R.id.panel_left_hide).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.panel_top_hide: {
                setChildrenClickable(findViewById(R.id.panel_top), false);
                findViewById(R.id.panel_top).startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_up));
                view.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.panel_top_show: {
                setChildrenClickable(findViewById(R.id.panel_top), true);
                findViewById(R.id.panel_top).startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_down));
                findViewById(R.id.panel_top_hide).setVisibility(View.VISIBLE);
                break;
            }

            case R.id.mode_lock: {
                // Each mode button stores its number in the view and refreshes the buttons, which
                // disables the one just chosen.
                editorView.mode = 0;
                updateModeButtons();
                break;
            }

            case R.id.mode_add: {
                editorView.mode = 1;
                updateModeButtons();
                break;
            }

            case R.id.mode_move: {
                editorView.mode = 2;
                updateModeButtons();
                break;
            }

            case R.id.mode_set_on_off: {
                editorView.mode = 3;
                updateModeButtons();
                break;
            }

            case R.id.mode_delete: {
                editorView.mode = 4;
                updateModeButtons();
                break;
            }

            case R.id.mode_selection: {
                editorView.mode = 5;
                updateModeButtons();
                break;
            }

            case R.id.undo: {
                // Undo and zoom are done by the view; zoom is called with +1 or -1 here.
                editorView.undo();
                break;
            }

            case R.id.scale_minus: {
                editorView.zoom(-1);
                break;
            }

            case R.id.scale_plus: {
                editorView.zoom(1);
                break;
            }

            case R.id.menu: {
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.inflate(R.menu.main);

                // The upgrade entry is taken out of the menu when the app is already pro.
                if (AppState.isPro)
                    popupMenu.getMenu().removeItem(R.id.upgrade_to_pro);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Stroke stroke;
                        int w, h;

                        switch (item.getItemId()) {
                            case R.id.rotate:
                                // Skipped when there is no current layer; pushUndo runs before any
                                // point changes so that undo can restore the layer.
                                stroke = editorView.currentLayer();
                                if (stroke != null) {
                                    editorView.pushUndo();

                                    w = editorView.viewport.contentWidth;
                                    h = editorView.viewport.contentHeight;
                                    stroke.updateCenter();

                                    // Turns each point a quarter turn about the centre: centre
                                    // (100,100) and point (120,100) give (100,120). Each result is
                                    // clamped to 0..width and 0..height, so points pushed outside
                                    // are held at the edge.
                                    for(int i = 0; i < stroke.points.size(); i++) {
                                        StrokePoint point = stroke.points.get(i);
                                        // The old x is kept because point.x is overwritten before
                                        // the new y is worked out from it.
                                        int xOrigin = point.x;
                                        point.x = stroke.centerX - (point.y - stroke.centerY);
                                        point.x = Math.max(0, Math.min(point.x, w));
                                        point.y = stroke.centerY + (xOrigin - stroke.centerX);
                                        point.y = Math.max(0, Math.min(point.y, h));
                                    }
                                    editorView.invalidate();
                                }
                                break;

                            case R.id.flip_hor:
                                stroke = editorView.currentLayer();
                                if (stroke != null) {
                                    editorView.pushUndo();

                                    h = editorView.viewport.contentHeight;
                                    stroke.updateCenter();

                                    for(int i = 0; i < stroke.points.size(); i++) {
                                        StrokePoint point = stroke.points.get(i);
                                        // Mirrors y across the centre: centreY 100 turns y 130
                                        // into 70, which is then clamped to 0..height.
                                        point.y = stroke.centerY - (point.y - stroke.centerY);
                                        point.y = Math.max(0, Math.min(point.y, h));
                                    }
                                    editorView.invalidate();
                                }
                                break;

                            case R.id.flip_ver:
                                stroke = editorView.currentLayer();
                                if (stroke != null) {
                                    editorView.pushUndo();

                                    w = editorView.viewport.contentWidth;
                                    stroke.updateCenter();

                                    for(int i = 0; i < stroke.points.size(); i++) {
                                        StrokePoint point = stroke.points.get(i);
                                        // Mirrors x across the centre: centreX 50 turns x 80 into
                                        // 20, which is then clamped to 0..width.
                                        point.x = stroke.centerX - (point.x - stroke.centerX);
                                        point.x = Math.max(0, Math.min(point.x, w));
                                    }
                                    editorView.invalidate();
                                }
                                break;

                            case R.id.scale:
                                stroke = editorView.currentLayer();
                                if (stroke != null) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(Editor.this);
                                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    final View dialogView = inflater.inflate(R.layout.dialog_scale, null);
                                    final Spinner spinner = dialogView.findViewById(R.id.scale);
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Editor.this);
                                    // Restores the last chosen spinner position from the
                                    // preferences, or position 0 the first time.
                                    spinner.setSelection(preferences.getInt("scale_ind", 0));
                                    builder
                                        .setView(dialogView)
                                        .setTitle(R.string.scale)
                                        .setCancelable(true)
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Editor.this);
                                                // Saves the chosen position so that the next dialog
                                                // opens on it.
                                                preferences.edit().putInt("scale_ind", spinner.getSelectedItemPosition()).apply();

                                                // The spinner item's text is read as a whole-number
                                                // percentage.
                                                int scale = Integer.parseInt(spinner.getSelectedItem().toString());

                                                editorView.pushUndo();

                                                Stroke stroke = editorView.currentLayer();
                                                Scroller viewport = editorView.viewport;
                                                int w = viewport.contentWidth;
                                                int h = viewport.contentHeight;
                                                stroke.updateCenter();

                                                for(int i = 0; i < stroke.points.size(); i++) {
                                                    StrokePoint point = stroke.points.get(i);
                                                    // Scales the offset from the centre by the
                                                    // percentage: 50 with centre 100 turns 140 into 120.
                                                    // Integer division cuts toward zero, so an offset of
                                                    // -3 at 50 gives -1.
                                                    point.x = (point.x - stroke.centerX) * scale / 100 + stroke.centerX;
                                                    point.x = Math.max(0, Math.min(point.x, w));
                                                    point.y = (point.y - stroke.centerY) * scale / 100 + stroke.centerY;
                                                    point.y = Math.max(0, Math.min(point.y, h));
                                                }
                                                // Centres the viewport on the scaled layer and
                                                // clamps it, the same way as after a load.
                                                viewport.scrollX = stroke.centerX - viewport.viewWidth  / 2;
                                                viewport.scrollY = stroke.centerY - viewport.viewHeight / 2;
                                                viewport.clamp();
                                                editorView.invalidate();
                                            }
                                        })
                                    .create().show();
                                }
                                break;

                            case R.id.clone:
                                int layerIndex = editorView.layerIndex;
                                // The clone needs a valid selected index and room under the same
                                // limit as adding a layer.
                                if (layerIndex >= 0 && layerIndex < editorView.documents.items.size()) {
                                    if (ScreenHelper.renderer.items.size() < ShapeGroup.maxLayers) {
                                        Stroke original = editorView.documents.items.get(editorView.layerIndex);
                                        Stroke copy = new Stroke(original);
                                        // All of the copy's points are selected, moved by 3 on
                                        // each axis, then deselected, so the clone sits slightly
                                        // offset from its source.
                                        copy.selectAll();
                                        copy.moveSelected(3, 3);
                                        copy.deselectAll();
                                        // The clone goes right after its source and becomes the
                                        // selected layer.
                                        editorView.documents.items.add(editorView.layerIndex + 1, copy);
                                        editorView.layerIndex++;
                                        editorView.invalidate();
                                    }
                                    else
                                        Toast.makeText(Editor.this, R.string.free_limit, Toast.LENGTH_LONG).show();
                                }
                                break;

                            case R.id.new_file: {
                                // Both dialog buttons share this listener; only the positive
                                // button resets the document.
                                DialogInterface.OnClickListener dialogYes = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                            resetDocument();
                                    }
                                };
                                new AlertDialog.Builder(Editor.this)
                                    .setMessage(R.string.are_you_sure)
                                    .setTitle(R.string.new_file)
                                    .setCancelable(true)
                                    .setPositiveButton(getString(android.R.string.yes),dialogYes)
                                    .setNegativeButton(getString(android.R.string.no),dialogYes)
                                .show();
                                break;
                            }

                            case R.id.load:
                                Intent intent = new Intent(Editor.this, ActivityLoad.class);
                                // The menu item id doubles as the request code that
                                // onActivityResult checks.
                                startActivityForResult(intent, R.id.load);
                                break;

                            case R.id.save:
                                // Save opens only when the document has at least one layer.
                                if (editorView.documents.items.size() > 0) {
                                    intent = new Intent(Editor.this, Save.class);
                                    startActivity(intent);
                                }
                                break;

                            case R.id.help:
                                intent = new Intent(Editor.this, Help.class);
                                startActivity(intent);
                                break;

                            case R.id.upgrade_to_pro:
                                intent = new Intent(Editor.this, UpgradeToPRO.class);
                                startActivity(intent);
                                break;
                        }
                        // Returns false for every item.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            }
        }
    }
}
