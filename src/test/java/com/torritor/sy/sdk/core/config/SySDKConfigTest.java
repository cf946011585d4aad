/*
 * Robolectric tests of SySDKConfig's rule checks. Before each test, wechatEnterprise fetches rules
 * with the argument "10001" from the test server and must report success. Each test then reads a
 * stored rule as JSON, edits fields, writes it back under the type's preference key and asserts
 * what checkLevelUpCorpWechat or checkLoginCorpWechat decide. Checks record that they showed, so
 * the order of assertions inside a test matters.
 */
package com.torritor.sy.sdk.core.config;

import android.app.Application;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.SDKConfigType;
import com.torritor.sy.sdk.core.http.entity.SySDKConfigRule;
import com.welrebex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The corp-WeChat rules as wechatEnterprise stores them from the stand-in's answer (level up: on
 * from level 10, once a day, in force around now; login: off, 0..30 registered days), then
 * changed field by field and stored back the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SySDKConfigTest {
    private SySDKConfig config;

    @Before
    public void fetchRules() {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        SyGlobalUtils.init(app, new ConfigParams(app));
        config = SyGlobalUtils.config().sdkConfig();
        AtomicReference<Boolean> done = new AtomicReference<>();
        // done is set by the callback; while it is still null, the fetch has not answered.
        config.wechatEnterprise("10001", done::set);
        TestSupport.waitFor("corp-WeChat rules", () -> done.get() != null);
        // Every test reads rules this call stored, so a failed fetch stops here.
        assertTrue(done.get());
    }

    private SySDKConfigRule stored(SDKConfigType type) {
        // Parses the JSON that config holds for the type into an editable rule.
        return SyGlobalUtils.syUtil().gson().from(config.getStr(type), SySDKConfigRule.class);
    }

    private void store(SDKConfigType type, SySDKConfigRule rule) {
        // Writes under toSpKey, so getStr and the check methods read the edited rule.
        config.put(type.toSpKey(), SyGlobalUtils.syUtil().toJson(rule));
    }

    private static String daysFromNow(int days) {
        // Shifts now by whole days of 86400000 ms; the long literal makes days times the factor
        // long arithmetic, so it cannot overflow int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void levelUpKeepsThresholdFrequencyAndTimeWindow() {
        assertFalse("below the threshold", config.checkLevelUpCorpWechat(9));
        assertTrue(config.checkLevelUpCorpWechat(10));
        // Level 11 passes the threshold, so this false comes only from the once-a-day limit
        // already used by the call at level 10.
        assertFalse("once a day", config.checkLevelUpCorpWechat(11));

        SySDKConfigRule rule = stored(SDKConfigType.LEVEL_UP);
        // Frequency 2 acts as no limit: two calls in a row at level 10 both pass.
        store(SDKConfigType.LEVEL_UP, rule.setShowFrequency(2));
        assertTrue("every time", config.checkLevelUpCorpWechat(10));
        assertTrue("every time", config.checkLevelUpCorpWechat(10));

        // Frequency 1 with an update time a day ahead allows one showing per update, so the first
        // call passes and the next one fails.
        store(SDKConfigType.LEVEL_UP, rule.setShowFrequency(1).setLastRuleUpdateTime(daysFromNow(1)));
        assertTrue("the rule was updated", config.checkLevelUpCorpWechat(10));
        assertFalse("once per rule update", config.checkLevelUpCorpWechat(10));

        // The same rule object carries every earlier edit; frequency 2 lifts the limit so only the
        // end date decides here.
        store(SDKConfigType.LEVEL_UP, rule.setShowFrequency(2).setEffectiveTimeEnd(daysFromNow(-1)));
        assertFalse("the window has closed", config.checkLevelUpCorpWechat(10));
        // A begin one day ahead fails even though the end is two days ahead.
        store(SDKConfigType.LEVEL_UP, rule.setEffectiveTimeBegin(daysFromNow(1)).setEffectiveTimeEnd(daysFromNow(2)));
        assertFalse("the window has not opened", config.checkLevelUpCorpWechat(10));
        // Window now runs from yesterday to two days ahead, so status 0 alone causes the false.
        store(SDKConfigType.LEVEL_UP, rule.setEffectiveTimeBegin(daysFromNow(-1)).setStatus(0));
        assertFalse("switched off", config.checkLevelUpCorpWechat(10));
    }

    @Test
    public void onceAfterUpdateShowsForARuleServedWithoutUpdateTime() {
        // wechatEnterprise stores a rule whose update time the server leaves empty with 2024-06-15.
        store(SDKConfigType.LEVEL_UP, stored(SDKConfigType.LEVEL_UP).setShowFrequency(1).setLastRuleUpdateTime("2024-06-15"));
        // A date-only update time still lets one showing through.
        assertTrue("never shown yet", config.checkLevelUpCorpWechat(10));
        assertFalse("once per rule update", config.checkLevelUpCorpWechat(10));
    }

    @Test
    public void loginRuleCountsRegisteredDaysAsMinutes() {
        // Status 1 switches the rule on and frequency 2 lifts the limit, leaving register time to
        // decide.
        SySDKConfigRule rule = stored(SDKConfigType.LOGIN).setStatus(1).setTargetUser(2).setShowFrequency(2);
        // 2 days = 2 * 24 * 60 = 2880 minutes, inside the 0..30 day range.
        store(SDKConfigType.LOGIN, rule.setRegisterMinutes(2 * 24 * 60));
        assertTrue("registered 2 days ago, rule 0..30 days", config.checkLoginCorpWechat(false));
        // 31 days = 31 * 1440 = 44640 minutes, one day past the upper end of the range.
        store(SDKConfigType.LOGIN, rule.setRegisterMinutes(31 * 24 * 60));
        assertFalse("registered 31 days ago", config.checkLoginCorpWechat(false));
    }
}
