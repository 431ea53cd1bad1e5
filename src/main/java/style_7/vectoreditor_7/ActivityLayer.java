package style_7.vectoreditor_7;

import a.d.c.b_2;
import a.h.a_2;
import a.h.d.j;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draw.PageAdapter;
import app.draw.Stroke;

public class ActivityLayer extends Activity {

    /**
     * Must be set before this activity starts, because onCreate reads editor.editorView at once.
     */
    public static Editor editor;

    public PageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);

        adapter = new PageAdapter(this, editor.editorView);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Drag up/down to reorder, swipe left/right to delete
        j.g callback = new j.g(3, 12) {

            @Override
            public boolean a(RecyclerView rv, RecyclerView.c0 src, RecyclerView.c0 dst) {

                // The current layer is captured before the list changes and reselected afterwards,
                // so the selection follows the stroke rather than its old index.
                int from = src.c();
                int to = dst.c();
                Stroke selected = null;

                EditorView ev = editor.editorView;

                // A layerIndex of -1, as set by the lock menu item, or any out-of-range index
                // leaves selected null.
                if (ev.layerIndex >= 0 && ev.layerIndex < ev.documents.items.size())
                    selected = editor.editorView.documents.items.get(editor.editorView.layerIndex);

                editor.editorView.documents.items.remove(from);
                editor.editorView.documents.items.add(to, selected);
                editor.editorView.setCurrentLayer(selected);

                // Keeps the adapter's editor in step with the move just applied to documents.
                adapter.editor.moveLayer(from, to);

                return true;
            }

            @Override
            public void a(RecyclerView.c0 holder, int dir) {

                // Removes the swiped row, restores the earlier selection and then records an undo
                // step.
                int pos = holder.c();
                Stroke selected = null;

                EditorView ev = editor.editorView;

                if (ev.layerIndex >= 0 && ev.layerIndex < ev.documents.items.size())
                    selected = editor.editorView.documents.items.get(editor.editorView.layerIndex);

                ev.documents.items.remove(pos);

                editor.editorView.setCurrentLayer(selected);
                adapter.editor.pushUndo();
            }
        };

        // Attach the touch helper to the list
        j touchHelper = new j(callback);
        RecyclerView attached = touchHelper.r;

        // Does nothing if already bound to rv. Otherwise it first unhooks every listener and
        // clears pending state on the previously bound list.
        if (attached != rv) {

            if (attached != null) {

                attached.b((RecyclerView.m) touchHelper);
                touchHelper.r.b(touchHelper.B);
                touchHelper.r.b((RecyclerView.p) touchHelper);

                for (int i = touchHelper.p.size() - 1; i >= 0; i--) {
                    j.f animation = touchHelper.p.get(0);
                    touchHelper.m.a(animation.e);
                }

                touchHelper.p.clear();
                touchHelper.x = null;
                touchHelper.y = -1;
                touchHelper.a();

                j.e listener = touchHelper.A;

                if (listener != null) {
                    listener.a_5 = false;
                    touchHelper.A = null;
                }

                if (touchHelper.z != null) {
                    touchHelper.z = null;
                }
            }

            // The thresholds and touch slop below are read from rv's resources and context, so
            // they must follow this assignment.
            touchHelper.r = rv;

            Resources resources = rv.getResources();

            touchHelper.f = resources.getDimension(a_2.item_touch_helper_swipe_escape_velocity);
            touchHelper.g = resources.getDimension(a_2.item_touch_helper_swipe_escape_max_velocity);
            touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();

            touchHelper.r.a((RecyclerView.m) touchHelper);
            touchHelper.r.a(touchHelper.B);
            touchHelper.r.a((RecyclerView.p) touchHelper);

            // Rebuilt for each new list so the gesture listener uses the new list's context.
            touchHelper.A = touchHelper.new e();
            touchHelper.z = new b_2(touchHelper.r.getContext(), touchHelper.A);
        }
    }

    /**
     * Only a RESULT_OK reply refreshes the preview. adapter.selectedIndex must still be a valid
     * layer index.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            adapter.bindPreview(
                editor.editorView.documents.items.get(adapter.selectedIndex).card, adapter.selectedIndex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.layer, menu);

        // The menu opens with edit checked. Edit and reorder switch selectionMode and check
        // themselves, while other ids return without changing the check.
        menu.findItem(R.id.edit).setChecked(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.lock:
                // An index of -1 means no layer is current.
                editor.editorView.layerIndex = -1;
                finish();
                return true;

            case R.id.edit:
                adapter.selectionMode = false;
                break;

            case R.id.reorder:
                adapter.selectionMode = true;
                break;

            default:
                return true;
        }

        item.setChecked(true);

        return true;
    }

}
