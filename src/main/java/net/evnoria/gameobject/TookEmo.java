/*
 * Sprite that shows one of two bitmaps, chosen by mTookOrPid. It rises while fading in, holds,
 * then rises while fading out before hiding itself. A caller starts the sequence with
 * setObjectState(STATE_FADE_IN), after which update steps through the states on its own. draw
 * renders in every state except idle, and the touch methods do nothing.
 */
package net.evnoria.gameobject;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.openfeint.api.R;

import net.evnoria.finger.GameActivity;

public class TookEmo extends GameObject {
	
	public static final int PID = 0;
	public static final int TOOK = 1;
	
	private final int FADE_SPEED = 100;
	private final int MOVING_SPEED = 500;
	
	private float mAlpha = 0;
	
	public static final int STATE_FADE_IN = 2;
	public static final int STATE_FADE_IN_LAEW = 3;
	public static final int STATE_FADE_OUT = 4;
	
	protected Bitmap mPidBitmap;
	
	public int mTookOrPid = PID;
	
	public TookEmo(GameActivity _ga, int drawableId) {
		super(_ga, drawableId);
		
		mPidBitmap = BitmapFactory.decodeResource(
				mGameActivity.getResources(), R.drawable.pid);
		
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
		
		switch(mObjectState) {
		
		// Idle clears the alpha and moves the sprite off-screen.
		case STATE_IDLE:
			mPaint.setAlpha(0);
			mPosX = -500;
			mPosY = -500;
			break;
				
		case STATE_FADE_IN:
			mPosX = 390;
			mPosY = 350;
			break;
		
		}

	}

	@Override
	public void update(float elapsedSeconds) {
		
		mStateTimeElapsed += elapsedSeconds;
		
		switch (mObjectState) {
		
		case STATE_DRAW:
			updateMatrixAndTransformCollisionPoints();
			
			break;
			
		case STATE_FADE_IN:

			// Rises at 500 units per second from y 350. Alpha grows 2.55 per unit, so it is 127 at
			// y 300 and reaches 255 at y 250, after 0.2 seconds.
			mPosY -= MOVING_SPEED * elapsedSeconds;
			
			mAlpha = (350f - mPosY) * 2.55f;
			
			if(mAlpha > 255)
				mAlpha = 255;
			
			mPaint.setAlpha((int)mAlpha);
			
			updateMatrixAndTransformCollisionPoints();
			
			if(mPosY < 250f) {
				mPosY = 250f;
				
				setObjectState(STATE_FADE_IN_LAEW);
				
			}
			
			break;
			
		case STATE_FADE_IN_LAEW:
			
			updateMatrixAndTransformCollisionPoints();
			
			// Holds at y 250 for 0.7 seconds, counted from zero because the state change reset
			// mStateTimeElapsed.
			if(mStateTimeElapsed > .7f)
				setObjectState(STATE_FADE_OUT);
			
			break;
			
		case STATE_FADE_OUT:
			
			mPosY -= MOVING_SPEED * elapsedSeconds;
			// Mirror of the fade-in: from y 250 to 150 alpha drops from 255 to 0, for example 127
			// at y 200, and then the sprite goes idle.
			mAlpha = 255 - ( (250f - mPosY) * 2.55f);
			
			if(mAlpha < 0f)
				mAlpha = 0f;
			
			mPaint.setAlpha((int)mAlpha);
			
			updateMatrixAndTransformCollisionPoints();
			
			if(mPosY < 150f) {
				mPosY = 150f;
				setObjectState(STATE_IDLE);
			}
			
			
			break;
			
		}
		
	}
	
	@Override
	public void draw(Canvas canvas) {

		if (canvas != null)
			switch (mObjectState) {

			case STATE_DRAW:
			case STATE_FADE_IN:
			case STATE_FADE_IN_LAEW:
			case STATE_FADE_OUT:
				canvas.save();
				canvas.setMatrix(mMatrix);
				canvas.translate(mShakeX, mShakeY);
				
				if(mTookOrPid == TOOK)
					canvas.drawBitmap(mMainBitmap, 0, 0, mPaint);
				else
					canvas.drawBitmap(mPidBitmap, 0, 0, mPaint);
				
				canvas.restore();

				break;
			}

	}

}
