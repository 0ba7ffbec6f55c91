/*
 * Checks that launching opens the login screen and that pressing login with an empty account, then
 * an empty password, only shows the matching toast.
 */
package com.soldetia.companyoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class LoginScreenTest extends AppTest {

	@Test
	public void launcherShowsLoginAndChecksEmptyFields() {
		Activity main = launch();
		assertTrue(main instanceof MainActivity_);
		click(main, R.id.login);
		assertEquals("请输入账号", toast());
		type(main, R.id.etUserName, "13800000000");
		click(main, R.id.login);
		assertEquals("请输入密码", toast());
	}
}
