/*
 * Makes the stroke of the tapped page card the editor's current layer and closes the page list
 * activity.
 */
package app.draw;

import android.view.View;

public class PageClickListener implements View.OnClickListener {

    public final PageAdapter adapter;

    public PageClickListener(PageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the card each stroke recorded at bind time; a view that
        // matches nothing changes nothing.
        for(int i = 0; i < adapter.editor.documents.items.size(); i++) {
            if(adapter.editor.documents.items.get(i).card == v) {
                adapter.editor.layerIndex = i;
                adapter.activity.finish();
            }
        }
    }
}
