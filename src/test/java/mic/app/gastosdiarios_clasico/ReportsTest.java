/*
 * Checks the report lists and their charts end to end. Each test seeds SQLite, starts
 * ActivityMain, presses a report's button and builds the chart activity from the started intent.
 * It then redraws the chart into a recording canvas to test texts, colours and geometry, and sends
 * synthetic touch events for swipes, pinches and drags. The fixed 800x480 dp screen keeps the
 * hard-coded touch coordinates inside the view.
 */
package mic.app.gastosdiarios_clasico;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import mic.app.gastosdiarios_clasico.activities.ActivityGraphics;
import mic.app.gastosdiarios_clasico.activities.ActivityMain;
import mic.app.gastosdiarios_clasico.files.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reports and their charts, run from ActivityMain as a user would: Cash is selected, Bank is
 * not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp")
public class ReportsTest {

    /**
     * Pixel checks compare with ==, so these values must match the chart's income bar, expense bar
     * and icon colours exactly.
     */
    private static final int INCOME = Color.rgb(0, 146, 63);
    private static final int EXPENSE = Color.rgb(185, 41, 38);
    private static final int ICON = Color.rgb(245, 166, 35);

    /**
     * Cash is selected and Bank is not. Cash's expenses are Rent 700, Food 45.5 + 30 = 75.5 and
     * Transport 25, 800.5 in all, and its incomes are 1200 and 50. Bank's 900 expense and 5000
     * income, one on a day no Cash movement has, must appear in no report. Launch uses this method
     * too.
     */
    static void addMovements(Context context) {
        SQLiteDatabase db = new Database(context).getWritableDatabase();
        addAccount(db, "Cash", 1);
        addAccount(db, "Bank", 0);
        addMovement(db, "Cash", "Salary", 1200, "+", "2026-12-01");
        addMovement(db, "Cash", "Food", 45.5, "-", "2026-12-01");
        addMovement(db, "Cash", "Rent", 700, "-", "2026-12-02");
        addMovement(db, "Cash", "Food", 30, "-", "2026-12-03");
        addMovement(db, "Cash", "Transport", 25, "-", "2026-12-03");
        addMovement(db, "Cash", "Gift", 50, "+", "2026-12-04");
        addMovement(db, "Bank", "Travel", 900, "-", "2026-12-02");
        addMovement(db, "Bank", "Bonus", 5000, "+", "2026-12-05");
        db.close();
    }

    private static void addAccount(SQLiteDatabase db, String name, int selected) {
        db.execSQL("INSERT INTO accounts (name, selected) VALUES (?, ?)", new Object[]{name, selected});
    }

    private static void addMovement(SQLiteDatabase db, String account, String category, double amount, String sign, String date) {
        db.execSQL("INSERT INTO movements (account, category, amount, sign, date) VALUES (?, ?, ?, ?, ?)",
                new Object[]{account, category, amount, sign, date});
    }

    /**
     * A canvas on a bitmap of the view that also keeps the texts and the pie's oval drawn on it.
     */
    private static final class Drawing extends Canvas {
        /**
         * Every string passed to drawText, in drawing order, so a test can find a label and read
         * the texts drawn after it.
         */
        final List<String> texts = new ArrayList<>();
        final Bitmap bitmap;
        /**
         * Only the last arc's oval is kept, copied because the caller may reuse its RectF.
         */
        RectF oval;

        Drawing(View view) {
            // The bitmap takes the view's current laid-out size.
            this(view, Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        }

        private Drawing(View view, Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
            // Drawing happens in the constructor, so each new Drawing is a snapshot of the view at
            // that moment.
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            this.oval = new RectF(oval);
            super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        }

        int count(IntPredicate color) {
            // Reads the whole bitmap in a single call and counts the pixels the predicate accepts.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return (int) Arrays.stream(pixels).filter(color).count();
        }

        /**
         * How many runs of columns hold the colour: one a bar.
         */
        int columnRuns(int color) {
            // A column counts when any pixel in it equals the colour exactly. Columns hit at x =
            // 10..19 and 30..39 give 2 runs, while two bars touching side by side count as one.
            int runs = 0;
            boolean inRun = false;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                boolean found = false;
                for (int y = 0; y < bitmap.getHeight() && !found; y++) {
                    found = bitmap.getPixel(x, y) == color;
                }
                if (found && !inRun) runs++;
                inRun = found;
            }
            return runs;
        }

        /**
         * Left edge and width of the app icon.
         */
        int[] icon() {
            // Only the top half is searched. If no pixel has the icon colour, left stays the width
            // and right stays -1, so the result is {width, -width}.
            int left = bitmap.getWidth(), right = -1;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight() / 2; y++) {
                    if (bitmap.getPixel(x, y) == ICON) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                    }
                }
            }
            return new int[]{left, right - left + 1};
        }
    }

    private static ActivityMain startMain() {
        // setup() runs the fragments' onCreateView, so their lists and static chart data are
        // filled before this returns.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static ListAdapter rows(ActivityMain main, int fragmentId) {
        // Returns the adapter of the ListView inside the fragment with this id.
        return ((ListView) main.getFragmentManager().findFragmentById(fragmentId).getView().findViewById(R.id.list_report)).getAdapter();
    }

    /**
     * Presses the report's button and shows the chart activity that it starts.
     */
    private static View openChart(int fragmentId) {
        ActivityMain main = startMain();
        // The click writes the chart preferences and calls startActivity, which Robolectric
        // records instead of launching.
        main.getFragmentManager().findFragmentById(fragmentId).getView().findViewById(R.id.button_graph).performClick();
        // The recorded intent is used to build ActivityGraphics, which then charts the static
        // lists the fragments filled during startMain.
        ActivityGraphics graphics = Robolectric.buildActivity(ActivityGraphics.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The content frame's only child is the view that ActivityGraphics set as its content.
        return ((ViewGroup) graphics.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs and the pointer ids are 0, 1 and so on; a trailing odd
        // value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, and meta, button, device, edge and flag values are all 0 on
        // a touchscreen source.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Down, move and up go out back to back, well under a swipe's duration, so the view treats
        // this as a drag.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x2, y2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y2));
    }

    /**
     * A swipe lasts over 150 ms by the wall clock.
     */
    private static void swipe(View view, float x1, float y1, float x2, float y2) throws InterruptedException {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
        // The 200 ms sleep leaves a margin over the 150 ms threshold.
        Thread.sleep(200);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x2, y2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y2));
    }

    @Test
    public void startListsBothReportsOfTheSelectedAccountsOnly() {
        addMovements(RuntimeEnvironment.getApplication());
        ActivityMain main = startMain();

        ListAdapter dates = rows(main, R.id.fragment_report_by_date);
        // Cash has movements on four days; the day with only Bank's income gets no row.
        assertEquals(4, dates.getCount());
        assertEquals("2026-12-01   +$1,200.00   -$45.50", dates.getItem(0));
        // Cash has only Rent on the second day; Bank's 900 that day is left out, so the income
        // shows as $0.00.
        assertEquals("2026-12-02   +$0.00   -$700.00", dates.getItem(1));
        assertEquals("2026-12-04   +$50.00   -$0.00", dates.getItem(3));

        ListAdapter categories = rows(main, R.id.fragment_report_by_category);
        // Salary and Gift are incomes and Travel is Bank's, so only three categories remain,
        // largest first.
        assertEquals(3, categories.getCount());
        assertEquals("Rent   $700.00", categories.getItem(0));
        assertEquals("Food   $75.50", categories.getItem(1));
        assertEquals("Transport   $25.00", categories.getItem(2));
    }

    @Test
    public void dateChartDrawsBarsTitleAccountsAndMoneyGridlines() {
        addMovements(RuntimeEnvironment.getApplication());
        Drawing chart = new Drawing(openChart(R.id.fragment_report_by_date));

        // The gridline labels go up in 300 steps to 1,500, above the largest daily amount of
        // 1,200.
        assertTrue(chart.texts.containsAll(Arrays.asList("Report by date", "Cash", "Expenses",
                "$300.00", "$600.00", "$900.00", "$1,200.00", "$1,500.00",
                "2026-12-01", "2026-12-02", "2026-12-03", "2026-12-04")));
        assertFalse(chart.texts.contains("2026-12-05"));
        // toString joins every recorded text, so this also catches "Bank" inside a longer string.
        assertFalse(chart.texts.toString().contains("Bank"));
        // Income falls on two days and expenses on three, and each bar is one run of its colour.
        assertEquals(2, chart.columnRuns(INCOME));
        assertEquals(3, chart.columnRuns(EXPENSE));
        assertTrue(chart.count(color -> color == ICON) > 100);
    }

    @Test
    public void horizontalSwipeOnDateChartGoesBarsPointsAreaBars() throws InterruptedException {
        addMovements(RuntimeEnvironment.getApplication());
        View view = openChart(R.id.fragment_report_by_date);
        // Matches light fill pixels with green above red, red above 180 and blue below 200; the
        // area style must show many, the point style almost none.
        IntPredicate areaFill = color -> Color.green(color) > Color.red(color) && Color.red(color) > 180 && Color.blue(color) < 200;

        Bitmap bars = new Drawing(view).bitmap;
        // Right-to-left swipes with only 10 px of vertical drift; the test's assertions put the
        // style order at bars, points, area.
        swipe(view, 600, 200, 300, 210);
        Drawing points = new Drawing(view);
        swipe(view, 600, 200, 300, 210);
        Drawing area = new Drawing(view);
        // A swipe the other way, taken from the area style, must draw exactly the bars again.
        swipe(view, 300, 200, 600, 210);

        assertFalse(points.bitmap.sameAs(bars));
        assertTrue(points.count(areaFill) < 100);
        assertTrue(points.count(color -> color == INCOME) > 0 && points.count(color -> color == EXPENSE) > 0);
        assertTrue(area.count(areaFill) > 1000);
        assertTrue(new Drawing(view).bitmap.sameAs(bars));
    }

    @Test
    public void categoryChartDrawsRingWithLegendAndOthers() {
        addMovements(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Twenty more categories at 10 each raise the total to 1000.5, so each shows 10/1000.5 =
        // 0.9995%, printed "1.00%", and Food's 75.5 shows as "7.55%".
        for (int i = 10; i < 30; i++) {
            addMovement(db, "Cash", "Extra " + i, 10, "-", "2026-12-05");
        }
        db.close();
        Drawing chart = new Drawing(openChart(R.id.fragment_report_by_category));

        // The total is 1,000.50: Rent's 700 is 69.97% of it.
        assertTrue(chart.texts.containsAll(Arrays.asList("Report by category", "Rent", "$700.00", "69.97%",
                "Food", "$75.50", "7.55%", "$10.00", "1.00%")));
        // The legend draws the Others amount and its percentage right after the "Others" label. If
        // the label were missing, indexOf would give -1 and the checks below would read the wrong
        // texts.
        int others = chart.texts.indexOf("Others");
        int hidden = 0;
        for (int i = 10; i < 30; i++) {
            if (!chart.texts.contains("Extra " + i)) hidden++;
        }
        assertTrue(hidden > 0);
        // At most 20 extras can be hidden, 200 at most, so the amount never needs a thousands
        // separator. Five hidden give "$50.00" and 50/1000.5 = 4.9975%, printed "5.00%".
        assertEquals("$" + (hidden * 10) + ".00", chart.texts.get(others + 1));
        assertEquals(String.format("%.2f%%", hidden * 1000 / 1000.5), chart.texts.get(others + 2));

        int centreX = (int) chart.oval.centerX(), centreY = (int) chart.oval.centerY();
        // The centre stays white, like a hole, while a point an eighth of the height below the
        // oval's top lies on the coloured ring.
        assertEquals(Color.WHITE, chart.bitmap.getPixel(centreX, centreY));
        assertNotEquals(Color.WHITE, chart.bitmap.getPixel(centreX, (int) (chart.oval.top + chart.oval.height() / 8)));
    }

    @Test
    public void categoryChartOfAmountsBelowOneUnitFillsTheRing() {
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        addAccount(db, "Cash", 1);
        // The two amounts add up to 1.0, giving 60% and 40%, and the ring must still be painted at
        // the same sampled point.
        addMovement(db, "Cash", "Food", 0.6, "-", "2026-12-01");
        addMovement(db, "Cash", "Transport", 0.4, "-", "2026-12-01");
        db.close();
        Drawing chart = new Drawing(openChart(R.id.fragment_report_by_category));

        assertTrue(chart.texts.containsAll(Arrays.asList("60.00%", "40.00%")));
        assertNotEquals(Color.WHITE, chart.bitmap.getPixel((int) chart.oval.centerX(), (int) (chart.oval.top + chart.oval.height() / 8)));
    }

    @Test
    public void swipesOnCategoryChartChangePaletteAndBackground() throws InterruptedException {
        addMovements(RuntimeEnvironment.getApplication());
        View view = openChart(R.id.fragment_report_by_category);
        Drawing first = new Drawing(view);
        // Ten pixels inside the oval's left edge on its centre line lies on the ring, where a
        // palette change shows.
        int x = (int) first.oval.left + 10, y = (int) first.oval.centerY();

        boolean newPalette = false;
        // Up to five horizontal swipes are allowed before the sampled ring pixel must change
        // colour.
        for (int i = 0; i < 5 && !newPalette; i++) {
            swipe(view, 600, 200, 300, 210);
            newPalette = new Drawing(view).bitmap.getPixel(x, y) != first.bitmap.getPixel(x, y);
        }
        assertTrue(newPalette);

        int corner = view.getHeight() - 1;
        assertEquals(Color.WHITE, first.bitmap.getPixel(0, corner));
        // Vertical swipes from a white start must give this sequence at the bottom-left corner;
        // the third and fourth both end black.
        int[] backgrounds = {Color.BLACK, Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE};
        for (int background : backgrounds) {
            swipe(view, 400, 100, 410, 400);
            assertEquals(background, new Drawing(view).bitmap.getPixel(0, corner));
        }
    }

    @Test
    public void pinchZoomsUpToFiveTimesAndDragPansInsideTheChart() {
        addMovements(RuntimeEnvironment.getApplication());
        View view = openChart(R.id.fragment_report_by_date);
        int[] icon = new Drawing(view).icon();
        // The unzoomed icon starts 5 px from the left edge.
        assertEquals(5, icon[0]);

        // The second finger spreads the fingers twentyfold while the first stays put.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Puts pointer index 1 into the action's upper bits, so the event reports that the second
        // finger went down.
        int pointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | pointer, 100, 100, 150, 150));
        for (int far : new int[]{300, 600, 1100, 2100, 4100}) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, far, far));
        }
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | pointer, 100, 100, 4100, 4100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        int[] zoomed = new Drawing(view).icon();
        // The fingers spread far more than fivefold, yet the expected left edge and width are
        // exactly five times the unzoomed ones, within 1 and 5 px.
        assertEquals(25, zoomed[0], 1);
        assertEquals(5 * icon[1], zoomed[1], 5);

        drag(view, 200, 200, 180, 180);
        // Dragging 20 px up and left moves the edge from 25 to 5.
        assertEquals(5, new Drawing(view).icon()[0], 1);
        drag(view, 200, 200, 500, 500);
        // A 300 px drag right would put the edge at 305, but it is expected back at 25, so panning
        // stops at the chart's edge.
        assertEquals(25, new Drawing(view).icon()[0], 1);
    }

    @Test
    public void noSelectedAccountListsNothingAndStillDrawsBothCharts() {
        addMovements(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = new Database(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // With no account selected, both queries return nothing and the fragments' static lists
        // stay empty.
        db.execSQL("UPDATE accounts SET selected = 0");
        db.close();
        ActivityMain main = startMain();
        assertEquals(0, rows(main, R.id.fragment_report_by_date).getCount());
        assertEquals(0, rows(main, R.id.fragment_report_by_category).getCount());

        Drawing dates = new Drawing(openChart(R.id.fragment_report_by_date));
        // The empty string is the account line for no selection, and the grid still shows labels
        // such as $2.00 and $10.00 with no data.
        assertTrue(dates.texts.containsAll(Arrays.asList("Report by date", "", "Expenses", "$2.00", "$10.00")));
        assertEquals(0, dates.columnRuns(INCOME) + dates.columnRuns(EXPENSE));
        Drawing categories = new Drawing(openChart(R.id.fragment_report_by_category));
        assertTrue(categories.texts.containsAll(Arrays.asList("Report by category", "Expenses")));
        // No categories means no legend overflow, so "Others" must not be drawn.
        assertFalse(categories.texts.contains("Others"));
    }
}
