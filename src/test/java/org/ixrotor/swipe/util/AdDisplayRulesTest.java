/*
 * Robolectric tests check when AdDisplayRules.canShowAd allows an ad round, using settings stored
 * in AppConfig and time stamps the rules keep in the Prefs file AdDisplayRules.FILE. movePast
 * shifts a stored stamp into the past so time limits pass without waiting. The last test checks
 * DeviceInfo.passesPercentage on fixed and invalid strings.
 */
package org.ixrotor.swipe.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.ixrotor.swipe.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();

    private void movePast(String key, long minutes) {
        // Stamps are in milliseconds, so moving 31 minutes back subtracts 31 * 60 * 1000 =
        // 1,860,000. The key must already hold a number written by canShowAd.
        long time = Long.parseLong(Prefs.loadPref(context, AdDisplayRules.FILE, key));
        Prefs.savePref(context, AdDisplayRules.FILE, key, String.valueOf(time - minutes * 60 * 1000L));
    }

    @Test
    public void freeTimesAndDailyMaximumDecide() {
        config.setNtfFreeTime(context, "30");
        config.setNtfFreeTime2(context, "10");
        config.setMaxNotifyAdShowCount(context, "2");
        // The first call stores first_time and is refused by the 30-minute free time. Moving
        // first_time 31 minutes back lets a round pass, and that round sets last_time. The next
        // call then falls inside the 10-minute gap. After a second allowed round, the count has
        // reached the maximum of 2.
        assertFalse("within the free time after the first round", AdDisplayRules.canShowAd(context));
        movePast("first_time", 31);
        assertTrue(AdDisplayRules.canShowAd(context));
        assertFalse("within the time between two rounds", AdDisplayRules.canShowAd(context));
        movePast("last_time", 11);
        assertTrue(AdDisplayRules.canShowAd(context));
        movePast("last_time", 11);
        assertFalse("daily maximum reached", AdDisplayRules.canShowAd(context));
        // Storing a day other than the current one resets the count.
        Prefs.savePref(context, AdDisplayRules.FILE, "day", "20000101");
        assertTrue("a new day starts a new count", AdDisplayRules.canShowAd(context));
    }

    @Test
    public void unsetSettingsAllowEveryRound() {
        assertTrue(AdDisplayRules.canShowAd(context));
        assertTrue(AdDisplayRules.canShowAd(context));
    }

    @Test
    public void percentagePassesByItsValue() {
        // The checks are repeated 50 times so that a random draw would surface: 100 must always
        // pass, while 0 and non-numbers never pass. Surrounding spaces are trimmed.
        for (int i = 0; i < 50; i++) {
            assertTrue(DeviceInfo.passesPercentage("100"));
            assertTrue(DeviceInfo.passesPercentage(" 100 "));
            assertFalse(DeviceInfo.passesPercentage("0"));
            assertFalse(DeviceInfo.passesPercentage("abc"));
            assertFalse(DeviceInfo.passesPercentage("null"));
        }
    }
}
