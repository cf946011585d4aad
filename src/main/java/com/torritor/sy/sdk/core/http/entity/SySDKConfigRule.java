/*
 * Plain holder for one display rule, with no annotations and no logic: every field has a chained
 * setter returning this, and all but conditionType have a getter. Every numeric field is a
 * primitive int that defaults to 0, so a rule built without a setter call reads back 0 rather than
 * null, and the three time values are kept as Strings in whatever format the writer chose.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 本地保存的一条企业微信展示规则（SySDKConfig 写入 SharedPreferences）；registerDayBegin/End 已换算为分钟
 */
public class SySDKConfigRule {

    /**
     * There is no getter, so Java code can only set this value, though a reflection-based
     * serializer still reads it.
     */
    private int conditionType;
    private int status;
    private int threshold;
    private int showFrequency;
    /**
     * An int, so even minute counts in the millions fit easily; Integer.MAX_VALUE minutes is about
     * 4085 years.
     */
    private int registerMinutes;
    /**
     * The begin, end and last update times are Strings, so comparing them needs parsing by the
     * caller; null means the setter was never called.
     */
    private String effectiveTimeBegin;
    private String effectiveTimeEnd;
    private String lastRuleUpdateTime;
    private int targetUser;
    private int newlyRegistedDisplay;
    /**
     * Since these hold minutes, a range of 1 to 7 days would be stored as 1440 to 10080.
     */
    private int registerDayBegin;
    private int registerDayEnd;

    public SySDKConfigRule setConditionType(int conditionType) {
        this.conditionType = conditionType;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public SySDKConfigRule setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getThreshold() {
        return threshold;
    }

    public SySDKConfigRule setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public SySDKConfigRule setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
        return this;
    }

    public int getRegisterMinutes() {
        return registerMinutes;
    }

    public SySDKConfigRule setRegisterMinutes(int registerMinutes) {
        this.registerMinutes = registerMinutes;
        return this;
    }

    public String getEffectiveTimeBegin() {
        return effectiveTimeBegin;
    }

    public SySDKConfigRule setEffectiveTimeBegin(String effectiveTimeBegin) {
        this.effectiveTimeBegin = effectiveTimeBegin;
        return this;
    }

    public String getEffectiveTimeEnd() {
        return effectiveTimeEnd;
    }

    public SySDKConfigRule setEffectiveTimeEnd(String effectiveTimeEnd) {
        this.effectiveTimeEnd = effectiveTimeEnd;
        return this;
    }

    public String getLastRuleUpdateTime() {
        return lastRuleUpdateTime;
    }

    public SySDKConfigRule setLastRuleUpdateTime(String lastRuleUpdateTime) {
        this.lastRuleUpdateTime = lastRuleUpdateTime;
        return this;
    }

    public int getTargetUser() {
        return targetUser;
    }

    public SySDKConfigRule setTargetUser(int targetUser) {
        this.targetUser = targetUser;
        return this;
    }

    public int getNewlyRegistedDisplay() {
        return newlyRegistedDisplay;
    }

    public SySDKConfigRule setNewlyRegistedDisplay(int newlyRegistedDisplay) {
        this.newlyRegistedDisplay = newlyRegistedDisplay;
        return this;
    }

    public int getRegisterDayBegin() {
        return registerDayBegin;
    }

    public SySDKConfigRule setRegisterDayBegin(int registerDayBegin) {
        this.registerDayBegin = registerDayBegin;
        return this;
    }

    public int getRegisterDayEnd() {
        return registerDayEnd;
    }

    public SySDKConfigRule setRegisterDayEnd(int registerDayEnd) {
        this.registerDayEnd = registerDayEnd;
        return this;
    }
}
