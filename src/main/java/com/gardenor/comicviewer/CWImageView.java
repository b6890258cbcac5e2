package com.gardenor.comicviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CWImageView extends ImageView {

	private static final String TAG = "CWImageView";

	/** Legal value: 0 (fit width), 1 (fit height), 2 (fit both), 3 (fill the view) */
	private int fitMode;
	/** Legal value: 0, 90, 180, 270 */
	private int rotation;
	/** Legal value: 0 (whole page), 1 (left half), 2 (right half) */
	private int pageMode;
	/** Legal value: 0 (top left), 1 (top right), 2 (bottom left), 3 (bottom right) */
	private int indicatorPosition;

	/** The current bitmap from the comic book page */
	private Bitmap bitmap;
	/** The image centering matrix */
	private Matrix centerMatrix;
	/** The rotation matrix */
	private Matrix rotationMatrix;
	/** The current scroll transformation matrix */
	private Matrix scrollMatrix;
	/** Current source rect size */
	private Rect srcRect;
	/** Current destination rect size */
	private Rect dstRect;
	/** Activity context */
	private Context mContext;

	public CWImageView(Context context , AttributeSet attr) {
		super(context, attr);
		mContext = context;
		fitMode = 0;
		rotation = 0;
		pageMode = 0;
		indicatorPosition = 0;
		bitmap = null;
		centerMatrix = new Matrix();
		rotationMatrix = new Matrix();
		scrollMatrix = new Matrix();
		srcRect = new Rect(0, 0, 0, 0);
		dstRect = new Rect(0, 0, 0, 0);
		setBackgroundColor(0xFF000000);
	}

	private int getBitmapWidth() {
		return (bitmap != null) ? bitmap.getWidth() : -1;
	}

	private int getBitmapHeight() {
		return (bitmap != null) ? bitmap.getHeight() : -1;
	}

	private int getDstRectWidth() {
		if (dstRect == null) return -1;
		// In half-page mode dstRect holds only the shown half, so this doubles it to get the width
		// of the whole page for the indicator.
		return (pageMode == 0) ? dstRect.width() : 2 * dstRect.width();
	}

	private int getDstRectHeight() {
		return (dstRect != null) ? dstRect.height() : -1;
	}

	private int getScreenWidth() {
		// mContext must be an Activity or this cast throws. The display size is read, not the
		// view's own size.
		Activity a = (Activity)mContext;
		return (a != null) ? a.getWindow().getWindowManager().getDefaultDisplay().getWidth() : 0;
	}

	private int getScreenHeight() {
		Activity a = (Activity)mContext;
		return (a != null) ? a.getWindow().getWindowManager().getDefaultDisplay().getHeight() : 0;
	}

	private int getViewWidth() {
		Activity a = (Activity)mContext;
		// The width is measured in the page's own frame, so a 90 or 270 degree turn swaps the
		// display's width and height.
		return (a != null) ? ((isRotated90()) ? a.getWindow().getWindowManager().getDefaultDisplay().getHeight() :
												a.getWindow().getWindowManager().getDefaultDisplay().getWidth()) : 0;
	}

	private int getViewHeight() {
		Activity a = (Activity)mContext;
		return (a != null) ? ((isRotated90()) ? a.getWindow().getWindowManager().getDefaultDisplay().getWidth() :
												a.getWindow().getWindowManager().getDefaultDisplay().getHeight()) : 0;
	}

	private void updateSrcRect() {
		// Not applicable if bitmap is not loaded...
		if (bitmap == null) return;

		// Adjust rectangle for display mode
		switch (pageMode) {
			case 0:
				srcRect = new Rect(0, 0, getBitmapWidth(), getBitmapHeight());
				break;
			case 1:
				srcRect = new Rect(0, 0, getBitmapWidth() / 2, getBitmapHeight());
				break;
			case 2:
				srcRect = new Rect(getBitmapWidth() / 2, 0, getBitmapWidth(), getBitmapHeight());
				break;
			default:
				srcRect = new Rect(0, 0, 0, 0); // Impossible
				break;
		}
	}

	private void updateDstRect() {
		// Not applicable if bitmap is not loaded...
		if (bitmap == null) return;

		int bitmapWidth = getBitmapWidth();
		int bitmapHeight = getBitmapHeight();
		
		// Adjust current page mode display parameters
		if (pageMode != 0) {
			// A half page is drawn from half the bitmap width, so the fit uses that width.
			bitmapWidth = (int) (bitmapWidth * 0.5);
		}

		int dstRectWidth = getViewWidth();
		int dstRectHeight = getViewHeight();

		switch (fitMode) {
		case 0:
			// Height follows the bitmap's aspect ratio, for example a 600 wide view and an
			// 800x1200 bitmap give 900.
			dstRectHeight = (int) ((float) dstRectWidth / bitmapWidth * bitmapHeight);
			break;
		case 1:
			dstRectWidth = (int) (bitmapWidth * ((float) dstRectHeight / bitmapHeight));
			break;
		case 2:
			float scale;
			// Whichever axis needs the smaller scale sets the size. With a 600x1024 view and an
			// 800x1200 bitmap, 0.75 is less than 0.853, giving 600x900.
			boolean bitmapAspectRatioIsLargerThanViewAspectRatio = ((float) dstRectWidth / bitmapWidth) < ((float) dstRectHeight / bitmapHeight);
			scale = Math.min((float) dstRectWidth / bitmapWidth, (float) dstRectHeight / bitmapHeight);
			dstRectWidth = (bitmapAspectRatioIsLargerThanViewAspectRatio) ? dstRectWidth : (int) (bitmapWidth * scale);
			dstRectHeight = (bitmapAspectRatioIsLargerThanViewAspectRatio) ? (int) (bitmapHeight * scale) : dstRectHeight;
			break;
		case 3:
			// Fill the whole view
			break;
		default:
			dstRectHeight = 0;
			dstRectWidth = 0;
			break; // Impossible
		}

		dstRect = new Rect(0, 0, dstRectWidth, dstRectHeight);
	}

	private void updateCenterMatrix() {
		// Not applicable if bitmap is not loaded...
		if (bitmap == null) return;

		Rect dst = dstRect;
		Matrix m = centerMatrix;
		m.reset();

		final int dstWidth = dst.width();
		final int dstHeight = dst.height();
		final int viewWidth = getViewWidth();
		final int viewHeight = getViewHeight();

		// Translate center point
		int dx = (viewWidth - dstWidth) / 2;
		// Centres the page in the view, for example (1024 - 900) / 2 = 62. A page larger than the
		// view gets 0 instead, so it starts at its top-left corner.
		int dy = (viewHeight - dstHeight) / 2;
		// Do not offset if dst > view
		m.postTranslate((dx <= 0) ? 0 : dx, (dy <= 0) ? 0 : dy);
	}

	/**
	 * @return The horizontal scroll offset in the direction the user expects
	 * in the device's current rotation
	 */
	final private float getIndicatorOffsetX() {
		float[] values = new float[9];
		Matrix temp = scrollMatrix;
		temp.getValues(values);
		// The screen-axis scroll is mapped back to the page axis for this rotation. At rotation 0
		// the offsets are zero or less, so negating gives the distance scrolled from the page's
		// left edge.
		float dstScrollX = values[Matrix.MTRANS_X];
		float dstScrollY = values[Matrix.MTRANS_Y];

		switch (rotation) {
			case 0:
				dstScrollX = -dstScrollX;
				break;
			case 90:
				dstScrollX = -dstScrollY;
				break;
			case 180:
				break;
			case 270:
				dstScrollX = dstScrollY;
				break;
			default:
				dstScrollX = -dstScrollX;
				break;
		}
		return dstScrollX;
	}

	/**
	 * @return The vertical scroll offset in the direction the user expects
	 * in the device's current rotation
	 */
	final private float getIndicatorOffsetY() {
		float[] values = new float[9];
		Matrix temp = scrollMatrix;
		temp.getValues(values);
		float dstScrollX = values[Matrix.MTRANS_X];
		float dstScrollY = values[Matrix.MTRANS_Y];

		switch (rotation) {
			case 0:
				dstScrollY = -dstScrollY;
				break;
			case 90:
				dstScrollY = dstScrollX;
				break;
			case 180:
				break;
			case 270:
				dstScrollY = -dstScrollX;
				break;
			default:
				dstScrollY = -dstScrollY;
				break;
		}
		return dstScrollY;
	}

	/**
	 * Horizontal position of the indicator for the current indicator position.
	 */
	final private int getIndicatorX() {
		int x;
		/* Setup the alignment of the indicator. 35 is the pixel offset,
		* 80 is the width of the indicator. */
		final int indicatorOffset = 35;
		final int indicatorWidth = 80;
		// 35 px margin plus the 80 px guide, so a 600 wide view puts the right-hand guide at x =
		// 485.
		final int maxX = getViewWidth() - (indicatorOffset + indicatorWidth);
		final int minX = indicatorOffset;
		switch (indicatorPosition) {
		case 0: // top left
			x = minX;
			break;
		case 1: // top right
			x = maxX;
			break;
		case 2: // bottom left
			x = minX;
			break;
		case 3: // bottom right
			x = maxX;
			break;
		default:
			x = minX;
		}
		return x;
	}

	/**
	 * Vertical position of the indicator for the current indicator position.
	 */
	final private int getIndicatorY() {
		int y;
		/* Setup the alignment of the indicator. 35 is the pixel offset,
		* 80 is the height of the indicator. */
		final int indicatorOffset = 35;
		final int indicatorWidth = 80;
		final int maxY = getViewHeight() - (indicatorOffset + indicatorWidth);
		final int minY = indicatorOffset;
		switch (indicatorPosition) {
		case 0: // top left
			y = minY;
			break;
		case 1: // top right
			y = minY;
			break;
		case 2: // bottom left
			y = maxY;
			break;
		case 3: // bottom right
			y = maxY;
			break;
		default:
			y = minY;
		}
		return y;
	}

	/**
	 * Part of the bitmap width shown in the current page mode.
	 */
	final private float getPageScale() {
		return (pageMode == 0) ? 1.f : 0.5f;
	}

	/**
	 * Horizontal start of the shown part of the bitmap, as a part of its width.
	 */
	final private float getPageShift() {
		return (pageMode == 2) ? 0.5f : 0.f;
	}

	private void updateRotationMatrix(int r) {
		// Rotation
		if (bitmap != null) {
			Matrix m = rotationMatrix;
			m.reset();
			final int deviceWidth = getScreenWidth();
			final int deviceHeight = getScreenHeight();
			// Keep the image visible by offsetting for rotation
			switch (r) {
			case 0:
				m.postTranslate(0, 0);
				break;
			case 90:
				// The page is shifted before it is turned about the origin, so it lands back in
				// positive screen coordinates. The shift uses the display size, not dstRect.
				m.postTranslate(0, -deviceWidth);
				break;
			case 180:
				m.postTranslate(-deviceWidth, -deviceHeight);
				break;
			case 270:
				m.postTranslate(-deviceHeight, 0);
				break;
			default:
				break; // Impossible
			}
			// Rotate the image
			m.postRotate(r);
		}
	}

	public void clearImage() {
		setBitmap(null);
	}

	/**
	 * Apply current fields to the matrices and rect
	 */
	public void applyCurrentSettings() {
		Logger.logVerbose(TAG, "showImageWithCurrentSettings", "Image width: "
				+ getBitmapWidth());
		Logger.logVerbose(TAG, "showImageWithCurrentSettings", "Image height: "
				+ getBitmapHeight());
		Logger.logVerbose(TAG, "showImageWithCurrentSettings", "Rotation: " + rotation);
		Logger.logVerbose(TAG, "showImageWithCurrentSettings", "Page view mode: "
				+ pageMode);
		Logger.logVerbose(TAG, "showImageWithCurrentSettings", "Screen fit mode: "
				+ fitMode);
	
		/* If the fit mode, rotation, or display mode of the image changes,
		* redraw the image. */
		updateSrcRect();
		updateDstRect();
		updateRotationMatrix(rotation);
		updateCenterMatrix();
		// The old scroll offset is dropped because it may lie outside the new bounds. dstRect must
		// be updated before the centre matrix, which reads it.
		scrollMatrix.reset();
		redraw();
	}

	public int getFitMode() {
		return fitMode;
	}

	public int getRotationDegrees() {
		return rotation;
	}

	public boolean isRotated90() {
		return (rotation % 180) == 90;
	}

	public boolean isScrollable() {
		if (bitmap == null) return false;
		// The page must cover the whole view on both axes, and fill mode never scrolls.
		return (dstRect.contains(new Rect(0, 0, getViewWidth(), getViewHeight()))) &&
										(fitMode != 3);
	}

	public void redraw() {
		invalidate();
	}

	public void setBitmap(Bitmap b) {
		// Recycle current bitmap to free memory
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
			bitmap = null;
		}
		bitmap = b;
		applyCurrentSettings();
	}

	public boolean scrollBy(float dx, float dy) {
		// Do not attempt to scroll if the image fits the view in any direction
		if (!isScrollable()) {
			Logger.logVerbose(TAG, "scrollImage", "Image is not scrollable");
			return true;
		}
	
		final float[] values = new float[9];
		final Matrix temp = scrollMatrix;
		temp.getValues(values);
		/* Since the bitmap frame of reference changes with rotation, the max
		* and min offsets of scrolling change with rotation also. */
		final boolean rotated90 = isRotated90();
		final int imageWidth = (!rotated90) ? dstRect.width() : (dstRect.height());
		final int imageHeight = (rotated90) ? dstRect.width() : (dstRect.height());
		final int deviceWidth = getScreenWidth();
		final int deviceHeight = getScreenHeight();
	
		int maxScrollY = 0;	int minScrollY = 0;
		int maxScrollX = 0; int minScrollX = 0;
	
		// Allowed translation range per rotation. At rotation 0 with a 1200-wide image on a
		// 600-wide display, MTRANS_X may go from -600 to 0.
		switch (rotation) {
		case 0:
			minScrollY = deviceHeight - imageHeight;
			minScrollX = deviceWidth - imageWidth;
			break;
		case 90:
			maxScrollX = imageWidth - deviceWidth;
			minScrollY = deviceHeight - imageHeight;
			break;
		case 180:
			maxScrollX = imageWidth - deviceWidth;
			maxScrollY = imageHeight - deviceHeight;
			break;
		case 270:
			minScrollX = deviceWidth - imageWidth;
			maxScrollY = imageHeight - deviceHeight;
			break;
		default:
			// Impossible
			minScrollY = deviceHeight - imageHeight;
			minScrollX = deviceWidth - imageWidth;
			break;
		}
	
		boolean returnValueX = false;
		boolean returnValueY = false;
	
		if (imageWidth > deviceWidth) {
			// Clamping resets the matrix and keeps the other axis, which only works because
			// scrollMatrix never holds anything but a translation.
			if (values[Matrix.MTRANS_X] + dx >= maxScrollX) {
				temp.reset();
				temp.postTranslate(maxScrollX, values[Matrix.MTRANS_Y]);
				returnValueX = true;
			} else if (values[Matrix.MTRANS_X] + dx <= minScrollX) {
				temp.reset();
				temp.postTranslate(minScrollX, values[Matrix.MTRANS_Y]);
				returnValueX = true;
			} else {
				temp.postTranslate(dx, 0);
			}
		} else {
			returnValueX = true;
		}
		temp.getValues(values);
		if (imageHeight > deviceHeight) {
			if (values[Matrix.MTRANS_Y] + dy >= maxScrollY) {
				temp.reset();
				temp.postTranslate(values[Matrix.MTRANS_X], maxScrollY);
				returnValueY = true;
			} else if (values[Matrix.MTRANS_Y] + dy <= minScrollY) {
				temp.reset();
				temp.postTranslate(values[Matrix.MTRANS_X], minScrollY);
				returnValueY = true;
			} else {
				temp.postTranslate(0, dy);
			}
		} else {
			returnValueY = true;
		}
	
		redraw();
	
		// Returns true only when both axes hit an edge or cannot scroll. A view that is not
		// scrollable at all also returns true.
		return (returnValueX & returnValueY);
	}

	/**
	 * Set the bitmap and the page mode, which controls which half of the
	 * current bitmap is displayed: 0 is both halves, 1 is the left half,
	 * and 2 is the right half.
	 * 
	 * @param b
	 * @param mode
	 */
	public void setBitmapWithPageMode(Bitmap b, int mode) {
		// The mode is set before the settings are applied, so the new bitmap is cut with it.
		pageMode = mode;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		bitmap = b;
		applyCurrentSettings();
	}

	/**
	 * Sets rotation, page mode, fit mode and indicator position without
	 * applying them.
	 * 
	 */
	public void setDisplaySettings(int rotation, int pageMode, int fitMode, int indicatorPosition) {
		// Nothing is redrawn; applyCurrentSettings must follow.
		this.rotation = rotation;
		this.pageMode = pageMode;
		this.fitMode = fitMode;
		this.indicatorPosition = indicatorPosition;
	}

	/**
	 * Free memory explicitly here.
	 */
	public void destroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	/**
	 * Sets the fit mode and indicator position of the view.
	 * 
	 */
	public void setFitModeAndPosition(int mode, int position) {
		fitMode = mode;
		indicatorPosition = position;
		applyCurrentSettings();
	}

	/**
	 * Sets the rotation of the view in degrees
	 * 
	 */
	public void setRotation(int r) {
		rotation = r;
		applyCurrentSettings();
	}

	/**
	 * Sets the page mode of the view
	 * 
	 */
	public void setPageMode(int mode) {
		pageMode = mode;
		applyCurrentSettings();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/* If the bitmap is not loaded yet then just draw a black canvas */
		if (bitmap == null) {
			canvas.save();
			canvas.drawColor(0xFF000000);
			canvas.restore();
		} else {
			// Draw the image
			canvas.save();
			// Clear the entire canvas to black
			canvas.drawColor(0xFF000000);
			Paint p = new Paint();
			p.setDither(true);
			Matrix m = new Matrix();
			// postConcat applies these in order: centre the page, rotate it, then scroll it.
			// Scroll offsets are therefore in screen axes, not page axes.
			m.postConcat(centerMatrix);
			m.postConcat(rotationMatrix);
			m.postConcat(scrollMatrix);
			canvas.setMatrix(m);
			canvas.drawBitmap(bitmap, srcRect, dstRect, p);
			canvas.restore();
	
			// Draw the orientation guide
			canvas.save();
	
			Paint imageIndicatorPaint = new Paint();
			imageIndicatorPaint.setColor(0xFF2ED500);
			imageIndicatorPaint.setStrokeWidth(2);
			imageIndicatorPaint.setStyle(Paint.Style.STROKE);
	
			Paint viewIndicatorPaint = new Paint();
			viewIndicatorPaint.setColor(0xFFFFAD01);
			viewIndicatorPaint.setStrokeWidth(2);
			viewIndicatorPaint.setStyle(Paint.Style.STROKE);
	
			final int dstRectWidth = getDstRectWidth();
			final int dstRectHeight = getDstRectHeight();
			final int viewWidth = getViewWidth();
			final int viewHeight = getViewHeight();
	
			// Setup the alignment of the indicator.
			final int touchX = 0;
			final int touchY = 0;
			final int indicatorWidth = 80;
			final int indicatorHeight = 80;
	
			// Scale that fits the destination rect into the indicator
			float scale = Math.min((float) indicatorWidth / dstRectWidth,
					(float) indicatorHeight / dstRectHeight);
			// Find the scaled dimensions of the image
			int imageDimX = (int) (dstRectWidth * scale);
			int imageDimY = (int) (dstRectHeight * scale);
			int viewDimX = (isScrollable()) ? (int) (viewWidth * scale)
					: (int) (imageDimX * getPageScale());
			int viewDimY = (isScrollable()) ? (int) (viewHeight * scale)
					: imageDimY;
	
			Rect imageIndicatorRect = new Rect(touchX, touchY, touchX + imageDimX, touchY + imageDimY);
			Rect viewIndicatorRect = new Rect(0, 0, viewDimX - touchX, viewDimY - touchY);
	
			int xOffset = getIndicatorX();
			int yOffset = getIndicatorY();
	
			// Offset the rectangle to the current alignment
			imageIndicatorRect.offset(xOffset, yOffset);
			// Moves the view box onto the right half in page mode 2, and by the scaled scroll
			// offset.
			viewIndicatorRect.offset((int) (xOffset + getPageShift() * imageIndicatorRect.width() + getIndicatorOffsetX() * scale),
									 (int) (yOffset + getIndicatorOffsetY() * scale));
	
			// Draw the rectangles appropriately
			canvas.setMatrix(rotationMatrix);
			canvas.drawRect(imageIndicatorRect, imageIndicatorPaint);
			/* Make line to divide the halves of the image if a half page
			 * is shown. */
			if (pageMode != 0) {
				canvas.drawLine(imageIndicatorRect.left
						+ imageIndicatorRect.width() / 2,
						imageIndicatorRect.top, imageIndicatorRect.left
								+ imageIndicatorRect.width() / 2,
						imageIndicatorRect.bottom, imageIndicatorPaint);
			}
			canvas.drawRect(viewIndicatorRect, viewIndicatorPaint);
			canvas.restore();
		}
	}
}
