/*
 * Response body for the WeCom display rules, filled by Gson from JSON and then only read through
 * getters, since the class has no setters. Each field marked with @SerializedName takes the
 * snake_case key it names; the rest match their Java names. A key missing from the JSON leaves its
 * int at 0 and its String or list at null.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 企业微信展示规则；registerMinutes 为用户已注册的分钟数
 */
public class WeChatEnterpriseConfigResp {

    @SerializedName("register_minutes")
    private int registerMinutes;
    /**
     * Null when the response has no configs key, so callers must check before they loop over it.
     */
    private List<ConfigsBean> configs;

    public int getRegisterMinutes() {
        return registerMinutes;
    }

    public List<ConfigsBean> getConfigs() {
        return configs;
    }

    /**
     * 一条规则：conditionType 1 登录、2 进入游戏、3 升级、4 充值；showFrequency 1 规则更新后一次、2 每次、3 每天一次
     */
    public static class ConfigsBean {
        @SerializedName("condition_type")
        private int conditionType;
        private int status;
        private int threshold;
        @SerializedName("show_frequency")
        private int showFrequency;
        /**
         * Times are kept as the raw server strings; this class neither parses nor checks them.
         */
        @SerializedName("effective_time_begin")
        private String effectiveTimeBegin;
        @SerializedName("effective_time_end")
        private String effectiveTimeEnd;
        @SerializedName("last_rule_update_time")
        private String lastRuleUpdateTime;
        @SerializedName("target_user")
        private int targetUser;
        @SerializedName("newly_registered_displayed")
        private int newlyRegisteredDisplayed;
        @SerializedName("registered_day_begin")
        private int registeredDayBegin;
        @SerializedName("registered_day_end")
        private int registeredDayEnd;

        public int getConditionType() {
            return conditionType;
        }

        public int getStatus() {
            return status;
        }

        public int getThreshold() {
            return threshold;
        }

        public int getShowFrequency() {
            return showFrequency;
        }

        public String getEffectiveTimeBegin() {
            return effectiveTimeBegin;
        }

        public String getEffectiveTimeEnd() {
            return effectiveTimeEnd;
        }

        public String getLastRuleUpdateTime() {
            return lastRuleUpdateTime;
        }

        public int getTargetUser() {
            return targetUser;
        }

        public int getNewlyRegisteredDisplayed() {
            return newlyRegisteredDisplayed;
        }

        public int getRegisteredDayBegin() {
            return registeredDayBegin;
        }

        public int getRegisteredDayEnd() {
            return registeredDayEnd;
        }
    }
}
