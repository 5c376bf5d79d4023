/*
 * Draws a front body figure scaled into the view and overlays, for each of sixteen body parts, a
 * measurement line with dots at both ends, a leader line and a text label, then turns taps on
 * those shapes into callbacks carrying the part and its stored value. onSizeChanged records the
 * view size. onDraw clears the per-part touch rectangles, scales and places the image, then runs
 * each part's draw method, which both paints the part and registers its hit rectangles.
 * onTouchEvent tests a down tap against those rectangles and notifies the listener with the value
 * from the measures map; putMeasure fills that map, and a stored value turns the part's label
 * green. setParentActivity must be called before the first draw, because the label and leader
 * paints ask the host activity about each part.
 */
package com.dalrirex.bupee.views;

import enums.BodyPart;
import utils.AppUtils;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The (Context, AttributeSet) constructor is the only one, the form used when the view is inflated
 * from XML. All geometry is recomputed on every onDraw from the current size, so apart from the
 * lazily built paints, nothing tied to the layout is carried between frames.
 */
public class AddMeasurementsView extends View {

    /**
     * Receives tap callbacks; it may stay null, in which case a hit is only logged.
     */
    private OnBodyPartClickListener listener;
    /**
     * Keyed by BodyPart, each value an ArrayList<Rect> in view pixels. Every draw method adds
     * exactly two rectangles for its part per frame: the band around the measurement line and the
     * box around the label. onDraw replaces the map before drawing, so rectangles do not pile up
     * across frames.
     */
    private Map touchAreas; // Mapa para guardar las zonas de toque
    /**
     * The two paints below are built lazily by their getters and then reused for every part.
     */
    private Paint circleMeasurePaint;
    private Paint lineMeasurePaint;
    private Context context;
    private final String tag = this.getClass().getSimpleName();
    /**
     * Percentage of the view height kept free of the image: with a 1000 px tall view and 10, the
     * image may be at most 900 px tall. Each draw method also adds half of it (integer, 5) to its
     * vertical percentage so that its lines follow the image's top offset.
     */
    private int scalePercent = 10; // margen (en %) de la altura de la imagen
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Both sizes are written only by onSizeChanged and stay 0 until it runs.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Label size in dp, converted through AppUtils.dpToPx only when the text paint is first built.
     */
    private int textSize = 12;
    /**
     * Maps BodyPart to Double. Entries added through putMeasure are non-zero, and any present key
     * makes that part's label green and its tap report the stored value.
     */
    private Map measures = null; // Medidas añadidas por parte del cuerpo
    /**
     * getTextPaint and getStrokePaint call hasPermission on it for every part drawn, so it has to
     * be set through setParentActivity before the view first draws.
     */
    private BaseActivity hostActivity;

    // Define la interfaz
    public interface OnBodyPartClickListener {
        /**
         * Called with the tapped part and its stored measure, or 0.0 when no measure is stored.
         */
        void onBodyPartClick(BodyPart part, Double value);
    }
    public void setArrayMeasurementsPremium(List<BodyPart> arrayMeasurementsPremium) {
    }
    /**
     * When true, parts the host activity reports no permission for get the highlight color in
     * labels and leader lines. When false, every unmeasured part uses the plain body text color.
     */
    private boolean showIconPremium = true;

    /**
     * init creates both maps, so the touch and measure methods can run even before the first draw.
     */
    public AddMeasurementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Método para inicializar valores
     */
    private void init(Context context) {
        // Kept for the string and theme color lookups made during drawing.
        this.context = context;
        // Starts empty, so a tap before the first draw finds nothing and returns early.
        touchAreas = new HashMap<BodyPart, ArrayList>();
        // Created here and never reassigned afterwards; getMeasuresAdded exposes this same
        // instance.
        measures = new HashMap<BodyPart, Double>();

    }


    /**
     * Registers the hit band for a part's measurement line. Callers pass the line's y as both top
     * and bottom, so the rectangle is a band 2×dpToPx(8) tall centered on the line and widened by
     * 16 px on each side. For a line from x=100 to x=300 at y=200, with dpToPx(8)=16, the band is
     * (84,184)-(316,216).
     */
    private void addTouchArea(int left, int top, int right, int bottom, Canvas canvas, BodyPart b) {
        // Ajustar el área de toque con margen
        Rect touchArea = new Rect(left - 16, top - AppUtils.dpToPx(8), right + 16, bottom + AppUtils.dpToPx(8));
        // Appends to the part's existing list when there is one, so the line band and the label
        // box of one part stay reachable under the same key.
        ArrayList<Rect> listArea = new ArrayList<>();
        if (touchAreas.containsKey(b)) {
            listArea = (ArrayList<Rect>) touchAreas.get(b);
        }
        listArea.add(touchArea);
        touchAreas.put(b, listArea);

    }


    /**
     * Añadir un área de toque que engloba la etiqueta situada a la derecha del cuerpo
     * y el tramo de línea que llega hasta ella.
     *
     * @param lineStart Coordenada X donde empieza la línea de la etiqueta
     * @param top       Coordenada Y de la línea (borde superior de referencia)
     * @param lineEnd   Coordenada X donde termina la línea
     * @param bottom    Coordenada Y de la línea (borde inferior de referencia)
     * @param textStart Coordenada X donde empieza el texto
     * @param label     Texto de la etiqueta
     * @param canvas    Canvas donde se dibuja
     * @param b         Parte del cuerpo
     */
    private void addLeftLabelArea(int lineStart, int top,
                                  int lineEnd, int bottom,
                                  int textStart, String label, Canvas canvas, BodyPart b) {
        // 1) Medimos el texto para conocer su altura
        Rect bounds = new Rect();
        // The bounds are measured with the paint as configured for this part, and only their
        // height is used.
        getTextPaint(b).getTextBounds(label, 0, label.length(), bounds);
        float textHeight = bounds.height();

        // 2) El borde izquierdo es el menor entre el inicio del texto y el de la línea
        int realSquareLeft = (textStart < lineStart) ? textStart : lineStart;

        // 3) Calculamos la altura de cuadrado
        float paddingTopBottom = 8;
        // For a 20 px tall text the box height is 28, so the rectangle reaches 42 px above the
        // line and 28 px below it. Most callers draw the baseline 8 px above the line, which is
        // why the upper side gets the larger share.
        float squareHeight = textHeight + paddingTopBottom;

        // 4) Más margen por encima (donde va el texto) que por debajo
        int expTop = (int) (top - squareHeight * 1.5);
        // The right edge is lineEnd, the right label anchor, so the box ends exactly where the
        // right-aligned text ends.
        int expBottom = (int) (bottom + squareHeight);

        // 5) Creamos el rectángulo “grande” y lo guardamos
        Rect touchArea = new Rect(realSquareLeft - 2, expTop, lineEnd, expBottom);
        // Same append-or-create step as addTouchArea, adding the part's second rectangle.
        ArrayList<Rect> listArea = new ArrayList<>();
        if (touchAreas.containsKey(b)) {
            listArea = (ArrayList<Rect>) touchAreas.get(b);
        }
        listArea.add(touchArea);
        touchAreas.put(b, listArea);

    }

    /**
     * Añadir un área de toque que engloba la etiqueta situada a la izquierda del cuerpo
     * y el tramo de línea que sale de ella.
     *
     * @param left     Coordenada X donde empieza el texto
     * @param top      Coordenada Y de la línea (borde superior de referencia)
     * @param lineEnd  Coordenada X donde termina la línea
     * @param bottom   Coordenada Y de la línea (borde inferior de referencia)
     * @param textEnd  Coordenada X donde termina el texto
     * @param label    Texto de la etiqueta
     * @param canvas   Canvas donde se dibuja
     * @param bodyPart Parte del cuerpo
     */
    private void addRightLabelArea(int left,
                                   int top,
                                   int lineEnd,
                                   int bottom,
                                   int textEnd,
                                   String label,
                                   Canvas canvas,
                                   BodyPart bodyPart) {
        // 1) Medir el texto para obtener su altura
        Rect bounds = new Rect();
        // Only the height of the bounds is used; the text width arrives already measured as
        // textEnd - left.
        getTextPaint(bodyPart).getTextBounds(label, 0, label.length(), bounds);
        float textHeight = bounds.height();

        // 2) Altura del cuadrado
        float margin = 8;       // margen deseado arriba/abajo
        // Same height rule as addLeftLabelArea: a 20 px text gives 28, which puts the top 42 px
        // above the line and the bottom 28 px below it.
        float squareHeight = textHeight + margin;

        // 3) Más margen por encima (donde va el texto) que por debajo
        int realSquareTop = (int) (top - squareHeight * 1.5);
        int realSquareBottom = (int) (bottom + squareHeight);

        // 4) Ajustar borde derecho si el texto acaba antes que la línea
        int realSquareRight = textEnd > lineEnd ? textEnd : lineEnd;

        // 5) Crear y añadir el touchArea
        Rect touchArea = new Rect(
                left - 2,
                realSquareTop,
                realSquareRight,
                realSquareBottom
        );
        // The right edge chosen above is the larger of the text end and the leader end. For a
        // label from x=43 to x=120 with the leader ending at 150 it is 150, and the left edge sits
        // 2 px before the text start.
        ArrayList<Rect> listArea = new ArrayList<>();
        if (touchAreas.containsKey(bodyPart)) {
            listArea = (ArrayList<Rect>) touchAreas.get(bodyPart);
        }
        listArea.add(touchArea);
        touchAreas.put(bodyPart, listArea);

    }


    /**
     * Método para manejar el evento de toque.
     */
    private void handleTouch(float touchX, float touchY) {
        // Before the first draw the map is empty, so taps are ignored.
        if (touchAreas == null || touchAreas.isEmpty()) {
            return;
        }
        // Recorrer cada zona y verificar si el toque está dentro
        for (BodyPart b : (Set<BodyPart>) touchAreas.keySet()) {
            // HashMap iteration order is not the drawing order, so where rectangles of two parts
            // overlap, the part the map yields first wins.
            ArrayList<Rect> listAreas = (ArrayList<Rect>) touchAreas.get(b);
            if(listAreas != null && listAreas.size() > 0){
                for (Rect touchArea : listAreas) {
                    // Coordinates are truncated to int before the test. Rect.contains treats the
                    // right and bottom edges as outside.
                    if (touchArea.contains((int) touchX, (int) touchY)) {
                        AppUtils.log(tag, "Pulsado en "+b.toString());
                        // A part with no stored measure reports 0.0, the same value that
                        // putMeasure treats as removal.
                        Double measure = 0.0d;
                        if (measures != null && measures.containsKey(b)) {
                            measure = (Double) measures.get(b);
                        }
                        if (listener != null) {
                            listener.onBodyPartClick(b, measure);
                        }
                        // Returns after the first hit, so one tap notifies at most one part,
                        // whether or not a listener is set.
                        return;
                    }
                }
            }
        }
    }


    /**
     * Scales the source image uniformly so it fits inside the view width and inside the view
     * height reduced by paddingPercent. It then draws the image centered horizontally, recycles
     * the source and returns the scaled copy, whose size the draw methods use for all their
     * percentages. Example: a view of 800×1000, padding 10 and an image of 500×1000 give
     * scaleHeight 900, factors 0.9 and 1.6, a minimum of 0.9, and a 450×900 result drawn at x=175
     * and y=(900*10/100)/2=45.
     */
    private Bitmap drawScaledBitmap(Canvas canvas, Bitmap bitmap, int drawableWidth, int drawableHeight, int paddingPercent) {
        if (bitmap == null) {
            return null;
        }

        // Integer arithmetic: 1000 - 1000*10/100 = 900. With padding 0 the full height is
        // available and the image is drawn at y=0.
        int scaleHeight = drawableHeight;
        if (paddingPercent > 0) {
            // Ajustar el padding
            scaleHeight = drawableHeight - (drawableHeight * paddingPercent / 100);
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Calcular el factor de escala para ajustar el Bitmap
        float scaleH = (float) scaleHeight / imageHeight;
        float scaleW = (float) drawableWidth / imageWidth;
        // Taking the smaller factor keeps the aspect ratio and keeps both dimensions within their
        // limits.
        float scaleFactor = Math.min(scaleH, scaleW);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        // The filter flag smooths the pixels while resizing.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);

        // Dibujar el Bitmap escalado centrado horizontalmente en el Canvas
        canvas.drawBitmap(scaledBitmap,
                (float) (drawableWidth / 2.0 - scaledBitmap.getWidth() / 2.0),
                (float) ((scaleHeight * paddingPercent / 100) / 2.0), null);
        // The source is recycled here, so a caller must not draw from the bitmap it passed once
        // this returns; onDraw requests the drawable again on every draw.
        if(!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Draws the buttocks line between 22.50% and 79.60% of the image width at 50.04% of the padded
     * height. A leader then drops from just left of the line's start to 10% of the image height
     * below it and runs left to a label in the left margin.
     */
    private void drawButtocks(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            // Same integer reduction as in drawScaledBitmap, so this value equals the image height
            // whenever the height is the limiting side.
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        // Left edge of the scaled image, matching the x used by drawScaledBitmap. Both halves use
        // integer division, e.g. 800/2 - 450/2 = 175.
        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        // Each x is the image's left edge plus a share of the scaled image width: 175 + 22.50% of
        // 450 = 276.25.
        float shoulderStartX = widthDrawable + widthPercent(bitmap, 22.50f);
        // Adding padding/2 (5 for 10) to the percentage shifts the line by the image's top offset.
        // With a padded height of 900 that shift is 45 px, the same y at which drawScaledBitmap
        // placed the image, so 50.04 becomes a share of the image height.
        float shoulderY = (float) (viewHeight * (50.04f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 79.60f);
        // The first of the part's two rectangles; the label box added at the end is the second.
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.Buttocks);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        // Dots of radius dpToPx(4) at both ends mark the measured span.
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        // The diagonal starts 1% of the image width left of the line and 1.5% of the image height
        // below it, then moves 8% further left and ends 10% below the line.
        float detailStartX = shoulderStartX - widthPercent(bitmap, 1);
        float detailEndX = detailStartX - widthPercent(bitmap, 8);
        float detailStartY = shoulderY + heightPercent(bitmap, 1.5f);
        float detailEndY = shoulderY + heightPercent(bitmap, 10);
        canvas.drawLine(detailStartX, detailStartY, detailEndX, detailEndY, getStrokePaint(BodyPart.Buttocks));
        // The horizontal stroke starts 2 px right of the diagonal's end, so the two strokes
        // overlap and join. It ends at a quarter of the left margin (175/4 = 43.75 in the
        // example), where the label starts.
        canvas.drawLine(detailEndX + 2, detailEndY, widthDrawable / 4, detailEndY, getStrokePaint(BodyPart.Buttocks));
        float textStartY = detailEndY;
        // The baseline is 8 px above the horizontal stroke, so the text sits on top of it.
        canvas.drawText(context.getString(R.string.buttocks), widthDrawable / 4, textStartY - 8, getTextPaint(BodyPart.Buttocks));
        float textWidth = getTextPaint(BodyPart.Buttocks).measureText(context.getString(R.string.buttocks));
        // The label box spans from the label start to whichever lies further right, the text end
        // or the diagonal's lower end, and is built around the horizontal stroke.
        addRightLabelArea((int) (widthDrawable / 4),(int) textStartY, (int) detailEndX, (int) detailEndY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.buttocks), canvas, BodyPart.Buttocks);

    }

    /**
     * Draws the chest line from 24.74% to 77.32% of the image width at 27% of the padded height.
     * Its leader climbs in two diagonal steps to 13% of the image height above the line, then runs
     * left to the label.
     */
    private void drawChest(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 24.74f);
        float shoulderY = (float) (viewHeight * (27 + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 77.32f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.Chest);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 4);
        float detailEndX = detailStartX - widthPercent(bitmap, 15);
        // The first diagonal starts 4% left of the line and rises 5% of the image height over 15%
        // of the width.
        float detailStartY = shoulderY - heightPercent(bitmap, 5);
        float detailEndY = detailStartY + 1.5f;
        // The second diagonal begins 1.5 px past the first one's end in both axes, moves 3%
        // further left and rises to 13% above the line.
        float detailStartXRight = detailEndX + 1.5f;
        float detailEndXRight = detailStartXRight - widthPercent(bitmap, 3)  ;
        float detailEndYRight = shoulderY - heightPercent(bitmap, 13);
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailStartY, getStrokePaint(BodyPart.Chest));
        canvas.drawLine(detailStartXRight, detailEndY, detailEndXRight, detailEndYRight, getStrokePaint(BodyPart.Chest));
        // The horizontal stroke runs from 2 px right of the second diagonal's end to the left
        // label anchor, and the label sits 8 px above it.
        canvas.drawLine(detailEndXRight + 2, detailEndYRight, widthDrawable / 4, detailEndYRight, getStrokePaint(BodyPart.Chest));
        float textStartY = detailEndYRight;
        canvas.drawText(context.getString(R.string.chest), widthDrawable / 4, textStartY - 8, getTextPaint(BodyPart.Chest));
        float textWidth = getTextPaint(BodyPart.Chest).measureText(context.getString(R.string.chest));
        // The box is built around the top horizontal stroke; its right edge is the second
        // diagonal's upper end unless the text reaches further.
        addRightLabelArea((int) (widthDrawable / 4),(int) textStartY, (int) detailEndXRight, (int) detailEndYRight, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.chest), canvas, BodyPart.Chest);

    }

    /**
     * Draws the hip line between 23.10% and 78.63% of the image width at 45.60%. The leader leaves
     * 4% right of the line end, rises 1% of the image height over 3% of the width, and runs right
     * to a label in the right margin.
     */
    private void drawHip(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 23.10f);
        float shoulderY = (float) (viewHeight * (45.60f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 78.63f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.Hip);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 3);
        float detailStartY = shoulderY - heightPercent(bitmap, 1);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.Hip));
        // Right label anchor: a quarter of the left margin in from the view's right edge, e.g. 800
        // - 175/4 = 756.25. The text is right-aligned to it.
        float detailEndXLeft = getWidth() - widthDrawable/4;
        // Starts 2 px left of the diagonal's end so the two strokes overlap.
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.Hip));
        // Subtracting the text width makes the label end exactly at the anchor, whatever the
        // length of the translated string.
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.Hip).measureText(context.getString(R.string.hip));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.hip), textStartX, textStartY - 8, getTextPaint(BodyPart.Hip));
        // The box spans from the smaller of the diagonal end and the text start to the anchor,
        // around the horizontal stroke.
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.hip), canvas, BodyPart.Hip);

    }

    /**
     * Uses the same layout as drawHip, with the line between 77.32% and 93.20% at 30.16% and a
     * leader rising 4% of the image height.
     */
    private void drawBicepsLeft(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 77.32f);
        // Same vertical percentage as drawBicepsRight, so both biceps lines share one y.
        float shoulderY = (float) (viewHeight * (30.16f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 93.20f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.BicepsLeft);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 3);
        float detailStartY = shoulderY - heightPercent(bitmap, 4);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.BicepsLeft));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.BicepsLeft));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.BicepsLeft).measureText(context.getString(R.string.biceps_left));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.biceps_left), textStartX, textStartY - 8, getTextPaint(BodyPart.BicepsLeft));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.biceps_left), canvas, BodyPart.BicepsLeft);

    }

    /**
     * Draws the calf line from 58.76% to 78.76% at 80.60%. The leader drops 8% of the image height
     * over 5% of the width before running right.
     */
    private void drawCalfLeft(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 58.76f);
        // Same 80.60% as drawCalfRight, so both calf lines share one y.
        float shoulderY = (float) (viewHeight * (80.60f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 78.76f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.CalfLeft);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 5);
        float detailStartY = shoulderY + heightPercent(bitmap, 8);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.CalfLeft));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.CalfLeft));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.CalfLeft).measureText(context.getString(R.string.calf_left));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.calf_left), textStartX, textStartY - 8, getTextPaint(BodyPart.CalfLeft));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.calf_left), canvas, BodyPart.CalfLeft);

    }

    /**
     * Draws the forearm line from 80.82% to 96.70% at 40.30%, with a leader rising 4% of the image
     * height to a right-margin label.
     */
    private void drawForearmLeft(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        // The line ends at 96.70% of the image width, so the leader starts at 100.70%, just past
        // the image's right edge.
        float shoulderStartX = widthDrawable + widthPercent(bitmap, 80.82f);
        float shoulderY = (float) (viewHeight * (40.30f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 96.70f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.ForearmLeft);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 3);
        float detailStartY = shoulderY - heightPercent(bitmap, 4);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.ForearmLeft));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.ForearmLeft));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.ForearmLeft).measureText(context.getString(R.string.forearm_left));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.forearm_left), textStartX, textStartY - 8, getTextPaint(BodyPart.ForearmLeft));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.forearm_left), canvas, BodyPart.ForearmLeft);

    }

    /**
     * Draws the thigh line from 53.80% to 78.14% at 59.30%. The leader drops 10% of the image
     * height over 6% of the width before running right.
     */
    private void drawThighLeft(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 53.80f);
        float shoulderY = (float) (viewHeight * (59.30f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 78.14f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.ThighLeft);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 6);
        float detailStartY = shoulderY + heightPercent(bitmap, 10);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.ThighLeft));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.ThighLeft));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.ThighLeft).measureText(context.getString(R.string.thigh_left));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.thigh_left), textStartX, textStartY - 8, getTextPaint(BodyPart.ThighLeft));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.thigh_left), canvas, BodyPart.ThighLeft);

    }

    /**
     * Draws the wrist line from 86.20% to 96.10% at 48.80%. The leader drops 4% and, unlike most
     * labels, the text is placed below the horizontal stroke.
     */
    private void drawWristLeft(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 86.20f);
        float shoulderY = (float) (viewHeight * (48.80f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 96.10f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.WristLeft);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 3);
        float detailStartY = shoulderY + heightPercent(bitmap, 4);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.WristLeft));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.WristLeft));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.WristLeft).measureText(context.getString(R.string.wrist_left));
        // The baseline sits dpToPx(12) below the stroke instead of 8 px above it, while the label
        // box is still computed around the stroke.
        float textStartY = detailEndY + AppUtils.dpToPx(12);
        canvas.drawText(context.getString(R.string.wrist_left), textStartX, textStartY, getTextPaint(BodyPart.WristLeft));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.wrist_left), canvas, BodyPart.WristLeft);

    }

    /**
     * Draws the neck line from 41% to 60% at 13.50%. The leader rises 8% of the image height over
     * 10% of the width to a right-margin label.
     */
    private void drawNeck(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 41);
        float shoulderY = (float) (viewHeight * (13.50f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 60);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.Neck);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 10);
        float detailStartY = shoulderY - heightPercent(bitmap, 8);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.Neck));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.Neck));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.Neck).measureText(context.getString(R.string.neck));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.neck), textStartX, textStartY - 8, getTextPaint(BodyPart.Neck));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.neck), canvas, BodyPart.Neck);

    }

    /**
     * Mirror of drawBicepsLeft on the left side: the line runs from 8.87% to 24.12% at 30.16%, and
     * the leader starts 4% left of the line start, rises 3% and runs left to the label at the left
     * anchor.
     */
    private void drawBicepsRight(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 8.87f);
        float shoulderY = (float) (viewHeight * (30.16f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 24.12f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.BicepsRight);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 4);
        float detailEndX = detailStartX - widthPercent(bitmap, 3);
        float detailStartY = shoulderY - heightPercent(bitmap, 3);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.BicepsRight));
        float detailEndXLeft = widthDrawable/4;
        canvas.drawLine(detailEndX + 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.BicepsRight));
        float textStartX = detailEndXLeft;
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.biceps_right), textStartX, textStartY - 8, getTextPaint(BodyPart.BicepsRight));
        float textWidth = getTextPaint(BodyPart.BicepsRight).measureText(context.getString(R.string.biceps_right));
        // The stroke's y is passed as both top and bottom here, so the box is centered on the
        // horizontal stroke.
        addRightLabelArea((int) (widthDrawable/4),(int) textStartY, (int) detailEndX, (int) textStartY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.biceps_right), canvas, BodyPart.BicepsRight);

    }

    /**
     * Draws the calf line from 22.50% to 43.30% at 80.60%. The leader drops 4% of the image height
     * over 3% of the width towards the left.
     */
    private void drawCalfRight(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 22.50f);
        float shoulderY = (float) (viewHeight * (80.60f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 43.30f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.CalfRight);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 4);
        // Equals detailStartX minus 3% of the width, written out from shoulderStartX.
        float detailEndX = shoulderStartX - widthPercent(bitmap, 4) - widthPercent(bitmap, 3);
        float detailStartY = shoulderY + heightPercent(bitmap, 4);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.CalfRight));
        float detailEndXLeft = widthDrawable/4;
        canvas.drawLine(detailEndX + 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.CalfRight));

        float textStartX = detailEndXLeft;
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.calf_right), textStartX, textStartY - 8, getTextPaint(BodyPart.CalfRight));
        float textWidth = getTextPaint(BodyPart.CalfRight).measureText(context.getString(R.string.calf_right));
        addRightLabelArea((int) (widthDrawable/4),(int) textStartY, (int) detailEndX, (int) textStartY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.calf_right), canvas, BodyPart.CalfRight);

    }

    /**
     * Draws the forearm line from 5.15% to 21.44% at 40.30%. The leader drops 2%, and the text
     * goes below the stroke as in drawWristLeft.
     */
    private void drawForearmRight(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        // The leader starts at 5.15% - 4% = 1.15% of the image width, just inside its left edge.
        float shoulderStartX = widthDrawable + widthPercent(bitmap, 5.15f);
        float shoulderY = (float) (viewHeight * (40.30f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 21.44f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.ForearmRight);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 4);
        float detailEndX = detailStartX - widthPercent(bitmap, 3);
        float detailStartY = shoulderY + heightPercent(bitmap, 2);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.ForearmRight));
        float detailEndXLeft = widthDrawable/4;
        canvas.drawLine(detailEndX + 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.ForearmRight));
        float textStartX = detailEndXLeft;
        float textStartY = detailEndY + AppUtils.dpToPx(12);
        canvas.drawText(context.getString(R.string.forearm_right), textStartX, textStartY, getTextPaint(BodyPart.ForearmRight));
        float textWidth = getTextPaint(BodyPart.ForearmRight).measureText(context.getString(R.string.forearm_right));
        // The box is built around the stroke's y (detailEndY), not around the lowered text
        // baseline.
        addRightLabelArea((int) (widthDrawable/4),(int) detailEndY, (int) detailEndX, (int) detailEndY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.forearm_right), canvas, BodyPart.ForearmRight);
    }

    /**
     * Draws the thigh line from 22.50% to 48.1% at 59.30%. The leader drops 15% of the image
     * height over 8% of the width, the largest vertical offset of any leader here.
     */
    private void drawThighRight(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 22.50f);
        float shoulderY = (float) (viewHeight * (59.30f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 48.1f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.ThighRight);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 4);
        float detailEndX = detailStartX - widthPercent(bitmap, 8);
        float detailStartY = shoulderY + heightPercent(bitmap, 15);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.ThighRight));
        float detailEndXLeft = widthDrawable/4;
        canvas.drawLine(detailEndX + 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.ThighRight));

        float textStartX = detailEndXLeft;
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.thigh_right), textStartX, textStartY - 8, getTextPaint(BodyPart.ThighRight));
        float textWidth = getTextPaint(BodyPart.ThighRight).measureText(context.getString(R.string.thigh_right));
        addRightLabelArea((int) (widthDrawable/4),(int) detailEndY, (int) detailEndX, (int) detailEndY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.thigh_right), canvas, BodyPart.ThighRight);
    }

    /**
     * Draws the wrist line from 6% to 15.90% at 48.80%. The leader drops 2% towards the left, and
     * the label goes below the stroke.
     */
    private void drawWristRight(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 6f);
        float shoulderY = (float) (viewHeight * (48.80f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 15.90f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.WristRight);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 4);
        float detailEndX = detailStartX - widthPercent(bitmap, 3);
        float detailStartY = shoulderY + heightPercent(bitmap, 2);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.WristRight));
        float detailEndXLeft = widthDrawable/4;
        canvas.drawLine(detailEndX + 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.WristRight));
        float textStartX = detailEndXLeft;
        float textStartY = detailEndY + AppUtils.dpToPx(12);
        canvas.drawText(context.getString(R.string.wrist_right), textStartX, textStartY, getTextPaint(BodyPart.WristRight));
        float textWidth = getTextPaint(BodyPart.WristRight).measureText(context.getString(R.string.wrist_right));
        addRightLabelArea((int) (widthDrawable/4),(int) detailEndY, (int) detailEndX, (int) detailEndY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.wrist_right), canvas, BodyPart.WristRight);

    }

    /**
     * Draws the shoulder line from 11.34% to 90.30% at 20.57%, the widest line of all the parts.
     * The leader rises 5% of the image height over 5% of the width to a right-margin label.
     */
    private void drawShoulders(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 11.34f);
        float shoulderY = (float) (viewHeight * (20.57 + (padding / 2)) / 100.0);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 90.30f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.Shoulders);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderEndX + widthPercent(bitmap, 4);
        float detailEndX = detailStartX + widthPercent(bitmap, 5);
        float detailStartY = shoulderY - heightPercent(bitmap, 5);
        float detailEndY = detailStartY;
        canvas.drawLine(detailStartX, shoulderY, detailEndX, detailEndY, getStrokePaint(BodyPart.Shoulders));
        float detailEndXLeft = getWidth() - widthDrawable/4;
        canvas.drawLine(detailEndX - 2, detailStartY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.Shoulders));
        float textStartX = detailEndXLeft - getTextPaint(BodyPart.Shoulders).measureText(context.getString(R.string.shoulder));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.shoulder), textStartX, textStartY - 8, getTextPaint(BodyPart.Shoulders));
        addLeftLabelArea((int) detailEndX,(int) detailEndY, (int) (detailEndXLeft), (int) detailEndY, (int) textStartX, context.getString(R.string.shoulder), canvas, BodyPart.Shoulders);

    }

    /**
     * Draws the waist line from 27.30% to 74.20% at 38.60%. The leader runs up and to the left
     * from 1% left of the line start, then left to the label.
     */
    private void drawWaist(Canvas canvas, int padding, Bitmap bitmap) {
        float viewHeight = this.viewHeight;
        if (padding > 0) {
            viewHeight = viewHeight - (this.viewHeight * padding / 100);
        }

        float widthDrawable = getWidth()/2 - bitmap.getWidth()/2;

        float shoulderStartX = widthDrawable + widthPercent(bitmap, 27.30f);
        float shoulderY = (float) (viewHeight * (38.60f + (padding / 2)) / 100);
        float shoulderEndX = widthDrawable + widthPercent(bitmap, 74.20f);
        addTouchArea((int) shoulderStartX, (int) shoulderY, (int) shoulderEndX, (int) shoulderY, canvas, BodyPart.Waist);
        canvas.drawLine(shoulderStartX, shoulderY, shoulderEndX, shoulderY, getPaintLineMeasure());
        canvas.drawCircle(shoulderStartX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());
        canvas.drawCircle(shoulderEndX, shoulderY, AppUtils.dpToPx(4), getPaintCircleMeasure());

        float detailStartX = shoulderStartX - widthPercent(bitmap, 1);
        float detailEndX = detailStartX - widthPercent(bitmap, 3);
        // The diagonal begins 3% of the image width above the line (13.5 px for a 450 px wide
        // image) and ends 4% of the image height above it (36 px for a 900 px tall one).
        float detailStartY = shoulderY - widthPercent(bitmap, 3);
        float detailEndY = shoulderY - heightPercent(bitmap, 4);
        canvas.drawLine(detailStartX, detailStartY, detailEndX, detailEndY, getStrokePaint(BodyPart.Waist));
        float detailEndXLeft = widthDrawable/4;
        canvas.drawLine(detailEndX + 2, detailEndY, detailEndXLeft, detailEndY, getStrokePaint(BodyPart.Waist));
        float textStartY = detailEndY;
        canvas.drawText(context.getString(R.string.waist), detailEndXLeft, textStartY - 8, getTextPaint(BodyPart.Waist));
        float textWidth = getTextPaint(BodyPart.Waist).measureText(context.getString(R.string.waist));
        // The box is built around the horizontal stroke at detailEndY, where the label's baseline
        // is placed 8 px above.
        addRightLabelArea((int) (widthDrawable/4),(int) textStartY, (int) detailEndX, (int) detailEndY, (int) (widthDrawable / 4 + textWidth), context.getString(R.string.waist), canvas, BodyPart.Waist);
    }

    /**
     * Retorna el valor de la altura en porcentaje base al bitmap que se tiene de la imagen
     */
    private float heightPercent(Bitmap bitmap, float percent) {
        // A percentage of zero or less, or a null bitmap, gives 0. For example, 10% of a 900 px
        // tall image is 90.
        if (percent <= 0 || bitmap == null) {
            return 0f;
        }
        return (percent * bitmap.getHeight()) / 100.0f;
    }

    /**
     * Retorna el valor de la anchura en porcentaje base al bitmap que se tiene de la imagen
     */
    private float widthPercent(Bitmap bitmap, float percent) {
        // Same rule applied to width: 22.50% of a 450 px wide image is 101.25.
        if (percent <= 0 || bitmap == null) {
            return 0f;
        }
        return (percent * bitmap.getWidth()) / 100.0f;
    }

    /**
     * True when no part holds a non-zero measure, since putMeasure drops zeros.
     */
    public boolean hasNoMeasures() {
        return measures == null || measures.isEmpty();
    }

    /**
     * Stores a part's value and redraws so its label turns green. A value of 0.0 deletes the entry
     * instead, which resets the part to unmeasured. Putting a part again overwrites its earlier
     * value.
     */
    public void putMeasure( BodyPart key, Double value) {
        if(measures == null){
            return;
        }
        measures.put(key, value);
        // Put first, then remove on zero: for 0.0 no entry remains afterwards, whether or not one
        // existed before.
        if(value == 0.0d){
            measures.remove(key);
        }
        // Schedules onDraw, which recolors labels and rebuilds touch areas from the updated map.
        invalidate();
    }
    /**
     * Returns the live map, not a copy. Edits made through it skip the zero filtering and do not
     * trigger a redraw.
     */
    public Map<BodyPart, Double> getMeasuresAdded() {
        return measures;
    }


    /**
     * Built once and reused for every end dot. The color is read from the theme attribute at first
     * use only.
     */
    public Paint getPaintCircleMeasure() {
        if (circleMeasurePaint == null) {
            circleMeasurePaint = new Paint();
            circleMeasurePaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorGaugeLow));
            circleMeasurePaint.setAntiAlias(true);
            circleMeasurePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            circleMeasurePaint.setStrokeWidth(AppUtils.dpToPx(3));
        }
        return circleMeasurePaint;
    }

    /**
     * Paint for the measurement lines themselves; like the dot paint, it does not depend on the
     * part or its permission.
     */
    public Paint getPaintLineMeasure() {
        if (lineMeasurePaint == null) {
            lineMeasurePaint = new Paint();
            lineMeasurePaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorGaugeLow));
            lineMeasurePaint.setStrokeWidth(AppUtils.dpToPx(3));
        }
        return lineMeasurePaint;
    }

    /**
     * Método principal donde se llama a cada todos los métodos encargados de pintar los datos en el gŕafico
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh map on every frame, so rectangles from an earlier size are dropped and each part
        // ends up with only its two current ones.
        touchAreas = new HashMap<BodyPart, ArrayList>();
        canvas.save();
        // Every draw method measures against the scaled bitmap returned here; the source obtained
        // from getBitmapFromDrawable is recycled inside drawScaledBitmap.
        Bitmap bitmap = drawScaledBitmap(canvas, AppUtils.getBitmapFromDrawable(context, R.drawable.body_female_front), viewWidth, viewHeight, scalePercent);
        canvas.restore();
        // Each call paints one part and registers its rectangles; the order only decides which
        // strokes paint over others.
        drawNeck(canvas,scalePercent,bitmap);
        drawShoulders(canvas,scalePercent,bitmap);
        drawChest(canvas,scalePercent,bitmap);
        drawBicepsRight(canvas,scalePercent,bitmap);
        drawBicepsLeft(canvas,scalePercent,bitmap);
        drawForearmRight(canvas,scalePercent,bitmap);
        drawForearmLeft(canvas,scalePercent,bitmap);
        drawWristRight(canvas,scalePercent,bitmap);
        drawWristLeft(canvas,scalePercent,bitmap);
        drawWaist(canvas,scalePercent,bitmap);
        drawHip(canvas,scalePercent,bitmap);
        drawButtocks(canvas,scalePercent,bitmap);
        drawThighLeft(canvas,scalePercent,bitmap);
        drawThighRight(canvas,scalePercent,bitmap);
        drawCalfLeft(canvas,scalePercent,bitmap);
        drawCalfRight(canvas,scalePercent,bitmap);




    }

    /**
     * Se llamada para inicializar el ancho y el largo.
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored sizes feed drawScaledBitmap, while the draw methods read the width again
        // through getWidth().
        viewWidth = w;
        viewHeight = h;

    }

    /**
     * se llama cuando el usuario hace el toque en la pantalla y se desea identificar que parte del cuerpo se pinchó
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down action is tested, so one tap gives at most one callback; move and up
        // events do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouch(event.getX(), event.getY());
        }
        // Returning true for every event keeps the rest of the gesture coming to this view even
        // when no part was hit.
        return true;
    }

    /**
     * Registra el listener al que se avisa cuando se pulsa una parte del cuerpo
     *
     * @param listener
     */
    public void setOnBodyPartClickListener(OnBodyPartClickListener listener) {
        this.listener = listener;
    }

    /**
     * Needed before drawing, because the label and leader paints both call hasPermission on it.
     */
    public void setParentActivity(BaseActivity parentActivity) {
        this.hostActivity = parentActivity;
    }
    /**
     * Takes effect on the next draw; this setter does not call invalidate.
     */
    public void setShowIconPremium(boolean showIconPremium) {
        this.showIconPremium = showIconPremium;
    }
    /**
     * Returns one shared Paint that is recolored on each call, so the result must be used before a
     * paint for another part is requested. Color priority: a stored measure gives colorValueGreen;
     * otherwise a part without permission gives colorBodyHighlight when showIconPremium is true;
     * otherwise the color is colorBodyText.
     */
    public Paint getTextPaint(BodyPart b) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(AppUtils.dpToPx(textSize));
        }
        textPaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorBodyText));
        // The part is passed to hasPermission as its toString() value.
        if(!hostActivity.hasPermission(b.toString()) && showIconPremium){
            textPaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorBodyHighlight));
        }
        // Checked last, so a measured part is green even when it lacks permission. The log line
        // runs every time the paint is requested for such a part, several times per frame.
        if(measures != null && measures.containsKey(b)){
            AppUtils.log(tag, "El array ya contiene esta parte del cuerpo");
            textPaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorValueGreen));
        }
        return textPaint;
    }

    /**
     * Shared and recolored per call like getTextPaint, but with no green state: leader lines keep
     * the body or highlight color even after a measure is stored.
     */
    public Paint getStrokePaint(BodyPart b) {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setStrokeWidth(AppUtils.dpToPx(2));
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        strokePaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorBodyText));
        if(!hostActivity.hasPermission(b.toString()) && showIconPremium){
            strokePaint.setColor(AppUtils.getColorFromAttr(context, R.attr.colorBodyHighlight));
        }

        return strokePaint;
    }


}
