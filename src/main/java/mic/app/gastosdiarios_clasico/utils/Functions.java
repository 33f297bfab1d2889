/*
 * Gathers helpers that take a Context: the app's default preferences, a list of selected account
 * names and percentage formatting.
 */
package mic.app.gastosdiarios_clasico.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios_clasico.files.Database;

public class Functions {

    private final Context context;

    public Functions(Context context) {
        this.context = context;
    }

    /**
     * The app's default preferences, where the report fragments store the chart to show.
     */
    public SharedPreferences getSharedPreferences() {
        // Every call resolves the same default preferences file, so a value written through one
        // Functions instance is visible through another.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Names of the selected accounts joined by ", ", or "" when none is selected.
     */
    public String getSelectedAccounts(Database db) {
        List<String> names = new ArrayList<>();
        // ORDER BY _id lists accounts in the order they were inserted. The cursor is closed by
        // try-with-resources, but the database is not.
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT name FROM accounts WHERE selected = ? ORDER BY _id", new String[]{"1"})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        // TextUtils.join gives "" for an empty list, which the chart draws as an empty account
        // line when nothing is selected.
        return TextUtils.join(", ", names);
    }

    /**
     * A percentage with two decimals: 25 gives "25.00%".
     */
    public String percentDouble(double value) {
        // Rounds to two decimals in the default locale: 700 of 1000.5 is 69.965...%, which prints
        // as "69.97%".
        return String.format("%.2f%%", value);
    }
}
