package com.garrivan.lockscreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.imater.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class PassViewTest {
	/** As LayoutInflater makes it for an app layout that names PassView. */
	private PassView inflate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PassView view = new PassView(activity, Robolectric.buildAttributeSet().build());
		view.onFinishInflate();
		return view;
	}

	@Test
	public void showsThePadSizedFromTheScreenWidth() {
		PassView view = inflate();
		for (int id : new int[]{R.id.btNumber0, R.id.btNumber5, R.id.btNumber9}) {
			PassView.LayoutParams p = (PassView.LayoutParams) view.findViewById(id).getLayoutParams();
			assertEquals(248, p.width);
			assertEquals(248, p.height);
			assertEquals(30, p.leftMargin);
		}
		assertEquals(308, view.findViewById(R.id.ln4).getLayoutParams().height);
		assertEquals(62, view.findViewById(R.id.btNumberSmall1).getLayoutParams().width);
		assertEquals("Enter passcode", view.mTvPassCode.getText().toString());
	}
}
