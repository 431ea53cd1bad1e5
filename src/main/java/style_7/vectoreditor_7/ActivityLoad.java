/*
 * Lists the app's .ve7 files from its external files directory in a RecyclerView backed by
 * FileListAdapter. On Android M and later, it first checks the storage write permission and, when
 * it is missing, shows a message and finishes the activity.
 */
package style_7.vectoreditor_7;

import a.d.a.a_2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draw.FileListAdapter;

import java.io.File;
import java.io.FilenameFilter;

public class ActivityLoad extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, R.string.error_permission_needed, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        setContentView(R.layout.load_preview);
        a_2.a(this);

        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {

                // Lower-casing the name first makes the match case-insensitive, so both a.ve7 and
                // A.VE7 are listed.
                return name.toLowerCase().endsWith(".ve7");
            }
        };

        // Only entries directly inside the app-specific external directory are listed, and
        // subfolders are not searched.
        File target = getExternalFilesDir(null);

        // The directory is null while external storage is not mounted, and listFiles returns null
        // rather than an empty array when the directory can't be read; either lists no files.
        File[] files = target == null ? null : target.listFiles(filter);
        if (files == null)
            files = new File[0];

        RecyclerView rv = findViewById(R.id.rv);
        rv.setAdapter(new FileListAdapter(files));
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

}
