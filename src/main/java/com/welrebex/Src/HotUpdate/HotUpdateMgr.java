/*
 * Brings the game's resource files up to the server's version by comparing a manifest fetched from
 * the CDN with the copy bundled in assets and the copy saved in a preload directory. run stores
 * its arguments in static fields and starts versionCheck. A newer server version leads to
 * updateCheck, which collects changed paths, then syncDownLoadSize, which fetches each file's
 * length, then downLoad and downLoadResult, which fetch the files and report progress. All steps
 * share the static fields, so one update runs at a time. The listener receives code 0 with a size
 * text, 1 with a percentage, 2 with a loaded/total text, and 3 when the process ends.
 */
package com.welrebex.Src.HotUpdate;

import android.app.Activity;
import android.util.Log;

import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;
import com.welrebex.Src.Util.FileUtil;
import com.welrebex.Src.Util.HttpUtil;
import com.welrebex.Src.Util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdateMgr {
    public static final String TAG = "HotUpdateMgr";
    /**
     * The manifest is a JSON object. Its "version" holds a whole number and every other key is a
     * resource path mapped to a string that is compared for equality.
     */
    private static final String versionFileName = "linkversion.json";
    private static String cdnUrl = "";

    private static Activity activity;
    private static BiCallBack<Integer, String> listener;

    public static void run(Activity activity, String cdnUrl, String preloadPath, BiCallBack<Integer, String> listener) {
        HotUpdateMgr.activity = activity;
        HotUpdateMgr.cdnUrl = cdnUrl;
        HotUpdateMgr.preloadPath = preloadPath;
        HotUpdateMgr.listener = listener;
        // Drops the change list left by any earlier run; updateCheck builds a fresh one.
        needLoadResData = null;

        versionCheck();
    }

    // 版本检测
    private static String preloadPath = "";
    private static String netVersionData;

    /**
     * Versions are parsed with Long.valueOf, so a missing bundled manifest (null version) or a
     * non-numeric version throws NumberFormatException. The catch below turns that into code 3,
     * and the game goes on with the files it already has.
     */
    private static void versionCheck() {
        String url = cdnUrl + "/" + versionFileName;
        HttpUtil.httpRequest(url, null, new BiCallBack<Boolean, String>() {
            @Override
            public void accept(Boolean success, String data) {
                if (success) {
                    try {
                        // The raw text is kept so that downLoadResult can save it as the preload
                        // manifest once every file has arrived.
                        netVersionData = data;
                        JSONObject netVersionJSONData = new JSONObject(netVersionData);
                        String netVersion = netVersionJSONData.getString("version");

                        String localVersion = null;
                        JSONObject localVersionJSONData = null;
                        String localVersionStr = FileUtil.getFromAssets(HotUpdateMgr.activity, "game/" + versionFileName);
                        if (localVersionStr != null) {
                            localVersionJSONData = new JSONObject(localVersionStr);
                            localVersion = localVersionJSONData.getString("version");
                        }

                        String preLoadVersion = null;
                        JSONObject preLoadVersionJSONData = null;
                        // The preload manifest is absent until a download has fully succeeded
                        // once, and then only the bundled version is compared.
                        String preLoadVersionStr = FileUtil.readFile(HotUpdateMgr.preloadPath + "/" + versionFileName);
                        if (preLoadVersionStr != null) {
                            preLoadVersionJSONData = new JSONObject(preLoadVersionStr);
                            preLoadVersion = preLoadVersionJSONData.getString("version");
                        }

                        Log.d(TAG, "netVersion: " + netVersion + ", localVersion: " + localVersion);

                        // Example: net 105, preload 103, bundled 104 gives localPreLoadResult -1.
                        // The preload directory is wiped and, since 105 > 104, the files are
                        // diffed against the bundled manifest. With net 105, preload 105 and
                        // bundled 100, nothing is downloaded.
                        if (preLoadVersion != null) {

                            Log.d(TAG, "preLoadVersion: " + preLoadVersion);
                            Long netPreLoadResult = Long.valueOf(netVersion) - Long.valueOf(preLoadVersion);
                            Long netLocalResult = Long.valueOf(netVersion) - Long.valueOf(localVersion);
                            Long localPreLoadResult = Long.valueOf(preLoadVersion) - Long.valueOf(localVersion);

                            // 若本地预加载版本小于当前包体版本，则说明包体已被更新，需清空预加载内容
                            if (localPreLoadResult < 0) {
                                // A package that is newer than the preload directory would
                                // otherwise be shadowed by stale downloaded files.
                                FileUtil.removeFile(HotUpdateMgr.preloadPath);
                                if (netLocalResult > 0) {
                                    // 说明服务端版本比当前包体大，需要检测增量文件
                                    updateCheck(localVersionJSONData, netVersionJSONData);
                                } else {
                                    // 服务端版本不大于包体，直接进入游戏
                                    Log.d(TAG, "无需热更");
                                    HotUpdateMgr.listener.accept(3, null);
                                }
                            } else {
                                // 检查此时服务端版本
                                if (netPreLoadResult > 0) {
                                    // The preload files are the newest on disk, so only entries
                                    // that differ from the preload manifest need fetching.
                                    updateCheck(preLoadVersionJSONData, netVersionJSONData);
                                } else {
                                    Log.d(TAG, "无需热更");
                                    HotUpdateMgr.listener.accept(3, null);
                                }
                            }
                        } else {
                            Long netLocalResult = Long.valueOf(netVersion) - Long.valueOf(localVersion);
                            if (netLocalResult > 0) {
                                updateCheck(localVersionJSONData, netVersionJSONData);
                            } else {
                                Log.d(TAG, "无需热更");
                                HotUpdateMgr.listener.accept(3, null);
                            }
                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        HotUpdateMgr.listener.accept(3, null);
                    }

                } else {
                    Log.d(TAG, url + "请求失败");
                    HotUpdateMgr.listener.accept(3, null);
                }
            }
        });
    }

    // 对比更新目录
    private static JSONObject needLoadResData;

    /**
     * Walks the server manifest and records each path whose string is absent from, or differs
     * from, the base manifest. It skips "version" and paths that would land outside the preload
     * directory. An empty result ends with code 3; otherwise sizes are fetched next.
     */
    private static void updateCheck(JSONObject localVersionJSONData, JSONObject netVersionJSONData) {
        needLoadResData = new JSONObject();
        Iterator<String> it = netVersionJSONData.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                if (key.equals("version")) continue;
                if (!isInsidePreloadPath(key)) {
                    Log.d(TAG, "资源路径无效: " + key);
                    continue;
                }
                // The null default marks a path missing from the base manifest, which is treated
                // as a new file.
                String localMd5 = localVersionJSONData.optString(key, null);
                String netMd5 = netVersionJSONData.getString(key);
                if (localMd5 == null || !localMd5.equals(netMd5)) {
                    // The 0 is a placeholder that syncDownLoadSize replaces with the file's byte
                    // length.
                    needLoadResData.put(key, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int count = needLoadResData.length();

        Log.d(TAG, "检测完毕，需要热更新" + count + "个文件");

        if (count == 0) {
            listener.accept(3, null);
        } else {
            syncDownLoadSize();
        }
    }

    /**
     * Resolves both paths canonically, so ".." segments count. Example: with preloadPath
     * "/data/pre", key "a/b.png" gives "/data/pre/a/b.png", which passes. Key "../x" gives
     * "/data/x", which fails the prefix test against "/data/pre/".
     */
    private static boolean isInsidePreloadPath(String resUrl) {
        try {
            String basePath = new File(preloadPath + "/").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(preloadPath + "/" + resUrl).getCanonicalPath();
            // The length test rejects keys that resolve to the directory itself, such as an empty
            // key.
            return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
        } catch (IOException e) {
            return false;
        }
    }

    // 同步差异文件大小
    private static float count;
    private static float totalBytes;

    /**
     * Requests every file's length at the same time. Each callback stores its size and adds it to
     * totalBytes, and the callback that brings count up to the number of entries decides what
     * happens next.
     */
    private static void syncDownLoadSize() {
        count = 0;
        totalBytes = 0;
        Iterator<String> it = needLoadResData.keys();
        while (it.hasNext()) {
            String resUrl = it.next();
            HttpUtil.getUrlContentLength(cdnUrl + "/" + resUrl, new CallBack<Integer>() {
                @Override
                public void accept(Integer data) {
                    try {
                        needLoadResData.put(resUrl, data);
                        count++;
                        totalBytes += data;
                        if (count == needLoadResData.length()) {
                            if (Util.isWIFI(activity)) {
                                downLoad();
                            } else {
                                // Off Wi-Fi the total size is reported and the process stops here.
                                // The caller must invoke the public downLoad to continue.
                                listener.accept(0, Util.byteConversion(totalBytes));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 下载
    private static float loadedBytes;
    private static final int maxRetry = 3; // 单个资源失败后的重试次数
    private static Map<String, Integer> retryTimes = new HashMap<>();
    private static boolean loadFail;

    /**
     * Resets the counters shared with downLoadResult, then starts every download at once. Each
     * result goes to downLoadResult.
     */
    public static void downLoad() {
        if (needLoadResData.length() == 0) return;
        count = 0;
        loadedBytes = 0;
        retryTimes.clear();
        loadFail = false;

        Iterator<String> it = needLoadResData.keys();
        while (it.hasNext()) {
            downLoad(it.next(), new BiCallBack<Boolean, String>() {
                @Override
                public void accept(Boolean success, String resUrl) {
                    downLoadResult(success, resUrl);
                }
            });
        }
    }

    // 下载资源
    private static void downLoad(String resUrl, BiCallBack<Boolean, String> callback) {
        String path;
        String name;
        // Example: "ui/icons/a.png" is saved as "a.png" under preloadPath + "/ui/icons". A key
        // without "/" is saved directly under preloadPath + "/".
        Integer index = resUrl.lastIndexOf("/");
        if (index == -1) {
            path = "";
            name = resUrl;
        } else {
            path = resUrl.substring(0, index);
            name = resUrl.substring(index + 1, resUrl.length());
        }
        HttpUtil.loadRes(cdnUrl + "/" + resUrl, preloadPath + "/" + path, name, new CallBack<File>() {
            @Override
            public void accept(File file) {
                if (file != null) {
                    callback.accept(true, resUrl);
                } else {
                    callback.accept(false, resUrl);
                }
            }
        });
    }

    // 下载结果判定
    private static void downLoadResult(Boolean success, String resUrl) {
        if (success) {
            try {
                count++;
                loadedBytes += needLoadResData.getInt(resUrl);
                Log.d(TAG, "资源:" + resUrl + "热更完成，当前下载数为：" + count + "，总数为：" + needLoadResData.length());

                // Example: 300 of 1200 bytes gives Math.ceil(25.0), so the listener receives the
                // text "25.0".
                listener.accept(1, "" + Math.ceil(loadedBytes / totalBytes * 100f));
                listener.accept(2, Util.byteConversion(loadedBytes) + "/" + Util.byteConversion(totalBytes));

                if (count == needLoadResData.length()) {
                    Log.d(TAG, "热更新完毕");
                    // The server manifest is saved only if no file was given up. Otherwise the
                    // next run still compares against the old version and fetches the missing
                    // files again.
                    if (!loadFail) FileUtil.writeToFile(preloadPath, versionFileName, netVersionData);

                    listener.accept(3, null);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "资源:" + resUrl + "热更失败");
            // merge stores 1 on the first failure and then counts up, so a path gets up to three
            // retries, four attempts in all.
            if (retryTimes.merge(resUrl, 1, Integer::sum) > maxRetry) {
                // 放弃此资源，不写入版本文件，下次启动再更新
                count++;
                loadFail = true;
                if (count == needLoadResData.length()) listener.accept(3, null);
                return;
            }
            downLoad(resUrl, new BiCallBack<Boolean, String>() {
                @Override
                public void accept(Boolean success, String resUrl) {
                    downLoadResult(success, resUrl);
                }
            });
        }
    }
}
