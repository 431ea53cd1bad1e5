/*
 * Tests the editor's popup menu and the screens it opens: the transforms, the scale dialog, clone,
 * new file, the load list, saving as ve7, PNG and SVG, and help. pick opens the menu and calls its
 * listener directly, and press clicks a button of the latest dialog. Both then run posted
 * main-looper work, so each step's effects are visible to the next assert. Files are read and
 * written in the app's external files folder, which both the load list and the Save screen use.
 */
package style_7.vectoreditor_7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.draw.ApplyAction;
import app.draw.FileListAdapter;
import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import app.draw.StrokePoint;
import b.b.b.a.a.b_2;
import core.ui.common.AppState;

public class FilesTest extends AppTestBase {

    PopupMenu menu() {
        click(R.id.menu);
        // The shadow keeps the popup that was just shown.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    void pick(int id) {
        PopupMenu popup = menu();
        // Dispatches as if the item had been tapped.
        Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    StrokePoint at(int i) {
        return layer().points.get(i);
    }

    File dir() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    String read(String name) throws Exception {
        // UTF-8 on both sides, so text written by write reads back unchanged.
        return new String(Files.readAllBytes(new File(dir(), name).toPath()), StandardCharsets.UTF_8);
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(dir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The width field of a PNG's header chunk. */
    int pngWidth(String name) throws Exception {
        // A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and 4-byte
        // type, so the width is the big-endian int at offset 16; ByteBuffer reads big-endian by
        // default.
        return java.nio.ByteBuffer.wrap(Files.readAllBytes(new File(dir(), name).toPath()), 16, 4).getInt();
    }

    Save openSave() {
        pick(R.id.save);
        return next(editor, Save.class);
    }

    /** Sets type, name and scale on the Save screen, then presses its save button. */
    Save save(int type, String name, String scale) {
        // Each call reopens Save from the menu, so the values given here replace any remembered
        // choices.
        Save save = openSave();
        ((RadioGroup) save.findViewById(R.id.rg)).check(type);
        ((EditText) save.findViewById(R.id.file_name)).setText(name);
        ((EditText) save.findViewById(R.id.cs)).setText(scale);
        save.findViewById(R.id.ok).performClick();
        // Lets posted work finish before the caller checks files or dialogs.
        idle();
        return save;
    }

    // Job 14: the menu.

    @Test
    public void rotateAndFlipsTurnTheLayerAboutItsCentreEachOneUndoStep() {
        // The centre is 11,11, and a quarter turn takes 12,10 to 12,12; each transform adds
        // exactly one undo snapshot.
        points(10, 10, 1, 12, 10, 1, 10, 12, 1);
        pick(R.id.rotate);
        assertEquals(12, at(1).x);
        assertEquals(12, at(1).y);
        assertEquals(1, layer().undoSnapshots.size());
        view.undo();
        assertEquals(10, at(1).y);
        // flip_hor mirrors the y values here: 10,12 goes to 10,10 and 10,10 to 10,12.
        pick(R.id.flip_hor);
        assertEquals(10, at(2).y);
        assertEquals(12, at(0).y);
        assertEquals(10, at(2).x);
        view.undo();
        assertEquals(12, at(2).y);
        // flip_ver mirrors the x values: 12,10 goes to 10,10 and 10,10 to 12,10.
        pick(R.id.flip_ver);
        assertEquals(10, at(1).x);
        assertEquals(12, at(0).x);
        assertEquals(10, at(1).y);
        view.undo();
        assertEquals(12, at(1).x);
        // Each undo removed its snapshot, so none is left.
        assertEquals(0, layer().undoSnapshots.size());
    }

    @Test
    public void scaleDialogScalesAboutTheCentreAndRemembersTheChoice() {
        // The centre is 15,15.
        points(10, 10, 1, 20, 10, 1, 10, 20, 1);
        pick(R.id.scale);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.scale);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Position 9 holds 200, so each point doubles its distance from the centre: 10,10 goes to
        // 5,5, 20,10 to 25,5 and 10,20 to 5,25.
        spinner.setSelection(9);
        assertEquals("200", spinner.getSelectedItem().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, at(0).x);
        assertEquals(5, at(0).y);
        assertEquals(25, at(1).x);
        assertEquals(25, at(2).y);
        // The chosen position is stored as scale_ind and preselected the next time the dialog
        // opens.
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(editor).getInt("scale_ind", 0));
        pick(R.id.scale);
        Spinner again = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.scale);
        assertEquals(9, again.getSelectedItemPosition());
    }

    @Test
    public void cloneInsertsAShiftedCopyAfterTheCurrentLayerUpToTheFreeLimit() {
        points(10, 20, 1, 30, 40, 1);
        // A second layer after the current one shows where the clone goes.
        view.documents.items.add(new Stroke());
        // The copy goes in at index 1, becomes current and is shifted by 3 on both axes, so 10,20
        // becomes 13,23; the source at index 0 keeps 10,20.
        pick(R.id.clone);
        assertEquals(3, view.documents.items.size());
        assertEquals(1, view.layerIndex);
        assertEquals(13, at(0).x);
        assertEquals(23, at(0).y);
        assertEquals(33, at(1).x);
        assertEquals(10, view.documents.items.get(0).points.get(0).x);
        // Filled to the free limit of 10, so the next clone is refused with the toast.
        while (view.documents.items.size() < 10)
            view.documents.items.add(new Stroke());
        pick(R.id.clone);
        assertEquals(10, view.documents.items.size());
        assertEquals(editor.getString(R.string.free_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newFileAsksFirst() {
        points(10, 10, 1, 20, 20, 1);
        view.documents.items.add(new Stroke());
        pick(R.id.new_file);
        // No keeps both layers; yes replaces them with one empty layer.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, view.documents.items.size());
        pick(R.id.new_file);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, view.documents.items.size());
        assertTrue(layer().points.isEmpty());
    }

    @Test
    public void loadSaveHelpAndUpgradeStartTheirScreens() {
        ShadowActivity shadow = Shadows.shadowOf(editor);
        pick(R.id.load);
        // Load is started for a result, with R.id.load as its request code, while save, help and
        // upgrade are plain starts.
        ShadowActivity.IntentForResult load = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityLoad.class.getName(), load.intent.getComponent().getClassName());
        assertEquals(R.id.load, load.requestCode);
        int[] items = { R.id.save, R.id.help, R.id.upgrade_to_pro };
        Class<?>[] screens = { Save.class, Help.class, UpgradeToPRO.class };
        for (int i = 0; i < items.length; i++) {
            pick(items[i]);
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void upgradeIsOfferedToFreeUsersOnly() {
        assertNotNull(menu().getMenu().findItem(R.id.upgrade_to_pro));
        AppState.isPro = true;
        // The menu is built each time it opens, so it follows isPro as it is at that moment.
        assertNull(menu().getMenu().findItem(R.id.upgrade_to_pro));
    }

    // Job 15: load.

    @Test
    public void loadListsVe7FilesWithPreviewsAndATapLoadsOneAndScrollsToItsLastLayer() throws Exception {
        // Each ve7 layer is a style line and a points line, and the points line holds a round
        // flag, x and y for each point; notes.txt has the same text under another extension.
        write("near.ve7", "1 1.0 ff606060 1 ffa0a0a0\n1 10 20 0 15 25 1 30 20");
        write("far.ve7", "1 1.0 ff606060 1 ffa0a0a0\n1 1 1 1 5 1 1 5 5\n"
                + "1 2.0 ff112233 0 ffa0a0a0\n1 76 76 1 84 76 1 84 84");
        write("notes.txt", "1 1.0 ff606060 1 ffa0a0a0\n1 1 1 1 2 2");
        pick(R.id.load);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        ActivityLoad load = Robolectric.buildActivity(ActivityLoad.class, started.intent).setup().get();
        RecyclerView rv = load.findViewById(R.id.rv);
        idle();
        // Only the two ve7 files are listed, each with a name and a preview image.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, rv.getChildCount());
        CardView far = null;
        for (int i = 0; i < 2; i++) {
            CardView card = (CardView) rv.getChildAt(i);
            String name = ((TextView) card.findViewById(R.id.tv)).getText().toString();
            assertTrue(name, name.equals("near.ve7") || name.equals("far.ve7"));
            assertNotNull(((ImageView) card.findViewById(R.id.iv)).getBackground());
            if (name.equals("far.ve7"))
                far = card;
        }
        // A tap loads the file into the shared renderer, here two layers with the last one's
        // colour and points, and finishes with RESULT_OK.
        far.performClick();
        assertEquals(2, ScreenHelper.renderer.items.size());
        Stroke last = ScreenHelper.renderer.items.get(1);
        assertEquals(84, last.points.get(2).x);
        assertEquals(0xFF112233, last.style.strokeColor);
        assertTrue(load.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(load).getResultCode());
        // The editor does not scroll until it receives that result.
        assertEquals(0, view.viewport.scrollX);
        Shadows.shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(load).getResultIntent());
        // On the result the last layer becomes current, and the view scrolls so that its middle,
        // 80,80, is on screen.
        assertEquals(1, view.layerIndex);
        assertTrue(view.viewport.scrollX > 0 && view.viewport.scrollY > 0);
        assertTrue(view.viewport.scrollX <= 80 && 80 <= view.viewport.scrollX + view.viewport.viewWidth);
        assertTrue(view.viewport.scrollY <= 80 && 80 <= view.viewport.scrollY + view.viewport.viewHeight);
    }

    @Test
    public void loadListsNothingWhenTheFilesFolderCannotBeRead() throws Exception {
        File folder = dir();
        for (File file : folder.listFiles())
            file.delete();
        // Replacing the folder with a plain file makes listing it fail, and the list must then be
        // empty.
        assertTrue(folder.delete() && folder.createNewFile());
        pick(R.id.load);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(editor).getNextStartedActivityForResult();
        ActivityLoad load = Robolectric.buildActivity(ActivityLoad.class, started.intent).setup().get();
        assertEquals(0, ((RecyclerView) load.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    // Job 16: save.

    @Test
    public void ve7SavesStyleAndPointLinesThatLoadBack() throws Exception {
        // Width 3, colour 0xFF112233 and a control point in the middle.
        points(10, 20, 1, 15, 25, 0, 30, 20, 1).style.width = 3;
        layer().style.strokeColor = 0xFF112233;
        assertTrue(save(R.id.ve7, "pic", "1").isFinishing());
        // The style line carries width 3.0 and the colour as eight hex digits; each point is
        // written as flag, x, y, with 1 for round and 0 for control.
        assertEquals("1 3.0 ff112233 1 ffa0a0a0\n1 10 20 0 15 25 1 30 20", read("pic.ve7"));
        ShapeGroup back = new ShapeGroup();
        assertTrue(FileListAdapter.loadStrokes(new File(dir(), "pic.ve7"), back));
        Stroke stroke = back.items.get(0);
        // Loading the file back gives the same style and the same points.
        assertEquals(layer().style.serialize(), stroke.style.serialize());
        assertEquals(3, stroke.points.size());
        assertFalse(stroke.points.get(1).round);
        assertEquals(30, stroke.points.get(2).x);
        assertEquals(20, stroke.points.get(2).y);

        // A colour with alpha 0x05 must keep its leading zero in hex, so that it loads back whole.
        layer().style.strokeColor = 0x05112233;
        save(R.id.ve7, "clear", "1");
        assertTrue(FileListAdapter.loadStrokes(new File(dir(), "clear.ve7"), back));
        assertEquals(0x05112233, back.items.get(0).style.strokeColor);
    }

    @Test
    public void fileNameIsCleanedAndAnEmptyNameSavesNothing() {
        points(10, 10, 1, 20, 20, 1);
        // Slash and colon become underscores.
        save(R.id.ve7, "a/b:c", "1");
        assertTrue(new File(dir(), "a_b_c.ve7").exists());
        // An empty name leaves the Save screen open and writes no file, so only a_b_c.ve7 is in
        // the folder.
        Save empty = save(R.id.ve7, "", "1");
        assertFalse(empty.isFinishing());
        assertEquals(1, dir().list().length);
    }

    @Test
    public void anExistingFileIsOverwrittenOnlyAfterYes() throws Exception {
        points(10, 10, 1, 20, 20, 1);
        write("old.ve7", "old");
        Save save = save(R.id.ve7, "old", "1");
        // No keeps the old text and the Save screen; yes, after a second ok, writes the drawing
        // and closes the screen.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("old", read("old.ve7"));
        assertFalse(save.isFinishing());
        save.findViewById(R.id.ok).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(read("old.ve7").startsWith("1 1.0 ff606060"));
        assertTrue(save.isFinishing());
    }

    @Test
    public void choicesAreRememberedAndScaleIsOffForVe7() {
        points(10, 10, 1, 20, 20, 1);
        // Type, name and scale are remembered for the next opening.
        save(R.id.png, "pic", "3");
        Save again = openSave();
        RadioGroup rg = again.findViewById(R.id.rg);
        EditText cs = again.findViewById(R.id.cs);
        assertEquals(R.id.png, rg.getCheckedRadioButtonId());
        assertEquals("pic", ((EditText) again.findViewById(R.id.file_name)).getText().toString());
        assertEquals("3", cs.getText().toString());
        assertTrue(cs.isEnabled());
        // Scale only matters for PNG, so choosing ve7 disables its field.
        rg.check(R.id.ve7);
        assertFalse(cs.isEnabled());
    }

    @Test
    public void pngScaleIsClampedAndUnparsableTextGivesOne() throws Exception {
        points(10, 10, 1, 20, 20, 1);
        // The points span x 10 to 20, which is 21 cells. A scale of 99 is clamped to 30, giving
        // 630 pixels, and the unparsable x gives scale 1 and 21 pixels.
        save(R.id.png, "big", "99");
        assertEquals(21 * 30, pngWidth("big.png"));
        save(R.id.png, "small", "x");
        assertEquals(21, pngWidth("small.png"));
    }

    @Test
    public void pngIsARealPngAndTheInterstitialShowsAfterTheSave() throws Exception {
        points(10, 10, 1, 20, 20, 1);
        final boolean[] closed = { false };
        // closed turns true only when a() of this object runs; the save must cause that, and an
        // interstitial must be loaded again afterwards.
        AppState.interstitial.a(new b_2() {
            @Override
            public void a() {
                closed[0] = true;
                new ApplyAction().a();
            }
        });
        assertTrue(AppState.interstitial.loaded);
        save(R.id.png, "pic", "2");
        byte[] png = Files.readAllBytes(new File(dir(), "pic.png").toPath());
        byte[] head = java.util.Arrays.copyOf(png, 8);
        // The standard PNG signature.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, head);
        assertTrue(closed[0]);
        assertTrue(AppState.interstitial.loaded);
    }

    @Test
    public void pngPastTheFreeLimitGetsTheToastAndWritesNothing() {
        points(10, 10, 1, 100, 50, 1);
        // x runs from 10 to 100, which is 91 cells, and 91 times 30 is 2730, past the free 1000
        // side; a toast gives the range and no file is written.
        save(R.id.png, "huge", "30");
        assertEquals("1 - 1000", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir(), "huge.png").exists());
    }

    @Test
    public void svgUsesHVLForStraightSidesAndQForACurve() throws Exception {
        // The first layer has a horizontal, a vertical and a slanted side, then closes back to
        // 10,10.
        points(10, 10, 1, 30, 10, 1, 30, 30, 1, 10, 20, 1);
        view.documents.items.add(new Stroke());
        view.layerIndex = 1;
        // A control point between two round ones makes a quadratic curve, so the SVG has Q and
        // never C.
        points(40, 40, 1, 50, 30, 0, 60, 40, 1);
        save(R.id.svg, "pic", "1");
        String svg = read("pic.svg");
        assertTrue(svg, svg.contains("d=\"M10 10 H30 V30 L10 20 Z\""));
        assertTrue(svg, svg.contains("d=\"M40 40 Q50,30 60,40 Z\""));
        assertFalse(svg, svg.matches("(?s).*d=\"[^\"]*C.*"));
    }

    // Job 17: help.

    @Test
    public void helpShowsTheVersionAndTheToolButtons() {
        pick(R.id.help);
        Help help = next(editor, Help.class);
        // The version text has a leading space.
        assertEquals(" 2.0", ((TextView) help.findViewById(R.id.ver)).getText().toString());
        // Each tool button on the help screen must get its drawn bitmap.
        int[] tools = { R.id.mode_lock, R.id.mode_add, R.id.mode_move, R.id.mode_set_on_off, R.id.mode_delete,
                R.id.mode_selection, R.id.undo, R.id.layers, R.id.add_layer, R.id.menu };
        for (int id : tools)
            assertNotNull(((ImageButton) help.findViewById(id)).getDrawable());
    }
}
