package net.evnoria.finger;

import android.view.MotionEvent;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * One touch sample, taken from LunarView's pool, handed to the game thread and put back after use.
 */
public class InputObject {

	/** MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP */
	public int action;
	public float x;
	public float y;

	private ArrayBlockingQueue<InputObject> pool;

	public InputObject(ArrayBlockingQueue<InputObject> pool) {
		this.pool = pool;
	}

	public void useEvent(MotionEvent event) {
		action = event.getActionMasked();
		x = event.getX();
		y = event.getY();
	}

	/**
	 * A historical sample is always taken as a move, whatever the event's action.
	 */
	public void useEventHistory(MotionEvent event, int historyItem) {
		action = MotionEvent.ACTION_MOVE;
		x = event.getHistoricalX(historyItem);
		y = event.getHistoricalY(historyItem);
	}

	/**
	 * This object goes back into the queue it was made with; add throws IllegalStateException if
	 * that queue is already full.
	 */
	public void returnToPool() {
		pool.add(this);
	}
}
