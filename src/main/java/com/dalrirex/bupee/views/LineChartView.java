/*
 * Draws a line chart of one numeric value per legend key, with value labels down the left, rotated
 * key labels along the bottom and a readout of the point nearest the finger. Callers set the
 * ordered keys and a key-to-value map, and each full onDraw pass recomputes the value range and
 * layout from them. That pass builds the path and stores each key's pixel position in points,
 * which drawSelectedValue later searches. onTouchEvent only records the finger's X and asks for a
 * redraw. While loading is true, onDraw paints a moving blurred sweep and keeps scheduling itself
 * instead of the chart; once the chart shows, a fading overlay plays on the first frames.
 */
package com.dalrirex.bupee.views;

import utils.AppUtils;
import com.dalrirex.bupee.R;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LineChartView extends View {

    private final String tag = this.getClass().getSimpleName();
    private Context context;
    /**
     * Sets the X order of both the bottom labels and the plotted points; every key here needs an
     * entry in data, because onDraw unboxes data.get(key) into a double.
     */
    private List<String> arrayLegend = new ArrayList<>();
    /**
     * The Y range comes from every value in this map, including keys that are not in the legend.
     */
    private Map<String, Double> data = new HashMap<>();
    private Paint paintTextLegend;
    private String unitsMeasure = "in";
    /**
     * Starts true, so the loading sweep shows until setLoading(false) is called.
     */
    private boolean loading = true;
    private boolean introFinished = false;
    private int chartLeft = 0;
    private int chartHeight = 0;
    private int chartWidth = 0;
    private int bottomPadding = 10;
    private int padding = 10;
    /**
     * Maps each legend key to the pixel Point drawn for it; rebuilt on every full draw. Being a
     * HashMap, its iteration order does not follow the legend.
     */
    private HashMap points;
    /**
     * Count of left labels: the first shows maxValue and each later one is one step lower;
     * drawYLabels adds minValue at the bottom on its own.
     */
    private int numItemsLeftColumn = 5;
    private double minValue = 0;
    private double maxValue = 0;
    private boolean touching = false;
    /**
     * -1 means no finger is down.
     */
    private float touchX = -1;

    /**
     * Starts at 0, so the first loading frame always advances the sweep.
     */
    private long lastFrameTime;
    private int sweepX = 0;
    private int alpha = 255;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        points = new HashMap();
    }

    /**
     * Spaces the labels heightItem apart from the top. The first baseline sits a full text height
     * down so the text stays inside the view; later ones are centred on their slot line. Example:
     * chartHeight 200 and 5 labels give baselines near 0, 40, 80, 120, 160, and minValue is drawn
     * at 200.
     */
    private void drawYLabels(Canvas canvas, int numItems) {
        // Only used in the log line below.
        double step = (maxValue - minValue) / numItems;
        AppUtils.log(tag,"Variacion " + step + " Max " + maxValue + " Min " + minValue);
        ArrayList<String> labels = buildLabels(numItems);

        float heightItem = chartHeight / labels.size();
        float itemY = 0;
        boolean pintarPrimero = true;
        for (String label : labels) {
            Rect boundsLabel = new Rect();
            getPaintTextLegend().getTextBounds(label, 0, label.length(), boundsLabel);
            float heightLabel = boundsLabel.height();
            float textY;
            if (pintarPrimero) {
                pintarPrimero = false;
                textY = itemY + heightLabel;
            } else {
                textY = itemY + (heightLabel / 2);
            }

            AppUtils.log(tag,"Añadimos texto: " + textY);
            canvas.drawText(label, 0, textY, getPaintTextLegend());
            //Ponemos este valor de cara al a siguiente
            itemY = itemY + heightItem;
        }
        // The bottom label sits on the chart's bottom edge, under the last step label.
        canvas.drawText(AppUtils.formatNumber(minValue), 0, chartHeight, getPaintTextLegend());


    }

    /**
     * Runs only while a finger is down to the right of the label column. It scans points for the
     * smallest horizontal distance to touchX; on a tie the entry found first is kept. Example:
     * points at x 100, 250 and 400 with touchX 300 select the point at 250. The selected point
     * then gets a vertical line, two circles and its value in a box over the left column.
     */
    private void drawSelectedValue(Canvas canvas) {
        if (touching && touchX != -1 && touchX > chartLeft) {
            if (points != null && !points.isEmpty()) {
                //Inicializamos la mas cercana con la primera
                Map.Entry firstEntry = (Map.Entry) points.entrySet().iterator().next();
                Point posicionMasCercana = (Point) firstEntry.getValue();
                float distanciaMasCercana = Math.abs(touchX - ((Point) firstEntry.getValue()).x);
                double valueSelected = data.get(firstEntry.getKey());
                //Miramos si hay alguno que este mas cerca
                Iterator iterator2 = points.entrySet().iterator();

                while (iterator2.hasNext()) {
                    Map.Entry pair = (Map.Entry) iterator2.next();
                    float distanciaNueva = Math.abs(touchX - ((Point) pair.getValue()).x);
                    if (distanciaNueva < distanciaMasCercana) {
                        posicionMasCercana = ((Point) pair.getValue());
                        valueSelected = data.get(pair.getKey());
                        distanciaMasCercana = distanciaNueva;
                    }
                }
                String text = AppUtils.formatNumber(valueSelected);

                if (posicionMasCercana != null) {
                    canvas.drawLine(posicionMasCercana.x, 0, posicionMasCercana.x, chartHeight, this.getPaintVerticalLine());
                    canvas.drawCircle(posicionMasCercana.x, posicionMasCercana.y, AppUtils.dpToPx(5), this.getPaintCircleOutline());
                    canvas.drawCircle(posicionMasCercana.x, posicionMasCercana.y, AppUtils.dpToPx(3), this.getPaintCircle());
                    if (!AppUtils.isEmpty(text)) {
                        Rect boundsLabel = new Rect();
                        getPaintTextValueSelected().getTextBounds(text, 0, text.length(), boundsLabel);
                        //El recuadro
                        int alturaTexto = boundsLabel.height();

                        // The box spans the whole left column at the point's height and is two
                        // text heights tall, so it covers the Y labels it overlaps.
                        Rect newRect = new Rect(0,
                                posicionMasCercana.y-alturaTexto,
                                chartLeft,
                                posicionMasCercana.y + alturaTexto);

                        canvas.drawRect(newRect, this.getPaintTextValueBackground());

                        // Measured with the legend paint; both paints use the same 12dp text size,
                        // so the centring within chartLeft still matches.
                        float widthText = getPaintTextLegend().measureText(text);
                        //El texto del numero
                        canvas.drawText(text,
                                ((chartLeft/2) - (widthText/2)),
                                posicionMasCercana.y + (alturaTexto/2),
                                this.getPaintTextValueSelected());
                    }
                }

            }
        }
    }

    /**
     * Picks the label with the most characters and measures that one, so a shorter string made of
     * wider glyphs is not considered. Returns 0 when buildLabels gives no labels, for example when
     * numItems is 0 or less.
     */
    private float measureLabelWidth(int numItems) {
        ArrayList<String> labels = buildLabels(numItems);
        if (labels == null || labels.size() == 0) {
            return 0;
        }
        String labelMaxWidth = "";
        for (String label : labels) {
            if (label.length() > labelMaxWidth.length()) {
                labelMaxWidth = label;
            }
        }

        return getPaintTextLegend().measureText(labelMaxWidth);
    }

    /**
     * Produces numItems labels counting down from maxValue by step, so the last one is one step
     * above minValue. Example: min 9, max 21 and 4 items give step 3 and the labels 21, 18, 15,
     * 12.
     */
    private ArrayList<String> buildLabels(int numItems) {
        ArrayList<String> labels = new ArrayList<>();
        double labelNUm = maxValue;
        double step = (maxValue - minValue) / numItems;
        for (int s = 0; s < numItems; s++) {
            if (s == 0) {
                labels.add(AppUtils.formatNumber(maxValue) + "");
            } else if (s < numItems) {
                labels.add(AppUtils.formatNumber(labelNUm - step) + "");
                labelNUm -= step;
            }

        }
        return labels;
    }

    /**
     * These setters do not call invalidate; new values appear on the next draw.
     */
    public void setArrayLegend(List<String> dataLegend) {
        this.arrayLegend = dataLegend;
    }

    public void setData(Map<String, Double> data) {
        this.data = data;
    }

    public void setUnitsMeasure(String units) {
        this.unitsMeasure = units;
    }

    /**
     * Created once and cached; every other Paint getter here builds a new Paint on each call.
     */
    public Paint getPaintTextLegend() {
        if (paintTextLegend == null) {
            paintTextLegend = new Paint();
            paintTextLegend.setColor(AppUtils.getColorFromAttr(context, R.attr.colorChartLegend));
            paintTextLegend.setStyle(Paint.Style.FILL);
            paintTextLegend.setTextSize(AppUtils.dpToPx(12));
        }
        return paintTextLegend;
    }

    public Paint getPaintLine() {
        Paint visibleLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        visibleLine.setStyle(Paint.Style.STROKE);
        visibleLine.setStrokeWidth(AppUtils.dpToPx(2));
        visibleLine.setColor(AppUtils.getColorFromAttr(context, R.attr.colorChartLine));
        return visibleLine;
    }

    public Paint getPaintBackground() {
        Paint paint = new Paint();
        paint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorBodyHighlight));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(AppUtils.dpToPx(3));
        return paint;
    }

    public Paint getPaintTextValueBackground() {
        Paint paint = new Paint();
        paint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorCalendarDefault));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(AppUtils.dpToPx(3));
        return paint;
    }

    public Paint getPaintCircleOutline() {
        Paint paint = new Paint();
        paint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorCalendarDefault));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.dpToPx(2));
        return paint;
    }

    public Paint getPaintTextValueSelected() {
        Paint paint = new Paint();
        paint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorChartGrid));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(AppUtils.dpToPx(12));
        return paint;
    }

    public Paint getPaintVerticalLine() {
        Paint verticalLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalLine.setStyle(Paint.Style.STROKE);
        verticalLine.setStrokeWidth(AppUtils.dpToPx(2));
        verticalLine.setColor(AppUtils.getColorFromAttr(context, R.attr.colorCalendarDefault));
        return verticalLine;
    }

    public Paint getPaintCircle() {
        Paint paint = new Paint();
        paint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorGaugeLow));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(AppUtils.dpToPx(3));
        return paint;
    }

    /**
     * Read by both measureLabelWidth and drawYLabels on the next draw.
     */
    public void setNumItemsLeftColumn(int numItemsLeftColumn) {
        this.numItemsLeftColumn = numItemsLeftColumn;
    }

    /**
     * The first value seeds both min and max. Padding each side by 1 keeps the range nonzero when
     * all values are equal and keeps the extremes off the chart edges. Example: values 10, 15 and
     * 20 give the range 9 to 21. With no data the previous range stays.
     */
    private void getMinAndMaxValues() {
        if (this.data != null && !this.data.isEmpty()) {
            Double valueMax = this.data.entrySet().iterator().next().getValue();
            Double valueMin = valueMax;
            for (Double value : this.data.values()) {
                if (value < valueMin)
                    valueMin = value;
                if (value > valueMax)
                    valueMax = value;
            }
            this.minValue = valueMin - 1;
            this.maxValue = valueMax + 1;
        }
    }

    /**
     * Maps maxValue to y 0 and minValue to y chartHeight on a straight line. Example: range 9 to
     * 21 and chartHeight 240 put the value 15 at y 120.
     */
    private float valueToY(double value) {
        double range = maxValue - minValue;
        return (float) (chartHeight * (maxValue - value) / range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setVisibility(VISIBLE);

        // --- Estado de carga --- //
        if (loading) {
            // Fondo semitransparente
            int bgColor = AppUtils.getColorFromAttr(context, R.attr.colorBodyHighlight);
            int red = Color.red(bgColor);
            int green = Color.green(bgColor);
            int blue = Color.blue(bgColor);
            // Alpha 240 lets very little of what is under the view show through the loading
            // overlay.
            canvas.drawColor(Color.argb(240, red, green, blue));

            // Usar tiempo real para movimiento constante
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastFrameTime;

            // The sweep advances only when 10 ms or more have passed since its last move. Each
            // move is one sixtieth of the view width, cut to an int: a 1080 px view moves 18 px,
            // and a view under 60 px does not move.
            if (elapsedTime >= 10) {
                int totalWidth = getWidth();
                // Velocidad basada en el ancho total
                int speed = (int) (totalWidth * (1.0 / 60.0));
                sweepX += speed;
                lastFrameTime = currentTime;
            }

            // Pintura de la luz borrosa. Each channel stops at 255, so a light background does not
            // carry into the next channel.
            Paint sweepPaint = new Paint();
            sweepPaint.setColor(Color.argb(255, Math.min(255, red + 18), Math.min(255, green + 18), Math.min(255, blue + 18)));
            sweepPaint.setStrokeWidth(AppUtils.dpToPx(60));
            sweepPaint.setMaskFilter(new BlurMaskFilter(150, BlurMaskFilter.Blur.NORMAL));

            // Dibuja una línea inclinada con borde borroso
            canvas.drawLine(sweepX, 0, sweepX - 150, getMeasuredHeight(), sweepPaint);

            // Reinicia cuando completa el ancho total
            if (sweepX >= getWidth() + AppUtils.dpToPx(160)) {
                sweepX = -100; // empieza un poco fuera a la izquierda
            }

            // Refresca el dibujo
            postInvalidate();
            return;
        }

        // With nothing to plot, the view hides itself and draws nothing.
        if (data == null || data.isEmpty() || arrayLegend == null || arrayLegend.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }

        getMinAndMaxValues();

        AppUtils.log(tag, "Min Value: " + minValue + " Max: " + maxValue);

        // The width of the first key label becomes the height kept free at the bottom, because the
        // labels are drawn rotated; only the first key is measured.
        float bottomTextSize = getPaintTextLegend().measureText(arrayLegend.get(0));
        float leftTextSize = measureLabelWidth(numItemsLeftColumn);
        chartHeight = getMeasuredHeight() - (int) (bottomTextSize) - bottomPadding;
        chartWidth = getMeasuredWidth() - (int) (leftTextSize) - padding;
        // The plot starts right after the widest Y label plus padding, and chartWidth takes the
        // rest of the view's width.
        chartLeft = (int) (leftTextSize + padding);

        String legend = "(" + unitsMeasure + ")";
        // The unit text sits in the bottom-left corner, under the Y labels.
        canvas.drawText(legend, 0, getMeasuredHeight(), getPaintTextLegend());

        Rect fondoGrafica = new Rect(chartLeft, 0, getMeasuredWidth(), chartHeight);
        canvas.drawRect(fondoGrafica, this.getPaintBackground());
        AppUtils.log(tag, "Width " + chartWidth + " HEIGHT " + getMeasuredHeight());
        drawYLabels(canvas, numItemsLeftColumn);
        // Each key gets a slot stepWidth wide, and its point sits at the centre of the slot.
        // Example: chartWidth 600 and 4 keys give centres at chartLeft plus 75, 225, 375 and 525.
        float stepWidth = chartWidth / arrayLegend.size();
        float itemWidth = stepWidth / 2;
        float startDrawingAt = chartLeft + itemWidth;
        float textY;
        float lastXValue;

        for (String text : arrayLegend) {
            float stepTextSize = getPaintTextLegend().measureText(text);
            Rect boundsLabel = new Rect();
            getPaintTextLegend().getTextBounds(text, 0, text.length(), boundsLabel);
            // Shifted left by half the text width and right by half its height before being
            // rotated -45 degrees about this point. save and restore keep the rotation from
            // reaching later drawing.
            lastXValue = startDrawingAt - (stepTextSize / 2) + (boundsLabel.height() / 2.0f);
            textY = getMeasuredHeight();

            AppUtils.log(tag, "Posicion X primera: " + startDrawingAt);
            canvas.save();
            canvas.rotate(-45, lastXValue, textY);
            canvas.drawText(text, lastXValue, textY, getPaintTextLegend());
            canvas.restore();

            startDrawingAt += stepWidth;
        }

        // Same slot centres as the labels, so each point lines up with its label.
        float startDrawingAtLine = chartLeft + (itemWidth);
        Path path = new Path();
        // Rebuilt here so drawSelectedValue only searches the positions from this pass.
        points = new HashMap();

        for (int i = 0; i < arrayLegend.size(); i++) {
            String keyValue = arrayLegend.get(i);
            double currentValue = data.get(keyValue);
            float xValue = startDrawingAtLine;
            float yValue = valueToY(currentValue);
            points.put(keyValue, new Point((int) xValue, (int) yValue));
            startDrawingAtLine += stepWidth;

            // Para dar inicio al pincel si esta en el 0 moveTo solo lo hacemos primero
            if (i == 0) {
                path.moveTo(xValue, yValue);
            }
            //Si existe una posteriror damos suaviza la linea con un quadTO
            if (i < (arrayLegend.size() - 1)) {
                String nextKeyValue = arrayLegend.get(i + 1);
                double nextValue = data.get(nextKeyValue);
                float nextY = valueToY(nextValue);
                float midX = xValue + stepWidth;
                path.quadTo(xValue, yValue, midX, nextY);
            } else {
                //Dibujamos el punto simple no hay siguiente
                path.lineTo(xValue, yValue);
            }
        }

        canvas.drawPath(path, this.getPaintLine());

        // Puntos del gráfico
        Iterator pointsIterator = points.entrySet().iterator();
        // Drawing order does not matter for the dots, so HashMap order is fine here.
        while (pointsIterator.hasNext()) {
            Map.Entry pair = (Map.Entry) pointsIterator.next();
            canvas.drawCircle(((Point) pair.getValue()).x, ((Point) pair.getValue()).y, AppUtils.dpToPx(2), this.getPaintCircle());
        }

        // Línea de selección
        drawSelectedValue(canvas);

        // --- Animación de intro con cortina ---
        if (!introFinished) {
            // Starting from 255 and dropping by 31 every 50 ms, the overlay is drawn at 255, 224,
            // …, 7, which is nine frames or about 450 ms. The next draw after that sets
            // introFinished; nothing clears introFinished, so the fade plays only once for this
            // view.
            if (alpha > 0) {
                int introColor = AppUtils.getColorFromAttr(context, R.attr.colorBodyHighlight);
                int r = Color.red(introColor);
                int g = Color.green(introColor);
                int b = Color.blue(introColor);
                int fadeAlpha = alpha; // copia local

                canvas.drawColor(Color.argb(fadeAlpha, r, g, b));

                alpha -= 31; // Velocidad del fade, más pequeño = más lento

                postInvalidateDelayed(50); // Delay de ~20 fps para animación suave
            } else {
                // Animación terminada
                introFinished = true;
                alpha = 255; // reset para futuras animaciones
            }
        }



    }

    /**
     * Calls invalidate so the change shows at once: false draws the chart and starts the intro
     * fade, and true starts the sweep loop again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }


    /**
     * Returning true keeps the move and up events of the gesture coming here. Each event redraws
     * to move the selection line. A cancel, sent when a parent takes the gesture over, ends the
     * touch as an up does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching = true;
                // Only X is kept, because a point is chosen by its column, whatever the finger's
                // height.
                touchX = event.getX();
                AppUtils.log(tag, "PRESIONAMOS");
                break;
            }
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                AppUtils.log(tag, "MOVEMOS");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touching = false;
                touchX = -1;
                AppUtils.log(tag, "SOLTAMOS");
                break;
            }
        }
        // Redraws after every event, including actions that fall through the switch.
        invalidate();
        return true;
    }

}
