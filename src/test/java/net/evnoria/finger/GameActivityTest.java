/*
 * Drives GameActivity under Robolectric in two ways: some tests run the real loop thread through
 * surface callbacks and wait on it, while others start the game by message 0 and step frames by
 * hand with updateFrame. Taps go in through LunarView.onTouchEvent in both. The tests cover the
 * game start, the loop waiting without a surface, the pause on focus loss, tutorial progress on
 * taps, and samples going back to the pool.
 */
package net.evnoria.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.function.BooleanSupplier;

import net.evnoria.gameobject.GameObject;
import net.evnoria.gameobject.TookEmo;
import net.evnoria.gameobject.TutorialMessage;

import org.junit.Test;

public class GameActivityTest extends GameTest {

	private void tap() {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point take two samples from the pool per tap.
		activity.mLunarView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		activity.mLunarView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 200, 0));
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 10 ms, so it gives up after about 2 s.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(condition.getAsBoolean());
	}

	/** The first surface, as the device gives it: the loop runs. */
	private void runLoop() {
		surface(SurfaceHolder.Callback::surfaceCreated);
		surfaceChanged(800, 480);
		// Idling the main looper delivers message 0 to the activity's handler, which calls
		// doStart.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void leave() throws InterruptedException {
		// Destroying the activity calls setRunning(false), whose notifyAll also ends a wait.
		controller.pause().stop().destroy();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void firstSurfaceStartsTheGameAndLeavingEndsIt() throws Exception {
		runLoop();
		assertTrue(thread.isAlive());
		assertEquals(4, thread.getGameState());
		assertEquals(GameObject.STATE_DRAW, thread.mTutorialMessage.mObjectState);
		leave();
	}

	@Test
	public void loopWaitsWithoutSurfaceAndGoesOnWithIt() throws Exception {
		runLoop();
		surface(SurfaceHolder.Callback::surfaceDestroyed);
		// WAITING shows the loop is inside wait(), so the tap below stays queued without a frame.
		waitFor(() -> thread.getState() == Thread.State.WAITING);
		tap();
		Thread.sleep(100);
		assertEquals(GameObject.STATE_DRAW, thread.mTutorialMessage.mObjectState);

		surface(SurfaceHolder.Callback::surfaceCreated);
		// The touch up that was queued during the wait is handled by the first frame after the
		// surface comes back.
		waitFor(() -> thread.mTutorialMessage.mObjectState == TutorialMessage.STATE_DRAW_MESSAGE2);
		leave();
	}

	@Test
	public void focusLossPausesOnlyTouchStatesAndFocusBackResumes() {
		activity.mLunarView.onWindowFocusChanged(false);
		// Before doStart the state is still 0 and focus loss leaves it there.
		assertEquals(0, thread.getGameState());

		startGame();
		thread.mTookEmo.setObjectState(TookEmo.STATE_FADE_IN);
		activity.mLunarView.onWindowFocusChanged(false);
		assertEquals(2, thread.getGameState());
		int y = thread.mTookEmo.polyY[0];
		thread.updateFrame(.1f);
		// In state 2 update is skipped, so polyY stays the same.
		assertEquals(y, thread.mTookEmo.polyY[0]);

		activity.onWindowFocusChanged(true);
		// Focus back returns to 4, the resume state that the pause recorded.
		assertEquals(4, thread.getGameState());
		thread.updateFrame(.1f);
		assertNotEquals(y, thread.mTookEmo.polyY[0]);
	}

	@Test
	public void tapsMoveTheTutorialOn() {
		startGame();
		tap();
		thread.updateFrame(0);
		assertEquals(TutorialMessage.STATE_DRAW_MESSAGE2, thread.mTutorialMessage.mObjectState);
		tap();
		thread.updateFrame(0);
		assertEquals(GameObject.STATE_IDLE, thread.mTutorialMessage.mObjectState);
	}

	@Test
	public void inputObjectsGoBackToThePool() {
		startGame();
		for (int i = 0; i < LunarView.INPUT_QUEUE_SIZE; i++) {
			tap();
			thread.updateFrame(0);
		}
		// The loop's taps left the tutorial idle; resetting it makes the extra tap visible, which
		// needs the samples to have returned to the pool.
		thread.mTutorialMessage.setObjectState(GameObject.STATE_DRAW);
		tap();
		thread.updateFrame(0);
		assertEquals(TutorialMessage.STATE_DRAW_MESSAGE2, thread.mTutorialMessage.mObjectState);
	}

	@Test
	public void pausedGameTakesNoTouch() {
		startGame();
		thread.setState(2, 4);
		tap();
		thread.updateFrame(0);
		// updateFrame advances the tutorial on any queued touch up, so this holds only if the tap
		// never reaches the queue in state 2.
		assertEquals(GameObject.STATE_DRAW, thread.mTutorialMessage.mObjectState);
	}
}
