/*
 * Runs the game on its own thread: each pass measures the time since the last pass, drains the
 * touch samples queued by feedInput into every game object, updates the objects unless the state
 * is 2, and draws them on the surface canvas. Frame work and the state setters share the surface
 * holder's lock, so state changes from the UI thread land between frames. Pausing the loop itself
 * uses the thread's own monitor instead: pauseGameLoop makes run wait until resumeGameLoop or
 * setRunning notifies it. Frames do nothing until doStart fills the object list.
 */
package net.evnoria.finger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.openfeint.api.R;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import net.evnoria.gameobject.GameObject;
import net.evnoria.gameobject.TookEmo;
import net.evnoria.gameobject.TutorialMessage;

/**
 * The game thread: handles the queued input, updates and draws the game objects each frame.
 */
public class LunarThread extends Thread {

	/** The game's own screen, scaled to the surface */
	public static final float GAME_WIDTH = 800f;
	public static final float GAME_HEIGHT = 480f;

	/**
	 * Surface size over the game size, so an 800 x 480 surface gives 1 and 1600 x 960 gives 2.
	 */
	public float mDrawScaleW = 1f;
	public float mDrawScaleH = 1f;

	public TutorialMessage mTutorialMessage;
	public TookEmo mTookEmo;

	/**
	 * Objects get input, updates and draws in this order, so the tutorial is drawn under the mark.
	 */
	private ArrayList<GameObject> mGameObjects = new ArrayList<GameObject>();

	/**
	 * Same capacity as LunarView's pool; add throws IllegalStateException if the queue is full.
	 */
	private ArrayBlockingQueue<InputObject> mInputQueue =
			new ArrayBlockingQueue<InputObject>(LunarView.INPUT_QUEUE_SIZE);

	private SurfaceHolder mSurfaceHolder;
	private Context mContext;

	/**
	 * Volatile because run reads it outside any lock.
	 */
	private volatile boolean mRun;
	private boolean mLoopPaused;
	private long mLastTime;

	/** 4 running, 2 paused */
	private int mState;
	/** The state that unpausing returns to */
	private int mResumeState;

	public LunarThread(SurfaceHolder surfaceHolder, Context context, LunarView lunarView) {
		mSurfaceHolder = surfaceHolder;
		mContext = context;
	}

	/** Creates the game objects, shows tutorial message 1 and runs the game. */
	public void doStart() {
		// Frames iterate the list under this same lock, so no frame sees it half filled.
		synchronized (mSurfaceHolder) {
			// Throws ClassCastException unless the context is the GameActivity.
			GameActivity gameActivity = (GameActivity) mContext;
			mTutorialMessage = new TutorialMessage(gameActivity, R.drawable.img_tut01);
			mTookEmo = new TookEmo(gameActivity, R.drawable.took);
			mGameObjects.add(mTutorialMessage);
			mGameObjects.add(mTookEmo);

			mTutorialMessage.setObjectState(GameObject.STATE_DRAW);
			mState = 4;
		}
	}

	@Override
	public void run() {
		mLastTime = System.nanoTime();
		while (mRun) {
			synchronized (this) {
				if (mLoopPaused) {
					// Checked again after each wake, so a spurious wake-up keeps waiting and
					// setRunning(false) ends the wait.
					while (mRun && mLoopPaused) {
						try {
							wait();
						} catch (InterruptedException e) {}
					}
					// no time jump after the wait
					mLastTime = System.nanoTime();
					continue;
				}
			}

			long now = System.nanoTime();
			// For example 16,000,000 ns gives 0.016 s.
			float elapsedSeconds = (now - mLastTime) / 1000000000f;
			mLastTime = now;

			synchronized (mSurfaceHolder) {
				updateFrame(elapsedSeconds);

				Canvas canvas = mSurfaceHolder.lockCanvas();
				// With no surface, lockCanvas gives null: the frame still updates, only the draw
				// is skipped.
				if (canvas != null) {
					try {
						doDraw(canvas);
					} finally {
						// In finally so a throwing draw still leaves the surface unlocked.
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	/** One frame's work: the queued input, then the objects' update unless the game is paused. */
	public void updateFrame(float elapsedSeconds) {
		InputObject input;
		while ((input = mInputQueue.poll()) != null) {
			for (GameObject gameObject : mGameObjects) {
				// Any other action, such as ACTION_CANCEL, reaches no object but still goes back
				// to the pool.
				switch (input.action) {
				case MotionEvent.ACTION_DOWN:
					gameObject.touchStart(input.x, input.y);
					break;
				case MotionEvent.ACTION_MOVE:
					gameObject.touchMove(input.x, input.y);
					break;
				case MotionEvent.ACTION_UP:
					gameObject.touchUp(input.x, input.y);
					break;
				}
			}

			// a touch up moves the tutorial on: message 1, message 2, hidden
			if (input.action == MotionEvent.ACTION_UP) {
				if (mTutorialMessage.mObjectState == GameObject.STATE_DRAW)
					mTutorialMessage.setObjectState(TutorialMessage.STATE_DRAW_MESSAGE2);
				else if (mTutorialMessage.mObjectState == TutorialMessage.STATE_DRAW_MESSAGE2)
					mTutorialMessage.setObjectState(GameObject.STATE_IDLE);
			}

			// Only after every object has used it; the sample must not be read after this.
			input.returnToPool();
		}

		// In state 2 the input is still drained but nothing moves, and the paused time is dropped.
		if (mState != 2)
			for (GameObject gameObject : mGameObjects)
				gameObject.update(elapsedSeconds);
	}

	public void doDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		for (GameObject gameObject : mGameObjects)
			gameObject.draw(canvas);
	}

	public void feedInput(InputObject input) {
		mInputQueue.add(input);
	}

	public int getGameState() {
		return mState;
	}

	public void setState(int state, int resumeState) {
		synchronized (mSurfaceHolder) {
			mState = state;
			mResumeState = resumeState;
		}
	}

	/** Leaves the pause (state 2) for the state that setState gave to return to. */
	public void unpause() {
		synchronized (mSurfaceHolder) {
			// Any state other than 2 is kept, so unpausing a running game does nothing.
			if (mState == 2)
				mState = mResumeState;
		}
	}

	public void setSurfaceSize(int width, int height) {
		synchronized (mSurfaceHolder) {
			mDrawScaleW = width / GAME_WIDTH;
			mDrawScaleH = height / GAME_HEIGHT;
		}
	}

	public synchronized void setRunning(boolean running) {
		mRun = running;
		// Wakes a loop waiting in run, so stopping also works while the loop is paused.
		notifyAll();
	}

	public synchronized void pauseGameLoop() {
		mLoopPaused = true;
	}

	public synchronized void resumeGameLoop() {
		mLoopPaused = false;
		notifyAll();
	}
}
