package mic.app.gastosdiarios_clasico.graphics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mic.app.gastosdiarios_clasico.R;
import mic.app.gastosdiarios_clasico.files.Database;
import mic.app.gastosdiarios_clasico.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios_clasico.fragments.FragmentReportByDate;
import mic.app.gastosdiarios_clasico.google.SetAnalytics;
import mic.app.gastosdiarios_clasico.models.ModelCategoryWidth;
import mic.app.gastosdiarios_clasico.utils.Currency;
import mic.app.gastosdiarios_clasico.utils.Functions;

/**
 * Custom view that draws one of five chart kinds from the report fragments' data. It supports
 * pinch zoom and pan, and swipes switch the chart, palette or background.
 */
public class ViewGraphics extends View {

    private final static String TAG = "VIEW_GRAPHICS";

    /**
     * SWIPE_DISTANCE is in pixels and SWIPE_DURATION in milliseconds; both are minimums for a
     * swipe.
     */
    private final static int SWIPE_DISTANCE = 100;
    private final static int SWIPE_DURATION = 150;

    private final Context context;
    private final ScaleGestureDetector gestureDetector;
    private final Functions functions;
    private final Currency currency;
    private Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint paintText = new Paint();
    private final Paint paintTitle = new Paint();
    private List<String> labels, labels1, labels2;
    private List<Double> incomes, expenses, amounts;
    private final String selectedAccount;
    private final String titleGraph;
    private final String typeGraph;
    private int type;
    private int textSizeTitle;
    private final int textSize;
    private float textScaleX;
    private int colorTitle = Color.BLACK;
    private int colorText = Color.BLACK;
    private int colorLineGraduate = Color.BLACK;
    private int gradientStart = Color.WHITE;
    private int gradientEnd = Color.WHITE;
    private boolean vertLines;

    // COLOR POR DEFECTO DE LAS BARRAS/VALORES POSITIVOS GRÁFICO
    private final int colorIncome = Color.rgb(0, 146, 63),
    // COLOR DE FONDO DE LAS BARRAS/VALORES POSITIVOS GRÁFICO
    backgroundIncome = Color.argb(100, 132, 194, 37),
    // COLOR POR DEFECTO DE LAS BARRAS/VALORES NEGATIVOS GRÁFICO
    colorExpense= Color.rgb(185, 41, 38),
    // COLOR DE FONDO DE LAS BARRAS/VALORES NEGATIVOS GRÁFICO
    backgroundExpense = Color.argb(100, 220, 67, 53);
    private List<Integer> chartColors;
    private final int viewTop = 0;
    private int chartColor = 0;
    private int background = 0;
    private int viewBottom;
    private int marginTop = 70;
    private int marginLeft = 70;
    private int marginBottom = 30;
    private int radiusPoint = 10;
    private int lineRectangle=5;
    private int lineChartPoint=4;
    private int lineChartPie = 1;
    private int graduateLeft=10;

    private int maxWidth;
    private int maxHeight;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int totalElements;
    private int maxValue;

    private long startTime;
    private float x1;
    private float y1;

    private boolean dragged = false;
    private int viewWidth ;
    private int viewHeight ;

    /**
     * mode only decides whether a touch triggers a redraw.
     */
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    private int mode;
    private float translateX;
    private float translateY;
    private float previousTranslateX;
    private float previousTranslateY;

    public ViewGraphics(Context context) {
        super(context);

        this.textSizeTitle = getResources().getDimensionPixelSize(R.dimen.text_size_5);
        this.textSize = getResources().getDimensionPixelSize(R.dimen.text_size_2);
        this.textScaleX = 0.5f;
        this.vertLines = true;

        this.context = context;

        currency = new Currency(context);
        functions = new Functions(context);
        paint.setAntiAlias(true);

        gestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        Database db = new Database(context);
        this.selectedAccount = functions.getSelectedAccounts(db);

        new SetAnalytics(context);

        // Requires an Activity context. The display size seeds viewWidth and viewHeight until
        // onSizeChanged runs.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;

        // Ajustes según el ancho de la pantalla en píxeles
        if(viewWidth > 0 && viewWidth <= 480) {
            // Widths up to 480 px also hide vertical gridlines. A width of 0 or less keeps the
            // field defaults.
            vertLines = false;
            textScaleX = 0.6f;
            marginTop = 60;
            marginBottom = 15;
            graduateLeft = 4;
            radiusPoint = 3;
            lineRectangle=1;
            lineChartPoint=2;
        }
        if(viewWidth > 480 && viewWidth <= 800) {
            textScaleX = 0.7f;
            graduateLeft = 5;
            marginTop = 90;
            marginBottom = 30;
            radiusPoint = 6;
            lineRectangle=2;
        }
        if(viewWidth > 800 && viewWidth <= 1100){
            textScaleX = 0.8f;
            marginTop = 130;
            marginBottom = 45;
            radiusPoint = 8;
            lineRectangle=3;
            lineChartPie = 2;
        }
        if(viewWidth > 1100 && viewWidth <= 1800) {
            textScaleX = 0.8f;
            marginTop = 160;
            marginBottom = 60;
            radiusPoint = 10;
            lineRectangle=5;
            lineChartPie = 3;
        }
        if(viewWidth > 1800){
            textScaleX = 1f;
            // Only the widest bucket replaces the title size, with a fixed 90 px.
            textSizeTitle = 90;
            marginTop = 200;
            marginBottom = 75;
            radiusPoint = 15;
            lineRectangle=7;
            lineChartPie = 5;
        }

        // DETERMINAMOS EL TIPO DE GRÁFICO A UTILIZAR
        SharedPreferences sharedPreferences = functions.getSharedPreferences();
        this.titleGraph = sharedPreferences.getString("report_title_graph","");
        this.typeGraph = sharedPreferences.getString("report_type_graph","");

        // Date reports start as bars and category reports as a pie.
        if (typeGraph.equals("reports_by_date")) {
            setChartBar(
                    FragmentReportByDate.getListLabels(),
                    FragmentReportByDate.getListIncomes(),
                    FragmentReportByDate.getListExpenses());
        } else if (typeGraph.equals("reports_by_category")) {
            setChartPie(
                    FragmentReportByCategory.getListCategories(),
                    FragmentReportByCategory.getListLabels(),
                    FragmentReportByCategory.getListAmounts());
        }
    }

    /**
     * CAMBIA EL COLOR DE FONDO DE LAS VISTAS: GRÁFICOS DE BARRAS, PUNTOS, LÍNEAS/ÁREASS
     */
    private void changeBackground() {
        // Backgrounds 0 and 2 give black text and gridlines on white; 1, 3 and 4 give white on
        // black.
        if(background == 0 || background == 2) {
            setColors(Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK);
        }else{
            setColors(Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE);
        }
        invalidate();
    }

    /**
     * DIBUJA EL GRÁFICO DE Área/Línea (ÁREA vs ÁREA)
     */
    private void drawChartArea() {
        int anchoBarra = roundInteger(((double) maxWidth / totalElements));
        // Points sit at the centre of each slot.
        int x = left + (anchoBarra / 2);
        int y = viewBottom - marginBottom - 3;

        Paint paintIncome = new Paint();
        Paint paintExpense = new Paint();
        Paint paintStroke = new Paint();

        Path pathIncome = new Path();
        Path pathExpense = new Path();
        Path pathStrokeIncome = new Path();
        Path pathStrokeExpense = new Path();

        paintIncome.setColor(backgroundIncome);
        paintExpense.setColor(backgroundExpense);

        paintStroke.setStrokeWidth(3);
        paintStroke.setAntiAlias(true);
        paintStroke.setStrokeCap(Paint.Cap.ROUND);
        paintStroke.setStyle(Paint.Style.STROKE);

        // Each series' paths start and end on the bottom axis, so they close into an area under
        // the line.
        pathStrokeIncome.moveTo(left , bottom);
        pathIncome.moveTo(left, bottom);
        pathStrokeExpense.moveTo(left, bottom);
        pathExpense.moveTo(left, bottom);

        int pixelY;
        for (int i = 0; i < totalElements; i++) {
            if(!incomes.isEmpty()) {
                // getPointY scales a value by maxHeight / maxValue in long arithmetic, so the
                // product cannot overflow int. Worked numbers: maxHeight 1000, value 750 and
                // maxValue 1500 give 500 px above the baseline.
                pixelY = y - (int) getPointY(getIncomes(i));

                pathStrokeIncome.lineTo(x, pixelY);
                pathIncome.lineTo(x, pixelY);
            }
            if(!expenses.isEmpty()) {
                pixelY = y - (int) getPointY(getExpenses(i));

                pathStrokeExpense.lineTo(x, pixelY);
                pathExpense.lineTo(x, pixelY);
            }
            drawText(labels.get(i), x, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            x = x + anchoBarra;
        }
        if(!incomes.isEmpty()) {
            paintStroke.setColor(colorIncome);
            pathStrokeIncome.lineTo(right, bottom);
            pathIncome.lineTo(right, bottom);
            // Both paths of a series hold the same points. One is filled with the translucent
            // colour, then the other is stroked in the solid colour, so the outline lands on top.
            canvas.drawPath(pathStrokeIncome, paintIncome);
            canvas.drawPath(pathIncome, paintStroke);
        }
        if(!expenses.isEmpty()) {
            paintStroke.setColor(colorExpense);
            pathStrokeExpense.lineTo(right, bottom);
            pathExpense.lineTo(right, bottom);
            canvas.drawPath(pathStrokeExpense, paintExpense);
            canvas.drawPath(pathExpense, paintStroke);
        }
        graduate(vertLines);
    }

    /**
     * DIBUJA EL GRÁFICO DE BARRAS NEGATIVAS-POSITIVAS (BARRA vs BARRA)
     *
     */
    private void drawChartBars() {
        // Each label gets an equal slot; 980 px across 7 labels gives 140 px.
        int anchoBarra = roundInteger((double) maxWidth/totalElements);
        int x = left;
        // The baseline sits 3 px above the chart bottom.
        int y = viewBottom - marginBottom - 3;
        int newX = x + anchoBarra;
        int a = 5, newA=5;

        for (int i = 0; i < totalElements; i++) {
            // When both series are present, each slot is split: incomes take the left half and
            // expenses the right. Each bar is inset 5 px from the slot edge. Worked numbers: a 100
            // px slot at x = 70 gives incomes 75..120 and expenses 120..165. With only one series,
            // its bars span 75..165.
            if(!incomes.isEmpty() && !expenses.isEmpty()) {
                a = anchoBarra/2;
                newA = anchoBarra/2;
            }
            // Zero and negative values draw no bar. incomes and expenses must be empty or at least
            // as long as labels, since they are indexed up to totalElements.
            if(!incomes.isEmpty() && incomes.get(i) > 0) {
                int pixelY = y - (int) getPointY(getIncomes(i));
                drawRectangle(x+5, pixelY, newX-a, y, colorIncome, backgroundIncome);
            }

            if(!expenses.isEmpty() && expenses.get(i) > 0) {
                int pixelY = y - (int) getPointY(getExpenses(i));
                drawRectangle(x+newA, pixelY, newX-5, y, colorExpense, backgroundExpense);
            }
            drawText(labels.get(i), x+(anchoBarra/2), bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            x = x + anchoBarra;
            newX = newX + anchoBarra;
        }
        graduate(false);
    }

    /**
     * DIBUJA EL GRÁFICO DE TARTA
     */
    private void drawChartPie() {
        Paint paint = new Paint();
        Paint paintStroke = new Paint();
        Paint paintCircle = new Paint();

        //oval
       int maxHeight = (viewBottom - marginBottom) - this.marginTop;
        //radioOval
       int r = maxHeight/2;
       //circulo_central
       int rCircle = r - (r / 2);
       // The pie is a square of side maxHeight at the left margin, filling the full chart height.
       // The legend starts 25 px to its right.
       RectF oval = new RectF(marginLeft,top, marginLeft + maxHeight, bottom);

       // Slices and percentages both divide the unrounded amounts by this unrounded total.
       float total = getTotal(amounts);

       paintStroke.setStrokeWidth(lineChartPie);
       paintStroke.setAntiAlias(true);
       paintStroke.setStrokeCap(Paint.Cap.ROUND);
       paintStroke.setStyle(Paint.Style.STROKE);
       paintStroke.setColor(gradientEnd);

       // The centre circle has half the pie radius and is painted in gradientEnd, which turns the
       // pie into a ring.
       paintCircle.setAntiAlias(true);
       paintCircle.setColor(gradientEnd);
       float startAngle = 0;
       boolean showOthers = false;

       //dibujamos los arc
       for (int i = 0; i < totalElements; i++) {
           // drawArc takes a start angle and a sweep, so startAngle accumulates the sweeps of
           // earlier slices, and endAngle holds a sweep. Worked numbers: amounts 30 and 70 give
           // sweeps of 108 and 252 degrees, starting at 0 and 108.
           if(i > 0) {
               startAngle = startAngle + getGrade(i-1, total);
           }
           float endAngle = getGrade(i, total);
           paint.setColor(chartColors.get(i));
           canvas.drawArc(oval, startAngle, endAngle, true, paint);
           // Each slice is filled and then outlined in gradientEnd, so neighbouring slices are
           // separated by a line lineChartPie wide.
           canvas.drawArc(oval, startAngle, endAngle, true, paintStroke);
       }

        //dibujamos el círculo central de la tarta
       canvas.drawCircle(oval.centerX(), oval.centerY(), rCircle, paintCircle);

       // Column widths come from the widest entry of each list, measured with paintText as
       // drawText last set it.
       String textColumn1 = getElementWider(labels1);
       String textColumn2 = getElementWider(labels2);
       // Width template for the percentage column.
       String textColumn3 = "000000%";

       int textHeight = getTextHeight();

       // Obtenemos el auto_ancho del rectangulo_square
       int heightSquare = textHeight + 10;
       int widthSquare = heightSquare;

       // Separación vertical entre las filas de la leyenda
       int rowHeight = textHeight + 16;

       //Hallamos el auto_ancho de las columnas de texto: 10% más ancho
       int widthColumn1 = (int) (getTextWidth(textColumn1) * 1.1);
       int widthColumn2 = (int) (getTextWidth(textColumn2) * 1.1);
       int widthColumn3 = (int) (getTextWidth(textColumn3) * 1.1);

       Log.i(TAG, "textColumn1: " + textColumn1 + ", textColumn2: " + textColumn2);

       //definimos la posición inicial del rectangulo_square
       int square_left = marginLeft + maxHeight + 25;
       int square_top = marginTop;
       int square_right = square_left + widthSquare;
       int square_bottom = square_top + heightSquare;

       //definimos la posición inicial texto id
       int column1_left = square_left + rowHeight;
       //definimos la posición inicial texto amount
       int column2_right = column1_left + widthColumn1 + widthColumn2;
       //definimos la posición inicial texto %
       int column3_right = column2_right + widthColumn3;

       // The first baseline sits three quarters of the way down the first colour square.
       int yTexto = (heightSquare/4) * 3 + square_top;

       double totalEtiquetaAmount = 0;
       double porcentaje;

       double totalEtiquetaPercent = 0;
       // Rows are drawn only while the baseline stays above the chart bottom. Every later category
       // is summed into one "others" row, which keeps the legend inside the chart area.
       for (int i = 0; i < totalElements; i++) {
           porcentaje = (amounts.get(i) / total) * 100;
           //repartimos las etiquetas a la derecha que entren en la hoja
           if(yTexto < viewBottom - marginBottom) {

               paint.setColor(chartColors.get(i));
               canvas.drawRect(square_left, square_top, square_right, square_bottom, paint);
               drawText(labels1.get(i), column1_left, yTexto, colorText, Paint.Align.LEFT);
               drawText(labels2.get(i), column2_right, yTexto, colorText, Paint.Align.RIGHT);
               drawText(functions.percentDouble(porcentaje), column3_right, yTexto, colorText, Paint.Align.RIGHT);

               yTexto = yTexto + rowHeight;
               square_bottom = square_bottom + rowHeight;
               square_top = square_top + rowHeight;
           }else{
               totalEtiquetaAmount += amounts.get(i);
               totalEtiquetaPercent += porcentaje;
               showOthers = true;
           }
       }
       // The others row has no colour square and sits at the next free baseline.
       if(showOthers){
           drawText(context.getString(R.string.others), column1_left, yTexto, colorText, Paint.Align.LEFT);
           drawText(currency.format(totalEtiquetaAmount), column2_right, yTexto, colorText, Paint.Align.RIGHT);
           drawText(functions.percentDouble(totalEtiquetaPercent), column3_right, yTexto, colorText, Paint.Align.RIGHT);
       }
    }

    /**
     * DIBUJA EL GRÁFICO DE Points
     */
    private void drawChartPoints() {
        int anchoBarra = roundInteger((double) maxWidth/totalElements);
        int x = left + (anchoBarra/2);
        int y = viewBottom - marginBottom - 3;
        int oldX = x, oldYIncome = 0, oldYExpense = 0, newX, newY;

        newX = x;
        for (int i = 0; i < totalElements; i++) {
            if(!incomes.isEmpty()) {
                newY = y - (int) getPointY(getIncomes(i));
                if (i == 0) oldYIncome = newY;

                // Each step draws the segment from the previous point to the current one, then the
                // previous point's circle over its start. On the first pass the segment has zero
                // length.
                drawLine(oldX, oldYIncome, newX, newY, colorIncome, lineChartPoint);
                drawCircle(oldX, oldYIncome, radiusPoint, colorIncome, backgroundIncome);
                oldYIncome = newY;
            }
            if(!expenses.isEmpty()) {
                newY = y - (int) getPointY(getExpenses(i));
                if (i == 0) oldYExpense = newY;

                drawLine(oldX, oldYExpense, newX, newY, colorExpense, lineChartPoint);
                drawCircle(oldX, oldYExpense, radiusPoint, colorExpense, backgroundExpense);
                oldYExpense = newY;
            }
            drawText(labels.get(i), newX, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            oldX = newX;
            newX = newX + anchoBarra;
        }
        // The last point's circle is drawn here because the loop only circles the previous point.
        if(!incomes.isEmpty()) {
            drawCircle(oldX, oldYIncome, radiusPoint, colorIncome, backgroundIncome);
        }
        if(!expenses.isEmpty()) {
            drawCircle(oldX, oldYExpense, radiusPoint, colorExpense, backgroundExpense);
        }
        graduate(vertLines);
    }

    /**
     * DIBUJA EL GRÁFICO DE CIRCULOS color relleno con borde
     * @param cX centro_x
     * @param cY centro_y
     * @param radio radio del circulo
     * @param color_stroke color stroke
     * @param color color relleno
     */
    private void drawCircle(float cX, float cY, float radio, int color_stroke, int color) {
        // The outer circle is drawn in the stroke colour and the inner one, 2 px smaller, in the
        // fill colour, leaving a 2 px ring.
        paint.setStrokeWidth(0);
        paint.setColor(color_stroke);
        canvas.drawCircle(cX, cY, radio, paint);

        paint.setColor(color);
        canvas.drawCircle(cX, cY, radio-2, paint);
    }

    /**
     * DIBUJA EL GRÁFICO DE LINEAS
     * @param x1 coordenada_inicial_x
     * @param y1 coordenada_inicial_y
     * @param x2 coordenada_final_x
     * @param y2 coordenada_final_y
     * @param color color de la línea
     * @param line ancho de la línea
     */
    private void drawLine(float x1, float y1, float x2, float y2, int color, int line) {
        paint.setColor(color);
        paint.setStrokeWidth(line);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /**
     * DIBUJA EL GRÁFICO DE RECTANGULO
     * @param izq coordenada_x_izquierda
     * @param top coordenada_y_top
     * @param der coordenada_x_derecha
     * @param bottom coordenada_y_bottom
     * @param color_stroke color stroke
     * @param color color relleno
     */
    private void drawRectangle(float izq, float top, float der, float bottom, int color_stroke, int color) {
        // The border is lineRectangle wide, because the fill is inset by that amount on every
        // side.
        paint.setStrokeWidth(0);
        paint.setColor(color_stroke);
        canvas.drawRect(izq, top, der, bottom, paint);

        paint.setColor(color);
        canvas.drawRect(izq + lineRectangle, top + lineRectangle, der - lineRectangle, bottom - lineRectangle, paint);
    }

    /**
     * DIBUJA EL GRÁFICO DE TEXTO
     * @param text texto a imprimir
     * @param x coordenada_x
     * @param y coordenada_y
     * @param color color
     * @param align alinear el texto LEFT, RIGHT, CENTER
     */
    private void drawText(String text, int x, int y, int color, Paint.Align align) {

        // Every property is set on each call because paintText is shared with getTextWidth and
        // getTextHeight. Those measure with whatever drawText set last.
        paintText.setAntiAlias(true);
        paintText.setTextAlign(align);
        paintText.setTextSize(textSize);
        paintText.setTextScaleX(textScaleX);
        paintText.setStrokeWidth(0);
        paintText.setColor(color);

        canvas.drawText(text, x, y, paintText);
    }

    /**
     * DIBUJA EL GRÁFICO DE Línea del tiempo
     */
    private void drawTimeLine() {
        int anchoBarra = roundInteger((double) maxWidth/totalElements);
        int x = left + (anchoBarra/2);
        int y = viewBottom - marginBottom - 3;
        int oldX = x, oldY = 0, newX, newY;

        newX = x;
        for (int i = 0; i < totalElements; i++) {
            if(!amounts.isEmpty()) {
                newY = y - (int) getPointY(getAmounts(i));
                if (i == 0) oldY = newY;

                drawLine(oldX, oldY, newX, newY, colorIncome, lineChartPoint);
                drawCircle(oldX, oldY, radiusPoint - 2, colorIncome, backgroundIncome);
                oldY = newY;
            }
            drawText(labels1.get(i), newX, bottom + getTextHeight(), colorText, Paint.Align.CENTER);
            oldX = newX;
            newX = newX + anchoBarra;
        }
        if(!amounts.isEmpty()) {
            drawCircle(oldX, oldY, radiusPoint - 2, colorIncome, backgroundIncome);
        }
        graduate(vertLines);
    }

    /**
     * DIBUJA EL TEXTO DEL TÍTULO DE LA VISTA
     *
     * @param height_Text El tamaño de letra deseado para el título.
     * @param color El color deseado para el texto del título.
     */
    private void drawTitle(int height_Text, int color) {
        // The title is centred on viewWidth, with its baseline at its own text height minus 5 px.
        Rect bounds = new Rect();

        paintTitle.setFakeBoldText(true);
        paintTitle.setTextSize(height_Text);
        paintTitle.setColor(color);
        paintTitle.setTextScaleX(0.6f);
        paintTitle.getTextBounds(titleGraph, 0, titleGraph.length(), bounds);

        int height = bounds.height();
        int width = bounds.width();

        int x = (viewWidth / 2) - (width / 2);
        int y = height;

        y = y - 5;

        // DIBUJAR TÍTULO PRINCIPAL DE LA VISTA:
        canvas.drawText(titleGraph, x, y, paintTitle);

        // DIBUJAR ICONO DE LA APP AL LADO IZQUIERDO DEL TÍTULO PRINCIPAL:
        // Obtiene el icono de la app de los recursos
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_daily_expenses_2);
        // Define el tamaño y cuadro del icono
        int iconLeft = 5;
        int iconTop = 5;
        // The icon is a square from (5, 5) to the title's text height.
        int iconRight = height;
        int iconBottom = height;
        if (iconDrawable != null) {
            iconDrawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            iconDrawable.draw(canvas);
        }

        // DIBUJAR NOMBRE DE LA CUENTA DEBAJO DEL TÍTULO CON TAMAÑO DE TEXTO PEQUEÑO:
        paintTitle.setTextSize(height_Text/3);
        // The account name is drawn at a third of the title size, 22 px lower. The app name
        // follows 7 px under it.
        paintTitle.setTextScaleX(1.2f);
        paintTitle.getTextBounds(selectedAccount, 0, selectedAccount.length(), bounds);
        height = bounds.height();
        width = bounds.width();

        y = y + height;
        x = (viewWidth / 2) - (width / 2);

        y = y + 22;

        // Agrega el texto de la cuenta seleccionada al canvas:
        canvas.drawText(selectedAccount, x, y, paintTitle);

        // DIBUJAR NOMBRE DE LA APP DEBAJO DEL NOMBRE DE LA CUENTA CON TAMAÑO DE TEXTO PEQUEÑO:
        String appName = context.getString(R.string.app_name);
        paintTitle.setTextSize(height_Text/3);
        paintTitle.setTextScaleX(1.2f);
        paintTitle.getTextBounds(appName, 0, appName.length(), bounds);
        height = bounds.height();
        width = bounds.width();

        x = (viewWidth / 2) - (width / 2);
        y = y + height;
        y = y + 7;
        canvas.drawText(appName, x, y, paintTitle);
    }

    /**
     * DEVUELVE EL IMPORTE (AMOUNTS) DE LA POSICIÓN INDICADA COMO ENTERO
     * @param position posición del elemento
     * @return importe de la posición
     */
    private int getAmounts(int position) {
        return (int) ((double) amounts.get(position));
    }

    /**
     * DEVUELVE EL ELEMENTO MÁS ANCHO DE LA LISTA DE ELEMENTOS
     * @param showList listado de elementos
     * @return el ítem más ancho
     */
    private String getElementWider(List<String> showList) {
        String widerElement = "";
        if (!showList.isEmpty()) {

            ArrayList<ModelCategoryWidth> arrayList = new ArrayList<>();
            ModelCategoryWidth model;
            int width;
            for (int i = 0; i < showList.size(); i++) {
                String categoria = showList.get(i);
                width = getTextWidth(categoria);
                model = new ModelCategoryWidth(categoria, width);
                arrayList.add(model);
            }
            // compareTextWidth sorts widest first, so index 0 holds the widest entry. An empty
            // list gives "".
            Collections.sort(arrayList, ViewGraphics::compareTextWidth);
            widerElement = arrayList.get(0).getCategory();
        }
        return widerElement;
    }

    /**
     * The arguments are swapped for descending order.
     */
    private static int compareTextWidth(ModelCategoryWidth model1, ModelCategoryWidth model2) {
        int width1 = model1.getTextWidth();
        int width2 = model2.getTextWidth();
        return Integer.compare(width2, width1);
    }

    /**
     * DEVUELVE EL GASTO (EXPENSES) DE LA POSICIÓN INDICADA COMO ENTERO
     * @param position posición del elemento
     * @return gasto de la posición
     */
    private int getExpenses(int position) {
        return (int) ((double) expenses.get(position));
    }

    /**
     * Slice sweep in degrees from the unrounded amount over total; 25 of 100 gives 90.
     */
    private float getGrade(int index, float total) {
        float grade = (float) (amounts.get(index) / total);
        grade = grade * 360;
        return grade;
    }

    /**
     * DEVUELVE EL INGRESO (INCOMES) DE LA POSICIÓN INDICADA COMO ENTERO
     * @param position posición del elemento
     * @return ingreso de la posición
     */
    private int getIncomes(int position) {
        // The fraction is dropped, so 99.9 becomes 99.
        return (int) ((double) incomes.get(position));
    }

    private List<Integer> getListColors() {
        List<Integer> lista_temp = new ArrayList<>();

        //del amarillo al rojo
        lista_temp.add(Color.argb(255,255,251,156));
        lista_temp.add(Color.argb(255,255,249,116));
        lista_temp.add(Color.argb(255,255,245,0));

        lista_temp.add(Color.argb(255,248,195,0));
        lista_temp.add(Color.argb(255,231,120,68));
        lista_temp.add(Color.argb(255,205,91,39));

        lista_temp.add(Color.argb(255,218,37,29));
        lista_temp.add(Color.argb(255,199,43,40));
        lista_temp.add(Color.argb(255,167,42,40));
        lista_temp.add(Color.argb(255,132,41,41));

        lista_temp.add(Color.argb(255,193,41,77));
        lista_temp.add(Color.argb(255,221,19,123));
        lista_temp.add(Color.argb(255,227,85,106));

        lista_temp.add(Color.argb(255,239,155,160));
        lista_temp.add(Color.argb(255,247,197,180));
        lista_temp.add(Color.argb(255,186,143,186));
        lista_temp.add(Color.argb(255,145,104,161));
        lista_temp.add(Color.argb(255,144,130,120));

        lista_temp.add(Color.argb(255,122,64,118));
        lista_temp.add(Color.argb(255,95,58,116));
        lista_temp.add(Color.argb(255,28,68,97));
        lista_temp.add(Color.argb(255,19,96,138));
        lista_temp.add(Color.argb(255,0,125,182));
        lista_temp.add(Color.argb(255,0,147,221));
        lista_temp.add(Color.argb(255,118,175,201));

        lista_temp.add(Color.argb(255,159,200,218));
        lista_temp.add(Color.argb(255,115,190,142));
        lista_temp.add(Color.argb(255,74,168,94));
        lista_temp.add(Color.argb(255,0,125,65));
        lista_temp.add(Color.argb(255,6,101,58));

        lista_temp.add(Color.argb(255,255,153,255));
        lista_temp.add(Color.argb(255,255,153,204));
        lista_temp.add(Color.argb(255,255,153,153));
        lista_temp.add(Color.argb(255,255,153,102));
        lista_temp.add(Color.argb(255,255,153,0));
        lista_temp.add(Color.argb(255,204,153,255));
        lista_temp.add(Color.argb(255,204,153,204));
        lista_temp.add(Color.argb(255,204,153,153));
        lista_temp.add(Color.argb(255,204,153,102));
        lista_temp.add(Color.argb(255,204,153,0));

        lista_temp.add(Color.argb(255,204,255,255));
        lista_temp.add(Color.argb(255,204,255,204));
        lista_temp.add(Color.argb(255,204,255,102));
        lista_temp.add(Color.argb(255,204,255,0));
        lista_temp.add(Color.argb(255,204,204,255));
        lista_temp.add(Color.argb(255,204,204,204));
        lista_temp.add(Color.argb(255,204,204,153));
        lista_temp.add(Color.argb(255,204,204,102));

        lista_temp.add(Color.argb(255,255,51,51));
        lista_temp.add(Color.argb(255,255,0,255));
        lista_temp.add(Color.argb(255,51,255,255));
        lista_temp.add(Color.argb(255,51,255,204));
        lista_temp.add(Color.argb(255,51,255,102));
        lista_temp.add(Color.argb(255,51,204,255));
        lista_temp.add(Color.argb(255,51,204,102));
        lista_temp.add(Color.argb(255,51,153,255));
        lista_temp.add(Color.argb(255,51,153,153));
        lista_temp.add(Color.argb(255,51,153,0));
        lista_temp.add(Color.argb(255,51,102,255));
        lista_temp.add(Color.argb(255,51,102,204));

        //iniciamos una posición aleatoria dentro de la lista de colores...
        int numero = getRandomNumber(lista_temp.size(), totalElements);
        List<Integer> lista_colores = new ArrayList<>();
        for (int i=0; i< totalElements; i++){
            //si el tamaño de la lista de colores supera el tamaño total de items
            if(i >= lista_temp.size()){ //rellenos
                lista_colores.add(lista_temp.get(0));
                numero = 0;
            }else { //cargamos los colores correspondientes desde la primera elegida
                lista_colores.add(lista_temp.get(numero));
                numero = numero + 1;
            }
        }
        return lista_colores;
    }

    /**
     * Returns the corresponding point on the Y axis for a given value.
     * @param value The value to get the Y point for.
     * @return The corresponding point on the Y axis.
     */
    private long getPointY(double value) {
        //una simple regla de 3 ((Altura máxima * Valor actual) / Valor máximo del Eje Y)
        return ((long) maxHeight * (long) value)/maxValue;
    }

    /**
     * Returns a random index in [0, total - total2). When total2 is equal to or above total, the
     * bound is not positive and Random.nextInt throws IllegalArgumentException. The exception is
     * caught and the result stays 0.
     */
    private int getRandomNumber(int total, int total2) {
        Random r = new Random();
        int resta = total - total2;
        int numero = 0;
        try {
            numero = r.nextInt(resta);
        }catch (IllegalArgumentException e){
            Log.i(TAG, "error: " + e.getMessage());
        }
        return numero;
    }

    /**
     * The height of "0" plus 3 px, used to place axis labels below the bottom line.
     */
    private int getTextHeight() {
        Rect altura = new Rect();
        paintText.getTextBounds("0", 0, 1, altura);
        return altura.height() + 3;
    }

    private int getTextWidth(String text) {
        return (int) paintText.measureText(text);
    }

    /**
     * Sums only the first totalElements amounts, keeping their fractions, so 1.5 + 1.5 gives 3.
     */
    private float getTotal(List<Double> lista_amounts) {
        float total = 0;
        for (int i = 0; i < totalElements; i++) {
            total = (float) (lista_amounts.get(i) + total);
        }
        return total;
    }

    /**
     * PERMITE DEGRADAR UN COLOR (desde un color inicial to color final)
     * @param colorInicial color inicial
     * @param colorFinal color final
     * @return convina dos colores to devolver una variación gradiente between ambos.
     */
    private LinearGradient gradient(int colorInicial, int colorFinal) {
        // Vertical gradient across the view's height, mirrored beyond it.
        return new LinearGradient(0, 0, 0, getHeight(), colorInicial, colorFinal, Shader.TileMode.MIRROR);
    }

    /**
     * DIBUJA LAS LÍNEAS GRADUADAS
     */
    private void graduate(boolean showVerticalLines) {
        // Five dashed gridlines split maxHeight into equal steps labelled maxValue / 5 * (i + 1),
        // using integer division. Worked numbers: maxValue 1500 gives labels 300, 600 and so on up
        // to 1500.
        int widthBar = roundInteger((double) maxWidth / totalElements);
        int heightGraduacion = maxHeight /5;
        int maxValueYGraduate = maxValue /5;
        // x, y
        int xI = left + (widthBar/2), xF;  // x
        // The first gridline sits one step above the bottom, moved up 4 px.
        int yI = bottom - heightGraduacion - 4, yF;   // y

        Paint paint = new Paint();
        paint.setColor(colorLineGraduate);
        paint.setPathEffect(new DashPathEffect(new float[]{2,4}, 50));
        paint.setStrokeWidth(1);

        for (int i = 0; i < 5; i++) {
            xF = right;
            yF = yI;
            canvas.drawLine(left, yF, xF, yF, paint);

            // Labels are right-aligned graduateLeft px left of the axis.
            drawText(currency.format(maxValueYGraduate*(i+1)), marginLeft-graduateLeft, yF, colorText, Paint.Align.RIGHT);
            yI = yI - heightGraduacion;
        }

        if(showVerticalLines) {
            for (int i = 0; i < totalElements; i++) {
                canvas.drawLine(xI, top, xI, bottom, paint);
                xI = xI + widthBar;
            }
        }
        //DIBUJAMOS LA LÍNEA VERTICAL DE LA IZQUIERDA Y LA HORIZONTAL INFERIOR
        drawLine(left, top, left, bottom, Color.BLUE, 2);
        drawLine(left, bottom, right, bottom, Color.BLUE, 2);
    }

    /**
     * @param value Any value.
     * @return This is used to round up a given "value" to return an integer value only.
     */
    private int roundInteger(double value) {
        String decimal = String.valueOf(value);
        int point = decimal.indexOf(".");
        int resultado = (int) value;
        if (point > -1) {
            int number = 0;
            try {
                // Only the single digit right after the point is read, so 154.49 still gives 154.
                number = Integer.parseInt(decimal.substring(point + 1, point + 2));
            } catch (NumberFormatException e) {
                // si el primer decimal no es un número se trata como 0
            }
            //...higher or less than 5 to return an entire value
            if (number>=5) {
                resultado = resultado + 1;
            }
        }
        return resultado;
    }

    /**
     * Rounds a non-negative maximum up to a coarser axis top, digit by digit. A second digit below
     * 5 becomes 5, exactly 5 stays, and above 5 becomes 0 and carries 1 into the first digit. All
     * later digits become 0. Worked numbers: 1234 gives 1500, 1780 gives 2000, 97 gives 100, and
     * any single digit, including 0, gives 10.
     */
    private int roundUp(int value) {
        String decimal = String.valueOf(value);
        int x = 0, result;
        StringBuilder roundUp = new StringBuilder();
        do {
            result = Integer.parseInt(decimal.substring(x, x + 1));
            if(x==1){
                if(result<5){
                    result = 5;
                }else if(result>5){
                    result = 0;
                }
            }else if(x==0){
                if(decimal.length()>=2){
                    int decena = Integer.parseInt(decimal.substring(1, 2));
                    // Only a second digit above 5 carries into the first, so 1500 stays 1500.
                    if(decena > 5) result = result + 1;
                }else{
                    // A one-digit value becomes "10". This keeps the bar chart's maxValue at 10 or
                    // more, so getPointY divides by a non-zero value even when every amount is 0.
                    result = 10;
                }
            }else{
                result = 0;
            }
            roundUp.append(result);
            x = x + 1;
        } while (x < decimal.length());
        return Integer.parseInt(roundUp.toString());
    }

    /**
     * ESTABLECE Y CALCULA LOS PARÁMETROS ESPECIFICOS PARA EL GRÁFICO DE BARRAS NORMAL (BARRA vs BARRA)
     * @param labels Etiquetas a mostrar en el eje X.
     * @param incomes Lista de valores positivos a mostrar en el eje Y.
     * @param expenses Lista de valores negativos a mostrar en el eje Y.
     */
    private void setChartBar(List<String> labels, List<Double> incomes, List<Double> expenses) {
        this.type = 0;
        this.labels = labels;
        this.incomes = incomes;
        this.expenses = expenses;
        this.totalElements = labels.size();
        //El valor máximo se redondea hacia arriba
        int maxI = 0, maxE = 0;
        if(!incomes.isEmpty()) maxI = (int) Collections.max(incomes).doubleValue();
        if(!expenses.isEmpty()) maxE = (int) Collections.max(expenses).doubleValue();

        // The axis top is the larger of the two maxima, rounded by roundUp. With both lists empty
        // it is roundUp(0) = 10.
        this.maxValue = Math.max(maxI, maxE);
        this.maxValue = roundUp(this.maxValue);
    }

    /**
     * ESTABLECE Y CALCULA LOS PARÁMETROS ESPECIFICOS PARA EL GRÁFICO DE TARTA
     * @param categories Etiquetas de la primera columna de la leyenda.
     * @param amountLabels Etiquetas de la segunda columna de la leyenda.
     * @param amounts Listado de totales.
     */
    private void setChartPie(List<String> categories, List<String> amountLabels, List<Double> amounts) {
        this.type = 3;
        this.labels1 = categories;
        this.labels2 = amountLabels;
        this.amounts = amounts;
        this.totalElements = labels1.size();
        // Must run after totalElements is set, because getListColors sizes its list from it.
        this.chartColors = getListColors();
    }

    /**
     * ESTABLECE Y CALCULA LOS PARÁMETROS ESPECIFICOS PARA EL GRÁFICO DE LÍNEA DEL TIEMPO
     * @param axisLabels Etiquetas a mostrar en el eje X.
     * @param category Etiquetas secundarias.
     * @param amounts Lista de valores a mostrar en el eje Y.
     */
    private void setChartTime(List<String> axisLabels, List<String> category, List<Double> amounts) {
        this.type = 4;
        this.labels1 = axisLabels;
        this.labels2 = category;
        this.amounts = amounts;

        // maxValue is not rounded here, and an empty list sets it to 0.
        this.totalElements = amounts.size();
        if(amounts.isEmpty()){
            this.maxValue = 0;
        }else {
            this.maxValue = (int) Collections.max(this.amounts).doubleValue();
        }
    }

    /**
     * ESTABLECE LOS COLORES A UTILIZAR PARA TEXTOS Y GRÁFICOS
     *
     * @param textColor El color del texto.
     * @param gradientStartColor El color inicial del gradiente.
     * @param gradientEndColor El color final del gradiente.
     * @param graduateLineColor El color de las líneas.
     */
    private void setColors(int textColor, int gradientStartColor, int gradientEndColor, int graduateLineColor) {
        this.colorText = textColor;
        this.colorTitle = textColor;
        this.gradientStart = gradientStartColor;
        this.gradientEnd = gradientEndColor;
        this.colorLineGraduate = graduateLineColor;
    }

    /**
     * Actualiza las métricas del canvas según el factor de escala y las traslaciones actuales.
     */
    private void updateScreenMetrics() {

        // Pairs with canvas.restore() at the end of onDraw, so every drawing step between them is
        // scaled and translated.
        canvas.save();
        // Actualizar las métricas del canvas según el factor de escala
        canvas.scale(scaleFactor, scaleFactor);

        // Ajustar la posición horizontal del canvas si nos estamos saliendo de los límites
        if (-1 * translateX < 0) {
            translateX = 0.0f;
        } else if (-1 * translateX > (scaleFactor - 1) * viewWidth) {
            translateX = (1 - scaleFactor) * viewWidth;
        }

        // Ajustar la posición vertical del canvas si nos estamos saliendo de los límites
        if (-1 * translateY < 0) {
            translateY = 0.0f;
        } else if (-1 * translateY > (scaleFactor - 1) * viewHeight) {
            translateY = (1 - scaleFactor) * viewHeight;
        }

        // Aplicar la traslación al canvas
        canvas.translate(translateX / scaleFactor, translateY / scaleFactor);

        // Obtener los bordes derecho e inferior de la vista
        int viewRight = getRight();
        viewBottom = getBottom();

        // Obtener el ancho máximo del texto del valor máximo
        String text_maxValue = currency.format(maxValue);
        // Drawn far outside the view so nothing shows. The call sets paintText's size and scale,
        // which getTextWidth below measures with.
        drawText(text_maxValue, viewRight+100, viewBottom+100, Color.BLACK, Paint.Align.LEFT);

        // Calcular el tamaño del margen izquierdo
        int maxTextWidth = getTextWidth(text_maxValue) + 20;
        // The left margin is the width of the formatted maxValue plus 20 px and is recomputed on
        // every draw. The default of 70 only applies before the first draw.
        marginLeft = maxTextWidth;
        top = marginTop;
        left = marginLeft;
        right = viewRight - 10;
        bottom = viewBottom - marginBottom;
        // Every chart method reads these bounds, so updateScreenMetrics must run before any of
        // them.
        maxHeight = bottom - top; // Altura máxima de la vista_gráfico
        maxWidth = right - left; // Anchura máxima de la vista_gráfico

        // Dibujar el fondo del canvas
        Paint paint = new Paint();
        paint.setShader(gradient(gradientStart, gradientEnd));
        // Painted first so the title and chart draw over the gradient.
        canvas.drawRect(0, viewTop, viewRight, viewBottom, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.canvas = canvas;

        // Runs first: it saves the canvas, applies zoom and pan, sets the layout bounds and paints
        // the background.
        updateScreenMetrics();
        drawTitle(textSizeTitle, colorTitle);

        // Seleccionar el tipo de gráfico a utilizar
        switch (type) {
            // type 0 is bars, 1 points, 2 area, 3 pie and 4 time line.
            case 0:
                drawChartBars();
                break;
            case 1:
                drawChartPoints();
                break;
            case 2:
                drawChartArea();
                break;
            case 3:
                drawChartPie();
                break;
            case 4:
                drawTimeLine();
                break;
        }
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Replaces the display size taken in the constructor with the view's own size, which is
        // used for pan limits and title centring.
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // The start point is stored relative to the previous pan, so a new drag continues
                // from where the last one ended.
                startX = ev.getX() - previousTranslateX;
                startY = ev.getY() - previousTranslateY;
                x1 = ev.getX();
                y1 = ev.getY();
                startTime = Calendar.getInstance().getTimeInMillis();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;

            case MotionEvent.ACTION_MOVE:
                translateX = ev.getX() - startX; // Translation of the left corner of the screen in horizontal direction
                translateY = ev.getY() - startY; // Translation of the left corner of the screen in vertical direction

                // Any movement at all marks the gesture as dragged.
                final double distance = Math.sqrt(Math.pow(ev.getX() - (startX + previousTranslateX), 2) + Math.pow(ev.getY() - (startY + previousTranslateY), 2));

                if (distance > 0) {
                    dragged = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = DRAG;
                // The pan reached so far becomes the base for the next drag.
                previousTranslateX = translateX;
                previousTranslateY = translateY;
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                dragged = false;
                previousTranslateX = translateX;
                previousTranslateY = translateY;

                final float x2 = ev.getX();
                float y2 = ev.getY();
                float a = Math.abs(x2 - x1);
                float b = Math.abs(y2 - y1);
                long time = Calendar.getInstance().getTimeInMillis() - startTime;
                // A swipe counts only when unzoomed, after moving more than 100 px on either axis
                // and lasting over 150 ms. This keeps quick taps and zoomed pans from switching
                // charts.
                if(scaleFactor==1 && (a > SWIPE_DISTANCE || b > SWIPE_DISTANCE) && time > SWIPE_DURATION ) {
                    // On a horizontal swipe, date reports cycle bars, points and area. Category
                    // reports step chartColor through 0..4 and pick a new random palette start.
                    if (a > b) {
                        if (typeGraph.equals("reports_by_date")) {
                            if (type >= 2) {
                                type = 0;
                            } else {
                                type = type + 1;
                            }
                        } else if (typeGraph.equals("reports_by_category")) {
                            if (chartColor >= 4) {
                                chartColor = 0;
                            } else {
                                chartColor = chartColor + 1;
                            }
                            chartColors = getListColors();
                        }
                    } else {
                        // A vertical swipe cycles the background through 0..4.
                        if (background >= 4) {
                            background = 0;
                        } else {
                            background = background + 1;
                        }
                        changeBackground();
                    }
                    invalidate();
                }
                break;
        }

        // Every event is also passed to the scale detector, after mode has been set.
        gestureDetector.onTouchEvent(ev);

        // While dragging, redraw only when zoomed, since the pan is pinned to 0 at scale 1. During
        // a pinch, redraw on every event.
        if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM) {
            invalidate();
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private float scaleFactor = 1.0f;
    private float startX = 0;
    private float startY = 0;
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Zoom is held between 1x and 5x.
            scaleFactor = Math.max(1f, Math.min(scaleFactor, 5.0f));
            return true;
        }
    }
}
