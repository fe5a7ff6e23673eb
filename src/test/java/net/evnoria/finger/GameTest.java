package net.evnoria.finger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.function.BiConsumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * GameActivity built under Robolectric, whose surface never calls back by itself: the tests call
 * the holder's callbacks, or start the game by message 0 without the loop and step its frames.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	protected LunarThread thread;

	@Before
	public void buildActivity() {
		// setup runs onCreate, so mLunarThread is set here.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		thread = activity.mLunarThread;
	}

	protected void surface(BiConsumer<SurfaceHolder.Callback, SurfaceHolder> call) {
		// The fake holder keeps the callbacks that were added to it. Calling them stands in for
		// the device.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.mLunarView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			call.accept(callback, holder);
	}

	protected void surfaceChanged(int width, int height) {
		surface((callback, holder) -> callback.surfaceChanged(holder, 0, width, height));
	}

	/** An 800 x 480 surface and message 0 as LunarView sends it, without starting the loop. */
	protected void startGame() {
		surfaceChanged(800, 480);
		// The handler runs on the main looper, so idle makes doStart run before this returns. The
		// thread is never started, so tests call updateFrame themselves.
		activity.mGameActivityHandler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
