/*
 * Runs the app from its launcher screen against the local server, then prints the screen that
 * Welcome leads to and that screen's texts, one per line.
 */
package com.android.quickrun;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start on this machine (README: `mvn -q test -Dtest=Launch`): the backend
 * replacement on 127.0.0.1, then the launcher activity Welcome under Robolectric, printing the
 * screen it leads to and that screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Jobs.server();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The next screen's intent is awaited rather than read at once, because Welcome may start
		// it later.
		Intent next = Jobs.awaitStarted(welcome);
		Activity screen = Jobs.open(next);
		System.out.println("QuickRun started: " + screen.getClass().getSimpleName());
		for (String text : Jobs.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
