/*
 * Tutorial overlay fixed at (240, 200). It draws its main bitmap in STATE_DRAW, a second decoded
 * image in STATE_DRAW_MESSAGE2, and nothing when idle. Callers switch messages with
 * setObjectState, and touches are ignored.
 */
package net.evnoria.gameobject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.openfeint.api.R;

import net.evnoria.finger.GameActivity;

// Tutorial
public class TutorialMessage extends GameObject {

	protected final int POS_X = 240;
	protected final int POS_Y = 200;

	public static final int STATE_DRAW_MESSAGE2 = 2;
	
	// Message 2
	protected Bitmap mTutorialText2;

	public TutorialMessage(GameActivity _ga, int drawableId) {
		super(_ga, drawableId);

		mTutorialText2 = BitmapFactory.decodeResource(
				mGameActivity.getResources(), R.drawable.img_tut02);

		setObjectState(STATE_IDLE);
	}

	@Override
	public void touchStart(float x, float y) {

	}

	@Override
	public void touchMove(float x, float y) {
	}

	@Override
	public void touchUp(float x, float y) {

	}

	@Override
	public void setObjectState(int state) {
		mObjectState = state;
		mStateTimeElapsed = 0;

		switch (mObjectState) {

		// Idle parks the object off-screen; draw skips it in this state anyway.
		case STATE_IDLE:
			mPosX = -500;
			mPosY = -500;
			break;

		case STATE_DRAW:
		case STATE_DRAW_MESSAGE2:
			
			// Only the position is set here; the matrix follows on the next update, so a draw
			// before that uses the previous placement.
			mPosX = POS_X;
			mPosY = POS_Y;
			
			break;

		}

	}

	@Override
	public void update(float elapsedSeconds) {

		switch (mObjectState) {

		// Drawing states
		case STATE_DRAW:
		case STATE_DRAW_MESSAGE2:

			// Rebuilds the matrix every frame while visible, which also picks up changes in draw
			// scale.
			updateMatrixAndTransformCollisionPoints();

			break;

		}

	}

	@Override
	public void draw(Canvas canvas) {

		if (canvas != null)
			switch (mObjectState) {
			case STATE_DRAW:

				canvas.save();
				canvas.setMatrix(mMatrix);
				canvas.translate(mShakeX, mShakeY);

				canvas.drawBitmap(mMainBitmap, 0, 0, mPaint);

				canvas.restore();

				break;

			case STATE_DRAW_MESSAGE2:

				canvas.save();
				canvas.setMatrix(mMatrix);
				canvas.translate(mShakeX, mShakeY);

				canvas.drawBitmap(mTutorialText2, 0, 0, mPaint);

				canvas.restore();

				break;
			}

	}

}
