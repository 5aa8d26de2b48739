/*
 * Blends a photo with an animal face through a mask and shows the result centred in the view. init
 * loads the photo from AnimalFaceTemp/tmp.png in external storage, then scales the mask asset and
 * the animal image from ImageList to the photo's size so all three line up pixel for pixel. Each
 * draw layers the three offscreen with DST_IN and DST_ATOP, and maskFlag picks which image shows
 * through the mask. changeAnimal and changeMask replace one bitmap with the same sizing and
 * redraw; getResultBitmap renders the same mix onto black.
 */
package com.privelia.dormemex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.privelia.dormemex.util.ImageList;
import com.privelia.dormemex.util.Util;

import java.io.File;

public class MultiMaskImageView extends View {

    /**
     * DST_IN keeps what is already drawn only where the mask is opaque, scaled by the mask's
     * alpha.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_ATOP keeps what is already drawn on top of the new bitmap, but only inside the new
     * bitmap's shape.
     */
    private final Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    DisplayMetrics display;
    private Bitmap mIcon;
    private Bitmap bitmap_mask;
    private Bitmap bitmap_anim_face;
    private Bitmap mIconMask;
    private Bitmap mIconGlossy;
    int animal_index = 0;
    /**
     * True chooses drawMask1 and false drawMask2; changeMask sets it false in every case.
     */
    boolean maskFlag = false;
    @SuppressLint("NewApi")
    public MultiMaskImageView(Context context) {
        super(context);
        display = getResources().getDisplayMetrics();
        init();
    }

    private void init() {

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        // The photo must exist here and decode, since its width and height are read at once and
        // size every other bitmap.
        File path = new File(Environment.getExternalStorageDirectory(), "AnimalFaceTemp" + "/" + "tmp.png");
        mIcon = BitmapFactory.decodeFile(path.getAbsolutePath());
        Log.d("zzz", "mIcom:" + mIcon.getWidth() + ":" + mIcon.getHeight());
        bitmap_mask = Util.getBitmapFromAsset(getResources(), "all_mask.png");

        Log.d("zzz", "bitmap_mask:"+bitmap_mask.getWidth()+":"+bitmap_mask.getHeight());
        bitmap_mask = Bitmap.createScaledBitmap(bitmap_mask, mIcon.getWidth(), mIcon.getHeight(), true);
        mIconMask = bitmap_mask;

        bitmap_anim_face = BitmapFactory.decodeResource(getResources(), ImageList.mImageIds[animal_index]);

        Log.d("zzz","bitmap_anim_face:"+bitmap_anim_face.getWidth()+":"+bitmap_anim_face.getHeight());
        bitmap_anim_face = Bitmap.createScaledBitmap(bitmap_anim_face, mIcon.getWidth(), mIcon.getHeight(), true);
        mIconGlossy = bitmap_anim_face;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskFlag) {
            drawMask1(canvas);
        } else {
            drawMask2(canvas);
        }
    }

    private void drawMask1(Canvas canvas) {

        // A layer of its own, so the modes mix these three bitmaps and not what lies under the view.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // Subtraction binds tighter than the shift, so this is (viewWidth - iconWidth) >> 1: a
        // 1080-wide view and a 720-wide photo give an offset of 180.
        canvas.translate(getWidth() - mIcon.getWidth() >> 1, getHeight() - mIcon.getHeight() >> 1);
        // The photo is cut to the mask, then laid over the animal face inside the face's outline.
        canvas.drawBitmap(mIcon, 0, 0, null);
        canvas.drawBitmap(mIconMask, 0, 0, mPaint);
        canvas.drawBitmap(mIconGlossy, 0, 0, mPaint1);
        canvas.restore();

    }

    private void drawMask2(Canvas canvas) {
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(getWidth() - mIcon.getWidth() >> 1, getHeight() - mIcon.getHeight() >> 1);
        // The animal face is cut to the mask, then laid over the photo inside the photo's outline,
        // so the masked animal areas replace those parts of the photo.
        canvas.drawBitmap(mIconGlossy, 0, 0, null);
        canvas.drawBitmap(mIconMask, 0, 0, mPaint);
        canvas.drawBitmap(mIcon, 0, 0, mPaint1);
        canvas.restore();

    }

    public void changeAnimal(int animal_index) {
        bitmap_anim_face = BitmapFactory.decodeResource(getResources(), ImageList.mImageIds[animal_index]);
        bitmap_anim_face = Bitmap.createScaledBitmap(bitmap_anim_face, mIcon.getWidth(), mIcon.getHeight(), true);
        mIconGlossy = bitmap_anim_face;
        invalidate();
    }

    public void changeMask(int index) {
        // Cases 1 to 5 load the eye, nose, left eye, right eye and all_mask assets, each scaled to
        // the photo; any other value only redraws.
        switch (index) {
            case 1:
                maskFlag = false;
                mIconMask = Util.getBitmapFromAsset(getResources(), "eye_mask.png");
                mIconMask = Bitmap.createScaledBitmap(mIconMask, mIcon.getWidth(), mIcon.getHeight(), true);
                break;
            case 2:

                maskFlag = false;
                mIconMask = Util.getBitmapFromAsset(getResources(), "nose_mask.png");
                mIconMask = Bitmap.createScaledBitmap(mIconMask, mIcon.getWidth(), mIcon.getHeight(), true);
                break;
            case 3:

                maskFlag = false;
                mIconMask = Util.getBitmapFromAsset(getResources(), "left_eye_mask.png");
                mIconMask = Bitmap.createScaledBitmap(mIconMask, mIcon.getWidth(), mIcon.getHeight(), true);
                break;
            case 4:

                maskFlag = false;
                mIconMask = Util.getBitmapFromAsset(getResources(), "right_eye_mask.png");
                mIconMask = Bitmap.createScaledBitmap(mIconMask, mIcon.getWidth(), mIcon.getHeight(), true);
                break;
            case 5:

                maskFlag = false;
                mIconMask = Util.getBitmapFromAsset(getResources(), "all_mask.png");
                mIconMask = Bitmap.createScaledBitmap(mIconMask, mIcon.getWidth(), mIcon.getHeight(), true);
                break;

            default:
                break;
        }
        invalidate ();
    }

    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // For a 400x200 source and a 300x300 target, xScale 0.75 and yScale 1.5 give scale 1.5, so
        // the image becomes 600x300 placed at left -150 and 150 px are cropped from each side.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }
    /**
     * The view's size, black, with the masked mix drawn over it as onDraw shows it.
     */
    public Bitmap getResultBitmap() {

        // Uses the view's current size, so it must be called after layout; Bitmap.createBitmap
        // throws on a zero width or height.
        Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                                                 Bitmap.Config.ARGB_8888);

        Canvas localCanvas = new Canvas(localBitmap);

        // The layer is composited onto black, so anything the modes leave transparent comes out
        // black.
        localCanvas.drawColor(Color.BLACK);

        if(maskFlag){
            drawMask1(localCanvas);
        }
        else {
            drawMask2(localCanvas);
        }

        return localBitmap;
    }


}
