package g.i.a.k0;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the games that have updates ("sdkupdate") and the downloaded games ("download"). */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "dabao.db";
    /**
     * Raising this calls onUpgrade, which changes nothing, so a schema change needs code there.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is not unique, so one package can have several rows, and each one lists.
        db.execSQL("CREATE TABLE sdkupdate (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, name TEXT)");
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one; there is nothing to migrate.
    }
}
