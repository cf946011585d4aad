/*
 * Holds one process-wide record of the floating ball's current activity and bubble, filled through
 * chained setters and read back through getters. Because getInstance() always returns the same
 * object, values set by one caller stay visible to every later caller until they are overwritten,
 * and no method here clears them.
 */
package com.torritor.sy.sdk.core.http.entity;

/**
 * 悬浮球上报时携带的当前活动与气泡信息（单例）
 */
public class FloatReportMessage {

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static final FloatReportMessage INSTANCE = new FloatReportMessage();

    private Integer sumId;
    private Integer activityId;
    private String sumName;
    private String activityName;
    private Integer bubbleId;
    private String bubbleName;

    public static FloatReportMessage getInstance() {
        return INSTANCE;
    }

    public Integer getSumId() {
        return sumId;
    }

    /**
     * Each setter returns this, so several fields can be updated in one chained expression.
     */
    public FloatReportMessage setSumId(Integer sumId) {
        this.sumId = sumId;
        return this;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public FloatReportMessage setActivityId(Integer activityId) {
        this.activityId = activityId;
        return this;
    }

    public String getSumName() {
        return sumName;
    }

    public FloatReportMessage setSumName(String sumName) {
        this.sumName = sumName;
        return this;
    }

    public String getActivityName() {
        return activityName;
    }

    public FloatReportMessage setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    public Integer getBubbleId() {
        return bubbleId;
    }

    public FloatReportMessage setBubbleId(Integer bubbleId) {
        this.bubbleId = bubbleId;
        return this;
    }

    public String getBubbleName() {
        return bubbleName;
    }

    public FloatReportMessage setBubbleName(String bubbleName) {
        this.bubbleName = bubbleName;
        return this;
    }
}
