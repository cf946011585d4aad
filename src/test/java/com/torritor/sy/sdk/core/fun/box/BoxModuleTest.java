/*
 * Tests of the box login path: whether SDK_LOGIN shows the box one-key-login dialog or opens
 * LoginRegisterActivity at once, and the download and install flow that the login page starts with
 * its sendSyDiyIntent message. The choice depends on the SY_BOX_GAME_TYPE meta-data or the login
 * type served through StandInServer, and on whether the BT box package is installed. Installing
 * the box app also needs write permission: a refusal only shows a toast, and a grant leads to one
 * download and an install request. tearDown clears the served login type so later tests see none.
 */
package com.torritor.sy.sdk.core.fun.box;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.fun.auth.LoginActivityBean;
import com.torritor.sy.sdk.core.fun.auth.LoginType;
import com.torritor.sy.sdk.core.fun.box.dialog.BoxInstallDialog;
import com.torritor.sy.sdk.core.fun.box.dialog.BoxOneKeyLoginDialog;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.perm.RequestPermissionFragment;
import com.torritor.sy.sdk.core.utils.perm.RequestPermissionImpl;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.login.LoginRegisterActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoxModuleTest {

    /**
     * Both the package installed for the dialog test and the packagePath the page sends in
     * askToInstall, so the install check and the download refer to the same app.
     */
    private static final String BT_BOX_PACKAGE = "com.torritor.bt.box";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @After
    public void tearDown() {
        // Resets the served login type so that a box type set by one test does not reach the next.
        StandInServer.setLoginType(null);
    }

    @Test
    public void btBoxLoginOffersTheBoxDialogOnlyWithTheBoxAppAndOtherLoginOpensTheLoginPage() throws Exception {
        GameActivity game = initedGame();
        // No box type: straight to the normal login page.
        assertFalse(loginPage(game).getBoxOneKeyLogin());
        // BT box set, box app not installed and no WeChat login plugin: nothing to offer, so also
        // straight to the normal page.
        Application app = RuntimeEnvironment.getApplication();
        // Edits the meta-data of the app's own package info in place, so the next SDK_LOGIN reads
        // BT_BOX without relaunching the game.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SY_BOX_GAME_TYPE", "BT_BOX");
        // With BT_BOX set but the box app absent, the SDK still opens the normal page, so the
        // dialog depends on the installed package as well as the type.
        assertFalse(loginPage(game).getBoxOneKeyLogin());

        installPackage(BT_BOX_PACKAGE);
        TestSupport.playGame(game, "SDK_LOGIN", "");
        BoxOneKeyLoginDialog[] shown = new BoxOneKeyLoginDialog[1];
        // The one-element array lets the lambda hand out the fragment it found. The wait lasts
        // until the fragment exists and its Dialog has been created, since the checks below use
        // getDialog().
        TestSupport.waitFor("box dialog", () -> (shown[0] = (BoxOneKeyLoginDialog) game.getFragmentManager()
                .findFragmentByTag("box-one-key-login")) != null && shown[0].getDialog() != null);
        BoxOneKeyLoginDialog dialog = shown[0];
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.ll_box_login).getVisibility());
        // Nothing was started: the dialog takes the place of the login page.
        assertNull(shadowOf(game).peekNextStartedActivity());
        // Back leaves it up: only its actions close it and answer the login.
        dialog.getDialog().onBackPressed();
        TestSupport.settle(100);
        // The message is reported only when the dialog is gone or hidden after back.
        assertTrue("the dialog closed", dialog.getDialog() != null && dialog.getDialog().isShowing());
        // The other-login action closes the dialog and opens the normal page, whose bean has no
        // box login and no URL.
        dialog.getDialog().findViewById(R.id.wx_tv_other_login_type).performClick();
        LoginActivityBean bean = startedLogin(game);
        assertFalse(bean.getBoxOneKeyLogin());
        assertNull(bean.getUrl());
    }

    @Test
    public void sendSyDiyIntentForAMissingBoxDownloadsItWithProgressAndAsksToInstall() throws Exception {
        // Served login type as its index; it reaches the SDK only after init, which is why the
        // test waits for getBoxType.
        StandInServer.setLoginType(LoginType.BT_BOX.getIndex());
        GameActivity game = initedGame();
        TestSupport.waitFor("served box type", () -> SyGlobalUtils.event().getBoxType() == LoginType.BT_BOX);
        // The BT box app is not installed: the login page opens at once, and its page asks for the box.
        TestSupport.playGame(game, "SDK_LOGIN", "");
        LoginRegisterActivity screen = TestSupport.openStarted(game, LoginRegisterActivity.class).get();
        SDKWebView page = TestSupport.pageOf(screen);
        // Clears earlier requests so the download count below covers only this test's install
        // attempts.
        StandInServer.clearReceived();

        // Write permission refused: a toast, and nothing downloads.
        askToInstall(page, screen);
        RequestPermissionFragment permission = (RequestPermissionFragment) screen.getFragmentManager()
                .findFragmentByTag(RequestPermissionImpl.REQUEST_PERMISSION_FRAGMENT);
        // Answers the permission fragment's pending request with a refusal for the write
        // permission, which leads to the toast checked next.
        permission.onRequestPermissionsResult(0x5359, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("必须给予写入权限才能够下载APP", ShadowToast.getTextOfLatestToast());
        // The refused request's own intent is not the install request that follows.
        shadowOf(screen).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        askToInstall(page, screen);
        // The download runs before the install intent is started, so this wait is given the longer
        // limit of 20.
        TestSupport.waitFor("install request", 20, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // One download, although install was asked for twice: the refused attempt downloaded
        // nothing.
        assertEquals(1, StandInServer.received(StandInServer.H5_HOST, "/download/btbox.apk").size());
        String toPage = shadowOf(page).getLastLoadedUrl();
        // Progress reaches the page through a loaded URL; the last one names btBoxDownloadProgress
        // and 100%.
        assertTrue(toPage, toPage.contains("btBoxDownloadProgress") && toPage.contains("100%"));
    }

    /** The page sends sendSyDiyIntent for the BT box; the install dialog shows and the player accepts. */
    private static void askToInstall(SDKWebView page, LoginRegisterActivity screen) {
        // The message's url keeps the ${sdkAppKey} placeholder as literal text. boxConfig names
        // the package to check, the box's name, and the APK address on the H5 host that the
        // download request is counted under.
        page.handlePageMessage("sendSyDiyIntent", "{\"url\":\"btbox://game?appKey=${sdkAppKey}\",\"boxConfig\":{"
                + "\"packagePath\":\"" + BT_BOX_PACKAGE + "\",\"boxName\":\"BT盒子\","
                + "\"boxDownloadUrl\":\"http://" + StandInServer.H5_HOST + "/download/btbox.apk\"}}", null);
        BoxInstallDialog[] dialog = new BoxInstallDialog[1];
        // The install dialog is looked up in the support fragment manager of the login screen,
        // unlike the box dialog, which lives in the game's framework FragmentManager.
        TestSupport.waitFor("install dialog", () -> (dialog[0] = (BoxInstallDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(BoxInstallDialog.TAG)) != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        ((AlertDialog) dialog[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
    }

    private static GameActivity initedGame() {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
        return game;
    }

    /** Plays SDK_LOGIN and expects the login page at once: no box dialog. Closes the page. */
    private static LoginActivityBean loginPage(GameActivity game) {
        // Every call plays a fresh SDK_LOGIN, so each check reads the SDK's choice at that moment.
        TestSupport.playGame(game, "SDK_LOGIN", "");
        LoginActivityBean bean = startedLogin(game);
        // No box fragment must exist: a login page opened together with a dialog would not count
        // as going straight to the page.
        assertNull(game.getFragmentManager().findFragmentByTag("box-one-key-login"));
        return bean;
    }

    private static LoginActivityBean startedLogin(GameActivity game) {
        ActivityController<LoginRegisterActivity> screen = TestSupport.openStarted(game, LoginRegisterActivity.class);
        // The login screen is destroyed so that it does not linger into the next SDK_LOGIN. The
        // bean is read from the intent extras, which remain available after destroy.
        screen.pause().stop().destroy();
        return ActUtil.getSerializable(LoginActivityBean.class, screen.getIntent().getExtras());
    }

    private static void installPackage(String packageName) {
        // A bare PackageInfo with only the package name set on it and on its ApplicationInfo,
        // enough for the package manager to report the box app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
