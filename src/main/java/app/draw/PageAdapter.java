/*
 * Shows each stroke of the editor's document as a card with a thumbnail and highlights the current
 * layer. Binding records the card on its stroke, which is how the click and long-click listeners
 * map a tapped view back to its index. selectedIndex is static and is set by the long-click
 * listener before it opens the properties screen.
 */
package app.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import style_7.vectoreditor_7.EditorView;
import style_7.vectoreditor_7.R;

public class PageAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public EditorView editor;
    public boolean selectionMode;
    static public int selectedIndex;

    static public class PageViewHolder extends RecyclerView.ViewHolder {
        public CardView card;

        public PageViewHolder(CardView v) {
            super(v);
            this.card = v;
        }
    }

    public PageAdapter(Activity activity, EditorView view) {
        this.activity = activity;
        this.editor = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false);
        return new PageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        PageViewHolder holder = (PageViewHolder)rawHolder;
        CardView card = holder.card;
        // Both the selected state and a light grey background mark the card at the editor's
        // layerIndex; all other cards are white.
        holder.itemView.setSelected(editor.layerIndex == position);
        card.setBackgroundColor(position == editor.layerIndex ? 0xffe0e0e0 : 0xffffffff);
        // Rebinding a recycled card overwrites this link, so each stroke points to the card that
        // currently shows it.
        editor.documents.items.get(position).card = card;
        card.setOnClickListener(new PageClickListener(this));
        card.setOnLongClickListener(new PageLongClickListener(this));
        bindPreview(card, position);
    }

    @Override
    public int getItemCount() {
        return editor.documents.items.size();
    }

    /**
     * Measures the whole document rather than one stroke, so all thumbnails share one scale and
     * keep their relative positions. The position is passed to draw, whereas the file list passes
     * -1.
     */
    public void bindPreview(CardView card, int position) {
        ImageView iv = card.findViewById(R.id.info_image);
        Bitmap pixelStore = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Point size = new Point();
        editor.documents.measure(size);
        int scale = Math.max(1, 256 / Math.max(1, Math.max(size.x, size.y)));
        editor.documents.draw(pixelStore, scale, position);
        iv.setBackgroundDrawable(new BitmapDrawable(card.getContext().getResources(), pixelStore));
    }
}
