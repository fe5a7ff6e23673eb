package net.evnoria.finger;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.openfeint.api.R;

/**
 * The game's start: shows the LunarView and starts the game on its first surface.
 */
public class GameActivity extends Activity {

	public LunarView mLunarView;

	public LunarThread mLunarThread;

	/** Message 0, sent by LunarView on the first surface creation, starts the game. */
	public Handler mGameActivityHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				mLunarThread.doStart();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done before the view is used, so that the view can send message 0 to
		// mGameActivityHandler once its first surface exists.
		setContentView(R.layout.game);

		mLunarView = findViewById(R.id.lunar);
		mLunarView.setGameActivity(this);
		mLunarView.createInputObjectPool();

		// The handler and the focus callback both use this thread, so it must be set before
		// message 0 is handled on the main looper.
		mLunarThread = mLunarView.getThread();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			mLunarThread.unpause();
	}

	@Override
	protected void onDestroy() {
		// This clears mRun and wakes a loop that waits in its pause, so the game thread ends.
		mLunarThread.setRunning(false);
		super.onDestroy();
	}
}
