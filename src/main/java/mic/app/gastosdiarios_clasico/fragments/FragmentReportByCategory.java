/*
 * Builds the category report each time its view is created. One grouped query feeds both the
 * on-screen list and three static lists that stay parallel by index. Its button records in shared
 * preferences which chart to draw and its title, then opens ActivityGraphics to read them back.
 */
package mic.app.gastosdiarios_clasico.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios_clasico.R;
import mic.app.gastosdiarios_clasico.activities.ActivityGraphics;
import mic.app.gastosdiarios_clasico.files.Database;
import mic.app.gastosdiarios_clasico.utils.Currency;
import mic.app.gastosdiarios_clasico.utils.Functions;

/**
 * Expenses of the selected accounts per category, largest first. The lists are static so that
 * ViewGraphics can chart them.
 */
public class FragmentReportByCategory extends Fragment {

    /**
     * Categories, formatted totals and raw totals share indexes: element i of each list describes
     * the same category.
     */
    private static final List<String> listCategories = new ArrayList<>();
    private static final List<String> listLabels = new ArrayList<>();
    private static final List<Double> listAmounts = new ArrayList<>();

    public static List<String> getListCategories() {
        return listCategories;
    }

    public static List<String> getListLabels() {
        return listLabels;
    }

    public static List<Double> getListAmounts() {
        return listAmounts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        Currency currency = new Currency(getActivity());
        List<String> rows = new ArrayList<>();

        // Clearing first means each new view replaces the previous data instead of adding to it,
        // so the lists match only the latest query.
        listCategories.clear();
        listLabels.clear();
        listAmounts.clear();
        // Only '-' rows of selected accounts are summed. With Cash selected, Food's 45.5 and 30
        // give 75.5, while Bank's 900 is left out. If no account is selected, the cursor is empty
        // and all lists stay empty.
        try (Database database = new Database(getActivity());
             Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT category, SUM(amount) AS total FROM movements WHERE sign = ?"
                        + " AND account IN (SELECT name FROM accounts WHERE selected = ?)"
                        + " GROUP BY category ORDER BY total DESC", new String[]{"-", "1"})) {
            while (cursor.moveToNext()) {
                // SUM(amount) is column 1; its text label and its raw value are both stored, so
                // the chart can show one and measure the other.
                String label = currency.format(cursor.getDouble(1));
                listCategories.add(cursor.getString(0));
                listLabels.add(label);
                listAmounts.add(cursor.getDouble(1));
                // Three spaces separate name and amount, giving for example "Rent   $700.00".
                rows.add(cursor.getString(0) + "   " + label);
            }
        }
        ((ListView) view.findViewById(R.id.list_report)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));

        Button button = view.findViewById(R.id.button_graph);
        button.setText(R.string.report_by_category);
        button.setOnClickListener(v -> {
            // apply() updates the in-memory preferences at once, so the chart activity started on
            // the next line already reads the new keys.
            new Functions(getActivity()).getSharedPreferences().edit()
                    .putString("report_type_graph", "reports_by_category")
                    .putString("report_title_graph", getString(R.string.report_by_category))
                    .apply();
            // Starts the shared chart activity, which picks this report by the preference written
            // just above.
            startActivity(new Intent(getActivity(), ActivityGraphics.class));
        });
        return view;
    }
}
