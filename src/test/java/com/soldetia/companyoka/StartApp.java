package com.soldetia.companyoka;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Not a test: the start command of README. It starts the OKSystem stand-in, then the app in its host
 * the way Android does (see AppTest), and prints what the launcher screen shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		Activity screen = launch();
		System.out.println("OKSystem stand-in: " + server.base());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "");
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView tv = (TextView) view;
			System.out.println(indent + "[" + tv.getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			System.out.println(indent + "[" + ((TextView) view).getHint() + " ...]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
