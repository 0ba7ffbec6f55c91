/*
 * Draws a row or column of page dots for a bound ViewPager and keeps them in step with it.
 * setViewPager makes this view the pager's page change listener and copies its current item. From
 * then on, the pager's scroll, select and idle callbacks update currentPage, snapPage and
 * pageOffset, redraw, and pass the call on to the listener given through setOnPageChangeListener.
 * onMeasure and onDraw use the same spacing: centres three radii apart.
 */
package com.soldetia.companyoka.picturecarousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One circle per page of the bound ViewPager, in a row (HORIZONTAL) or a column (VERTICAL); the
 * circle of the current page is filled, the others are outlined. With snap on, the filled circle
 * moves when a page is selected; with snap off, it follows the scrolling.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius = 3f;
	private int orientation = LinearLayout.HORIZONTAL;
	private boolean snap;
	private ViewPager viewPager;
	/**
	 * Outside listener. It receives every pager callback after this view has updated, because
	 * binding takes the pager's listener for this view.
	 */
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * Page last reported as selected; it is drawn instead of the scroll position when snap is on.
	 */
	private int snapPage;
	/**
	 * Fraction from 0 to 1 of the way from currentPage to the next page, as the pager reports it.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(Color.WHITE);
		paintStroke.setStrokeWidth(1f);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.WHITE);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
		invalidate();
	}

	/**
	 * @param orientation LinearLayout.HORIZONTAL or LinearLayout.VERTICAL
	 */
	public void setOrientation(int orientation) {
		if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
			throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
		}
		this.orientation = orientation;
		requestLayout();
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		paintStroke.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		// Centre-to-centre distance is one diameter plus one radius of gap. For example, with
		// radius 3, four pages, a 100 px inner width and no padding: step is 9, start is (100 -
		// 27) / 2 = 36.5, and the centres are 36.5, 45.5, 54.5 and 63.5.
		float step = radius * 3;
		float length = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getHeight() - getPaddingTop() - getPaddingBottom();
		// centres of the circles along the long side, the row centred in the view
		float start = (horizontal ? getPaddingLeft() : getPaddingTop()) + (length - (count - 1) * step) / 2;
		// Position across the long side: the middle of the inner area.
		float across = horizontal ? getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
				: getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = 0; i < count; i++) {
			float along = start + i * step;
			if (horizontal) {
				canvas.drawCircle(along, across, radius, paintStroke);
			} else {
				canvas.drawCircle(across, along, radius, paintStroke);
			}
		}
		// With snap off the filled dot slides between dots. For example, currentPage 1 with
		// pageOffset 0.5 draws it halfway between the second and third centres.
		float along = start + (snap ? snapPage : currentPage + pageOffset) * step;
		if (horizontal) {
			canvas.drawCircle(along, across, radius, paintFill);
		} else {
			canvas.drawCircle(across, along, radius, paintFill);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Short side is one diameter plus the stroke width, so the outline is not cut off.
		float side = 2 * radius + paintStroke.getStrokeWidth();
		// Long side is the first-to-last centre distance plus one short side. For example, radius
		// 3, stroke 1 and four pages give 27 + 7 = 34 px before padding. With no pages it is zero.
		float longSide = count == 0 ? 0 : (count - 1) * radius * 3 + side;
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int w = (int) Math.ceil(horizontal ? longSide : side) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(horizontal ? side : longSide) + getPaddingTop() + getPaddingBottom();
		// resolveSize lets the parent's measure spec cap or replace the wanted size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing, so its current item is not read again.
		if (viewPager == view) {
			return;
		}
		viewPager = view;
		// This takes the pager's listener, so other code that wants the pager's callbacks must
		// register through setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
		currentPage = snapPage = viewPager.getCurrentItem();
		pageOffset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		// Both fields are set, so the filled dot jumps to item at once whether snap is on or off.
		currentPage = snapPage = item;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		snapPage = position;
		// In mid-scroll the offset still drives the dot, so currentPage is left to onPageScrolled;
		// the dot moves here only when the pager is at rest.
		if (pageOffset == 0) {
			currentPage = position;
		}
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// At rest, snapPage wins and the offset is cleared, so the dot lands on the selected
			// page even if the last scroll report stopped between pages.
			currentPage = snapPage;
			pageOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
