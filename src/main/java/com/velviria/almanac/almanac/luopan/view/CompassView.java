/*
 * Draws a rotating compass dial with a tilt bubble, a pointer and one direction mark, and reports
 * taps that land on that mark. The bitmaps come from XML attributes in the constructor. The first
 * onDraw scales the dial and pointer to the view width less a margin on each side, where the
 * margin equals the caishen icon width. setOrientation supplies the rotation and tilt vector,
 * while setShowJiShen and setFangWei choose the mark and its angle. Each draw with marks shown
 * stores the mark's screen position in fangWeiXY, which onTouchEvent then hit-tests, so taps can
 * only match after such a draw.
 */
package com.velviria.almanac.almanac.luopan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velviria.almanac.almanac.R;

import java.util.Arrays;

import oms.mmc.util.LogUtil;

public class CompassView extends View {

	private Bitmap compassBitmap = null;
	private Bitmap pointerBitmap = null;
	private Bitmap bubbleBitmap = null;
	private Bitmap yingguiBitmap = null;
	private Bitmap yangguiBitmap = null;
	private Bitmap xishenBitmap = null;
	private Bitmap shengmenBitmap = null;
	private Bitmap caishenBitmap = null;
	private Paint paint = new Paint();
	private Matrix matrix = new Matrix();

	/**
	 * Set on the first draw so the dial and pointer bitmaps are scaled only once; later draws
	 * reuse them even if the view size has changed since.
	 */
	private boolean scaled = false;
	/**
	 * Index of the mark to show and to report on tap; 0 to 3 pick their own icon and any other
	 * value falls back to the caishen icon in getBitmapByIndex.
	 */
	private int jiShen = 4;
	/**
	 * Degrees the dial is turned, stored as the negation of the value passed to setOrientation.
	 */
	private float rotation = 0;
	/**
	 * Mark angles in degrees, looked up by mark index and measured clockwise from the top of the
	 * view before the rotation is added.
	 */
	private int fangWei[] = {0, 1, 2, 3, 4};
	/**
	 * Tilt vector whose entries 0 and 1 scale the bubble offset on x and y; while null the bubble
	 * stays centred.
	 */
	private double[] orientation = null;
	private boolean showMarks = true;

	/**
	 * Mark centre in view coordinates, written during drawing by setFangWeiXY and read by
	 * onTouchEvent.
	 */
	private float[] fangWeiXY = {0, 0};
	private OnCompassViewClickListener clickListener = null;

	/**
	 * Caishen icon width, recomputed each draw; it leaves a band around the dial where marks are
	 * placed.
	 */
	private float margin = 0;

	public CompassView(Context context) {
		this(context, null);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompassView);
		int compassResId = a.getResourceId(R.styleable.CompassView_compass, 0);
		int pointerResId = a.getResourceId(R.styleable.CompassView_pointer, 0);
		int bubbleResId = a.getResourceId(R.styleable.CompassView_bubble, 0);
		int yingguiResId = a.getResourceId(R.styleable.CompassView_yingguishen, 0);
		int yangguiResId = a.getResourceId(R.styleable.CompassView_yangguishen, 0);
		int xishenResId = a.getResourceId(R.styleable.CompassView_xishen, 0);
		int shengmenResId = a.getResourceId(R.styleable.CompassView_shengmen, 0);
		int caishenResId = a.getResourceId(R.styleable.CompassView_caishen, 0);
		a.recycle();

		compassBitmap = BitmapFactory.decodeResource(getResources(), compassResId);
		pointerBitmap = BitmapFactory.decodeResource(getResources(), pointerResId);
		bubbleBitmap = BitmapFactory.decodeResource(getResources(), bubbleResId);
		yingguiBitmap = BitmapFactory.decodeResource(getResources(), yingguiResId);
		yangguiBitmap = BitmapFactory.decodeResource(getResources(), yangguiResId);
		xishenBitmap = BitmapFactory.decodeResource(getResources(), xishenResId);
		shengmenBitmap = BitmapFactory.decodeResource(getResources(), shengmenResId);
		caishenBitmap = BitmapFactory.decodeResource(getResources(), caishenResId);

		yingguiBitmap = Bitmap.createBitmap(yingguiBitmap, 0, 0, yingguiBitmap.getWidth(), yingguiBitmap.getHeight());
		yangguiBitmap = Bitmap.createBitmap(yangguiBitmap, 0, 0, yangguiBitmap.getWidth(), yangguiBitmap.getHeight());
		xishenBitmap = Bitmap.createBitmap(xishenBitmap, 0, 0, xishenBitmap.getWidth(), xishenBitmap.getHeight());
		shengmenBitmap = Bitmap.createBitmap(shengmenBitmap, 0, 0, shengmenBitmap.getWidth(), shengmenBitmap.getHeight());
		caishenBitmap = Bitmap.createBitmap(caishenBitmap, 0, 0, caishenBitmap.getWidth(), caishenBitmap.getHeight());
	}

	private void logCompass(String msg) {
		LogUtil.e("[compass] " + msg);
	}

	public void setOnCompassViewClickListener(OnCompassViewClickListener l) {
		this.clickListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint localPaint = paint;
		localPaint.setAntiAlias(true);
		localPaint.setColor(Color.RED);
		localPaint.setFilterBitmap(true);

		final int pWidth = this.getWidth();
		final int pHeight = this.getHeight();

		LogUtil.e("[compass] draw, pWidth=" + pWidth + ", height=" + pHeight);

		float cx = pWidth / 2.0f;
		float cy = pHeight / 2.0f;

		// The origin moves to the view centre so the dial, bubble and pointer are drawn and
		// rotated around it; it is moved back before the axis lines are drawn.
		canvas.translate(cx, cy);

		margin = 1.0f * caishenBitmap.getWidth();

		final int bWidth = compassBitmap.getWidth();
		final int bHeight = compassBitmap.getHeight();
		if (!scaled) {
			scaled = true;
			LogUtil.e("[compass] draw, scale CompassBitmap.");

			// With pWidth 600, a 50 px icon and a 1000 px dial, the scale is (600 - 100) / 1000 =
			// 0.5, giving a 500 px dial that leaves a 50 px margin on each side.
			float scale = (pWidth - (margin * 2)) * 1.0f / bWidth;

			matrix.reset();
			matrix.postScale(scale, scale);
			compassBitmap = Bitmap.createBitmap(compassBitmap, 0, 0, bWidth, bHeight, matrix, true);

			int pointerWidth = pointerBitmap.getWidth();
			int pointerHeight = pointerBitmap.getHeight();
			matrix.reset();
			matrix.postScale(scale, scale, pointerWidth, pointerHeight);
			pointerBitmap = Bitmap.createBitmap(pointerBitmap, 0, 0, pointerWidth, pointerHeight, matrix, true);
		}

		final int realWidth = compassBitmap.getWidth();
		final int realHeight = compassBitmap.getHeight();
		// The rotation is undone right after the dial so that the ring, bubble and axis lines stay
		// upright.
		canvas.rotate(rotation);
		canvas.drawBitmap(compassBitmap, -realWidth / 2.0f, -realHeight / 2.0f, localPaint);
		canvas.rotate(-rotation);

		Paint barPaint = localPaint;
		barPaint.setStrokeWidth(3);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(getResources().getColor(R.color.alc_luopan_circle));

		// Puts the ring half an icon width beyond the dial edge, in the middle of the margin band.
		float strokeRadius = (realWidth / 2.0f) + (caishenBitmap.getWidth() / 2.0f);
		canvas.drawCircle(0, 0, strokeRadius, barPaint);

		if (showMarks) {
			drawMark(canvas, localPaint, realWidth, jiShen, getBitmapByIndex(jiShen));
		}

		Bitmap bubbleBmp = bubbleBitmap;
		// Radius the bubble may travel: half the pointer height less a quarter of the bubble
		// width.
		int distance = pointerBitmap.getHeight() / 2 - (bubbleBmp.getWidth() / 4);
		int hBubbleWidth = bubbleBmp.getWidth() / 2;
		float dx = 0;
		float dy = 0;
		if (orientation != null) {
			dx = (float) (orientation[0] * distance);
			dy = (float) (orientation[1] * distance);

			// keep the bubble inside the circle of radius distance
			if (dx * dx + dy * dy > distance * distance) {
				// Pulls the point back onto the circle along the same slope: with distance 100, dx
				// 120 and dy 90, f is 0.75, length is 100 / 1.25 = 80, and the result is dx 80, dy
				// 60.
				float f = dy / dx;
				float length = (float) (distance / Math.sqrt(f * f + 1));
				dx = !(dx > 0) ? -length : length;
				dy = f * dx;
			}
		}

		// Shifts by half the bubble width on both axes, using the width for both, so that the
		// bubble's centre rather than its corner lands on (dx, dy).
		float bx = dx - hBubbleWidth;
		float by = dy - hBubbleWidth;
		canvas.drawBitmap(bubbleBmp, bx, by, localPaint);

		{ // 绘制指针
			// The paint was switched to stroke style for the ring, so it is reset here before the
			// pointer bitmap is drawn.
			localPaint.reset();
			localPaint.setAntiAlias(true);
			localPaint.setColor(Color.RED);
			localPaint.setFilterBitmap(true);

			// The pointer turns with the dial but is offset by a further 180 degrees.
			float angle = 180f + rotation;
			canvas.rotate(angle);
			canvas.drawBitmap(pointerBitmap, -pointerBitmap.getWidth() / 2.0f, -pointerBitmap.getHeight() / 2.0f, localPaint);
			canvas.rotate(-angle);
		}

		canvas.translate(-cx, -cy);

		float leftX = margin;
		float topY = margin;

		// 绘制坐标线条
		barPaint.setStrokeWidth(1f);
		// After the translate back, the axis lines cross at the dial centre, at margin plus half
		// the dial width.
		float lineX = leftX + compassBitmap.getWidth() / 2.0f;
		canvas.drawLine(leftX, cy, leftX + compassBitmap.getWidth(), cy, barPaint); // 绘制水平线
		canvas.drawLine(lineX, topY, lineX, topY + compassBitmap.getHeight(), barPaint); // 绘制垂直线
	}

	private void drawMark(Canvas canvas, Paint p, float size, int index, Bitmap markIcon) {
		if (markIcon != null && index < fangWei.length) {
			// fangWei is indexed by the mark index, so it needs an entry at jiShen, else no mark is
			// drawn. The default index of 4 needs five entries.
			float[] nextFourDegree = computeMarkPosition(markIcon, size, fangWei[index]);
			// y is negated because computeMarkPosition treats positive y as up, while canvas y
			// grows downward.
			canvas.drawBitmap(markIcon, nextFourDegree[0], -nextFourDegree[1], p);
		}
	}

	private float[] computeMarkPosition(Bitmap bitmap, float size, float angle) {
		final int iconSize = bitmap.getWidth();

		// Adds the dial rotation so the mark turns with the dial; a single wrap brings back into 0
		// to 360 any angle within one turn of that range.
		angle += rotation;
		if (angle < 0) {
			angle += 360;
		} else if (angle > 360) {
			angle -= 360;
		}

		final float adjustSize = size / 2f;
		final double radians = angle * Math.PI / 180;

		double dMark4SinDegree = Math.sin(radians);
		double dMark4CosDegree = Math.cos(radians);
		// 保留3位小数，四舍五入
		dMark4SinDegree = Math.round(dMark4SinDegree * 1000);
		dMark4CosDegree = Math.round(dMark4CosDegree * 1000);

		// With size 400 and angle 90, adjustSize is 200, sin rounds to 1 and cos to 0, so x is 200
		// and y is 0, which is the right edge of the dial.
		float x = (float) (dMark4SinDegree / 1000.0 * adjustSize);
		float y = (float) (dMark4CosDegree / 1000.0 * adjustSize);

		// Recorded before the icon offsets below, so fangWeiXY holds the point on the dial edge
		// rather than the icon's corner.
		setFangWeiXY(size, x, y);

		final float abs = Math.abs(angle);
		final int angleToDraw = (int) (abs > 360f ? abs - 360f : abs);

		// Each branch moves the icon's top-left corner so the icon sits outside the dial; at 90
		// degrees, for example, y rises by half an icon, centring it vertically on the right edge.
		if (0 == angleToDraw || 360 == angleToDraw) {
			x -= iconSize / 2.f;
			y += iconSize;
		} else if (angleToDraw > 0 && angleToDraw < 90) {
			y += iconSize;
		} else if (90 == angleToDraw) {
			y += iconSize / 2.f;
		} else if (90 < angleToDraw && angleToDraw < 180) {
			// no-op
		} else if (180 == angleToDraw) {
			x -= iconSize / 2.f;
		} else if (180 < angleToDraw && angleToDraw < 270) {
			x -= iconSize;
		} else if (270 == angleToDraw) {
			x -= iconSize;
			y += iconSize / 2.f;
		} else if (270 < angleToDraw && angleToDraw < 360) {
			x -= iconSize;
			y += iconSize;
		}

		return new float[]{x, y};
	}

	private void setFangWeiXY(float size, float x, float y) {
		// Converts centre-relative, up-positive values to view coordinates: with size 400, margin
		// 50, x 200 and y 0, the result is (450, 250).
		float dx = (size / 2f) + x + margin;
		float dy = (size / 2f) - y + margin;
		fangWeiXY = new float[]{dx, dy};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		logCompass("event.getX()=" + x + ", event.getY()=" + y);

		Bitmap ico = getBitmapByIndex(jiShen);
		int width = ico.getWidth();

		final float fx = fangWeiXY[0];
		final float fy = fangWeiXY[1];

		logCompass("width=" + width + ", mFangWeiXY.px=" + fx + ", mFangWeiXY.py=" + fy);

		// A touch counts when it falls within one icon width of fangWeiXY on both axes; this check
		// runs for every touch event, and each event is still passed to super.
		if (Math.abs(x - fx) <= width && Math.abs(y - fy) <= width) {

			if (clickListener != null) {
				clickListener.onJiShenSelected(jiShen);
			}

		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int measuredWidth = measureSize(widthMeasureSpec);
		final int measuredHeight = measureSize(heightMeasureSpec);
		LogUtil.e("[compass] onMeasure, measuredWidth=" + measuredWidth + ", measuredHeight=" + measuredHeight);
		// Both dimensions use the measured width, so the view is square and the height spec only
		// appears in the log.
		setMeasuredDimension(measuredWidth, measuredWidth);
	}

	private int measureSize(int measureSpec) {
		int result;
		int specModel = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// With no size constraint the compass bitmap's width is used, which is the unscaled size
		// before the first draw.
		if (specModel == MeasureSpec.UNSPECIFIED) {
			result = compassBitmap.getWidth();
		} else {
			result = specSize;
		}
		return result;
	}

	public void setFangWei(int[] fangWei) {
		// Arrays shorter than four are ignored and the old angles kept; the array is stored
		// without copying, and no redraw is requested here.
		if (fangWei.length < 4) {
			return;
		}
		this.fangWei = fangWei;
		LogUtil.e("[compass] mFangwei = " + Arrays.toString(this.fangWei));
	}

	public void setShowMarks(boolean showMarks) {
		this.showMarks = showMarks;
		invalidate();
	}

	public void setOrientation(float rotation, double[] orientation) {
		// Negated so that the dial counter-rotates against the given heading.
		this.rotation = -rotation;
		this.orientation = orientation;
		invalidate();
	}

	public void setShowJiShen(int jiShen) {
		this.jiShen = jiShen;
		invalidate();
	}

	private Bitmap getBitmapByIndex(int index) {
		Bitmap res;
		// Indices outside 0 to 3 reach the default branch and get the caishen icon.
		switch (index) {
		case 0:// 迎贵神
			res = yingguiBitmap;
			break;
		case 1:// 阳贵神
			res = yangguiBitmap;
			break;
		case 2:// 喜神
			res = xishenBitmap;
			break;
		case 3:// 生门
			res = shengmenBitmap;
			break;
		case 4: // 财神
		default:
			res = caishenBitmap;
			break;
		}
		return res;
	}

	/**
	 * Receives the shown mark index each time a touch event lands on the mark, which can happen
	 * several times in one gesture.
	 */
	public interface OnCompassViewClickListener {

		void onJiShenSelected(int index);
	}
}
