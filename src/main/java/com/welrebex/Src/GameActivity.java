/*
 * Hosts an Egret native game in an Android activity and bridges it to an SDK through SdkMgr.
 * onCreate hands the activity to SdkMgr, and its onCreateSuccess event calls init, which shows a
 * splash view and then, one second later, builds the engine, registers the game-callable handlers,
 * fetches the remote config and runs the hot-update check. The game page loads only when the
 * update reports completion. The game calls named interfaces for SDK init, login, pay, reporting
 * and restart, and native code answers with OC_ callbacks. Fields set early (serverListUrl,
 * cdnUrl, uId) are read by later steps.
 */
package com.welrebex.Src;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.welrebex.Src.Data.DialogButtonData;
import com.welrebex.Src.HotUpdate.HotUpdateMgr;
import com.welrebex.Src.Interface.BiCallBack;
import com.welrebex.Src.Interface.CallBack;
import com.welrebex.Src.Sdk.Enum.SdkEvent;
import com.welrebex.Src.Sdk.SdkMgr;
import com.welrebex.Src.Util.HttpUtil;
import com.welrebex.Src.Util.Util;
import com.welrebex.Src.View.SplashView;
import com.welrebex.Src.View.TipsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

// 继承Activity，添加SdkMgr生命周期代码

public class GameActivity extends Activity {

    public final static String TAG = "GameActivity";
    /**
     * Created only inside init's timer task, so it is null until about one second after the SDK
     * reports onCreateSuccess; the lifecycle overrides check for null before touching it.
     */
    private EgretNativeAndroid nativeAndroid; // 游戏核心对象，负责游戏生命周期        

    /**
     * Set only by verifyStoragePermissions: true once both storage permissions are already
     * granted, false while a request is outstanding.
     */
    public Boolean storagePermissionsState = false;
    public JSONObject storagePermissions = new JSONObject();

    {
        // This instance initializer runs before the constructor body; JSONObject.put declares the
        // checked JSONException, so it must be caught even though both keys are non-null literals.
        try {
            storagePermissions.put("android.permission.READ_EXTERNAL_STORAGE", -1);
            storagePermissions.put("android.permission.WRITE_EXTERNAL_STORAGE", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both storage permissions are already granted; otherwise it asks for
     * just the missing ones and returns false, and the user's answer arrives later in
     * onRequestPermissionsResult, which passes it on to SdkMgr.
     */
    public Boolean verifyStoragePermissions(Activity activity) {
        List<Object> permissionList = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionList.size() > 0) {
            // Copies each pending permission name into a String list so toArray can build the
            // String[] that requestPermissions takes.
            for (Integer i = 0; i < permissionList.size(); i++) {
                permissions.add(permissionList.get(i).toString());
            }
            // Request code 1 is what onRequestPermissionsResult receives back for this request.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1);
            storagePermissionsState = false;
        } else {
            storagePermissionsState = true;
        }
        return storagePermissionsState;
    }

    /**
     * Filled in onCreate from the window's view tree; the engine's root view is inserted into it,
     * and reGame clears all its children.
     */
    private FrameLayout frameLayout = null; // 游戏容器
    /**
     * Shared by the splash view, the update prompt and the engine root view; the constructor adds
     * the centering rules.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); // 游戏容器位置参数，设置为全屏显示;
    private SplashView splashView = null; // 启动引导界面

    /**
     * Built in runLogic as the config's "cdnurl" plus "/" plus gameAssetsPath; used as the
     * hot-update source and as the base of the game page URL.
     */
    private String cdnUrl = ""; // 自定义更新CDN地址
    /**
     * The config's "url"; SDK_INIT derives both the server-list and recharge-list addresses from
     * it.
     */
    private String serverListUrl = ""; // 游戏服务器列表地址
    /**
     * Set in onCreate to the app's external files directory followed by gameAssetsPath, and shared
     * by HotUpdateMgr and the engine config.
     */
    private String preloadPath = ""; // 本地资源路径
    private final String gameAssetsPath = "ProjectNet_web/assets/game"; // 游戏资源路径
    private final String htmlName = Configure.HTMLNAME; // 游戏入口H5文件名

    /**
     * Empty until a loginSuccess event fills it from the SDK's "uid"; a pay request made earlier
     * sends an empty userid.
     */
    private String uId = ""; // 玩家ID

    // 构造函数，设置游戏容器位置参数
    public GameActivity() {
        // The field initializer has already built layoutParams before this body runs, so the rules
        // can be added here.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For an external files directory D this becomes "D/ProjectNet_web/assets/game".
        preloadPath = this.getExternalFilesDir(null).getAbsolutePath() + "/" + gameAssetsPath;// 初始化本地资源路径

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        Util.hideBottomUIMenu(this);

        // Takes the second child of the decor view's first child as the game container; the engine
        // view is later inserted at index 0 of it.
        frameLayout = (FrameLayout) ((ViewGroup) ((ViewGroup) getWindow()
                .getDecorView()).getChildAt(0)).getChildAt(1);

        // Every SDK event is routed to sdkOnEvent, and the game does not start until that event
        // stream reports onCreateSuccess.
        SdkMgr.getInstance().onCreate(savedInstanceState, this,
                new BiCallBack<SdkEvent, String>() {
                    @Override
                    public void accept(SdkEvent sdkEvent, String message) {
                        sdkOnEvent(sdkEvent, message);
                    }
                }
        );
    }

    private void close() {
        finish();
        // finish alone would leave the process alive; exit status 1 ends it right away, both when
        // the update is declined and on the SDK exit event.
        System.exit(1); // 关闭游戏
    }

    // 游戏引擎初始化
    private void init() {
        initSplashView(); // 初始化引导界面
        Timer timer = new Timer();
        // The task runs once after 1000 ms on the Timer's own thread, while the splash view is
        // already showing; cancel at the end stops that thread since nothing else is scheduled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nativeAndroid = new EgretNativeAndroid(GameActivity.this);
                nativeAndroid.config.showFPS = false;
                nativeAndroid.config.fpsLogTime = 30;
                nativeAndroid.config.disableNativeRender = false;
                nativeAndroid.config.clearCache = false;
                nativeAndroid.config.loadingTimeout = 0;
                nativeAndroid.config.immersiveMode = true;
                nativeAndroid.config.useCutout = true;

                // Same directory that hotUpdateCheck hands to HotUpdateMgr.
                nativeAndroid.config.preloadPath = preloadPath;

                // Handlers are registered before runLogic so they exist by the time hot-update
                // completion loads the game page, which is what triggers calls to them.
                initEvent(); // 初始化事件
                runLogic();// 开始业务逻辑
                timer.cancel();
            }
        }, 1000);
    }

    // 初始化引导界面
    private void initSplashView() {
        // addContentView stacks the splash over the existing content with the full-screen,
        // centered parameters.
        splashView = new SplashView(this);
        addContentView(splashView, layoutParams);
        splashView.setText("正在检测更新 . . .");
        splashView.setProgress(0);
    }

    /**
     * Posts no body to the config URL. On success it stores the server-list and CDN addresses,
     * overrides SPID_SERVER when "spid" is non-empty, and starts the update check; if "url",
     * "cdnurl" or "spid" is missing, getString throws, the exception is only printed and the
     * update check never starts.
     */
    private void runLogic() {
        HttpUtil.httpRequest(Configure.XMLJSON, null, new BiCallBack<Boolean, String>() {
            @Override
            public void accept(Boolean success, String response) {
                if (success) {
                    try {
                        JSONObject res = new JSONObject(response);
                        serverListUrl = res.getString("url");
                        // A "cdnurl" of X yields "X/ProjectNet_web/assets/game".
                        cdnUrl = res.getString("cdnurl") + "/" + gameAssetsPath;
                        Log.e(TAG, "accept: " + cdnUrl );

                        String serverSPID = res.getString("spid");
                        // An empty "spid" keeps Configure's default for SPID_SERVER.
                        if (!serverSPID.isEmpty())
                            Configure.SPID_SERVER = serverSPID;

                        hotUpdateCheck();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reconnect dismisses the dialog and repeats the whole fetch; a further
                    // failure shows a new dialog.
                    DialogButtonData rightButton = new DialogButtonData("重连", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            runLogic();
                        }
                    });
                    // Unlike close, this only finishes the activity and does not end the process.
                    DialogButtonData leftButton = new DialogButtonData("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    Util.dialog(GameActivity.this, "网络连接异常", "网络连接失败，请检测网络设置后再次尝试。", false, rightButton, leftButton, null);
                }
            }
        });
    }

    // 游戏自定义更新检测
    private void hotUpdateCheck() {
        // HotUpdateMgr reports progress through numeric types, and each report is moved onto the
        // UI thread because the views are touched here.
        HotUpdateMgr.run(this, cdnUrl, preloadPath, new BiCallBack<Integer, String>() {
            @Override
            public void accept(Integer type, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            // Type 0 means an update is needed and data is shown to the user;
                            // agreeing starts HotUpdateMgr.downLoad, declining ends the process
                            // through close.
                            case 0:
                                String msg = "发现新版本，需要更新" + data + "\n\n（建议在WIFI环境下下载）";
                                TipsView dialog = new TipsView(GameActivity.this, msg, new CallBack<Boolean>() {
                                    @Override
                                    public void accept(Boolean state) {
                                        if (state) {
                                            HotUpdateMgr.downLoad();
                                        } else {
                                            close();
                                        }
                                    }
                                });
                                addContentView(dialog, layoutParams);
                                break;
                            // Progress arrives as text and is truncated toward zero, so "42.7"
                            // shows as 42.
                            case 1:
                                if (splashView != null) {
                                    splashView.setProgress((int) Float.parseFloat(data));
                                }
                                break;
                            case 2:
                                if (splashView != null) {
                                    splashView.setText("正在下载更新（" + data + "）");
                                }
                                break;
                            // Type 3 means resources are ready: the splash resets, and the engine
                            // loads cdnUrl plus "/" plus htmlName, e.g.
                            // "X/ProjectNet_web/assets/game/index_android_wan_xin.html".
                            case 3:
                                if (splashView != null) {
                                    splashView.setProgress(0);
                                    splashView.setText("游戏初始化中 . . .");
                                }
                                // If the engine fails to initialize, its view is never added and
                                // the splash stays on screen.
                                if (!nativeAndroid.initialize(cdnUrl + "/" + htmlName)) {
                                    return;
                                }
                                // Index 0 puts the engine first in the container's child order, so
                                // views already present, such as the splash, draw above it until
                                // it closes.
                                frameLayout.addView(nativeAndroid.getRootFrameLayout(), 0, layoutParams);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Called from the game's REGAME request; on the UI thread it stops the engine, empties the
     * game container and reruns init from the splash onward.
     */
    private void reGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAndroid.exitGame();
                frameLayout.removeAllViews();
                GameActivity.this.init();
            }
        });
    }

    /**
     * Binds each name the game script may call to a native handler; replies go back through
     * callExternalInterface on names starting with OC_.
     */
    private void initEvent() {
        nativeAndroid.setExternalInterface("LOAD_COMPLETE", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏初始化完成通知" + message);
                // Setting splashView to null makes later hot-update reports skip the splash.
                if (splashView != null) {
                    splashView.close();
                    splashView = null;
                }
            }
        });
        
        nativeAndroid.setExternalInterface("SDK_INIT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏初始化请求" + message);
                // Builds comma-terminated key#value pairs. For serverListUrl "A/b/list.php" it
                // sends "serverListUrl#A/b/list.php?spid=sgh," and
                // "rechargeListUrl#A/b/product.php?language=...", so serverListUrl must contain a
                // '/'.
                String s = "";
                s += "serverListUrl#" + serverListUrl + "?spid=sgh,";
                s += "rechargeListUrl#" +  serverListUrl.substring(0, serverListUrl.lastIndexOf('/')) + "/" + Configure.RECHARGE_LIST_URL + ",";
                s += "spid#" + Configure.SPID + ",";
                s += "tpuid#" + Configure.TPUID + ",";
                s += "version#" + Util.packageCode(GameActivity.this) + ",";
                s += "noGuide#" + Configure.NOGUIDE + ",";
                s += "allOpen#" + Configure.ALLOPEN + ",";
                s += "versionCheck#" + Configure.VERSION_CHECK + ",";
                s += "DRAINAGE#" + Configure.DRAINAGE + ",";
                s += "statusBarHeightRatio#" + Util.getStatusBarHeightRatio(GameActivity.this) + ",";
                Log.d(TAG, "OC_SYNC_CONFIG: " + s);
                // The config reaches the game before SdkMgr.init runs; that init's outcome comes
                // back as initSuccess or initFail in sdkOnEvent.
                nativeAndroid.callExternalInterface("OC_SYNC_CONFIG", s);

                SdkMgr.getInstance().init();
            }
        });

        nativeAndroid.setExternalInterface("SDK_LOGIN", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏登录请求" + message);
                // The result comes back as loginSuccess, loginFail or cancelLogin in sdkOnEvent.
                SdkMgr.getInstance().login();
            }
        });
        
        nativeAndroid.setExternalInterface("SDK_PAY", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏支付请求" + message);
                // Key casing is mixed ("RoleId", "ProductName", "Price") and must match what the
                // game sends; any missing key throws, and the request is dropped after the stack
                // trace is printed.
                try {
                    JSONObject info = new JSONObject(message);
                    String serverId = info.getString("serverId");
                    String serverName = info.getString("serverName");
                    String roleId = info.getString("RoleId");
                    String roleName = info.getString("RoleName");
                    Integer roleLevel = info.getInt("RoleLevel");
                    String productId = info.getString("productId");
                    String productName = info.getString("ProductName");
                    String price = info.getString("Price");
                    String pt = info.getString("payType");
                    String notifyUrl = info.getString("notifyUrl");

                    Log.d(TAG, "获取订单id");
                    // The order request carries SPID_SERVER, the uId saved at login, the price,
                    // the pay type and the server id.
                    JSONObject data = new JSONObject();
                    data.put("spid", Configure.SPID_SERVER);
                    data.put("userid", uId);
                    data.put("price", price);
                    data.put("pt", pt);
                    data.put("serverId", serverId);

                    HttpUtil.httpRequest(Configure.SDK_GET_ORDER_NUMBER_URL, data, new BiCallBack<Boolean, String>() {
                        @Override
                        public void accept(Boolean success, String response) {
                            if (success) {
                                try {
                                    Log.e(TAG, "获取订单id: " + success + "   " + response);
                                    JSONObject result = new JSONObject(response);
                                    String orderId = result.getString("orderId");
                                    // Price must be a whole-number string and is multiplied by
                                    // 100, so "6" becomes 600; the extra field joins SPID_SERVER
                                    // and pt with "_@@_", e.g. "sgq_@@_" followed by pt.
                                    SdkMgr.getInstance().pay(
                                            orderId, productId, productName, productName, 10,
                                            Integer.parseInt(price) * 100, serverId, serverName, roleId, roleName,
                                            roleLevel, Configure.SPID_SERVER + "_@@_" + pt, notifyUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The game receives no callback when the order number cannot be
                                // obtained.
                                Log.d(TAG, "获取订单id失败");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("SDK_REPORT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏上报事件请求" + message);
                try {
                    JSONObject data = new JSONObject(message);
                    // getInt also accepts numeric strings, while roleLevel is read and passed on
                    // as a string.
                    Integer type = data.getInt("Type");
                    String serverId = data.getString("serverId");
                    String serverName = data.getString("serverName");
                    String roleId = data.getString("roleId");
                    String roleName = data.getString("roleName");
                    String roleLevel = data.getString("roleLevel");
                    Integer serverOpenTime = data.getInt("serverOpenTime");
                    Integer roleCreateTime = data.getInt("roleCreateTime");
                    Integer roleLevelUpTime = data.getInt("roleLevelUpTime");
                    SdkMgr.getInstance().report(type, serverId, serverName, roleId, roleName, roleLevel, serverOpenTime, roleCreateTime, roleLevelUpTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("REGAME", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "重启游戏请求" + message);
                reGame();
            }
        });

        nativeAndroid.setExternalInterface("SWITCH_ACCOUNT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "切换账号");
                SdkMgr.getInstance().switchAccount();
            }
        });

        nativeAndroid.setExternalInterface("BACK_TO_LOGIN", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏回到登陆界面" + message);
                SdkMgr.getInstance().backToLogin();
            }
        });

        nativeAndroid.setExternalInterface("SDK_STRINGCOPY", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "复制剪贴板请求" + message);
                // The raw message is copied as given, with no JSON parsing.
                Util.stringCopy(GameActivity.this, message);
            }
        });

        nativeAndroid.setExternalInterface("DRAINAGE", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "游戏引流Ï" + message);
                try {
                    JSONObject info = new JSONObject(message);
                    String serverId = info.getString("serverId");
                    String roleId = info.getString("roleId");
                    String guideKey = info.getString("guideKey");
                    // Any of the three keys missing throws, and the request goes no further than a
                    // printed stack trace.
                    SdkMgr.getInstance().drainage(serverId, roleId, guideKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        });
    }

    /**
     * Apart from onCreateSuccess, which starts init, most events are forwarded to the game by
     * callback name; pay outcomes are only logged.
     */
    private void sdkOnEvent(SdkEvent type, String msg) {
        switch (type) {
            case onCreateSuccess:
                Log.d(TAG, "onCreateSuccess");
                init();
                break;
            case initSuccess:
                Log.d(TAG, "SdkInitSuccess" + msg);
                nativeAndroid.callExternalInterface("OC_CallBack_Inited", msg);
                break;
            case initFail:
                Log.d(TAG, "SdkInitFail");
                DialogButtonData rightButton = new DialogButtonData("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // A single confirm button that finishes the activity, so an SDK init failure ends
                // the session.
                Util.dialog(this, "错误", msg, false, rightButton, null, null);
                break;
            case loginSuccess:
                Log.d(TAG, "SdkLoginSuccess");
                try {
                    // The message must hold a "data" string that is itself JSON with "uid", e.g.
                    // {"data":"{\"uid\":\"123\"}"} gives uId "123"; on a parse failure the game
                    // never receives OC_CallBack_Logined.
                    JSONObject uData = new JSONObject(msg);
                    JSONObject data = new JSONObject(uData.getString("data"));
                    uId = data.getString("uid");
                    nativeAndroid.callExternalInterface("OC_CallBack_Logined", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case loginFail:
                Log.d(TAG, "SdkLoginFail" + msg);
                // Failure and cancel both answer with an empty string on the same callback as
                // success, so the game sees an empty message as no login.
                nativeAndroid.callExternalInterface("OC_CallBack_Logined", "");
                break;
            case cancelLogin:
                Log.d(TAG, "SdkCancelLogin");
                nativeAndroid.callExternalInterface("OC_CallBack_Logined", "");
                break;
            case logout:
                Log.d(TAG, "SdkLogout");
                // An SDK logout asks the game to restart through OC_CallBack_REGAME.
                nativeAndroid.callExternalInterface("OC_CallBack_REGAME", msg);
                break;
            case paySuccess:
                Log.d(TAG, "SdkPaySuccess" + msg);
                break;
            case payFail:
                Log.d(TAG, "SdkPayFail" + msg);
                break;
            case payCancel:
                Log.d(TAG, "SdkPayCancel");
                break;
            case exit:
                close();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        SdkMgr.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkMgr.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInstance().onResume();
        Util.hideBottomUIMenu(this);
        // The engine is only resumed or paused once init has created it; the UI hide call is
        // repeated on each resume and pause.
        if (nativeAndroid != null) nativeAndroid.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkMgr.getInstance().onPause();
        Util.hideBottomUIMenu(this);
        if (nativeAndroid != null) nativeAndroid.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkMgr.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkMgr.getInstance().onDestroy();
        // Stops the engine as the activity is destroyed, if it was ever created.
        if (nativeAndroid != null) nativeAndroid.exitGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        SdkMgr.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When SdkMgr reports the key as handled, the activity's default key handling is skipped.
        if (SdkMgr.getInstance().onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back action of finishing the activity never runs;
        // back is left entirely to SdkMgr.
        SdkMgr.getInstance().onBackPressed();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        SdkMgr.getInstance().onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkMgr.getInstance().onSaveInstanceState(outState);
    }

}
