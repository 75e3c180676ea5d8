package com.gartedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Device.mountSdCard();
		Device.offline();
	}

	@Test
	public void hostsBothTabsAndTheRadioGroupSwitchesThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertTrue(main.getCurrentActivity() instanceof ReviewActivity);
		((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.radio_yuce);
		assertTrue(main.getCurrentActivity() instanceof PredictionActivity);
		assertEquals("prediction", main.getTabHost().getCurrentTabTag());
	}
}
