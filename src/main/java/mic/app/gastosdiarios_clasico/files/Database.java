/*
 * Creates the SQLite schema for accounts and movements. The report queries link a movement to its
 * account by the account's name, not its _id.
 */
package mic.app.gastosdiarios_clasico.files;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the accounts (selected 1 or 0) and their movements (amount positive, sign
 * '+' for an income and '-' for an expense, date as yyyy-MM-dd).
 */
public class Database extends SQLiteOpenHelper {

    // Also the file name that DropboxV7 backs up and restores.
    public static final String DATABASE_NAME = "expenses.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * an existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public Database(Context context) {
        // The null factory means the default Cursor implementation is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // selected defaults to 0, so a new account is left out of every report until it is set to
        // 1.
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, selected INTEGER NOT NULL DEFAULT 0)");
        // account holds the account's name as text. Since dates are stored as yyyy-MM-dd, sorting
        // the text also sorts them in time order.
        db.execSQL("CREATE TABLE movements (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, category TEXT NOT NULL, amount REAL NOT NULL, sign TEXT NOT NULL, date TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
