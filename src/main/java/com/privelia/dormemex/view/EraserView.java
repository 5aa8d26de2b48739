/*
 * Lets the user erase or restore parts of an image by dragging. setImage keeps the source bitmap
 * and makes a blank, mutable canvasBmp of its size. On a frame where drawImage and firstTime are
 * both true, onDraw clears canvasBmp, wraps it in newCavas and draws the source into it. Touches
 * build mPath with the erase point held pixels above the finger. Every onDraw strokes mPath onto
 * canvasBmp, clearing it or painting the source back in, then blits canvasBmp to the view and
 * draws the ring and handle markers.
 */
package com.privelia.dormemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Eraser over a copy of an image. Strokes go onto canvasBmp through newCavas, and each frame blits
 * that bitmap to the view. Both constructors build the paints, points and paths.
 */
public class EraserView extends ImageView {

    Canvas newCavas;
    /**
     * Static, so every EraserView shares this one bitmap; onDraw strokes into it through newCavas
     * and blits it to the screen.
     */
    public static Bitmap canvasBmp;
    public static boolean drawImage = false;
    public static boolean drawCircle = true;
    Bitmap mainbitmap;
    public Path mypath;
    private boolean mainCanvasDraw = false;
    int value = 25;
    private int circleValue = value;
    /**
     * diff is the gap between the touch handle and the erase point in dp; pixels is that gap in
     * screen pixels, set on the first frame.
     */
    private float diff = 90.0f, pixels;
    private Paint circlePaint;
    private float mX = 0, mY = 0;
    private static final float TOUCH_TOLERANCE = 4;
    PointF eraseCirclePnt;
    PointF touchCirclePnt;
    Paint mPaint;
    /**
     * Corners (0,0) and (width,height) of the view after mapping through the image matrix,
     * refreshed each frame and read by onTouchEvent to place touches.
     */
    public float[] m_transformedPoints = new float[4];
    /**
     * mPath holds only the current stroke and is reset on each press; mPath2 is never reset, so it
     * gathers every stroke.
     */
    public Path mPath;
    public Path mPath2;
    float pointX;
    float pointY;
    float angle;
    float scaleX, scaleY, centerX, centerY;
    /**
     * Zero until the first onDraw, which uses that to run its one-time setup.
     */
    private float density;
    float touchStartX, touchStartY;
    boolean add = false;
    public boolean firstTime = false;
    ArrayList<Path> pathArray = new ArrayList<Path>();
    private boolean listPath = false;

    public EraserView(Context context) {
        this(context, null);
    }

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPaint.setStrokeWidth(15);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(5);
        eraseCirclePnt = new PointF();
        touchCirclePnt = new PointF();
        mPath = new Path();
        mPath2 = new Path();

    }

    /**
     * Half the stroke width: onDraw strokes at twice this value and sizes the rings from it.
     */
    public void setEraserWidth(int value) {
        this.value = value;
        this.circleValue = this.value;
    }

    /**
     * Picks the stroke mode in onDraw: true paints the source bitmap back in, false clears to
     * transparent.
     */
    public boolean redraw = false;

    @Override
    protected void onDraw(Canvas canvas) {
        // First frame only: with density 2, pixels is 180, so the touch handle starts 180 px below
        // the centre and the erase ring sits at the centre.
        if (density == 0) {
            density = getResources().getDisplayMetrics().density;
            pixels = (float) (diff * density);
            touchCirclePnt.x = getWidth() / 2;
            touchCirclePnt.y = (getHeight() / 2) + pixels;
            touchStartX = getWidth() / 2;
            touchStartY = getHeight() / 2;
            eraseCirclePnt.x = getWidth() / 2;
            eraseCirclePnt.y = getHeight() / 2;
        }
        m_transformedPoints[0] = 0;
        m_transformedPoints[1] = 0;
        m_transformedPoints[2] = getWidth();
        m_transformedPoints[3] = getHeight();
        // Mapping the view corners gives where the image is drawn on screen, so touches can be
        // scaled onto it.
        getImageMatrix().mapPoints(m_transformedPoints);

        if (drawImage) {
            if (firstTime) {
                canvasBmp.eraseColor(Color.TRANSPARENT);
                newCavas = new Canvas(canvasBmp);
                newCavas.drawBitmap(mainbitmap, getMatrix(), null);
                firstTime = false;

            }
            // Stays set from here on, so strokes keep drawing even after drawImage is cleared.
            mainCanvasDraw = true;
        }
        if (mainCanvasDraw) {

            mPaint.setStrokeWidth(circleValue * 2);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setAntiAlias(true);
            if (redraw) {
                // The shader paints the source's own pixels along the stroke, and SRC replaces
                // what is there, undoing earlier erasing.
                mPaint.setShader(new BitmapShader(mainbitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                Log.d("zzz","Mode Redraw");
            } else if (!redraw) {
                mPaint.setShader(null);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                Log.d("zzz","Mode Clear");
            }

            // The whole current stroke, not just its newest segment, is drawn again on every frame
            // until the next press resets mPath.
            newCavas.drawPath(mPath, mPaint);
            canvas.drawBitmap(canvasBmp, getMatrix(), null);
            // Markers are skipped while the erase point has a zero coordinate or drawCircle is
            // false.
            if (eraseCirclePnt.x != 0 && eraseCirclePnt.y != 0 && drawCircle) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setColor(Color.YELLOW);
                // Integer division: circleValue 25 gives 25/2 = 12, so the yellow ring has radius
                // (12-5)*2+15 = 29 and the black one 12*2+10 = 34.
                canvas.drawCircle(eraseCirclePnt.x,
                        eraseCirclePnt.y, ((circleValue / 2) - 5) * 2 + 15, circlePaint);
                circlePaint.setColor(Color.BLACK);
                canvas.drawCircle(eraseCirclePnt.x,
                        eraseCirclePnt.y, circleValue / 2 * 2 + 10, circlePaint);
                canvas.drawCircle(touchCirclePnt.x,
                        touchCirclePnt.y, 18, circlePaint);
                circlePaint.setColor(Color.RED);
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(touchCirclePnt.x,
                        touchCirclePnt.y, 15, circlePaint);

            }
        }
    }

    /**
     * canvasBmp takes the size of bm, not of the view, and stays blank until a frame sees
     * firstTime true and copies bm into it.
     */
    public void setImage(Bitmap bm) {

        mainbitmap = bm;
        canvasBmp = Bitmap.createBitmap(
                bm.getWidth(),
                bm.getHeight(),
                Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        mypath = new Path();
        drawImage = true;
        invalidate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales the touch from the image's on-screen span to the view size; clickY first
        // subtracts pixels so the erase point sits above the finger. With the image filling the
        // view and pixels 180, a touch at (300,600) erases at (300,420).
        float clickX = (event.getX() - m_transformedPoints[0])
                / (m_transformedPoints[2] - m_transformedPoints[0]) * getWidth();
        float clickY = (event.getY() - pixels - m_transformedPoints[1])
                / (m_transformedPoints[3] - m_transformedPoints[1]) * getHeight();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pointX = event.getX();
                pointY = event.getY();
                mypath.moveTo(pointX, pointY);
                // A 140-pixel square around the touch handle: pressing inside it starts from the
                // handle as it is, pressing outside first moves the handle and ring to the finger.
                Rect circleRect = new Rect((int) touchCirclePnt.x - 70,
                        (int) touchCirclePnt.y - 70,
                        (int) touchCirclePnt.x + 70,
                        (int) touchCirclePnt.y + 70);
                if (circleRect.contains((int) event.getX(), (int) event.getY())) {
                    // onDraw sets the transfer mode again from redraw on each frame, so this
                    // choice lasts only until then.
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    touch_start(clickX, clickY);
                } else {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    touchCirclePnt.x = event.getX();
                    touchCirclePnt.y = event.getY() + pixels;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    eraseCirclePnt.x = event.getX();
                    eraseCirclePnt.y = event.getY();
                    touch_start(clickX, clickY);
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                mypath.quadTo(pointX, pointY, x, y);
                pointX = x;
                pointY = y;
                add = true;
                touchCirclePnt.x = event.getX();
                touchCirclePnt.y = event.getY();
                eraseCirclePnt.x = event.getX();
                // The ring is drawn pixels above the finger, matching clickY, while the handle
                // follows the finger.
                eraseCirclePnt.y = event.getY() - pixels;
                touch_move(clickX, clickY);
                invalidate();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                listPath = true;
                invalidate();
                break;
        }
        invalidate();
        return true;
    }

    private void touch_start(float x, float y) {
        // Reset so each press starts a new mPath, and onDraw redraws only this stroke.
        mPath.reset();
        toAdd = new Path();
        mPath.moveTo(x, y);
        toAdd.moveTo(x, y);
        mPath2.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private Path toAdd;

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 px on both axes are dropped. Otherwise the curve ends at the midpoint of
        // the last and new points, with the last point as control: from (100,100) to (110,100) it
        // ends at (105,100).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            toAdd.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mPath2.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

        }
    }

    private void touch_up() {

        mPath.lineTo(mX, mY);
        toAdd.lineTo(mX, mY);
        mPath2.lineTo(mX, mY);
        mPath.reset();
    }
}
