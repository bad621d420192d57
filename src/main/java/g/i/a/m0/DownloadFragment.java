/*
 * Lists the games stored in the local download table, each marked with whether its package is
 * installed right now. loadGames reads the table in insertion order, asks the package manager
 * about each package name and replaces the list adapter. Both package hooks simply rebuild the
 * whole list.
 */
package g.i.a.m0;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import g.i.a.k0.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/** The downloaded games, each with whether it is installed now. */
public class DownloadFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadGames();
    }

    public void loadGames() {
        PackageManager packageManager = requireContext().getPackageManager();
        List<String> rows = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(requireContext());
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query("download", new String[]{"package_name", "name"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            String state;
            try {
                // Throws NameNotFoundException when the package is not installed; only that
                // exception selects the not-installed label.
                packageManager.getPackageInfo(cursor.getString(0), 0);
                state = "已安装";
            } catch (PackageManager.NameNotFoundException e) {
                state = "未安装";
            }
            // Row text is the game's name, two spaces, then 已安装 (installed) or 未安装 (not
            // installed).
            rows.add(cursor.getString(1) + "  " + state);
        }
        cursor.close();
        // The helper is opened and closed on each load, so every reload reads the rows afresh.
        databaseHelper.close();
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }

    public void onPackageAdded(String packageName) {
        loadGames();
    }

    public void onPackageRemoved(String packageName) {
        loadGames();
    }
}
