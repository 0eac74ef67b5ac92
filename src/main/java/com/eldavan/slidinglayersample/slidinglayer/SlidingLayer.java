package com.eldavan.slidinglayersample.slidinglayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A layer that sticks to one edge of its area and slides in and out of it. It has three states:
 * closed (offsetDistance pixels showing), preview (previewOffsetDistance pixels showing) and
 * opened (all of it showing). The layer never moves; it scrolls its own content instead, so a
 * bottom layer that shows v of its h pixels has scrollY = -(h - v), a top one scrollY = h - v, a
 * right one scrollX = -(w - v) and a left one scrollX = w - v. Opened is always scroll 0.
 */
public class SlidingLayer extends FrameLayout {

	public static final int STICK_TO_RIGHT = -1;
	public static final int STICK_TO_LEFT = -2;
	public static final int STICK_TO_TOP = -3;
	public static final int STICK_TO_BOTTOM = -4;

	private static final int STATE_CLOSED = 0;
	private static final int STATE_PREVIEW = 1;
	private static final int STATE_OPENED = 2;

	/** Longest settle animation, for a full-size move without fling velocity. */
	private static final int MAX_SCROLL_DURATION = 600;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private VelocityTracker velocityTracker;

	private int stickTo = STICK_TO_RIGHT;
	private int state = STATE_CLOSED;
	private int offsetDistance;
	/** Negative means no preview state. */
	private int previewOffsetDistance = -1;
	private boolean changeStateOnTap = true;
	private int shadowSize;
	private Drawable shadowDrawable;
	private LayerTransformer layerTransformer;

	private float initialMotionX;
	private float initialMotionY;
	/** Position along the sliding axis up to which the drag has been applied. */
	private float lastMotion;
	private boolean isDragging;
	private boolean isUnableToDrag;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context, new EaseOutQuintInterpolator());
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void openLayer(boolean smooth) {
		setState(STATE_OPENED, smooth, 0);
	}

	/** Shows previewOffsetDistance pixels; does nothing while no preview distance is set. */
	public void openPreview(boolean smooth) {
		if (previewOffsetDistance >= 0) {
			setState(STATE_PREVIEW, smooth, 0);
		}
	}

	public void closeLayer(boolean smooth) {
		setState(STATE_CLOSED, smooth, 0);
	}

	public boolean isOpened() {
		return state == STATE_OPENED;
	}

	public boolean isInPreviewMode() {
		return state == STATE_PREVIEW;
	}

	public boolean isClosed() {
		return state == STATE_CLOSED;
	}

	/**
	 * Records the state and, once laid out, scrolls to it. Before the first layout only the
	 * state is kept; onLayout applies it.
	 */
	private void setState(int newState, boolean smooth, float velocity) {
		state = newState;
		if (getLayerSize() == 0) {
			return;
		}
		endDrag();
		final int target = scrollForVisible(visibleForState(newState));
		if (smooth) {
			smoothScrollTo(target, velocity);
		} else {
			scroller.abortAnimation();
			scrollAlongAxis(target);
		}
	}

	public void setOffsetDistance(int offsetDistance) {
		this.offsetDistance = Math.max(0, offsetDistance);
		applyStateIfIdle();
	}

	public int getOffsetDistance() {
		return offsetDistance;
	}

	public void setPreviewOffsetDistance(int previewOffsetDistance) {
		this.previewOffsetDistance = previewOffsetDistance;
		applyStateIfIdle();
	}

	/**
	 * @param stickTo one of STICK_TO_RIGHT, STICK_TO_LEFT, STICK_TO_TOP, STICK_TO_BOTTOM; other
	 * codes are ignored.
	 */
	public void setStickTo(int stickTo) {
		if (this.stickTo != stickTo && stickTo >= STICK_TO_BOTTOM && stickTo <= STICK_TO_RIGHT) {
			this.stickTo = stickTo;
			scroller.abortAnimation();
			endDrag();
			// The other axis has to start from zero; onLayout scrolls along the new one.
			scrollTo(0, 0);
			requestLayout();
		}
	}

	public void setChangeStateOnTap(boolean changeStateOnTap) {
		this.changeStateOnTap = changeStateOnTap;
	}

	public void setShadowSize(int shadowSize) {
		this.shadowSize = shadowSize;
		invalidate();
	}

	public void setShadowDrawable(Drawable shadowDrawable) {
		this.shadowDrawable = shadowDrawable;
		invalidate();
	}

	/**
	 * Sets the transformer; it gets onMeasure at every measure and internalTransform at every
	 * scroll change. Null removes it (the transformation already applied stays).
	 */
	public void setLayerTransformer(LayerTransformer layerTransformer) {
		this.layerTransformer = layerTransformer;
		if (layerTransformer != null && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
			layerTransformer.onMeasure(this, stickTo);
			notifyTransformer();
		}
	}

	private boolean isHorizontal() {
		return stickTo == STICK_TO_RIGHT || stickTo == STICK_TO_LEFT;
	}

	/** -1 when the closed layer is scrolled to negative values (right, bottom), else +1. */
	private int scrollSign() {
		return stickTo == STICK_TO_RIGHT || stickTo == STICK_TO_BOTTOM ? -1 : 1;
	}

	private int getLayerSize() {
		return isHorizontal() ? getWidth() : getHeight();
	}

	private int getAxisScroll() {
		return isHorizontal() ? getScrollX() : getScrollY();
	}

	private void scrollAlongAxis(int scroll) {
		scrollTo(isHorizontal() ? scroll : 0, isHorizontal() ? 0 : scroll);
	}

	/** Pixels of the layer now showing. */
	private int getVisibleSize() {
		return getLayerSize() - scrollSign() * getAxisScroll();
	}

	private int visibleForState(int forState) {
		final int size = getLayerSize();
		if (forState == STATE_OPENED) {
			return size;
		}
		return Math.min(size, forState == STATE_PREVIEW ? Math.max(0, previewOffsetDistance) : offsetDistance);
	}

	private int scrollForVisible(int visible) {
		final int size = getLayerSize();
		return scrollSign() * (size - Math.max(0, Math.min(size, visible)));
	}

	private boolean isPreviewEnabled() {
		return previewOffsetDistance > offsetDistance && previewOffsetDistance < getLayerSize();
	}

	/** Whether a point in this view's coordinates lies on the part of the layer now showing. */
	private boolean isInVisiblePart(float x, float y) {
		final float along = isHorizontal() ? x : y;
		final int size = getLayerSize();
		final int visible = getVisibleSize();
		return scrollSign() < 0 ? along >= size - visible && along < size : along >= 0 && along < visible;
	}

	private void applyStateIfIdle() {
		if (getLayerSize() > 0 && !isDragging && scroller.isFinished()) {
			scrollAlongAxis(scrollForVisible(visibleForState(state)));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (layerTransformer != null) {
			layerTransformer.onMeasure(this, stickTo);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Scroll targets depend on the size: jump to the current state.
			scroller.abortAnimation();
			isDragging = false;
		}
		applyStateIfIdle();
		notifyTransformer();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		notifyTransformer();
	}

	private void notifyTransformer() {
		final int size = getLayerSize();
		if (layerTransformer == null || size == 0) {
			return;
		}
		final int closed = visibleForState(STATE_CLOSED);
		final int shown = getVisibleSize() - closed;
		final float openOffset = size > closed ? (float) shown / (size - closed) : (isOpened() ? 1 : 0);
		final int preview = visibleForState(STATE_PREVIEW);
		final float previewOffset = isPreviewEnabled() ? (float) shown / (preview - closed) : 0;
		layerTransformer.internalTransform(this, clamp(openOffset), clamp(previewOffset), stickTo);
	}

	private static float clamp(float value) {
		return Math.max(0f, Math.min(1f, value));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable == null || shadowSize <= 0) {
			return;
		}
		// The canvas is in content coordinates here: the shadow sits just outside the content,
		// on the side facing away from the edge the layer sticks to.
		final int width = getWidth();
		final int height = getHeight();
		if (stickTo == STICK_TO_RIGHT) {
			shadowDrawable.setBounds(-shadowSize, 0, 0, height);
		} else if (stickTo == STICK_TO_LEFT) {
			shadowDrawable.setBounds(width, 0, width + shadowSize, height);
		} else if (stickTo == STICK_TO_TOP) {
			shadowDrawable.setBounds(0, height, width, height + shadowSize);
		} else {
			shadowDrawable.setBounds(0, -shadowSize, width, 0);
		}
		shadowDrawable.draw(canvas);
	}

	private void smoothScrollTo(int target, float velocity) {
		final int start = getAxisScroll();
		final int distance = target - start;
		scroller.abortAnimation();
		if (distance == 0) {
			return;
		}
		int duration = (int) ((float) MAX_SCROLL_DURATION * Math.abs(distance) / getLayerSize());
		if (Math.abs(velocity) > 0) {
			duration = Math.min(duration, 4 * Math.round(1000 * Math.abs(distance / velocity)));
		}
		duration = Math.max(1, Math.min(duration, MAX_SCROLL_DURATION));
		final boolean horizontal = isHorizontal();
		scroller.startScroll(horizontal ? start : 0, horizontal ? 0 : start, horizontal ? distance : 0,
				horizontal ? 0 : distance, duration);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			if (!scroller.isFinished()) {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A touch starting where the layer does not show is left for the views below.
			if (!isInVisiblePart(ev.getX(), ev.getY())) {
				return false;
			}
			startTouch(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isDragging && !isUnableToDrag) {
			checkStartDrag(ev);
		}
		return isDragging && isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		final int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			if (!isDragging && !isUnableToDrag) {
				checkStartDrag(ev);
			}
			if (isDragging) {
				dragTo(isHorizontal() ? ev.getX() : ev.getY());
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (isDragging) {
				settle(action == MotionEvent.ACTION_UP);
			} else if (action == MotionEvent.ACTION_UP && !isUnableToDrag) {
				performClick();
				if (changeStateOnTap) {
					setState(isOpened() ? STATE_CLOSED : STATE_OPENED, true, 0);
				}
			}
			endDrag();
		}
		return true;
	}

	/**
	 * Called by dispatchTouchEvent for every ACTION_DOWN on the visible part, before the
	 * intercept. Touching a settling layer catches it and starts a drag at once.
	 */
	private void startTouch(MotionEvent ev) {
		endDrag();
		initialMotionX = ev.getX();
		initialMotionY = ev.getY();
		lastMotion = isHorizontal() ? initialMotionX : initialMotionY;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			startDragging();
		}
	}

	/** Starts a drag once the finger has gone past the touch slop along the sliding axis. */
	private void checkStartDrag(MotionEvent ev) {
		final float along = isHorizontal() ? ev.getX() - initialMotionX : ev.getY() - initialMotionY;
		final float across = Math.abs(isHorizontal() ? ev.getY() - initialMotionY : ev.getX() - initialMotionX);
		if (Math.abs(along) > touchSlop && Math.abs(along) > across) {
			startDragging();
			// The slop itself is not applied, so the layer starts moving without a jump.
			lastMotion = (isHorizontal() ? initialMotionX : initialMotionY) + Math.signum(along) * touchSlop;
		} else if (across > touchSlop) {
			isUnableToDrag = true;
		}
	}

	private void startDragging() {
		isDragging = true;
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Scrolls by the finger's move along the axis, kept between closed and opened. */
	private void dragTo(float position) {
		final int delta = (int) (lastMotion - position);
		lastMotion -= delta;
		final int closed = scrollForVisible(visibleForState(STATE_CLOSED));
		final int scroll = getAxisScroll() + delta;
		scrollAlongAxis(Math.max(Math.min(closed, 0), Math.min(Math.max(closed, 0), scroll)));
	}

	/**
	 * Picks the state to rest in: after a fling (faster than the minimum fling velocity) the
	 * nearest state ahead in its direction, otherwise the nearest state.
	 */
	private void settle(boolean useVelocity) {
		float velocity = 0;
		if (useVelocity && velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			velocity = isHorizontal() ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
		}
		// Positive when the finger moves the way the layer opens.
		final float openVelocity = scrollSign() * velocity;
		final boolean fling = Math.abs(openVelocity) > minimumVelocity;
		final int visible = getVisibleSize();
		int target = fling && openVelocity > 0 ? STATE_OPENED : STATE_CLOSED;
		int best = Integer.MAX_VALUE;
		for (int candidate = STATE_CLOSED; candidate <= STATE_OPENED; candidate++) {
			final int distance = visibleForState(candidate) - visible;
			final boolean ahead = !fling || (openVelocity > 0 ? distance > 0 : distance < 0);
			if (ahead && Math.abs(distance) < best && (candidate != STATE_PREVIEW || isPreviewEnabled())) {
				best = Math.abs(distance);
				target = candidate;
			}
		}
		setState(target, true, velocity);
	}

	private void endDrag() {
		isDragging = false;
		isUnableToDrag = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.state = state;
		return savedState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		if (parcelable instanceof SavedState) {
			super.onRestoreInstanceState(((SavedState) parcelable).getSuperState());
			setState(((SavedState) parcelable).state, false, 0);
		} else {
			super.onRestoreInstanceState(parcelable);
		}
	}

	/** Keeps the layer's state (closed, preview or opened) across recreation. */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		int state;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel source) {
			super(source);
			state = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(state);
		}

	}

}
