/*
 * Overlay for a hint. GuideViewBuilder sets the fields and build hands back the overlay. show then
 * measures the anchor, positions the content view and attaches the overlay over the activity's
 * content frame. onDraw paints the paint color everywhere except the hole, and a tap on the
 * overlay calls the listener, then hides the overlay if cancelable.
 */
package com.free.vpn.common.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.view.*;
import android.widget.FrameLayout;

/**
 * Dims the activity's content but for a hole over the highlight view (else the target view), and
 * places the content view beside the hole, moved by the offset.
 **/
public class GuideView extends FrameLayout {
	public enum Direction { BOTTOM }

	public enum MyShape { RECTANGULAR }

	public interface OnGuideClickListener {
		void onGuideClick();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF hole = new RectF();
	private View highlightView, targetView, contentView;
	private int offsetX, offsetY, radius;
	private Direction direction;
	private MyShape shape;
	private boolean cancelable;
	private OnGuideClickListener onGuideClickListener;

	private GuideView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default; without this the dim layer would never paint.
		setWillNotDraw(false);
		setOnClickListener(v -> {
			if (onGuideClickListener != null) onGuideClickListener.onGuideClick();
			if (cancelable) hide();
		});
	}

	public void show() {
		ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
		View anchor = highlightView != null ? highlightView : targetView;
		Rect anchorRect = new Rect();
		anchor.getDrawingRect(anchorRect);
		// getDrawingRect gives the anchor's own bounds, and this call shifts them into the content
		// frame's coordinates. Those are the coordinates the overlay and its margins use, so the
		// anchor must be a descendant of that frame.
		content.offsetDescendantRectToMyCoords(anchor, anchorRect);
		hole.set(anchorRect);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) hole.left + offsetX;
		// Example: a hole from (40, 200) to (240, 260) with offset (10, 8) places the content at
		// left 50 and top 268 for BOTTOM, or at top 208 when no direction is set.
		params.topMargin = (int) (direction == Direction.BOTTOM ? hole.bottom : hole.top) + offsetY;
		addView(contentView, params);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}

	@Override protected void onDraw(Canvas canvas) {
		Path path = new Path();
		// EVEN_ODD leaves the region covered by both the full rectangle and the hole unfilled. If
		// shape is not RECTANGULAR, no hole is added and the whole overlay is dimmed.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		if (shape == MyShape.RECTANGULAR) path.addRoundRect(hole, radius, radius, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}

	public static class GuideViewBuilder {
		/**
		 * build returns this same instance, so each builder yields one overlay.
		 */
		private final GuideView guideView;

		private GuideViewBuilder(Context context) {
			guideView = new GuideView(context);
		}

		public static GuideViewBuilder newInstance(Context context) {
			return new GuideViewBuilder(context);
		}

		public GuideViewBuilder setHighlightView(View highlightView) {
			guideView.highlightView = highlightView;
			return this;
		}

		public GuideViewBuilder setTargetView(View targetView) {
			guideView.targetView = targetView;
			return this;
		}

		public GuideViewBuilder setGuideContentView(View contentView) {
			guideView.contentView = contentView;
			return this;
		}

		public GuideViewBuilder setOffset(int offsetX, int offsetY) {
			guideView.offsetX = offsetX;
			guideView.offsetY = offsetY;
			return this;
		}

		public GuideViewBuilder setDirection(Direction direction) {
			guideView.direction = direction;
			return this;
		}

		public GuideViewBuilder setShape(MyShape shape) {
			guideView.shape = shape;
			return this;
		}

		public GuideViewBuilder setRadius(int radius) {
			guideView.radius = radius;
			return this;
		}

		public GuideViewBuilder setCancelable(boolean cancelable) {
			guideView.cancelable = cancelable;
			return this;
		}

		public GuideViewBuilder setBgColor(int color) {
			guideView.paint.setColor(color);
			return this;
		}

		public GuideViewBuilder setOnGuideClickListener(OnGuideClickListener listener) {
			guideView.onGuideClickListener = listener;
			return this;
		}

		public GuideView build() {
			return guideView;
		}
	}
}
