package app.draw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class FileClickListener implements View.OnClickListener {

    public final int index;
    public final FileListAdapter owner;

    public FileClickListener(FileListAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Loads the file straight into the shared renderer, then returns RESULT_OK to the activity
        // that opened this list, or RESULT_CANCELED if the file could not be read.
        boolean loaded = FileListAdapter.loadStrokes(owner.files[index], ScreenHelper.renderer);
        Activity activity = (Activity)v.getContext();
        activity.setResult(loaded ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        activity.finish();
    }
}
