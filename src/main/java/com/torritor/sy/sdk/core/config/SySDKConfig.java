/*
 * Fetches per-user prompt rules from the server, stores them, and decides whether the login,
 * level-up and payment triggers should show the prompt. wechatEnterprise signs a request and turns
 * each returned setting into a SySDKConfigRule. It stores that rule's JSON, or for entering the
 * game a threshold in milliseconds, in a SharedPreferences file named after the current user id.
 * Most check methods read the JSON back, apply their trigger's own conditions, and then call
 * showFrequency for the time window and frequency rule. saveShowInfo2SP records each show so that
 * later calls can suppress repeats. The raw settings from the last fetch also stay in memory for
 * setCurrentShowActivityRuleJson.
 */
package com.torritor.sy.sdk.core.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.SDKConfigType;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SySDKConfigRule;
import com.torritor.sy.sdk.core.http.entity.WeChatEnterpriseConfigResp;
import com.torritor.sy.sdk.core.listener.SDKInterfaceCallback;
import com.torritor.sy.sdk.core.utils.Utils;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class SySDKConfig {
    public static final String TAG = "sy-sdk-SDKConfig";
    private final UtilFactory utilFactory;
    private final ConfigFactory configFactory;

    private final SyActivityFactory syActivityFactory;
    private ConfigParams configParams;
    /**
     * Suffixes joined to a type's key by spKey; together they form the per-trigger show record of
     * flag, last show date and last rule update time.
     */
    private String sp_showDate = "show_date";
    /**
     * Used when a setting has no update time, and when frequency 3 finds no last-show date stored.
     */
    private String defaultDate = "2024-06-15";
    private String sp_isShow = "is_show";

    private String sp_lastRuleUpdateTime = "last_rule_update_time";

    /**
     * Sent to the charge-sum callback whenever the server gives no positive sum.
     */
    private Integer defaultSumMoney = -1;

    /**
     * Raw JSON of the last fetched setting for each condition type, kept in memory only; each
     * stays "" until wechatEnterprise handles a setting of that type.
     */
    private String loginRuleJson = "";
    private String enterRuleJson = "";
    private String levelUpRuleJson = "";

    private String payRuleJson = "";

    /**
     * Set by setCurrentShowActivityRuleJson from one of the four cached strings above.
     */
    private String currentRuleJson = "";

    public SySDKConfig(final ConfigFactory configFactory, final UtilFactory utilFactory, final ConfigParams configParams) {
        this.configFactory = configFactory;
        this.utilFactory = utilFactory;
        this.configParams = configParams;
        this.syActivityFactory = utilFactory.activity();
    }

    public void wechatEnterprise(@NonNull final String userId, @NonNull final SDKInterfaceCallback<Boolean> sdkInterfaceCallback) {
        // The signature covers only the app key and user id, the same two values sent in the
        // request.
        final HashMap<String, String> map = new HashMap<>();
        map.put("appkey", utilFactory.base().appKey());
        map.put("user_id", userId);
        String sign = Utils.wechatEnterPirseSign(map);
        Log.w(TAG, "wechatEnterprise:---> " + utilFactory.base().appKey() + "-->" + userId + "-->" + sign);
        SyGlobalUtils.syUtil().http().sy().wechatEnterpriseSDKConfig(utilFactory.base().appKey(), userId, sign).enqueue(new EntityCallback<SyResp<WeChatEnterpriseConfigResp>>() {
            @Override
            public void onResponse(SyResp<WeChatEnterpriseConfigResp> response) throws Exception {
                // The callback runs only when ret is 1; for any other ret this only logs.
                if (1 == response.getRet()) {
                    Log.w(TAG, "onResponse: " + new Gson().toJson(response.getContent()));
                    WeChatEnterpriseConfigResp weChatEnterpriseConfigResp = response.getContent();
                    List<WeChatEnterpriseConfigResp.ConfigsBean> configsBeans = weChatEnterpriseConfigResp.getConfigs();
                    if (null != configsBeans) {
                        Log.w(TAG, "register_minutes: " + weChatEnterpriseConfigResp.getRegisterMinutes());
                        List<WeChatEnterpriseConfigResp.ConfigsBean> configList = weChatEnterpriseConfigResp.getConfigs();
                        int registerMinutes = weChatEnterpriseConfigResp.getRegisterMinutes();
                        SySDKConfigRule configRule = new SySDKConfigRule();
                        // One configRule object is reused across iterations, so fields set for an
                        // earlier setting (such as the login-only target user) stay set when later
                        // settings are serialized.
                        for (int i = 0; i < configList.size(); i++) {
                            WeChatEnterpriseConfigResp.ConfigsBean setting = configList.get(i);
                            // A blank update time becomes defaultDate, so the stored rule always
                            // has a non-empty value to compare in showFrequency.
                            configRule.setConditionType(setting.getConditionType()).setStatus(setting.getStatus()).setThreshold(setting.getThreshold()).setShowFrequency(setting.getShowFrequency()).setRegisterMinutes(registerMinutes).setEffectiveTimeBegin(setting.getEffectiveTimeBegin()).setEffectiveTimeEnd(setting.getEffectiveTimeEnd()).setLastRuleUpdateTime(TextUtils.isEmpty(setting.getLastRuleUpdateTime()) ? defaultDate : setting.getLastRuleUpdateTime());
                            // Each setting gets its own editor and apply, so settings of different
                            // types are written independently.
                            SharedPreferences.Editor ed = getSp().edit();
                            String thisTimeInfo = SyGlobalUtils.syUtil().toJson(configRule);
                            int conditionType = setting.getConditionType();
                            switch (conditionType) {
                                case 1:
                                    // Condition types map to triggers: 1 login, 2 entering the
                                    // game, 3 level-up, 4 payment; other types are read but not
                                    // stored.
                                    loginRuleJson = SyGlobalUtils.syUtil().toJson(setting);
                                    configRule.setTargetUser(setting.getTargetUser());
                                    configRule.setNewlyRegistedDisplay(setting.getNewlyRegisteredDisplayed());
                                    // 注册天数范围换算为分钟
                                    int beginMins = setting.getRegisteredDayBegin() * 24 * 60;
                                    // For example, day range 1 to 3 becomes 1440 to 4320 minutes,
                                    // in the same unit as registerMinutes for
                                    // checkLoginCorpWechat.
                                    int endMins = setting.getRegisteredDayEnd() * 24 * 60;
                                    Log.e(TAG, "LOGIN_RULE: " + beginMins + "--->" + endMins);
                                    configRule.setRegisterDayBegin(beginMins);
                                    configRule.setRegisterDayEnd(endMins);
                                    // Re-serialized because the login-only fields were set after
                                    // the first toJson.
                                    thisTimeInfo = SyGlobalUtils.syUtil().toJson(configRule);
                                    Log.w(TAG, "LOGIN_RULE: " + thisTimeInfo);
                                    ed.putString(SDKConfigType.LOGIN.toSpKey(), thisTimeInfo);
                                    break;
                                case 2:
                                    // 进入游戏的阈值以毫秒保存
                                    int enterThreshold = setting.getThreshold();
                                    // Stored as an int, not rule JSON: a threshold of 10 becomes
                                    // 10000, read back by getInt.
                                    ed.putInt(SDKConfigType.ENTER_GAME.toSpKey(), enterThreshold * 1000);
                                    enterRuleJson = SyGlobalUtils.syUtil().toJson(setting);
                                    Log.w(TAG, "LOGIN_ENTER: " + thisTimeInfo);
                                    break;
                                case 3:
                                    ed.putString(SDKConfigType.LEVEL_UP.toSpKey(), thisTimeInfo);
                                    levelUpRuleJson = SyGlobalUtils.syUtil().toJson(setting);
                                    Log.w(TAG, "LOGIN_LEVLE: " + thisTimeInfo);
                                    break;
                                case 4:
                                    ed.putString(SDKConfigType.PAY_SUCCESS.toSpKey(), thisTimeInfo);
                                    payRuleJson = SyGlobalUtils.syUtil().toJson(setting);
                                    Log.w(TAG, "LOGIN_PAY: " + thisTimeInfo);
                                    break;
                                default:
                                    break;
                            }
                            ed.apply();
                        }
                        // Reports true even when the list was empty and nothing was stored.
                        sdkInterfaceCallback.done(true);
                    } else {
                        sdkInterfaceCallback.done(false);
                    }
                } else {
                    Log.e(TAG, "onResponse: 当前没规则");
                }
            }

            @Override
            public void onFailure(Call<SyResp<WeChatEnterpriseConfigResp>> call, Throwable t) {
                super.onFailure(call, t);
                // A failed call reports false just like a response with no config list.
                sdkInterfaceCallback.done(false);
            }
        });
    }

    /**
     * The callback is untyped because it receives either the Double sum or the Integer
     * defaultSumMoney.
     */
    public void getUserChargeSumMoney(@NonNull final String userId, @NonNull final SDKInterfaceCallback sdkInterfaceCallback) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        String sign = Utils.wechatEnterPirseSign(map);
        SyGlobalUtils.syUtil().http().sy().wechatEnterpriseChargeSum(userId, sign).enqueue(new EntityCallback<SyResp<Double>>() {
            @Override
            public void onResponse(SyResp<Double> response) throws Exception {
                Log.w(TAG, "getUserChargeSumMoney: " + utilFactory.gson().toJson(response));
                if (response.getRet() == 1) {
                    // Auto-unboxing the Double content.
                    double sumMoney = response.getContent();
                    if (sumMoney > 0) {
                        sdkInterfaceCallback.done(sumMoney);
                    } else {
                        // A sum of 0 or below, such as 0.0, is reported as -1, the same as a non-1
                        // ret.
                        sdkInterfaceCallback.done(defaultSumMoney);
                    }
                } else {
                    sdkInterfaceCallback.done(defaultSumMoney);
                }
            }
        });
    }

    /**
     * The file name includes the current user id, so rules and show records are kept per user; a
     * user change switches to another file on the next call.
     */
    public SharedPreferences getSp() {
        return utilFactory.activity().sp("sy-sdk-config-" + SyGlobalUtils.config().getUserId());
    }

    /**
     * Empty or null values are ignored, so an earlier value under that key is kept.
     */
    public void put(@NonNull String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        getSp().edit().putString(key, value).apply();
    }

    public String getStr(@NonNull SDKConfigType type) {
        return getSp().getString(type.toSpKey(), "");
    }

    public int getInt(@NonNull SDKConfigType type) {
        if (type == SDKConfigType.ENTER_GAME) {
            // When no enter-game threshold was ever stored, the caller gets 5000 ms; other types
            // default to 0.
            int defaultValue = 5000;
            return getSp().getInt(type.toSpKey(), defaultValue);
        }
        return getSp().getInt(type.toSpKey(), 0);
    }

    /**
     * Builds keys like the type's key followed by "_show_date", keeping each trigger's show record
     * apart.
     */
    private String spKey(@NonNull SDKConfigType type, String action) {
        return type.toSpKey() + "_" + action;
    }

    /**
     * Returns false with no stored rule, a role level below the threshold, or status 0; otherwise
     * showFrequency decides, and a true result is recorded right away.
     */
    public boolean checkLevelUpCorpWechat(Integer roleLevel) {
        String jsonStr = getRuleJson(SDKConfigType.LEVEL_UP);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        } else {
            SySDKConfigRule configRule = SyGlobalUtils.syUtil().gson().from(jsonStr, SySDKConfigRule.class);
            // roleLevel is unboxed here.
            if (roleLevel < configRule.getThreshold()) {
                return false;
            }
            if (configRule.getStatus() == 0) {
                return false;
            }
            // false is the fallback, so an unknown frequency value never shows at level-up.
            boolean isEffectiveTime = showFrequency(configRule, SDKConfigType.LEVEL_UP, false, "checkLevelUpCorpWechat: the " +
                    "today pase isError-->");
            if (isEffectiveTime) {
                saveShowInfo2SP(SDKConfigType.LEVEL_UP, configRule.getLastRuleUpdateTime());
            }
            return isEffectiveTime;
        }
    }

    /**
     * newlyRegisteredDisplay matters only for target user 1, where a true value requires the
     * rule's newly-registered flag to be 1.
     */
    public boolean checkLoginCorpWechat(boolean newlyRegisteredDisplay) {
        String jsonStr = getRuleJson(SDKConfigType.LOGIN);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        SySDKConfigRule configRule = SyGlobalUtils.syUtil().gson().from(jsonStr, SySDKConfigRule.class);
        if (configRule.getStatus() == 0) {
            return false;
        }
        boolean isMatchTarget = true;
        // Target 2 filters by registration age: with begin 1440, end 4320 and registerMinutes 2000
        // the check goes on; with 5000 it returns false.
        if (configRule.getTargetUser() == 2) {
            // 注册时长须在规则范围内
            if (configRule.getRegisterMinutes() < configRule.getRegisterDayBegin() || configRule.getRegisterMinutes() > configRule.getRegisterDayEnd()) {
                return false;
            }
        } else if (configRule.getTargetUser() == 1) {
            if (newlyRegisteredDisplay) {
                isMatchTarget = configRule.getNewlyRegistedDisplay() == 1;
                if (!isMatchTarget) {
                    return false;
                }
            }
        } else {
            // Any other target value keeps going but makes an unknown frequency value return
            // false.
            isMatchTarget = false;
        }
        // isMatchTarget is true for targets 1 and 2 here, so it only changes the outcome for an
        // unknown frequency value.
        boolean isEffectiveTime = showFrequency(configRule, SDKConfigType.LOGIN, isMatchTarget, "checkLoginCorpWechat: the day " +
                "pase isError-->");
        if (isEffectiveTime) {
            saveShowInfo2SP(SDKConfigType.LOGIN, configRule.getLastRuleUpdateTime());
        }
        return isEffectiveTime;
    }

    /**
     * Passes the stored rule, status and time window and frequency, but records nothing, so a
     * payment does not count as shown until checkPaySuccessCorpWechatSecond matches.
     */
    public boolean checkPaySuccessCorpWechatFirst() {
        String jsonStr = getRuleJson(SDKConfigType.PAY_SUCCESS);
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        } else {
            SySDKConfigRule configRule = SyGlobalUtils.syUtil().gson().from(jsonStr, SySDKConfigRule.class);
            if (configRule.getStatus() == 0) {
                return false;
            }
            return showFrequency(configRule, SDKConfigType.PAY_SUCCESS, true, "checkLoginCorpWechat: the day " +
                    "pase isError-->");
        }
    }

    /**
     * Expects a stored payment rule, as checkPaySuccessCorpWechatFirst returning true ensures.
     */
    public boolean checkPaySuccessCorpWechatSecond(double thisTimeFee) {
        String jsonStr = getRuleJson(SDKConfigType.PAY_SUCCESS);

        boolean isMatched = true;
        SySDKConfigRule configRule = SyGlobalUtils.syUtil().gson().from(jsonStr, SySDKConfigRule.class);
        long threshold = configRule.getThreshold();
        // The fee is compared inclusively: threshold 30 and fee 30.0 match and record the show.
        if (threshold <= thisTimeFee) {
            isMatched = true;
        } else {
            isMatched = false;
        }
        if (isMatched) {
            saveShowInfo2SP(SDKConfigType.PAY_SUCCESS, configRule.getLastRuleUpdateTime());
        }
        return isMatched;
    }

    /**
     * Only reads the in-memory strings, so it yields "" for every type until wechatEnterprise has
     * stored a setting of that type in this instance.
     */
    public void setCurrentShowActivityRuleJson(@NonNull final SDKConfigType sdkConfigType) {
        switch (sdkConfigType) {
            case LOGIN:
                currentRuleJson = loginRuleJson;
                break;
            case ENTER_GAME:
                currentRuleJson = enterRuleJson;
                break;
            case LEVEL_UP:
                currentRuleJson = levelUpRuleJson;
                break;
            case PAY_SUCCESS:
                currentRuleJson = payRuleJson;
                break;
        }
    }

    public String getCurrentShowActivityRuleJson() {
        return currentRuleJson;
    }

    /**
     * Same stored value as getStr; "" means no rule and makes every check return false.
     */
    private String getRuleJson(@NonNull final SDKConfigType sdkConfigType) {
        return getSp().getString(sdkConfigType.toSpKey(), "");
    }

    /**
     * 展示频率：1 规则更新后展示一次，2 每次都展示，3 每天一次
     */
    private boolean showFrequency(SySDKConfigRule configRule, @NonNull final SDKConfigType sdkConfigType, boolean fallbackResult, String sysMsg) {
        // Window bounds and currentTime are compared as seconds.
        long startTime = Utils.SyDate.time2Stamp(configRule.getEffectiveTimeBegin());
        long endTime = Utils.SyDate.time2Stamp(configRule.getEffectiveTimeEnd());
        long currentTime = System.currentTimeMillis() / 1000;
        // The window is inclusive at both ends; if either bound converts to that one fixed value,
        // the window check is skipped.
        if (!(startTime == 1719763200 || endTime == 1719763200 || (currentTime >= startTime && currentTime <= endTime))) {
            return false;
        }
        if (configRule.getShowFrequency() == 1) {
            // With frequency 1, a stored update time that differs from the rule's means the rule
            // changed. The old record is cleared and the prompt shows. saveShowInfo2SP then stores
            // the new time, so the next call returns false. Nothing stored yet reads as "", so a
            // rule whose update time fell back to defaultDate still shows once.
            String lastRuleUpdateTime = getSp().getString(spKey(sdkConfigType, sp_lastRuleUpdateTime), "");
            if (!lastRuleUpdateTime.equals(configRule.getLastRuleUpdateTime())) {
                clearShowInfo2SP(sdkConfigType);
                return true;
            }
            return false;
        } else if (2 != configRule.getShowFrequency()) {
            // Frequency 2 falls through to true; values other than 1, 2 and 3 return the caller's
            // fallback.
            if (3 != configRule.getShowFrequency()) {
                return fallbackResult;
            }
            // Never shown reads as defaultDate, which is not today, so the first check shows.
            String lastShowDate = getSp().getString(spKey(sdkConfigType, sp_showDate), defaultDate);
            try {
                return !Utils.SyDate.isToday(lastShowDate);
            } catch (Exception e) {
                Log.e(TAG, sysMsg + e);
                // An unparsable stored date lets the prompt show instead of blocking it.
                return true;
            }
        }
        return true;
    }

    /**
     * Writes the show flag, today's date for frequency 3, and the rule's update time for frequency
     * 1, all in one apply.
     */
    private void saveShowInfo2SP(@NonNull final SDKConfigType sdkConfigType, String newRuleUpdateTime) {
        String date = Utils.date().formatDay();
        SharedPreferences.Editor edit = getSp().edit();
        edit.putBoolean(spKey(sdkConfigType, sp_isShow), true);
        edit.putString(spKey(sdkConfigType, sp_showDate), date);
        edit.putString(spKey(sdkConfigType, sp_lastRuleUpdateTime), TextUtils.isEmpty(newRuleUpdateTime) ? "" : newRuleUpdateTime);
        edit.apply();
    }

    /**
     * Resets the show record so a changed frequency-1 rule starts with an empty record.
     */
    private void clearShowInfo2SP(@NonNull final SDKConfigType sdkConfigType) {
        SharedPreferences.Editor edit = getSp().edit();
        edit.putBoolean(spKey(sdkConfigType, sp_isShow), false);
        edit.putString(spKey(sdkConfigType, sp_showDate), "");
        edit.putString(spKey(sdkConfigType, sp_lastRuleUpdateTime), "");
        edit.apply();
    }
}
