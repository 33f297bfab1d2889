/*
 * Builds the date report each time its view is created. A single query sums incomes and expenses
 * per day for the selected accounts, fills the on-screen rows and three static lists kept parallel
 * by index. Its button stores the chart type and title in preferences before it starts
 * ActivityGraphics.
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
 * Incomes and expenses of the selected accounts per date, in date order. The lists are static so
 * that ViewGraphics can chart them.
 */
public class FragmentReportByDate extends Fragment {

    /**
     * Dates, income sums and expense sums share indexes, one entry per day that has movements of a
     * selected account.
     */
    private static final List<String> listLabels = new ArrayList<>();
    private static final List<Double> listIncomes = new ArrayList<>();
    private static final List<Double> listExpenses = new ArrayList<>();

    public static List<String> getListLabels() {
        return listLabels;
    }

    public static List<Double> getListIncomes() {
        return listIncomes;
    }

    public static List<Double> getListExpenses() {
        return listExpenses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        Currency currency = new Currency(getActivity());
        List<String> rows = new ArrayList<>();

        // Cleared before the query so a rebuilt view does not keep the previous days.
        listLabels.clear();
        listIncomes.clear();
        listExpenses.clear();
        // The parameters bind in order: '+' to the first CASE, '-' to the second, '1' to selected.
        // Swapping them would swap the two columns. The account filter runs before grouping, so a
        // day with only unselected-account movements gets no row at all.
        try (Database database = new Database(getActivity());
             Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT date, SUM(CASE WHEN sign = ? THEN amount ELSE 0 END), SUM(CASE WHEN sign = ? THEN amount ELSE 0 END)"
                        + " FROM movements WHERE account IN (SELECT name FROM accounts WHERE selected = ?)"
                        + " GROUP BY date ORDER BY date", new String[]{"+", "-", "1"})) {
            // Each CASE adds 0 for the other sign, so a day with only income still has a row, with
            // expense 0.0.
            while (cursor.moveToNext()) {
                listLabels.add(cursor.getString(0));
                listIncomes.add(cursor.getDouble(1));
                listExpenses.add(cursor.getDouble(2));
                // The signs are literal text in front of positive formatted amounts. A day with a
                // 1200 income and a 45.5 expense ends in "   +$1,200.00   -$45.50", and a day with
                // no income shows "+$0.00".
                rows.add(cursor.getString(0) + "   +" + currency.format(cursor.getDouble(1)) + "   -" + currency.format(cursor.getDouble(2)));
            }
        }
        ((ListView) view.findViewById(R.id.list_report)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));

        Button button = view.findViewById(R.id.button_graph);
        button.setText(R.string.report_by_date);
        // Same pattern as the category report, with its own type value and title, both written
        // before the activity starts.
        button.setOnClickListener(v -> {
            new Functions(getActivity()).getSharedPreferences().edit()
                    .putString("report_type_graph", "reports_by_date")
                    .putString("report_title_graph", getString(R.string.report_by_date))
                    .apply();
            startActivity(new Intent(getActivity(), ActivityGraphics.class));
        });
        return view;
    }
}
