/*
 * Robolectric tests for PassView, a four-digit passcode pad. Each test builds a fresh view, clicks
 * its buttons, and checks the text, dot backgrounds, colours, animations and layout sizes that
 * result. The test class is itself the view's listener, so the callbacks PassView makes only show
 * up as the three counters going up. Timed behaviour is driven by advancing the paused main
 * looper's clock with idle.
 */
package com.garrivan.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.imater.lockscreen.R;

/**
 * The expected pixel sizes in showsThePadSizedFromTheScreenWidth hold only for this fixed
 * 1080dp-wide mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class PassViewTest implements PassView.ImpOnClickPassView {
	/**
	 * JUnit makes a new instance for each test method, so these counters always start at zero.
	 */
	int finished, emergencies, blocks;

	public void finishInput() { finished++; }
	public void onClickEmergency() { emergencies++; }
	public void onBlock() { blocks++; }

	/** As LayoutInflater makes it for an app layout that names PassView. */
	private PassView inflate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PassView view = new PassView(activity, Robolectric.buildAttributeSet().build());
		// Called directly, as the inflater would call it once the children exist, and before the
		// listener is set.
		view.onFinishInflate();
		view.setImpOnClickHeader(this);
		return view;
	}

	private static void tap(PassView view, String digits) {
		// The character code less '0' picks the button, so '7' clicks mArrBt[7]; a non-digit would
		// index out of range.
		for (char c : digits.toCharArray()) view.mArrBt[c - '0'].performClick();
	}

	/** The number of dots filled, checking that they fill from the first on. */
	private static int filledDots(PassView view) {
		int filled = 0;
		for (int i = 0; i < 4; i++) {
			// getCreatedFromResId tells which drawable resource a dot's background was built from.
			int res = shadowOf(view.mArrBtSmall[i].getBackground()).getCreatedFromResId();
			// filled++ must equal i, so the filled dots have to be a run from index 0; a pattern
			// like filled, empty, filled fails.
			if (res == R.drawable.dr_small_number_circle_solid) assertEquals(filled++, i);
			else assertEquals(R.drawable.dr_small_number_circle, res);
		}
		return filled;
	}

	private static void idle(long ms) {
		// idleFor moves the paused looper clock forward and runs any tasks that fall due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void showsThePadSizedFromTheScreenWidth() {
		PassView view = inflate();
		for (int id : new int[]{R.id.btNumber0, R.id.btNumber5, R.id.btNumber9}) {
			PassView.LayoutParams p = (PassView.LayoutParams) view.findViewById(id).getLayoutParams();
			// These expected sizes depend on the screen qualifiers set on the class.
			assertEquals(248, p.width);
			assertEquals(248, p.height);
			assertEquals(30, p.leftMargin);
		}
		assertEquals(308, view.findViewById(R.id.ln4).getLayoutParams().height);
		assertEquals(62, view.findViewById(R.id.btNumberSmall1).getLayoutParams().width);
		assertEquals("Enter passcode", view.mTvPassCode.getText().toString());
	}

	@Test
	public void entersFourDigitsThenFinishesAfterHalfASecond() {
		PassView view = inflate();
		String code = "7039";
		for (int i = 0; i < 4; i++) {
			tap(view, code.substring(i, i + 1));
			assertEquals(i + 1, filledDots(view));
			assertEquals(code.substring(0, i + 1), view.getPass());
		}
		// At 499 ms finishInput has not fired, the fifth tap changes nothing, and the 1 ms after
		// it reaches 500 ms and fires it exactly once.
		idle(499);
		assertEquals(0, finished);
		tap(view, "5");
		idle(1);
		assertEquals(1, finished);
		assertEquals(code, view.getPass());
		assertEquals(4, filledDots(view));
		// A further second brings no second call.
		idle(1000);
		assertEquals(1, finished);
	}

	@Test
	public void cancelClearsTheEntryWithoutCountingAFailure() {
		PassView view = inflate();
		tap(view, "12");
		view.mBtCancel.performClick();
		assertEquals("", view.getPass());
		assertEquals(0, filledDots(view));
		assertEquals("Enter passcode", view.mTvPassCode.getText().toString());
		tap(view, "3");
		assertEquals("3", view.getPass());
		assertEquals(1, filledDots(view));
		// Cancel counted no failure, so these two resets make two failures in all, one short of
		// the third that turns the button red.
		view.reset();
		view.reset();
		assertNotEquals(Color.RED, view.mBtEmergency.getCurrentTextColor());
	}

	@Test
	public void emergencyCallsTheListenerAndTakesItsText() {
		PassView view = inflate();
		view.mBtEmergency.performClick();
		assertEquals(1, emergencies);
		view.setTextEmergency("SOS");
		assertEquals("SOS", view.mBtEmergency.getText().toString());
		view.setTextEmergency("");
		// An empty text hides the emergency button altogether.
		assertEquals(View.GONE, view.mBtEmergency.getVisibility());
	}

	@Test
	public void setTextTitleShowsTheTitle() {
		PassView view = inflate();
		view.setTextTitle("Welcome");
		assertEquals("Welcome", view.mTvPassCode.getText().toString());
	}

	@Test
	public void failuresTurnEmergencyRedFromTheThirdAndBlockFromTheFifth() {
		PassView view = inflate();
		int colour = view.mBtEmergency.getCurrentTextColor();
		for (int failure = 1; failure <= 6; failure++) {
			tap(view, "12");
			view.reset();
			assertEquals("try again", view.mTvPassCode.getText().toString());
			assertEquals("", view.getPass());
			assertEquals(0, filledDots(view));
			// Failures 1 and 2 keep the starting colour, and from the third on the text is red and
			// scaling.
			assertEquals(failure < 3 ? colour : Color.RED, view.mBtEmergency.getCurrentTextColor());
			assertEquals(failure >= 3, view.mBtEmergency.getAnimation() instanceof ScaleAnimation);
			// max(0, failure - 4) gives 0 up to the fourth failure, 1 at the fifth and 2 at the
			// sixth, so onBlock fires on every failure from the fifth on.
			assertEquals(Math.max(0, failure - 4), blocks);
		}
	}

	@Test
	public void setAnimationShakesTheDotsAndVibrates() {
		PassView view = inflate();
		view.setAnimation();
		assertTrue(view.ln0.getAnimation() instanceof TranslateAnimation);
		// The shadow vibrator records the duration of the last vibration.
		assertEquals(1000, shadowOf(view.getContext().getSystemService(Vibrator.class))
				.getMilliseconds());
	}
}
