package jp.valdefen.enfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpHelperTest extends AppTestCase {
	private static final long HOUR = 60 * 60 * 1000;

	@After
	public void pointBackAtTheServer() {
		System.setProperty(HttpHelper.SETTING_URL, server.url());
	}

	/** Launches with the given saved server date and waits for the daily check to end. */
	private int dailyPresentAfterLaunch(String savedServerDate) throws InterruptedException {
		Config config = new Config(RuntimeEnvironment.getApplication());
		config.setLastBootTime(false, savedServerDate);
		launch();
		for (int i = 0; i < 100 && config.getLastBootTime(false).equals(savedServerDate); i++) {
			Thread.sleep(50);
		}
		assertFalse(config.getLastBootTime(false).equals(savedServerDate));
		assertEquals(config.getLastBootTime(false), AppHelper.getApplicationBootTime());
		return AppHelper.isDailyPresentEnable();
	}

	@Test
	public void firstAccessEnablesThePresent() throws InterruptedException {
		assertEquals(1, dailyPresentAfterLaunch(""));
	}

	@Test
	public void presentIsEnabledOnlyMoreThanADayAfterTheSavedServerDate() throws InterruptedException {
		assertEquals(1, dailyPresentAfterLaunch(DateUtils.formatDate(new Date(System.currentTimeMillis() - 25 * HOUR))));
		close();
		assertEquals(0, dailyPresentAfterLaunch(DateUtils.formatDate(new Date(System.currentTimeMillis() - HOUR))));
	}

	@Test
	public void failedRequestDisablesThePresent() throws InterruptedException {
		System.setProperty(HttpHelper.SETTING_URL, server.url() + "no-such-page");
		launch();
		for (int i = 0; i < 100 && AppHelper.isDailyPresentEnable() == 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, AppHelper.isDailyPresentEnable());
		assertEquals("", AppHelper.getApplicationBootTime());
	}
}
