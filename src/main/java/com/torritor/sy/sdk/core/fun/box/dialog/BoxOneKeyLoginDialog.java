/*
 * Shows a login dialog that the user cannot cancel. It offers box app authorization, WeChat
 * authorization or another login method, and passes the outcome to a BoxOneKeyCheckResultListener
 * through useWxLogin. The factory supplies the box app's package and launch URI, and the BoxModule
 * stores any authorization code that is obtained. Which rows appear depends on the configured box
 * LoginType, whether the box app is installed and whether third-party WeChat login is live; the
 * label built from these goes with every reported event. A box tap either reads a one-time code
 * from a JSON file on cloud devices or launches the box app and waits for its result.
 */
package com.torritor.sy.sdk.core.fun.box.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.fun.box.BoxModule;
import com.torritor.sy.sdk.core.fun.box.entity.BoxAuthBean;
import com.torritor.sy.sdk.core.fun.box.listener.BoxOneKeyCheckResultListener;
import com.torritor.sy.sdk.core.fun.box.listener.GameBoxFactory;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.plugin.othinLogin.OtherLogin;
import com.torritor.sy.sdk.core.utils.AndroidInfoUtil;
import com.torritor.sy.sdk.core.utils.MapUtil;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BoxOneKeyLoginDialog extends DialogFragment {

  public static final String TAG = "sy-box-okeyDia";

  /**
   * May stay null when create gets none; the icon lookup below is then skipped.
   */
  private GameBoxFactory gameBoxFactory;
  private BoxModule boxModule;
  private BoxOneKeyCheckResultListener boxOneKeyCheckResultListener;
  private Map<String, String> gameEventExtraData;
  /**
   * Describes the offered login options and is sent as the "box" value of each reported event; for
   * a box type other than the three handled, it keeps its previous value, which is null on a fresh
   * instance.
   */
  private String showLoginType;

  /**
   * Stores the three collaborators in fields; a null factory is left unset.
   */
  public static BoxOneKeyLoginDialog create(
      GameBoxFactory gameBoxFactory,
      BoxModule boxModule,
      BoxOneKeyCheckResultListener boxOneKeyCheckResultListener) {
    BoxOneKeyLoginDialog dialog = new BoxOneKeyLoginDialog();
    if (gameBoxFactory != null) {
      dialog.setFactory(gameBoxFactory);
    }
    dialog.setBoxModule(boxModule);
    dialog.setBoxOneKeyCheckResultListener(boxOneKeyCheckResultListener);
    return dialog;
  }

  private void setBoxModule(BoxModule boxModule) {
    this.boxModule = boxModule;
  }

  private void setBoxOneKeyCheckResultListener(
      BoxOneKeyCheckResultListener boxOneKeyCheckResultListener) {
    this.boxOneKeyCheckResultListener = boxOneKeyCheckResultListener;
  }

  private void setFactory(GameBoxFactory gameBoxFactory) {
    this.gameBoxFactory = gameBoxFactory;
  }

  /**
   * Builds the view, decides which rows show and how the buttons are spaced, wires the three click
   * handlers, loads the box icon and reports a show event before returning the dialog.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    View view = LayoutInflater.from(activity).inflate(R.layout.sy_box_sdk_skip_wxbox_dialog, null);

    LinearLayout wechatLoginTypeLayout = view.findViewById(R.id.ll_wechat_login_type);
    LinearLayout boxLoginLayout = view.findViewById(R.id.ll_box_login);
    Button miniWxLoginBtn = view.findViewById(R.id.wx_btn_wechat_login);
    Button boxBtn = view.findViewById(R.id.wx_btn_box_login);
    ImageView btBoxLogo = view.findViewById(R.id.wx_iv_btbox_logo);
    TextView otherLoginTypeTv = view.findViewById(R.id.wx_tv_other_login_type);

    // 当前配置的盒子登录方式
    LoginType boxType = SyGlobalUtils.event().getBoxType();

    // 动态修改布局位置
    setBtnMargin(miniWxLoginBtn, 60, 75);
    setBtnMargin(boxBtn, 60, 75);

    // 微信授权登录
    if (boxType == LoginType.WECHAT_LOGIN) {
      // With the box row hidden, the WeChat button takes side margins of 135 instead of the
      // default 60; setMargins takes these as raw pixel values.
      boxLoginLayout.setVisibility(View.GONE);
      setBtnMargin(miniWxLoginBtn, 135, 75);
      Log.w(TAG, "onCreateDialog: 1");
      showLoginType = "微信授权登录";
    }
    // 设置登录方式为BT盒子，但是APP未安装，隐藏上按钮
    if (boxType == LoginType.BT_BOX) {
      // The install check uses a fixed package name for each box type, apart from the package the
      // factory reports for the icon below.
      if (!SyGlobalUtils.syUtil().checkApplicationIsInstall("com.torritor.bt.box")) {
        boxLoginLayout.setVisibility(View.GONE);
        setBtnMargin(miniWxLoginBtn, 135, 75);
      }
    }
    // 设置登录方式为玩心盒子，但是APP未安装，隐藏上按钮
    if (boxType == LoginType.WX_BOX) {
      if (!SyGlobalUtils.syUtil().checkApplicationIsInstall("com.torritor.wx.box")) {
        boxLoginLayout.setVisibility(View.GONE);
        setBtnMargin(miniWxLoginBtn, 135, 75);
      }
    }
    // 第三方登录是否开启
    if (!OtherLogin.otherLoginIsLive()
        || !"wechat_login".equals(OtherLogin.singleInstance().otherLoginType())) {
      // This check runs for every box type, so with WX_BOX uninstalled and WeChat login off, both
      // rows are hidden and both buttons get 135-pixel margins.
      wechatLoginTypeLayout.setVisibility(View.GONE);
      setBtnMargin(boxBtn, 135, 75);
    }

    // Labels are chosen after the visibility checks and describe the configured options, not the
    // visible rows: BT_BOX with live WeChat login gives "BT盒子+微信授权登录" even when the BT box app is
    // not installed.
    if (boxType == LoginType.BT_BOX) {
      showLoginType = "BT盒子";
      if (OtherLogin.otherLoginIsLive()
          && "wechat_login".equals(OtherLogin.singleInstance().otherLoginType())) {
        showLoginType = "BT盒子+微信授权登录";
      }
    }
    if (boxType == LoginType.WX_BOX) {
      showLoginType = "玩心盒子";
      if (OtherLogin.otherLoginIsLive()
          && "wechat_login".equals(OtherLogin.singleInstance().otherLoginType())) {
        showLoginType = "玩心盒子+微信授权登录";
      }
    }

    // Created once per instance, so building the dialog again reuses the map and overwrites its
    // "box" entry.
    if (gameEventExtraData == null) {
      gameEventExtraData = new HashMap<>();
    }
    gameEventExtraData.put("box", showLoginType);

    // The WeChat button goes to onClick, which checks for WeChat before starting authorization.
    miniWxLoginBtn.setOnClickListener(this::onClick);

    boxBtn.setOnClickListener(
        v -> {
          Log.d(TAG, "onCreateDialog: ");
          // Clears any stored WeChat code and the WeChat-login flag first, so a code from an
          // earlier WeChat authorization is not taken as this box authorization; onClick sets both
          // again on the WeChat path.
          SyGlobalUtils.config().setWeChatCode("");
          SyGlobalUtils.config().setWechatLogin(false);
          // 判断是否在云手机
          if (AndroidInfoUtil.isCloudDevice()) {
            // The file sits in the parent of the app's external Downloads directory: for
            // .../files/Download the path is .../files/base_params_config_sq.json.
            String filePath =
                activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParent()
                    + File.separator
                    + "base_params_config_sq.json";
            // 判断是否存在json
            File file = new File(filePath);
            if (file.exists()) {
              String jsonData = FileIOUtils.readFile2String(file);
              BoxAuthBean bean = null;
              // Malformed JSON leaves bean null and falls through to the else branch, which also
              // invalidates the file.
              try {
                bean = new Gson().fromJson(jsonData, BoxAuthBean.class);
              } catch (JsonSyntaxException e) {
                // 文件内容已失效或格式不正确
                e.printStackTrace();
              }
              if (bean != null && !TextUtils.isEmpty(bean.getAuthorizationCode())) {
                Log.e(TAG, "authorizationCode received");
                // The code is saved before the listener is told, so it is already stored when the
                // listener acts on true.
                boxModule.saveOneKeyLoginAuth(bean.getAuthorizationCode());
                boxOneKeyCheckResultListener.useWxLogin(true);
                // 修改文件内容，使授权码只能使用一次
                FileIOUtils.writeFileFromString(file, AndroidInfoUtil.CODE_INVALID);
                dismiss();
              } else {
                // A missing or empty code also overwrites the file, so the same bad content is not
                // read again on the next tap.
                FileIOUtils.writeFileFromString(file, AndroidInfoUtil.CODE_INVALID);
                Toast.makeText(getActivity(), "authCode不正确", Toast.LENGTH_SHORT).show();
              }
            } else {
              // Without the file nothing changes and the dialog stays open for another try.
              Toast.makeText(getActivity(), "配置文件不存在", Toast.LENGTH_SHORT).show();
            }

          } else {
            // On other devices the box app is opened through the factory's URI, and its reply
            // arrives in the callback below.
            Uri uri = gameBoxFactory.getOneKeyLoginBoxUrl();
            Intent boxIntent = new Intent(Intent.ACTION_VIEW, uri);
            ActUtil.startActivityForResult(
                activity,
                boxIntent,
                (resultCode, data) -> {
                  // Only RESULT_OK is handled; a cancel or any other code leaves the dialog open
                  // with no message.
                  if (resultCode == Activity.RESULT_OK) {
                    String authCode = data.getStringExtra("authCode"); // 盒子授权码
                    Log.i(TAG, "onActivityResult--->: " + (TextUtils.isEmpty(authCode) ? "empty" : "received"));
                    if (!TextUtils.isEmpty(authCode)) {
                      boxModule.saveOneKeyLoginAuth(authCode);
                      boxOneKeyCheckResultListener.useWxLogin(true); //  重新执行 盒子授权相关
                      dismiss();
                    } else {
                      Toast.makeText(getActivity(), "authCode不正确", Toast.LENGTH_SHORT).show();
                    }
                  }
                });
          }

          // Reported right after the file read or the launch, whether or not a code was obtained,
          // so it counts taps rather than successes.
          SyGlobalUtils.event()
              .gameEvent(
                  SyGlobalUtils.syUtil().application(),
                  ReportEnum.LOGIN_MAIN_BOX_AUTHORIZE_CLICK,
                  MapUtil.builder().put("box", showLoginType).build());
        });

    otherLoginTypeTv.setOnClickListener(
        v -> {
          // Passes false, while the two authorization paths pass true on success; the click is
          // reported before the dialog closes.
          boxOneKeyCheckResultListener.useWxLogin(false);
          SyGlobalUtils.event()
              .gameEvent(
                  activity,
                  ReportEnum.LOGIN_MAIN_BOX_AUTHORIZE_OHTER_CLICK,
                  MapUtil.builder().put("box", showLoginType).build());
          dismiss();
        });

    // The logo shows the icon of the factory's box package; if that package is not installed,
    // getPackageInfo throws NameNotFoundException, which is caught and leaves the layout's default
    // image.
    if (gameBoxFactory != null) {
      try {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(gameBoxFactory.getBoxPackage(), 0);
        Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
        btBoxLogo.setImageDrawable(drawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Not cancelable, so the user must pick one of the offered actions to close it. The fragment's
    // own flag is what the dialog gets when it shows, so it is cleared too.
    setCancelable(false);
    AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
    // A transparent window background leaves only the inflated layout's own drawing visible.
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The show event is sent when the dialog is built, using the label computed above.
    SyGlobalUtils.event()
        .gameEvent(
            SyGlobalUtils.syUtil().application(),
            ReportEnum.LOGIN_MAIN_BOX_AUTHORIZE_SHOW,
            MapUtil.builder().put("box", showLoginType).build());
    return alertDialog;
  }

  /**
   * horizontalMargin sets both left and right margins and topMargin the top margin; bottom is always 0.
   */
  private static void setBtnMargin(Button btn, int horizontalMargin, int topMargin) {
    // The cast needs the button's parent to give it margin layout params; any other params type
    // throws ClassCastException.
    ViewGroup.MarginLayoutParams btnLayoutParams =
        (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
    btnLayoutParams.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);
    // Setting the params back makes the view request a new layout, so the new margins take effect.
    btn.setLayoutParams(btnLayoutParams);
  }

  /**
   * Without the WeChat app installed, this only shows a toast and reports nothing; otherwise it
   * starts third-party authorization and reports the click at once, before any result arrives.
   */
  private void onClick(View view) {

    if (!SyGlobalUtils.syUtil()
        .system()
        .checkApplicationIsInstall(getActivity(), "com.tencent.mm")) {
      ToastUtils.showShort("请先安装微信");
    } else {
      OtherLogin.singleInstance()
          .otherLogin(
              result -> {
                // A non-empty result is the WeChat code: it is stored, the listener gets true, the
                // current valid activity is finished and the flag marks the stored code as coming
                // from WeChat.
                if (!TextUtils.isEmpty(result)) {
                  SyGlobalUtils.config().setWeChatCode(result);
                  boxOneKeyCheckResultListener.useWxLogin(true);
                  SyGlobalUtils.syUtil().activity().getCurrentValidActivity().finish();
                  Log.i(TAG, "onClick: 微信登录了，回调回去结果");
                  SyGlobalUtils.config().setWechatLogin(true);   // 确保拿到的code是微信的
                  // The dismiss is posted on SyHandler to run one second later rather than at
                  // once.
                  SyHandler.get().postDelayed(()-> dismiss(), 1000L);
                } else {
                  Log.e(TAG, "wechatCode is null");
                  // An empty result is treated as a cancelled authorization and keeps the dialog
                  // open.
                  Toast.makeText(getActivity(), "已取消微信授权", Toast.LENGTH_SHORT).show();
                }
              });

      SyGlobalUtils.event()
          .gameEvent(
              SyGlobalUtils.syUtil().application(),
              ReportEnum.LOGIN_MAIN_BOX_AUTHORIZE_CLICK,
              MapUtil.builder().put("box", showLoginType).build());
    }
  }
}
