/*
 * Lists the names of games that have pending updates, read from a content provider and not from
 * the local database. loadUpdates queries the provider in id order and replaces the adapter. When
 * a package is added or removed, its rows are deleted through the provider and the list is
 * reloaded.
 */
package g.i.a.m0;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

/** The games that have an update, read through the game-update provider. */
public class UpdateFragment extends ListFragment {
    /**
     * Points at the sdkupdate table behind the provider's authority; queries and deletes both go
     * through it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.telvafen.dabaoappplus.sdk.provider/sdkupdate");

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUpdates();
    }

    public void loadUpdates() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = requireContext().getContentResolver().query(CONTENT_URI, new String[]{"name"}, null, null, "_id");
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    /** The package's update is installed: its row goes. */
    public void onPackageAdded(String packageName) {
        removeUpdates(packageName);
    }

    /** The game is gone: so is its update. */
    public void onPackageRemoved(String packageName) {
        removeUpdates(packageName);
    }

    public void removeUpdates(String packageName) {
        // Deletes every row whose package_name matches; the name is bound to ?, so it needs no
        // quoting.
        requireContext().getContentResolver().delete(CONTENT_URI, "package_name=?", new String[]{packageName});
        loadUpdates();
    }
}
