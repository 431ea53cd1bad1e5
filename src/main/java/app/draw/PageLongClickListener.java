/*
 * Opens the properties screen for the stroke of the long-pressed page card, except when the
 * adapter is in selection mode.
 */
package app.draw;

import android.content.Intent;
import android.view.View;

import style_7.vectoreditor_7.Properties;

public class PageLongClickListener implements View.OnLongClickListener {

    public final PageAdapter adapter;

    public PageLongClickListener(PageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the press unconsumed, so normal click handling can still run.
        if(adapter.selectionMode)
            return false;
        for(int i = 0; i < adapter.editor.documents.items.size(); i++) {
            if(adapter.editor.documents.items.get(i).card == v) {
                PageAdapter.selectedIndex = i;
                // Hands over the stroke's own StrokeStyle object, not a copy, and starts the
                // screen with request code 1.
                Properties.styleStore = adapter.editor.documents.items.get(i).style;
                adapter.activity.startActivityForResult(new Intent(v.getContext(), Properties.class), 1);
            }
        }
        // Consumed, so the click listener does not also run and close the list.
        return true;
    }
}
