/*
 * Checks the objects' collision geometry, animation and drawing by stepping frames with set time
 * steps and reading pixels from the thread's draw into a bitmap.
 */
package net.evnoria.gameobject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import net.evnoria.finger.GameTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics, so that a Canvas over a Bitmap really draws. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameObjectTest extends GameTest {

	/** The colour the thread's draw leaves at (x, y) of an 800 x 480 screen. */
	private int pixel(int x, int y) {
		// The same size as the game screen, so with a scale of 1 the game coordinates are the
		// pixel coordinates.
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		thread.doDraw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void surfaceSizeScalesTheCollisionPolygon() {
		startGame();
		// A 1600 x 960 surface gives a scale of 2 on both axes.
		surfaceChanged(1600, 960);
		thread.updateFrame(0);

		TutorialMessage tutorial = thread.mTutorialMessage;
		// 300 x 120 at (240, 200) on the 800 x 480 game screen, twice as large
		assertArrayEquals(new int[] {180, 780, 780, 180}, tutorial.polyX);
		assertArrayEquals(new int[] {280, 280, 520, 520}, tutorial.polyY);

		assertTrue(tutorial.isPointInPoly(480, 400, tutorial.polyX, tutorial.polyY, 4));
		// 100 is left of 180 and 600 is below 520.
		assertFalse(tutorial.isPointInPoly(100, 400, tutorial.polyX, tutorial.polyY, 4));
		assertFalse(tutorial.isPointInPoly(480, 600, tutorial.polyX, tutorial.polyY, 4));
	}

	@Test
	public void markRisesHoldsAndFadesOut() {
		startGame();
		// At a scale of 1 the tutorial spans x 90..390 and y 140..260, so hiding it keeps it off
		// the pixel at (390, 250).
		thread.mTutorialMessage.setObjectState(GameObject.STATE_IDLE);
		TookEmo mark = thread.mTookEmo;
		mark.mTookOrPid = TookEmo.TOOK;
		mark.setObjectState(TookEmo.STATE_FADE_IN);

		thread.updateFrame(.1f);
		assertEquals(300f, mark.mPosY, .01f);
		thread.updateFrame(.2f);
		assertEquals(TookEmo.STATE_FADE_IN_LAEW, mark.mObjectState);
		// The mark moves up 50 in the 0.2 s between the two checks.
		assertEquals(250f, mark.mPosY, .01f);

		thread.updateFrame(.3f);
		assertEquals(Color.rgb(40, 190, 60), pixel(390, 250));
		mark.mTookOrPid = TookEmo.PID;
		// The state is unchanged and only the TOOK or PID choice differs, so the colour comes from
		// that choice alone.
		assertEquals(Color.rgb(220, 30, 30), pixel(390, 250));

		thread.updateFrame(.3f);
		assertEquals(TookEmo.STATE_FADE_IN_LAEW, mark.mObjectState);
		thread.updateFrame(.2f);
		// The hold ends after 0.8 s in state FADE_IN_LAEW, between the two checks.
		assertEquals(TookEmo.STATE_FADE_OUT, mark.mObjectState);
		thread.updateFrame(.1f);
		assertEquals(200f, mark.mPosY, .01f);
		thread.updateFrame(.2f);
		assertEquals(GameObject.STATE_IDLE, mark.mObjectState);
	}

	@Test
	public void tutorialDrawsEachMessageAndIdleNothing() {
		startGame();
		TutorialMessage tutorial = thread.mTutorialMessage;

		thread.updateFrame(0);
		assertEquals(Color.rgb(30, 90, 220), pixel(240, 200));

		tutorial.setObjectState(TutorialMessage.STATE_DRAW_MESSAGE2);
		thread.updateFrame(0);
		assertEquals(Color.rgb(255, 176, 0), pixel(240, 200));

		tutorial.setObjectState(GameObject.STATE_IDLE);
		thread.updateFrame(0);
		// When the tutorial is idle it draws nothing, so only doDraw's black fill remains.
		assertEquals(Color.BLACK, pixel(240, 200));
	}
}
