/*
 * Lists the strokes of the editor's document as layers in a RecyclerView, where dragging reorders
 * them and swiping removes them. The static editor must be assigned before this activity is
 * created, since onCreate reads its editorView at once. Each change is applied to documents.items
 * first and then reported to the adapter, so the list and the document keep the same order. The
 * options menu switches the adapter between two modes, or it clears the layer index and closes.
 */
package style_7.vectoreditor_7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draw.PageAdapter;
import app.draw.Stroke;

public class ActivityLayer extends Activity {

    public static Editor editor;

    public PageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer);

        RecyclerView rv = findViewById(R.id.rv);

        adapter = new PageAdapter(this, editor.editorView);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Drag up/down to reorder, swipe left/right to delete
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {

                int from = src.getAdapterPosition();
                int to = dst.getAdapterPosition();
                Stroke selected = null;

                EditorView ev = editor.editorView;

                // The selected stroke is remembered by reference, because the move shifts indices
                // and layerIndex would otherwise point at a different stroke.
                if (ev.layerIndex >= 0 && ev.layerIndex < ev.documents.items.size())
                    selected = editor.editorView.documents.items.get(editor.editorView.layerIndex);

                // The move is a remove then an insert: dragging item 0 onto position 2 turns A B C
                // into B C A.
                Stroke moved = editor.editorView.documents.items.remove(from);
                editor.editorView.documents.items.add(to, moved);
                editor.editorView.selectLayer(selected);

                // Keeps the list in step with the move just applied to documents.
                adapter.notifyItemMoved(from, to);

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int dir) {

                int pos = holder.getAdapterPosition();
                Stroke selected = null;

                EditorView ev = editor.editorView;

                // The stroke is captured before the removal, since deleting an earlier item shifts
                // layerIndex away from the selected stroke.
                if (ev.layerIndex >= 0 && ev.layerIndex < ev.documents.items.size())
                    selected = editor.editorView.documents.items.get(editor.editorView.layerIndex);

                ev.documents.items.remove(pos);
                adapter.notifyItemRemoved(pos);

                editor.editorView.selectLayer(selected);
                // An undo step is recorded after both the list and the selection have been
                // updated.
                adapter.editor.pushUndo();
            }
        };

        // Attach the touch helper to the list
        new ItemTouchHelper(callback).attachToRecyclerView(rv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // On success, this rebinds the preview for the layer at selectedIndex so that the list
        // shows that stroke's current card.
        if (resultCode == RESULT_OK) {

            adapter.bindPreview(
                editor.editorView.documents.items.get(adapter.selectedIndex).card, adapter.selectedIndex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.layer, menu);

        // The edit mode starts out checked when the menu is first built.
        menu.findItem(R.id.edit).setChecked(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.lock:
                // Setting layerIndex to -1 leaves no layer selected before the activity closes.
                editor.editorView.layerIndex = -1;
                finish();
                return true;

            case R.id.edit:
                adapter.selectionMode = false;
                break;

            case R.id.reorder:
                adapter.selectionMode = true;
                break;

            // Any other item is consumed without changing the mode or the checked state.
            default:
                return true;
        }

        item.setChecked(true);

        return true;
    }

}
