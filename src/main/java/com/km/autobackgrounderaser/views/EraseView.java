/*
 * An Android view that shows an image under pan, zoom and rotation and lets the user erase parts
 * of it, either with finger strokes or with a one-tap erase done in native code. The host calls
 * setImages once the view has a size, then switches modes with setZoom, setAutoMode and
 * setRestoreMode. In drawing mode, a touch sequence builds a smoothed screen-space Path. On
 * release, getErasedBitmap maps that path into bitmap space, bakes it into a new bitmap and pushes
 * it to the history. The original image is always drawn last with an SRC_IN paint, so it shows
 * only where the working bitmap still has alpha. panX, panY, zoomFactor, rotationAngle and
 * rotationDelta are shared by drawing, touch mapping and baking, so all three must apply the same
 * transform.
 */
package com.km.autobackgrounderaser.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.km.autobackgrounderaser.R;
import com.km.autobackgrounderaser.model.EraseStroke;
import com.km.autobackgrounderaser.model.LoadListener;
import com.km.autobackgrounderaser.helper.BitmapHistory;
import com.km.autobackgrounderaser.helper.BitmapUtils;
import com.km.autobackgrounderaser.helper.RotateDetector;
import com.km.autobackgrounderaser.helper.ScaleDetector;
import com.km.autobackgroundremover_native.AutoBgRemoverNdkClass;

import java.util.ArrayList;

/**
 * Acts as the listener for its own scale and rotate detectors, which call back into onScaleChanged
 * and onRotate.
 */
public class EraseView extends View implements ScaleDetector.ScaleListener, RotateDetector.RotateListener {

    /**
     * Erases by drawing with a CLEAR xfermode, which zeroes alpha. In restore mode it instead
     * paints opaque gray.
     */
    private Paint strokePaint;
    private ScaleDetector scaleDetector;
    /**
     * SRC_IN keeps source pixels only where the destination already has alpha, so erased areas
     * stay transparent.
     */
    Paint maskPaint;
    /**
     * The in-progress stroke, in screen coordinates, exactly as the touch events report them.
     */
    private Path strokePath;
    private float lastX;
    private float lastY;
    private int strokeWidth = 20;
    /**
     * Holds finished strokes only between the add and the clear in finishStroke, so it is normally
     * empty while drawing.
     */
    private ArrayList<EraseStroke> strokes = new ArrayList<EraseStroke>();
    /**
     * The working bitmap, whose alpha records what has been erased. It is replaced by each stroke,
     * each auto erase, and each undo or redo.
     */
    private Bitmap currentBitmap;
    private int strokeMode = 0;
    public boolean zoomMode = false;
    /**
     * Committed view transform. rotationDelta is the angle of a rotate gesture still in progress,
     * and it is folded into rotationAngle on ACTION_UP.
     */
    private float zoomFactor = 1.0f;
    private float rotationAngle = 0.0f;
    private float rotationDelta = 0.0f;
    private RotateDetector rotateDetector;
    /**
     * Pan offsets in screen pixels, applied before the zoom and rotation about the view centre.
     */
    private float panX = 0.0f;
    private float panY = 0.0f;
    int pointerCount = 0;
    /**
     * Last position seen by handlePan. Each move event adds only the distance since the previous
     * event.
     */
    private float touchX = 0f;
    private float touchY = 0f;
    private boolean restoreMode;
    public boolean autoMode = false;
    private float deltaX = 0;
    private float deltaY = 0;
    private Context context;
    private float xTranslate;
    private float yTranslate;
    private float scale;
    /**
     * Where the fitted image sits inside the view. Drawing is clipped to it.
     */
    private RectF clipBounds;
    /**
     * Set by a pan ACTION_DOWN. The scale and rotate callbacks clear it, so panning stops until
     * the next single-finger down.
     */
    private boolean touching = false;
    /**
     * Fired once, on the first non-zero size, and then dropped so it never fires again.
     */
    private LoadListener loadListener;
    private Bitmap originalBitmap;
    private BitmapHistory history;

    /**
     * All three constructors do the same setup. initPaints also creates the history and stroke
     * path, so they exist before setImages is called.
     */
    public EraseView(Context context) {
        super(context);
        this.context = context;
        initPaints(context);
        rotateDetector = new RotateDetector(this);
        scaleDetector = new ScaleDetector(this);
    }

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints(context);
        rotateDetector = new RotateDetector(this);
        scaleDetector = new ScaleDetector(this);
    }

    public EraseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints(context);
        rotateDetector = new RotateDetector(this);
        scaleDetector = new ScaleDetector(this);
    }

    /**
     * Draws a quadratic curve with the previous point as control and the midpoint as end, which
     * smooths the line. From (0,0) to (10,4), the curve ends at (5,2). The last half segment is
     * added by the lineTo in finishStroke.
     */
    private void continueStroke(float x, float y) {
        strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    /**
     * reset drops whatever path was left over, so each touch sequence starts a fresh stroke.
     */
    private void startStroke(float x, float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * The order matters. The stroke is added before getErasedBitmap because that method replays
     * strokes. A new Path is created so the stored stroke keeps its own object. The list is
     * cleared afterwards so the stroke is not baked in a second time.
     */
    private void finishStroke() {
        strokePath.lineTo(lastX, lastY);
        // Stores the width as the screen width times zoom. For example, 20 at zoom 2 stores 40.
        strokes.add(new EraseStroke(strokePath, (int) (strokeWidth * zoomFactor), strokeMode));
        strokePath = new Path();
        currentBitmap = getErasedBitmap();
        history.push(currentBitmap);
        strokes.clear();
        invalidate();
    }

    private void fitToView() {
        // Only scales up, and only when the bitmap is smaller than the view in both dimensions.
        // With view 1000x2000 and image 500x500, widthScale is 2 and 500*2 <= 2000, so zoom is 2.
        if(currentBitmap.getWidth()<getWidth() && currentBitmap.getHeight()<getHeight()) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float imageWidth = currentBitmap.getWidth();
            float imageHeight = currentBitmap.getHeight();
            float heightScale = viewHeight / imageHeight;
            float widthScale = viewWidth / imageWidth;
            // Uses the width scale when the image, scaled by it, still fits the view's height.
            // Otherwise it uses the height scale.
            if ((imageHeight * widthScale) <= viewHeight) {
                zoomFactor = widthScale;
            } else {
                zoomFactor = heightScale;
            }
            // Hands the fitted zoom to the scale detector, whose getScaleFactor later feeds
            // zoomFactor through onScaleChanged.
            scaleDetector.setScale(zoomFactor);
        }
    }

    /**
     * Requires an SRC_IN paint. The original shows only over pixels the canvas already holds.
     */
    private void drawOriginalBitmap(Canvas canvas) {
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, 0, 0, maskPaint);
        }
    }

    /**
     * Mutates the given path in place, so callers' stored paths are changed. It offsets the path
     * first, then applies the matrix.
     */
    private void transformPath(Path path, float rotationAngle, float transX, float transY, float scaleFactor, float pivotX, float pivotY) {
        // Translate path
        path.offset(transX, transY, path);

        // Rotate and scale path around pivot
        Matrix rotationMatrix = new Matrix();
        // With postRotate followed by postScale, points are rotated about the pivot first and then
        // scaled about it.
        rotationMatrix.postRotate(rotationAngle, pivotX, pivotY);
        rotationMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);

        path.transform(rotationMatrix);
    }


    // Method to map a touch point from the screen to the bitmap coordinates
    private float[] mapTouchToBitmap(float touchX, float touchY, float rotationAngle, float panX, float panY, float zoomFactor, float pivotX, float pivotY) {
        // Transform touch point back to bitmap coordinates
        Matrix inverseMatrix = new Matrix();
        // Undoes the onDraw transform in reverse order. onDraw rotates, then scales, then pans a
        // point, so this removes the pan, then the zoom, then the rotation. With zoom 2, pivot
        // (500,500), no pan and no rotation, touch (600,500) maps to (550,500).
        inverseMatrix.postTranslate(-panX, -panY); // Invert pan
        float scaleFactor = 1 / zoomFactor;
        inverseMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        inverseMatrix.postRotate(-rotationAngle, pivotX, pivotY); // Invert rotation

        float[] transformedPoint = {touchX, touchY};
        inverseMatrix.mapPoints(transformedPoint);

        return transformedPoint;
    }

    /**
     * Pans by the distance moved since the previous event. A move from (100,100) to (110,95) adds
     * 10 to panX and -5 to panY.
     */
    private void handlePan(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                touchX = 0f;
                touchY = 0f;
                deltaX = 0;
                deltaY = 0;
                touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    deltaX = event.getX() - touchX;
                    deltaY = event.getY() - touchY;
                    panX += deltaX;
                    panY += deltaY;
                    touchX = event.getX();
                    touchY = event.getY();
                    invalidate();
                }
                break;
        }
    }

    /**
     * Clearing touching keeps a drag after a pinch from jumping by the distance the fingers moved
     * during the pinch.
     */
    private void setZoomFactor(float factor) {
        touching = false;
        zoomFactor = factor;
    }

    /**
     * The software layer makes the CLEAR and SRC_IN xfermodes blend against the view's own pixels.
     */
    @SuppressLint("NewApi")
    private void initPaints(Context context) {
        history = new BitmapHistory();
        this.context = context;
        strokePath = new Path();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        strokePaint.setColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Applies to the next draw and to the stroke in progress, including one already started.
     */
    public void setStrokeWidth(int newStrokeWidth) {
        strokeWidth = newStrokeWidth;
    }

    @Override
    public void onScaleChanged(ScaleDetector scaleDetector) {
        if (isZoomMode()) {
            setZoomFactor(scaleDetector.getScaleFactor());
            invalidate();
        }
    }

    @Override
    public void onRotate(RotateDetector rotateDetector) {
        if (isZoomMode()) {
            touching = false;
            rotationDelta = rotateDetector.getAngle();
            invalidate();
        }
    }

    /**
     * Produces a new bitmap the size of originalBitmap, so setImages must have run first. It
     * copies currentBitmap, replays the strokes converted from screen space into bitmap space, and
     * then masks the result with the original.
     */
    public Bitmap getErasedBitmap() {
        Bitmap bmOverlay = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        for (EraseStroke es : strokes) {
            Path path = es.getPath();
            // The stored width is divided by zoom. A stored 40 at zoom 2 draws 20 wide.
            strokePaint.setStrokeWidth(es.getStrokeWidth() * (1 / zoomFactor));
            // Transform the path (translate, rotate and scale around the canvas center)
            transformPath(path, (360.0f - rotationAngle), -panX, -panY, (1 / zoomFactor), canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawPath(path, strokePaint);
        }
        // Now render the current path being drawn
        strokePaint.setStrokeWidth(strokeWidth * (1 / zoomFactor));
        // 360 minus the angle is the reverse rotation, and the pan is negated, undoing the view
        // transform about the canvas centre.
        transformPath(strokePath, (360.0f - rotationAngle), -panX, -panY, (1 / zoomFactor), canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawPath(strokePath, strokePaint);
        // Puts the unscaled width back for the next on-screen draw.
        strokePaint.setStrokeWidth(strokeWidth);
        drawOriginalBitmap(canvas);
        return bmOverlay;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;

    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getScale() {
        return scale;
    }

    public float getXTranslate() {
        return xTranslate;
    }

    public float getYTranslate() {
        return yTranslate;
    }

    /**
     * Restore mode paints opaque gray where the finger goes. The SRC_IN pass then shows the
     * original there again, bringing back erased pixels. Erase mode goes back to clearing alpha.
     */
    public void setRestoreMode(boolean restoreMode) {
        this.restoreMode = restoreMode;
        if (restoreMode) {
            strokePaint.setXfermode(null);
            strokePaint.setColor(Color.parseColor("#e5e5e5"));
        } else {
            strokePaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setMaskFilter(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // onDraw checks isRecycled, so a detached view draws nothing from the freed bitmap.
        if (currentBitmap != null)
            currentBitmap.recycle();
        System.gc();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Zoom mode, or no usable bitmap. Here the bitmap, strokes and original are all drawn
        // inside one transformed canvas.
        if (zoomMode || currentBitmap == null || currentBitmap.isRecycled()) {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.save();
                canvas.translate(panX, panY);
                canvas.scale(zoomFactor, zoomFactor, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
                canvas.rotate(rotationAngle + rotationDelta, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
                if (clipBounds != null)
                    canvas.clipRect(clipBounds);
                canvas.drawBitmap(currentBitmap, 0, 0, null);
                for (EraseStroke es : strokes) {
                    Path path = es.getPath();
                    strokePaint.setStrokeWidth(es.getStrokeWidth());
                    canvas.drawPath(path, strokePaint);
                }
                // Scales the live stroke by zoom, matching the width finishStroke stores.
                strokePaint.setStrokeWidth(strokeWidth * (zoomFactor));
                canvas.drawPath(strokePath, strokePaint);
                drawOriginalBitmap(canvas);
                canvas.restore();
            }
            super.onDraw(canvas);
            return;
        }

        // Bitmap is drawn with the current pan, zoom and rotation
        canvas.save();
        canvas.translate(panX, panY);
        canvas.scale(zoomFactor, zoomFactor, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
        canvas.rotate(rotationAngle + rotationDelta, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
        if (clipBounds != null)
            canvas.clipRect(clipBounds);
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        canvas.restore();

        // Strokes are drawn in screen coordinates
        canvas.save();

        if (clipBounds != null)
            canvas.clipRect(clipBounds);
        // Translate by 0, scale by 1 and rotate by 0 leave the canvas unchanged, so strokes are
        // drawn exactly where the finger was.
        canvas.translate(0, 0);
        canvas.scale(1, 1, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
        canvas.rotate(0, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
        for (EraseStroke es : strokes) {
            Path path = es.getPath();
            strokePaint.setStrokeWidth(es.getStrokeWidth());
            canvas.drawPath(path, strokePaint);
        }
        strokePaint.setStrokeWidth(strokeWidth * (zoomFactor));
        canvas.drawPath(strokePath, strokePaint);
        // The original is redrawn with the full transform and SRC_IN over the strokes, so cleared
        // areas show as erased while the finger moves.
        if (originalBitmap != null) {
            canvas.save();
            canvas.translate(panX, panY);
            canvas.scale(zoomFactor, zoomFactor, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
            canvas.rotate(rotationAngle + rotationDelta, (canvas.getWidth() / 2), (canvas.getHeight() / 2));
            canvas.drawBitmap(originalBitmap, 0, 0, maskPaint);
            canvas.restore();
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // setImages needs getWidth and getHeight, so this one-time callback is where the host can
        // safely supply images.
        if (w > 0 && h > 0) {
            if (loadListener != null) {
                loadListener.onLoaded();
                loadListener = null;
            }

        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Mode priority is auto, then zoom, then drawing. Every event is consumed by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pointerCount = event.getPointerCount();
        if (isAutoMode()) {
            // Auto mode acts only on the first touch, running one erase per tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Integer[] touchPoint = {(int) event.getX(), (int) event.getY()};
                EraseTask autoEraseTask = new EraseTask(touchPoint);
                autoEraseTask.execute();
            }
        } else {
            if (isZoomMode()) {

                // Both detectors see every event before the switch decides whether to pan.
                rotateDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Starts each gesture with no pending rotation.
                        rotationDelta = 0;
                        // With more than one finger, the event belongs to pinch or rotate, so
                        // panning is skipped.
                        if (pointerCount > 1) return true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        pointerCount = event.getPointerCount();
                        if (pointerCount > 1) return true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchX = 0f;
                        touchY = 0f;
                        // Commits the gesture's rotation. A 30 degree gesture on a view at 10
                        // degrees leaves rotationAngle at 40.
                        rotationAngle = rotationAngle + rotationDelta;
                        rotationDelta = 0;
                        return true;
                    // Other actions, such as the extra pointer events whose action codes carry a
                    // pointer index, return here without reaching handlePan.
                    default:
                        return true;
                }
                handlePan(event);

            } else {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startStroke(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        continueStroke(x, y);
                        break;
                    // Lifting the finger bakes the stroke. Cancel and other actions return without
                    // a redraw.
                    case MotionEvent.ACTION_UP:
                        finishStroke();
                        return true;
                    default:
                        return true;
                }
                invalidate();
            }
        }
        return true;
    }

    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setZoom(boolean value) {
        this.zoomMode = value;
    }

    public boolean isAutoMode() {
        return autoMode;
    }

    public boolean isZoomMode() {
        return zoomMode;
    }

    public void undo() {
        // Changes the bitmap only when history has an earlier state.
        // BitmapHistory's redo steps back to the previous state, and its undo steps forward.
        if (history.canRedo()) {
            currentBitmap = history.redo();
            invalidate();
        }
    }

    /**
     * Mirrors undo with the history's names swapped. It moves forward only when a later state
     * exists.
     */
    public void redo() {
        if (history.canUndo()) {
            currentBitmap = history.undo();
            invalidate();
        }
    }

    /**
     * After this, currentBitmap is null and onDraw draws nothing until setImages is called again.
     */
    public void release() {
        history.release(context);
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    /**
     * The touch point is mapped on the UI thread when the task is created. The pixels are
     * processed in the background, and onPostExecute updates the history or warns the user.
     */
    private class EraseTask extends AsyncTask<Void, Integer, Bitmap> {

        float[] touchPoint;
        int viewWidth;
        int viewHeight;
        private ProgressDialog progressDialog;
        private boolean success;

        public EraseTask(Integer[] touchPoint) {
            // Uses the angle including any rotation in progress, with the view centre as pivot,
            // the same transform onDraw applies.
            this.touchPoint = mapTouchToBitmap(touchPoint[0], touchPoint[1], rotationAngle + rotationDelta, panX, panY, zoomFactor, getWidth() / 2, getHeight() / 2);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            int x = (int) touchPoint[0];
            int y = (int) touchPoint[1];
            // Rejects taps that map outside the bitmap, leaving success false so a toast is shown
            // instead.
            if (x >= 0 && y >= 0 && x < currentBitmap.getWidth() && y < currentBitmap.getHeight()) {
                success = true;
                // Holds one int per pixel. A 1000x800 bitmap needs 800,000 entries.
                int[] pixels = new int[currentBitmap.getWidth() * currentBitmap.getHeight()];
                currentBitmap.getPixels(pixels, 0, currentBitmap.getWidth(), 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
                // The native call returns a pixel array that becomes the new currentBitmap. The
                // view size captured in onPreExecute is passed along with the tap point.
                pixels = AutoBgRemoverNdkClass.removerFromNdk(pixels, x, y, viewWidth, viewHeight);
                currentBitmap = Bitmap.createBitmap(pixels, currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                success = false;
            }
            // The result is unused. The outcome travels through success and currentBitmap.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            invalidate();
            if (success) {
                // Only a successful erase adds a history step, so undo can return to the state
                // before the tap.
                history.push(currentBitmap);
            } else {
                Toast.makeText(context, context.getString(R.string.text_please_touch_on_bitmap), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The view size is read on the UI thread before the background work starts.
            viewWidth = getWidth();
            viewHeight = getHeight();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Applying Magic Erase tool ..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            super.onPreExecute();
        }

    }

    /**
     * Must run after layout, since it uses the view size. clipBounds is the input size fitted and
     * centred in the view. A 500x1000 image in a 1000x1000 view gives scale 1 and a clip of
     * (250,0) to (750,1000).
     */
    public void setImages(Bitmap currentBitmap, Bitmap originalBitmap) {
        RectF src = new RectF(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        clipBounds = new RectF(src);
        matrix.mapRect(clipBounds);
        this.currentBitmap = BitmapUtils.resizeBitmap(currentBitmap, getWidth(), getHeight());
        this.originalBitmap = BitmapUtils.resizeBitmap(originalBitmap, getWidth(), getHeight());
        fitToView();
        // The first history entry is the starting image that undo returns to.
        history.push(this.currentBitmap);
        invalidate();
    }
}
