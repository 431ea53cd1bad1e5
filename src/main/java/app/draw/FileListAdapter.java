/*
 * Lists saved drawing files as cards, each showing the file name and a 256-pixel thumbnail drawn
 * from the file, and reads the saved file format. Binding a card reloads that file into one
 * scratch ShapeGroup shared by all cards, so thumbnails are drawn one at a time. A tap loads the
 * chosen file into the editor's renderer through loadStrokes.
 */
package app.draw;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import core.ui.common.AppState;
import style_7.vectoreditor_7.R;

public class FileListAdapter extends RecyclerView.Adapter {

    public File[] files;

    /**
     * Scratch group for thumbnails; the constructor makes the strokes list its items list.
     */
    public ShapeGroup strokeStore = new ShapeGroup();
    public ArrayList<Stroke> strokes = new ArrayList<>();

    static public class FileViewHolder extends RecyclerView.ViewHolder {
        public CardView card;

        public FileViewHolder(CardView v) {
            super(v);
            this.card = v;
        }
    }

    public FileListAdapter(File[] files) {
        this.files = files;

        strokeStore.items = strokes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_load, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        FileViewHolder holder = (FileViewHolder)rawHolder;
        ImageView iv = holder.card.findViewById(R.id.iv);
        ((TextView)holder.card.findViewById(R.id.tv)).setText(files[position].getName());
        // Emptied here as well because loadStrokes clears only after the file opens, so a missing
        // file leaves no strokes from the previous card.
        strokes.clear();
        if(loadStrokes(files[position], strokeStore)) {
            Bitmap pixelStore = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            Point size = new Point();
            strokeStore.measure(size);
            // Integer scale that fits the larger side into 256 pixels: a 100 by 60 drawing gives
            // 256 / 100 = 2, and anything larger than 256 gets 1. The inner max guards against
            // division by zero for an empty group.
            int scale = Math.max(1, 256 / Math.max(1, Math.max(size.x, size.y)));
            strokeStore.draw(pixelStore, scale, -1);
            iv.setBackgroundDrawable(new BitmapDrawable(iv.getContext().getResources(), pixelStore));
        }
        holder.card.setOnClickListener(new FileClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    /**
     * Reads the file as pairs of lines, a style header then a point list, appending one Stroke per
     * pair after clearing the target. Reading stops at end of file, so an unpaired last line is
     * dropped. Returns true and refreshes AppState on success; returns false if the file cannot be
     * opened or read, leaving the group empty or holding the strokes read so far.
     */
    public static boolean loadStrokes(File file, ShapeGroup strokeStore) {
        try (FileInputStream is = new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            strokeStore.items.clear();
            while(true) {
                String header = reader.readLine();
                String content = reader.readLine();
                if(header == null || content == null)
                    break;
                // Starts from the default style, which the header then overwrites.
                Stroke stroke = new Stroke();
                stroke.style.deserialize(header);
                stroke.parseStrokes(content);
                strokeStore.items.add(stroke);
            }

            AppState.refresh();
            return true;
        }
        catch(FileNotFoundException exception) {
            return false;
        }
        catch(IOException exception) {
            return false;
        }
    }
}
