package net.evnoria.finger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * View that draws, takes touch input, etc. for the actual game.
 */
public class LunarView extends SurfaceView implements SurfaceHolder.Callback {

	public static final int REQUEST_CODE_PAUSE = 51;
	public static final int RESULT_CODE_TO_MAIN_MENU = 52;

	public static final int INPUT_QUEUE_SIZE = 30;

	private boolean mFirstRun;
	
	private GameActivity mGameActivity;

	/** The thread that actually draws the animation */
	private LunarThread mLunarThread;
	
	/**
	 * Stays null until createInputObjectPool() runs; onTouchEvent in an accepting state before
	 * that throws a NullPointerException.
	 */
	private ArrayBlockingQueue<InputObject> inputObjectPool;
		
	public LunarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// create thread only; it's started in surfaceCreated()
		mLunarThread = new LunarThread(holder, context, this);
		
		mFirstRun = true;
		
		setFocusable(true); // make sure we get key events
	}
	

	/**
	 * Fetches the animation thread corresponding to this LunarView.
	 * 
	 * @return the animation thread
	 */
	public LunarThread getThread() {
		return mLunarThread;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {				
			// only game states that accept touch input
			if (mLunarThread.getGameState() == 4 || mLunarThread.getGameState() == 12 ||
					mLunarThread.getGameState() == 13 || mLunarThread.getGameState() == 14 ||
					mLunarThread.getGameState() == 11 || mLunarThread.getGameState() == 1 ||
					mLunarThread.getGameState() == 15) {						
	
				if(isShown()) {
									
					// Pooled objects are only taken while the pool is non-empty, so take() never
					// blocks the UI thread; when all INPUT_QUEUE_SIZE objects are in flight,
					// further samples are dropped.
					try {
						int hist = event.getHistorySize();
						if (hist > 0) {
	
							// Batched historical samples are fed in order before the current
							// sample, so the game thread sees moves in the sequence they happened.
							for (int i = 0; i < hist; i++) {
								if(!inputObjectPool.isEmpty()) {
									InputObject touch = inputObjectPool.take();
									touch.useEventHistory(event, i);
									mLunarThread.feedInput(touch);
								}
							}
	
						}
	
						if(!inputObjectPool.isEmpty()) {
							InputObject touch = inputObjectPool.take();
							touch.useEvent(event);
							mLunarThread.feedInput(touch);
						}
	
					} catch (InterruptedException e) {}
					// Sleeping about one 60 Hz frame on the UI thread throttles how often touch
					// events arrive and drain the pool.
					try {
						Thread.sleep(16);
					} catch (InterruptedException e) {}
				}
			}

		return true;
	}
	
	public void setGameActivity(GameActivity _gameActivity) {
		mGameActivity = _gameActivity;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			if(hasWindowFocus == false) {
				// Only states that accept touch are paused when focus is lost; other states are
				// left as they are.
				if (mLunarThread.getGameState() == 4 || mLunarThread.getGameState() == 12 ||
						mLunarThread.getGameState() == 13 || mLunarThread.getGameState() == 14 ||
						mLunarThread.getGameState() == 11 || mLunarThread.getGameState() == 1 ||
						mLunarThread.getGameState() == 15) {
					// pause the game when focus is lost
					mLunarThread.setState(2, 4);
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	/* Callback invoked when the surface dimensions change. */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mLunarThread.setSurfaceSize(width, height);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The thread is started once only, since a Thread cannot be started twice; later surface
		// creations just resume the loop.
		if (mFirstRun) {
			mFirstRun = false;
			//This is the first run
			
			mGameActivity.mGameActivityHandler.sendEmptyMessage(0);
			
			// start the thread here
			if (mLunarThread != null) {
				mLunarThread.setRunning(true);
				mLunarThread.start();
			}
		}
		
		if (mLunarThread != null) {
			mLunarThread.resumeGameLoop();
		}
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Pausing here stops the loop from drawing to a surface that no longer exists.
		try { mLunarThread.pauseGameLoop(); } catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Each InputObject gets the pool itself, so it can return itself to the pool after use.
	 */
	public void createInputObjectPool() {
		
		inputObjectPool = new ArrayBlockingQueue<InputObject>(INPUT_QUEUE_SIZE);
		
		// Put in objects
		for(int i = 0; i < INPUT_QUEUE_SIZE; i++)
			inputObjectPool.add(new InputObject(inputObjectPool));
	}
}
