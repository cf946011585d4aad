/*
 * Stand-in for com.meituan.android.walle.WalleChannelReader of the Walle library (not served).
 * It reads the channel the way Walle writes it: a JSON {"channel": ...} stored under id
 * 0x71777777 in the installed APK's APK Signing Block. Without one it gives the default.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final String TAG = "WalleChannelReader";

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    /**
     * The channel of the installed APK, or defaultChannel when the APK carries none.
     */
    public static String getChannel(Context context, String defaultChannel) {
        String apkPath;
        try {
            apkPath = context.getApplicationInfo().sourceDir;
        } catch (RuntimeException e) {
            return defaultChannel;
        }
        if (apkPath == null) {
            return defaultChannel;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            String value = readBlockValue(apk, CHANNEL_BLOCK_ID);
            if (value == null) {
                return defaultChannel;
            }
            String channel = new JSONObject(value).optString("channel", null);
            return channel == null || channel.isEmpty() ? defaultChannel : channel;
        } catch (IOException | JSONException e) {
            Log.d(TAG, "getChannel: no channel in " + apkPath + " (" + e + ")");
            return defaultChannel;
        }
    }

    /**
     * The value stored under id in the APK Signing Block, or null.
     */
    private static String readBlockValue(RandomAccessFile apk, int id) throws IOException {
        long centralDirOffset = findCentralDirOffset(apk);
        if (centralDirOffset < 24) {
            return null;
        }
        // Footer: uint64 block size, then the 16-byte magic, just before the central directory.
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        long sizeInFooter = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            return null;
        }
        long blockStart = centralDirOffset - sizeInFooter - 8;
        if (sizeInFooter < 24 || blockStart < 0 || sizeInFooter > Integer.MAX_VALUE) {
            return null;
        }
        ByteBuffer block = read(apk, blockStart, (int) (sizeInFooter + 8));
        if (block.getLong(0) != sizeInFooter) {
            return null;
        }
        // ID-value pairs: uint64 length, then uint32 id and length - 4 bytes of value.
        int pos = 8;
        int end = block.capacity() - 24;
        while (pos + 12 <= end) {
            long length = block.getLong(pos);
            if (length < 4 || length > end - pos - 8) {
                return null;
            }
            int pairId = block.getInt(pos + 8);
            if (pairId == id) {
                byte[] value = new byte[(int) length - 4];
                block.position(pos + 12);
                block.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pos += 8 + (int) length;
        }
        return null;
    }

    /**
     * The central directory offset recorded in the End of Central Directory record, or -1.
     */
    private static long findCentralDirOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(i + 20) & 0xffff;
                if (i + EOCD_MIN_SIZE + commentLength == tailSize) {
                    return tail.getInt(i + 16) & 0xffffffffL;
                }
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
