/*
 * Base for on-screen sprites. It decodes one bitmap and keeps a position, angle and anchor, and it
 * turns these into a Matrix. That matrix both draws the bitmap and maps its four corners to a
 * screen-space collision polygon in polyX/polyY. Subclasses move the object in update and must
 * call updateMatrixAndTransformCollisionPoints afterwards, because draw and the polygon use only
 * the last matrix built. isPointInPoly then tests points against that polygon.
 */
package net.evnoria.gameobject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

import net.evnoria.finger.GameActivity;

public abstract class GameObject {

	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAW = 1;

	protected GameActivity mGameActivity;

	protected float mPosX;
	protected float mPosY;
	protected float mAngle;
	
	/**
	 * Field initialisers run in order, so both arrays get length 4 here; changing polySides later
	 * does not resize them.
	 */
	protected int polySides = 4;
	public int[] polyX = new int[polySides];
	public int[] polyY = new int[polySides]; 
	
	protected Paint mCollisionAreaPaint = new Paint();
	
	protected Bitmap mMainBitmap;
	
	public float mShakeX;
	public float mShakeY;
	
	protected float mShakeTimeLeft;
	protected final float SHAKE_INTERVAL = .01f;
	
	protected int mMainBitmapWidth;
	protected int mMainBitmapHalfWidth;
	protected int mMainBitmapHeight;
	protected int mMainBitmapHalfHeight;

	protected float mNoTransTopLeftX;
	protected float mNoTransTopLeftY;
	protected float mNoTransTopRightX;
	protected float mNoTransTopRightY;
	protected float mNoTransBottomRightX;
	protected float mNoTransBottomRightY;
	protected float mNoTransBottomLeftX;
	protected float mNoTransBottomLeftY;

	protected float mAnchorX;
	protected float mAnchorY;

	protected Matrix mMatrix;

	protected Paint mPaint = new Paint();
	
	protected Random mRandom = new Random();
	
	public int mObjectState = STATE_IDLE;

	int streamIdStomp = 50;
	
	protected float mStateTimeElapsed = 0;

	/**
	 * The game thread must already be reachable through the activity's view, since the constructor
	 * builds the matrix with its draw scale.
	 */
	public GameObject(GameActivity _ga, int drawableId) {

		mGameActivity = _ga;

		mMainBitmap = BitmapFactory.decodeResource(
				mGameActivity.getResources(), drawableId);

		mMainBitmapWidth = mMainBitmap.getWidth();
		mMainBitmapHalfWidth = mMainBitmapWidth / 2;
		mMainBitmapHeight = mMainBitmap.getHeight();
		mMainBitmapHalfHeight = mMainBitmapHeight / 2;

		// Unrotated corners in bitmap space, ordered top-left, top-right, bottom-right,
		// bottom-left, so consecutive polygon points form the outline's edges.
		mNoTransTopLeftX = 0;
		mNoTransTopLeftY = 0;
		mNoTransTopRightX = mMainBitmapWidth;
		mNoTransTopRightY = 0;
		mNoTransBottomRightX = mMainBitmapWidth;
		mNoTransBottomRightY = mMainBitmapHeight;
		mNoTransBottomLeftX = 0;
		mNoTransBottomLeftY = mMainBitmapHeight;

		mAnchorX = mMainBitmapHalfWidth;
		mAnchorY = mMainBitmapHalfHeight;

		mMatrix = new Matrix();
		updateMatrixAndTransformCollisionPoints();

	}

	public abstract void update(float elapsedSeconds);

	public abstract void touchStart(float x, float y);

	public abstract void touchMove(float x, float y);

	public abstract void touchUp(float x, float y);

	public abstract void setObjectState(int state);

	/**
	 * When the countdown drops below zero, it picks a new offset of up to 15 draw-scaled pixels on
	 * each axis with a random sign. It then waits SHAKE_INTERVAL seconds of elapsed time before
	 * the next pick.
	 */
	private void updateShake(float elapsedSeconds) {
		if (mShakeTimeLeft < 0) {
			
			mShakeX = (mRandom.nextBoolean() ? mRandom.nextInt((int)(mGameActivity.mLunarThread.mDrawScaleW * 15f)) :
				-mRandom.nextInt((int)(mGameActivity.mLunarThread.mDrawScaleW * 15f)));
			
			mShakeY = (mRandom.nextBoolean() ? mRandom.nextInt((int)(mGameActivity.mLunarThread.mDrawScaleH * 15f)) :
				-mRandom.nextInt((int)(mGameActivity.mLunarThread.mDrawScaleH * 15f)));
			
			mShakeTimeLeft = SHAKE_INTERVAL;
		} else {
			mShakeTimeLeft -= elapsedSeconds;
		}
	}

	public void draw(Canvas canvas) {

		if (canvas != null)
			switch (mObjectState) {
			case STATE_DRAW:
				canvas.save();
				canvas.setMatrix(mMatrix);
				
				canvas.translate(mShakeX, mShakeY);
				
				canvas.drawBitmap(mMainBitmap, 0, 0, mPaint);
				canvas.restore();
				
				// Runs after restore because the polygon points are already in screen coordinates.
				drawCollisionArea(canvas);

				break;
			}

	}

	protected void drawCollisionArea(Canvas canvas) {
		
		mCollisionAreaPaint.setARGB(255, 255, 0, 0);

		canvas.drawLine(polyX[0], polyY[0], polyX[1], polyY[1], mCollisionAreaPaint);
		canvas.drawLine(polyX[1], polyY[1], polyX[2], polyY[2], mCollisionAreaPaint);
		canvas.drawLine(polyX[2], polyY[2], polyX[3], polyY[3], mCollisionAreaPaint);
		canvas.drawLine(polyX[3], polyY[3], polyX[0], polyY[0], mCollisionAreaPaint);
	}

	protected void updateMatrixAndTransformCollisionPoints() {

		float[] transformedPos = new float[] {
				mNoTransTopLeftX, mNoTransTopLeftY, 
				mNoTransTopRightX, mNoTransTopRightY, 
				mNoTransBottomRightX	, mNoTransBottomRightY,
				mNoTransBottomLeftX, mNoTransBottomLeftY
		};

		mMatrix.reset();

		// Order matters. The anchor moves to the origin, the bitmap is placed at the position and
		// rotated about it by the negated angle, and then it is scaled. For example, a 100x60
		// bitmap at (240, 200) with angle 0 and scale 1 gets its top-left corner at (190, 170).
		mMatrix.postTranslate(-mAnchorX, -mAnchorY);

		mMatrix.postTranslate(mPosX, mPosY);

		mMatrix.postRotate(-mAngle, mPosX, mPosY);

		mMatrix.postScale(mGameActivity.mLunarView.getThread().mDrawScaleW,
				mGameActivity.mLunarView.getThread().mDrawScaleH);

		mMatrix.mapPoints(transformedPos);

		polyX[0] = (int) transformedPos[0];
		polyY[0] = (int) transformedPos[1];

		polyX[1] = (int) transformedPos[2];
		polyY[1] = (int) transformedPos[3];

		polyX[2] = (int) transformedPos[4];
		polyY[2] = (int) transformedPos[5];

		polyX[3] = (int) transformedPos[6];
		polyY[3] = (int) transformedPos[7];

	}

	/**
	 * Even-odd ray casting counts the polygon edges crossed by a ray going right from the point,
	 * using integer division. Edges whose ends are both above or both below the point are skipped,
	 * which also avoids dividing by zero on horizontal edges. For example, the square
	 * (0,0),(10,0),(10,10),(0,10) with point (5,5) crosses only the right edge at x=10, so the
	 * method returns true.
	 */
	protected boolean isPointInPoly(int pointx, int pointy, int xpoints[],
			int ypoints[], int npoints) {

		int i;
		int j;
		boolean inside = false;
		for (i = 0, j = npoints - 1; i < npoints; j = i++) {
			if (((ypoints[i] > pointy) != (ypoints[j] > pointy))
					&& (pointx < (xpoints[j] - xpoints[i]) * (pointy - ypoints[i])
							/ (ypoints[j] - ypoints[i]) + xpoints[i])) {
				inside = !inside;
			}
		}
		return inside;
	}

}
