/*
 * Checks the daily present against the server date. Each test saves a last grant date, launches,
 * waits for the request thread, and then reads whether the present is enabled and which date is
 * stored.
 */
package jp.valdefen.enfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpHelperTest extends AppTestCase {
	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	@After
	public void pointBackAtTheServer() {
		// failedRequestDisablesThePresent points the setting at a missing page, so the setting is
		// reset after every test.
		System.setProperty(HttpHelper.SETTING_URL, server.url());
	}

	/** Launches with the given saved server date and waits for the daily check to end. */
	private int dailyPresentAfterLaunch(String savedServerDate) throws InterruptedException {
		// The date is saved before launch because the check runs during launch, on a request
		// thread.
		new Config(RuntimeEnvironment.getApplication()).setLastBootTime(false, savedServerDate);
		launch();
		awaitRequests();
		return AppHelper.isDailyPresentEnable();
	}

	@Test
	public void firstAccessEnablesThePresent() throws InterruptedException {
		assertEquals(1, dailyPresentAfterLaunch(""));
		assertFalse(AppHelper.getApplicationBootTime().equals(""));
	}

	@Test
	public void presentIsEnabledOnlyMoreThanADayAfterTheLastGrant() throws InterruptedException {
		String dayAgo = DateUtils.formatDate(new Date(System.currentTimeMillis() - 25 * HOUR));
		assertEquals(1, dailyPresentAfterLaunch(dayAgo));
		// A grant replaces the saved date with the new one.
		assertFalse(AppHelper.getApplicationBootTime().equals(dayAgo));
		close();
		// a check that grants nothing keeps counting from the last grant, so a later one still grants
		String hourAgo = DateUtils.formatDate(new Date(System.currentTimeMillis() - HOUR));
		assertEquals(0, dailyPresentAfterLaunch(hourAgo));
		assertEquals(hourAgo, AppHelper.getApplicationBootTime());
	}

	@Test
	public void failedRequestDisablesThePresent() throws InterruptedException {
		System.setProperty(HttpHelper.SETTING_URL, server.url() + "no-such-page");
		launch();
		awaitRequests();
		assertEquals(0, AppHelper.isDailyPresentEnable());
		assertEquals("", AppHelper.getApplicationBootTime());
	}
}
