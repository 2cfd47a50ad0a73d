/*
 * Covers the start through Welcome: on a first run it starts the WelcomeActivity guide, whose
 * gotonext button leads back to Welcome, and on later runs Welcome asks the server for the app
 * version and either goes on to MainActivity or offers an update dialog. Each test steers the
 * server's answer through kpserver.app.* system properties, and tearDown clears them. The update
 * tests also check a served file name that points outside storage and a download that fails to
 * install. The helpers start, next and acceptUpdate chain these steps for the tests.
 */
package com.android.quickrun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.common.MyService;
import com.android.quickrun.util.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start through Welcome, its server check, and the update it may offer. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	/**
	 * Class name compared against the component of the next started intent.
	 */
	private static final String MAIN = MainActivity.class.getName();

	@Before
	public void setUp() throws Exception {
		Jobs.server();
	}

	@After
	public void tearDown() {
		// System properties are shared by the whole JVM, so they are cleared after each test.
		// Otherwise a version or file set here would change what the next test's Welcome sees.
		System.clearProperty("kpserver.app.version");
		System.clearProperty("kpserver.app.dir");
		System.clearProperty("kpserver.app.file");
	}

	@Test
	public void firstRunShowsGuideThenServerCheckOpensMain() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// No isFirst flag is stored yet, so Welcome takes the guide path instead of the server
		// check.
		Intent guide = Jobs.awaitStarted(welcome);
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
		WelcomeActivity guideScreen = Jobs.open(guide);
		// The guide's button returns to a new Welcome, which now goes through the server check to
		// MainActivity.
		Welcome again = Jobs.open(guideScreen, R.id.gotonext);
		assertEquals(MAIN, next(again));
	}

	/** The installed version is 1.0; versions are compared part by part. */
	@Test
	public void onlyAHigherServerVersionOffersTheUpdate() {
		// 1.00 against the installed 1.0 compares equal part by part (1 = 1, 00 = 0), so no dialog
		// appears and MainActivity starts directly.
		System.setProperty("kpserver.app.version", "1.00");
		assertEquals(MAIN, next(start()));
		// 1.1 has a higher second part, so the dialog appears and no screen starts while it is
		// open.
		System.setProperty("kpserver.app.version", "1.1");
		Welcome welcome = start();
		Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// a three-part version is offered too; the back key declines it and goes on
		System.setProperty("kpserver.app.version", "1.0.1");
		// The previous dialog is kept so the wait below can tell the new Welcome's dialog from the
		// one left over from the 1.1 start.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		welcome = start();
		Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Back on the dialog declines the update, and Welcome still moves on to MainActivity.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		assertEquals(MAIN, next(welcome));
	}

	/** The install service, restarted by the system without an intent, stops itself. */
	@Test
	public void installServiceRestartedWithoutIntentStops() {
		MyService service = Robolectric.buildService(MyService.class).create().get();
		// the system restarts a sticky service with no intent
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void updateOutsideStorageIsRefusedAndOneNotSignedLikeTheAppIsDeleted() throws Exception {
		// The served apk holds plain text, so it cannot install and the download takes the failure
		// branch.
		File served = Files.createTempDirectory("app").toFile();
		Files.write(new File(served, "QuickRun.apk").toPath(), "not an apk".getBytes());
		System.setProperty("kpserver.app.dir", served.getPath());
		System.setProperty("kpserver.app.version", "2.0");
		File root = Environment.getExternalStorageDirectory();

		// A name with .. would resolve one level above the storage root, so Welcome must go on
		// without downloading it.
		System.setProperty("kpserver.app.file", "../QuickRun.apk");
		Welcome welcome = acceptUpdate();
		// navigates on without downloading: no progress dialog after the offer, no file
		assertEquals(MAIN, next(welcome));
		// The newest dialog is still the update offer itself, which shows that no progress dialog
		// followed the accept.
		assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
		// Nothing was written one level above the storage root, where the .. name would have put
		// the file.
		assertFalse(new File(root.getParentFile(), "QuickRun.apk").exists());

		System.setProperty("kpserver.app.file", "QuickRun.apk");
		welcome = acceptUpdate();
		assertEquals(MAIN, next(welcome));
		// This download reaches storage but fails to install, so the 安装失败 toast shows and the file
		// is removed again.
		assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "QuickRun.apk").exists());
	}

	/** A later start: the flag that the guide stores is there, so Welcome asks the server. */
	private static Welcome start() {
		// Stores the same isFirst value the guide stores, so Welcome skips the guide.
		Utils.saveData(RuntimeEnvironment.getApplication(), "isFirst", "isFirst", "isFirst");
		return Robolectric.buildActivity(Welcome.class).setup().get();
	}

	/** What the screen starts next: a screen's class, or the action of another app's screen. */
	private static String next(Activity from) {
		Intent next = Jobs.awaitStarted(from);
		// An intent without a component targets another app's screen, so its action is returned
		// instead.
		return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/** Starts Welcome and accepts the update that it offers. */
	private static Welcome acceptUpdate() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Welcome welcome = start();
		Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Clicks the positive button of the newest dialog, then idles the looper so the work the
		// click posted runs before the caller checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return welcome;
	}
}
