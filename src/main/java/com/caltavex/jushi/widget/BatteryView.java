/*
 * Draws a battery icon: a rounded outline, an inner fill whose width follows the power level, and
 * a small cap on the right. The constructor reads size, stroke, colors, padding and corner radius
 * from styled attributes, and onSizeChanged builds the paints and the centered rectangles that
 * onDraw needs, so a draw before the first size change has no paints to use. While charging, each
 * draw moves the fill forward by 2 px and wraps it back. Redraws come from setPower calls, and
 * pendingRedraw lets only one redraw be queued at a time.
 */
package com.caltavex.jushi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.caltavex.jushi.R;

public class BatteryView extends View {

	Paint borderPaint, // 画电池边框
	fillPaint; // 画电池填充色

	float centerX, // 电池中心X坐标
	centerY;// 电池中心Y坐标

	private RectF outerRect; // 电池矩形边框

	Rect innerRect; // 内部物体方框（方框或填充物）

	int innerLeft, // 电池内部Rect距离电池矩形边框左侧
	innerRight, // 电池内部Rect距离电池矩形边框右侧
	innerTop, // 电池内部Rect距离电池矩形边框上面
	innerBottom;// 电池内部Rect距离电池矩形边框下面

	private int power = 100;// 显示的电量

	int width = 25; // 电池宽度

	int height = 15; // 电池高度

	int padding = 0; // 电池边框内的边距

	private int refreshInterval = 1000;

	private int normalColor = Color.WHITE;// 正常状态下电池内部填充物颜色

	private int lowPowerColor = Color.RED;// 低电量时电池填充物颜色

	int offset = 0; // 充电时移动偏移量

	private boolean charging = false;

	/**
	 * True while a redraw posted by setPower during charging has not yet been drawn.
	 */
	private boolean pendingRedraw = false;

	float cornerRadius; // 边框圆角大小

	private float strokeWidth;

	private int frameColor;

	private int levelColor;

	private Paint chargePaint;

	public boolean isCharging() {
		return charging;
	}

	/**
	 * Does not invalidate; the change shows at the next draw.
	 */
	public void setCharging(boolean charging) {
		this.charging = charging;
	}

	public BatteryView(Context context) {
		this(context, null);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Defaults are 80x30 dp, e.g. 160x60 px at density 2; the width and height attributes
		// override them.
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				80, getContext().getResources().getDisplayMetrics());
		height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				30, getContext().getResources().getDisplayMetrics());
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.BatteryView, defStyle, 0);
		// Only attributes present in the layout are visited, so an absent one leaves its field at
		// zero; for example, with no stroke attribute strokeWidth stays 0, and with no frame color
		// the outline and cap are transparent. cornerRadius is read with getFloat, so it is not
		// scaled by density.
		int n = array.getIndexCount();

		for (int i = 0; i < n; i++) {
			int attr = array.getIndex(i);
			// 索引对应 R.styleable.BatteryView 中的属性位置
			switch (attr) {

			case 0:
				cornerRadius = array.getFloat(attr, 9);
				break;
			case 2:
				height = array.getDimensionPixelSize(attr, height);
				break;
			case 3:
				strokeWidth = array.getDimension(attr, 2);
				break;
			case 4:
				frameColor = array.getColor(attr, Color.GREEN);
				break;
			case 5:
				levelColor = array.getColor(attr, Color.GREEN);
				break;
			case 6:
				padding = array.getDimensionPixelSize(attr, 0);
				break;
			case 1:
				width = array.getDimensionPixelSize(attr, width);
				break;
			}
		}
		// Returns the TypedArray to the framework's pool; it must not be read after this.
		array.recycle();
	}

	/**
	 * Runs on every size change, and the cap paint reuses frameColor so the cap matches the
	 * outline.
	 */
	void initPaints() {

		// 边框画笔
		borderPaint = new Paint();
		borderPaint.setColor(frameColor);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Style.STROKE);

		// 物体填充画笔
		fillPaint = new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(levelColor);
		fillPaint.setAntiAlias(true);

		// 充电盖画笔
		chargePaint = new Paint();
		chargePaint.setStyle(Style.FILL);
		chargePaint.setColor(frameColor);
		chargePaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		initPaints();
		// Integer division before the float conversion: a measured width of 161 gives centerX 80.
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;

		// 电池的外部边框的矩形
		outerRect = new RectF();
		// Example: measured width 170 and width 160 give left 5 and right 165.
		outerRect.left = centerX - width / 2;
		outerRect.top = centerY - height / 2;
		outerRect.right = centerX + width / 2;
		outerRect.bottom = centerY + height / 2;

		// Insets by padding plus stroke, e.g. left 5, padding 0, stroke 2 gives 7; innerRect.right
		// is filled in by onDraw on each draw.
		innerLeft = (int) (outerRect.left + padding + strokeWidth);
		innerTop = (int) (outerRect.top + padding + strokeWidth);
		innerRight = (int) (outerRect.right - padding - strokeWidth);
		innerBottom = (int) (outerRect.bottom - padding - strokeWidth);

		// 电池的内部矩形
		innerRect = new Rect();
		innerRect.left = innerLeft;
		innerRect.top = innerTop;
		innerRect.bottom = innerBottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width_measureSize = MeasureSpec.getSize(widthMeasureSpec);
		int height_measureSize = MeasureSpec.getSize(heightMeasureSpec);
		int width_measureMode = MeasureSpec.getMode(widthMeasureSpec);
		int height_measureMode = MeasureSpec.getMode(heightMeasureSpec);
		// With EXACTLY the given size is kept; otherwise the battery size plus view padding is
		// used, and the spec size is not applied as a cap.
		if (width_measureMode == MeasureSpec.AT_MOST
				|| width_measureMode == MeasureSpec.UNSPECIFIED) {
			// Get View's width defined in layout.
			width_measureSize = width
					+ (getPaddingLeft() + getPaddingRight());
		}
		if (height_measureMode == MeasureSpec.AT_MOST
				|| height_measureMode == MeasureSpec.UNSPECIFIED) {
			// Get View's height defined in layout.
			height_measureSize = height
					+ (getPaddingBottom() + getPaddingTop());
		}
		setMeasuredDimension(width_measureSize, height_measureSize); // 宽度、高度
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Cleared first so a setPower call made while charging can post the next frame.
		pendingRedraw = false;

		// 绘制外围边框
		canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, borderPaint);

		// Fraction of the width, e.g. power 50 gives 0.5.
		float p = ((float) power) / 100;
		// The fill color is chosen here on every draw, replacing whatever levelColor held.
		if (power < 10 && !charging) {
			levelColor = lowPowerColor;
		} else {
			levelColor = normalColor;
		}
		fillPaint.setColor(levelColor);
		// Example: width 160, power 50, not charging, stroke 2, left 7 gives f 80 and offset 0, so
		// right = 80 + 7 - 4 = 83.
		innerRect.right = (int) (computeOffset(p * width) + innerRect.left
				- 2 * strokeWidth);
		// 绘制填充
		canvas.drawRect(innerRect, fillPaint);

		// The cap spans width/10 past the outline and the middle two thirds of the height, e.g.
		// height 60 and centerY 30 give y 10 to 50.
		canvas.drawRect(outerRect.right, centerY - height / 3,
				outerRect.right + width / 10, centerY + height / 3, chargePaint);

	}

	/**
	 * While charging, each call adds 2 to offset and resets it to 0 once it reaches width - f -
	 * strokeWidth. With width 160, f 80 and stroke 2 the limit is 78, so the result runs 82, 84
	 * and so on up to 156, then drops back to 80. When not charging, the result is just f.
	 */
	private int computeOffset(float f) {
		if (charging) {
			offset = offset + 2;
		} else {
			offset = 0;
		}
		if (offset >= (width - f - strokeWidth)) {
			offset = 0;
		}
		return (int) (offset + f);
	}

	// 在UI线程刷新View
	void postRedraw() {
		// postInvalidate may be called from any thread; the redraw itself runs on the UI thread.
		postInvalidate();
	}

	/**
	 * Negative power is clamped to 0. While charging, a call posts a redraw only if none is pending.
	 * pendingRedraw stays set until the next draw, a call made while not charging, or a detach, clears it.
	 */
	public void setPower(int power) {
		// Only the lower bound is enforced, e.g. 120 is stored as is and onDraw then uses p = 1.2.
		this.power = power;
		if (this.power < 0) {
			this.power = 0;
		}
		if (charging) {
			if (!pendingRedraw) {
				// While charging, these calls are what drive the animation frames; the view sets
				// no timer of its own.
				pendingRedraw = charging;
				postRedraw();
			}
		} else {
			pendingRedraw = false;
			invalidate();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing charging makes computeOffset reset offset to 0 on the next draw if the view is
		// attached again.
		charging = false;
		pendingRedraw = false;

	}

}
