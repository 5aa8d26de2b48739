package ralletec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormemex.privelia.R;

/**
 * A sticker the user moves over a picture: the subclass's main view sits in an outlined frame,
 * with handles at its corners to delete the sticker, mirror it and drag it bigger or smaller.
 */
public abstract class StickerView extends FrameLayout {
	private FrameLayout border;
	private GradientDrawable outline;
	private ImageView iv_delete, iv_flip, iv_scale;
	private int handleSize;
	private int width, height;
	private Activity activity;
	/**
	 * When false, the resize handle does not take its touches.
	 */
	private boolean scaleType = true;
	/**
	 * Shared by the drag and the resize; each ACTION_DOWN sets them afresh for the gesture it
	 * starts.
	 */
	private float downX, downY, startTranslationX, startTranslationY, lastGrowth;
	private int startWidth, startHeight;

	/** Drags the whole sticker by the distance the finger moved since it touched down. */
	protected View.OnTouchListener neListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Screen coordinates: the sticker moves under the finger, so its own coordinates
				// would shift with each translation.
				downX = event.getRawX();
				downY = event.getRawY();
				startTranslationX = getTranslationX();
				startTranslationY = getTranslationY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Start translation plus the whole finger move, not a sum of steps, so no rounding
				// drift builds up.
				setTranslationX(startTranslationX + event.getRawX() - downX);
				setTranslationY(startTranslationY + event.getRawY() - downY);
				break;
			}
			// Returning true keeps the following MOVE events coming to this listener.
			return true;
		}
	};

	public StickerView(Context context, AttributeSet attrs, int centreX, int centreY) {
		super(context, attrs);
		init(context);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle, int centreX, int centreY) {
		super(context, attrs, defStyle);
		init(context);
	}

	/** A sticker of width x height px whose centre starts at (centreX, centreY) in its parent. */
	public StickerView(Context context, int width, int height, Activity activity, int centreX, int centreY) {
		super(context);
		this.width = width;
		this.height = height;
		this.activity = activity;
		init(context);
		LayoutParams params = new LayoutParams(width, height);
		// Margins put the centre where asked: width 200 at centreX 300 gives a left margin of 200.
		params.leftMargin = centreX - width / 2;
		params.topMargin = centreY - height / 2;
		setLayoutParams(params);
	}

	protected abstract View getMainView();

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// 30 dp handles; at density 2, 60 px.
		handleSize = Math.round(30 * density);
		outline = new GradientDrawable();
		// Transparent fill, so only the 2 dp white stroke shows.
		outline.setColor(Color.TRANSPARENT);
		outline.setStroke(Math.round(2 * density), Color.WHITE);
		border = new FrameLayout(context);
		// As foreground the outline draws over the main view, not under it.
		border.setForeground(outline);
		border.addView(getMainView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The frame is inset by half a handle so each corner handle centres on the outline's
		// corner: 60 px handle, 30 px inset.
		setMargin(handleSize / 2);

		// Handles are added after the frame, so they draw over it and get touches first.
		iv_delete = addHandle(context, R.drawable.icon_delete, Gravity.TOP | Gravity.LEFT);
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(StickerView.this);
			}
		});
		iv_flip = addHandle(context, R.drawable.icon_flip, Gravity.TOP | Gravity.RIGHT);
		iv_flip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View main = getMainView();
				// Mirrors only the main view; a second tap restores it.
				main.setScaleX(-main.getScaleX());
			}
		});
		iv_scale = addHandle(context, R.drawable.icon_resize, Gravity.BOTTOM | Gravity.RIGHT);
		iv_scale.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!scaleType) {
					return false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getRawX();
					downY = event.getRawY();
					// The size at touch-down is the base, so growth does not compound over the
					// move steps.
					startWidth = getWidth();
					startHeight = getHeight();
					lastGrowth = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// moving right/down grows the sticker, keeping its aspect, by the mean distance
					float growth = (event.getRawX() - downX + event.getRawY() - downY)
							/ (startWidth + startHeight);
					ViewGroup.LayoutParams params = getLayoutParams();
					// Each side stays at least two handles long, however far the finger moves up
					// or left.
					params.width = Math.max(2 * handleSize, Math.round(startWidth * (1 + growth)));
					params.height = Math.max(2 * handleSize, Math.round(startHeight * (1 + growth)));
					setLayoutParams(params);
					// Compared with the last step, so this reports the direction of each step, not
					// of the whole drag.
					onScaling(growth > lastGrowth);
					lastGrowth = growth;
					break;
				}
				return true;
			}
		});
	}

	private ImageView addHandle(Context context, int drawable, int gravity) {
		ImageView handle = new ImageView(context);
		handle.setImageResource(drawable);
		// Each handle is handleSize square, placed in its corner by gravity.
		addView(handle, new LayoutParams(handleSize, handleSize, gravity));
		return handle;
	}

	/** Called on each step of a resize drag; bigger is true when that step grew the sticker. */
	protected void onScaling(boolean bigger) {
	}

	/** The outlined frame's bounds within the sticker. */
	public Rect getborderRect() {
		return new Rect(border.getLeft(), border.getTop(), border.getRight(), border.getBottom());
	}

	/** Hides (or shows again) the outline and the handles; the main view stays. */
	public void setControlItemsHidden(boolean isHidden) {
		// INVISIBLE, not GONE: the handles keep their layout, so showing them again needs no new
		// layout pass.
		border.setForeground(isHidden ? null : outline);
		int visibility = isHidden ? View.INVISIBLE : View.VISIBLE;
		iv_delete.setVisibility(visibility);
		iv_flip.setVisibility(visibility);
		iv_scale.setVisibility(visibility);
	}

	/** Sets whether dragging the resize handle scales the sticker; returns that setting. */
	public boolean isScaleType(boolean isScaleType) {
		// Sets the value; the return is just what it was given.
		scaleType = isScaleType;
		return scaleType;
	}

	/** Space between the sticker's edge and the outlined frame, where the handles sit. */
	public void setMargin(int margin) {
		// The frame's params are the FrameLayout ones init gave it.
		LayoutParams params = (LayoutParams) border.getLayoutParams();
		params.setMargins(margin, margin, margin, margin);
		border.setLayoutParams(params);
	}
}
