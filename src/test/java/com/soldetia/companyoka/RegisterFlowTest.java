/*
 * Registers a new company account, which leads to the profile form, then clears the stored login
 * and logs in again, as on another phone, to check that the profile is asked for after login too.
 * The form refuses to submit without an avatar, takes a city from the city picker's result, and
 * after submission returns to the login screen. A final login reaches the main page, which shows
 * the company name entered.
 */
package com.soldetia.companyoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.soldetia.companyoka.util.PreferencesUtil;

import org.junit.Test;

public class RegisterFlowTest extends AppTest {

	@Test
	public void registerThenLogInFromAFreshStartCompletesProfileAndReachesMainPage() throws Exception {
		String mobile = "13912345678";
		assertTrue(register(mobile, "secret1") instanceof PerfectInformationActivity_);
		// a fresh start, as on another phone: the profile is completed after logging in
		PreferencesUtil.clearLoginInfo();
		Activity profile = login(mobile, "secret1");
		assertTrue(profile instanceof PerfectInformationActivity_);

		click(profile, R.id.login);
		assertEquals("请设置头像", toast());
		pickAvatar(profile, R.id.avater);
		click(profile, R.id.eCity);
		Activity city = next(profile);
		ListView cities = city.findViewById(R.id.cityList);
		shadowOf(cities).performItemClick(0);
		// Choosing a city finishes the picker at once; its result intent is passed back to the
		// form, which must show a non-empty city.
		assertTrue(city.isFinishing());
		answer(profile, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		String chosen = ((TextView) profile.findViewById(R.id.eCity)).getText().toString();
		assertFalse(chosen.isEmpty());
		type(profile, R.id.etCorpName, "星河科技");
		type(profile, R.id.etCorpOwner, "李雷");
		type(profile, R.id.contact, "02588886666");
		click(profile, R.id.login);
		Activity back = next(profile);
		assertTrue(back instanceof MainActivity_);

		// With the profile complete, the same credentials now lead to the main page, whose name
		// field fills from the server.
		Activity main = login(mobile, "secret1");
		assertTrue(main instanceof MainPageActivity_);
		waitUntil(() -> "星河科技".equals(text(main, R.id.name)));
	}
}
