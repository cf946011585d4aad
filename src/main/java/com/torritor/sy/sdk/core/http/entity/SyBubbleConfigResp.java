/*
 * Gson parses the bubble configuration into a list of bubbles plus two lists of integer ids, all
 * read through getters. Each FloatBubbleListDTO can turn itself back into JSON with a fresh Gson
 * and hash that text with MD5, giving a fingerprint to compare across responses. Any list missing
 * from the JSON is null, not empty.
 */
package com.torritor.sy.sdk.core.http.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 悬浮球气泡配置
 */
public class SyBubbleConfigResp {

    @SerializedName("float_bubble_list")
    private List<FloatBubbleListDTO> floatBubbleList;
    @SerializedName("message_id_list")
    private List<Integer> messageIdList;
    @SerializedName("user_voucher_id_list")
    private List<Integer> userVoucherIdList;

    public List<FloatBubbleListDTO> getFloatBubbleList() {
        return floatBubbleList;
    }

    public List<Integer> getMessageIdList() {
        return messageIdList;
    }

    public List<Integer> getUserVoucherIdList() {
        return userVoucherIdList;
    }

    /**
     * 一个气泡：targetType 1 普通、2 代金券、3 消息；intervalTime、singleTime 单位秒
     */
    public static class FloatBubbleListDTO {
        private Integer id;
        private String name;
        private String text;
        @SerializedName("text_color")
        private String textColor;
        @SerializedName("bg_color")
        private String bgColor;
        @SerializedName("show_count")
        private Integer showCount;
        @SerializedName("interval_time")
        private Integer intervalTime;
        @SerializedName("single_time")
        private Integer singleTime;
        @SerializedName("target_type")
        private int targetType;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public Integer getShowCount() {
            return showCount;
        }

        public Integer getIntervalTime() {
            return intervalTime;
        }

        public Integer getSingleTime() {
            return singleTime;
        }

        public int getTargetType() {
            return targetType;
        }

        /**
         * 配置内容的 md5，配置有变化时随之变化
         */
        public String toMD5() {
            try {
                // Hashes the UTF-8 bytes of the JSON from toString(), so the result depends on the
                // field values and on the order Gson writes the fields; two bubbles with equal
                // values give the same hash.
                byte[] digest = MessageDigest.getInstance("MD5").digest(toString().getBytes(StandardCharsets.UTF_8));
                // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and
                // %032x pads to 32 hex digits; without padding, a digest whose first byte is 0x00
                // would print as only 30 characters.
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide MD5, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
