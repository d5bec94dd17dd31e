/*
 * Drives the settings screens end to end against the test exchange server held in sExchange. Each
 * test starts the app, reaches the settings page through the user tab's title bar, acts through
 * the real views, and then checks what the app shows (toasts, alerts, text views, loaded URLs) as
 * well as the rows the server stored. The private helpers chain the navigation: setting opens
 * SettingActivity from MainActivity, and aboutUs and changePwd each continue from there.
 * userCenterTitle looks up the user tab's fragment, so it only works once the user tab has been
 * selected.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.activity.AboutUsActivity;
import gnnt.MEBS.espot.m6.activity.ChangePWDActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.MarketTermActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;
import gnnt.MEBS.espot.m6.activity.VersionInfoActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置：修改交易密码、清除图片缓存、关于我们、版本信息、市场服务条款（issue 10，J42–J45、J20），
 * 从启动开始，经程序自己的界面对着替身交易服务器操作。
 */
public class SettingsJobsTest extends AppTestBase {

    /** J42：修改交易密码，退出后用新密码登录 */
    @Test
    public void changeTradingPassword() {
        MainActivity main = launchAndLogin("lisi", "abc12345");
        ChangePWDActivity change = changePwd(main);
        // The arguments are the old password, the new one and its repeat. The activity finishing
        // is the sign that the server accepted the change, and the stored PWD row is checked as
        // well as the toast.
        submit(change, "abc12345", "xyz98765", "xyz98765");
        waitUntil("password changed", change::isFinishing);
        assertEquals("修改交易密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz98765", sExchange.state.find("users", "U", "lisi").get("PWD"));

        // 退出登录，再用新密码登录
        click(main, R.id.tv_user_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out goes through a confirm dialog, so the login state only flips after its
        // positive button is pressed; that is why the wait follows the click.
        waitUntil("logged out", () -> !UserService.getInstance().isLogin());
        // Logging in with a new LoginActivity intent succeeds only if the server now accepts
        // xyz98765 for lisi.
        login(new Intent(main, LoginActivity.class), "lisi", "xyz98765");
        waitUntil("logged in with the new password", () -> UserService.getInstance().isLogin());
    }

    /** J42 的检查：空项、8-16位字母数字组合、新旧相同、两次不一致、原密码错误 */
    @Test
    public void passwordChecks() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        ChangePWDActivity change = changePwd(main);
        // Each submit breaks one rule while the other fields stay valid, so the toast names
        // exactly that rule. For example, 12345678 has eight characters but only digits, so it
        // fails the letter-and-digit rule.
        submit(change, "", "abc12346", "abc12346");
        assertEquals("原交易密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(change, "abc12345", "", "");
        assertEquals("新交易密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(change, "abc12345", "12345678", "12345678");
        assertEquals("密码应该为8-16数字和字母组合", ShadowToast.getTextOfLatestToast());
        submit(change, "abc12345", "abc12346", "");
        assertEquals("确认交易密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(change, "abc12345", "abc12345", "abc12345");
        assertEquals("新旧交易密码相同", ShadowToast.getTextOfLatestToast());
        submit(change, "abc12345", "abc12346", "abc12347");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        // Every local check passes here, so only the server can reject the wrong old password. Its
        // answer arrives as an alert rather than a toast, the activity stays open, and the stored
        // password is still abc12345.
        submit(change, "abc99999", "abc12346", "abc12346");
        assertEquals("原交易密码错误", message(newAlert("server answer")));
        assertFalse(change.isFinishing());
        assertEquals("abc12345", sExchange.state.find("users", "U", "zhangsan").get("PWD"));
    }

    /** J43：首页的商品图片写进了缓存目录，清除缓存后文件没有了 */
    @Test
    public void clearPictureCache() {
        MainActivity main = launch();
        // The cache folder is the image loader's cache path with espotM6Cache appended.
        // File.list() returns null while the folder does not exist, hence the null check before
        // counting.
        File cache = new File(ImageLoaderOptions.getCachePath(main) + "espotM6Cache");
        waitUntil("a picture cached", () -> cache.list() != null && cache.list().length > 0);
        SettingActivity setting = setting(main);
        // The test first waits for a cached file, so the empty count afterwards proves the clear
        // removed something rather than that nothing was ever cached.
        click(setting, R.id.ll_clear_crash);
        assertEquals(0, cache.list().length);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
    }

    /** J44：关于我们 */
    @Test
    public void aboutUs() {
        AboutUsActivity about = aboutUs(setting(launch()));
        assertEquals("400-000-0000", text(about, R.id.tv_phone));
        assertEquals("http://www.example.com", text(about, R.id.tv_website));
        assertEquals("service@example.com", text(about, R.id.tv_mail));
        assertEquals("版权所有 © 现货交易平台\n保留所有权利", text(about, R.id.tv_copyright));
    }

    /** J45：版本信息 */
    @Test
    public void versionInfo() {
        SettingActivity setting = setting(launch());
        click(setting, R.id.ll_versionInfo);
        VersionInfoActivity version = open(VersionInfoActivity.class, nextStarted(VersionInfoActivity.class));
        assertEquals("现货交易", text(version, R.id.tv_app_name));
        assertEquals("1.0", text(version, R.id.tv_app_versionInfo));
    }

    /** J20：从关于我们和发布表单的交收信息页看市场服务条款 */
    @Test
    public void marketTerms() throws Exception {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        click(aboutUs(setting(main)), R.id.tv_app_protocol);
        MarketTermActivity term = open(MarketTermActivity.class, nextStarted(MarketTermActivity.class));
        String url = shadowOf((WebView) term.findViewById(R.id.wv_market_term)).getLastLoadedUrl();
        assertEquals(sExchange.baseUrl() + "/terms", url);
        // The terms page is fetched for real from the test server. A Scanner delimited by \A
        // returns the whole stream as one token, so contains searches the full page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("服务条款"));
        }

        // setting() has already selected the user tab, so userCenterTitle finds the logged-in
        // fragment. Its left button opens the publish form, whose read-terms link must start
        // MarketTermActivity again.
        userCenterTitle(main).getLeftButton().performClick();
        EntrustPublishActivity publish = open(EntrustPublishActivity.class, nextStarted(EntrustPublishActivity.class));
        click(publish, R.id.tv_read_term);
        nextStarted(MarketTermActivity.class);
    }

    /** 我的 -> 设置 */
    private SettingActivity setting(MainActivity main) {
        click(main, R.id.rb_main_user);
        userCenterTitle(main).getRightButton().performClick();
        return open(SettingActivity.class, nextStarted(SettingActivity.class));
    }

    private AboutUsActivity aboutUs(SettingActivity setting) {
        click(setting, R.id.ll_about_us);
        return open(AboutUsActivity.class, nextStarted(AboutUsActivity.class));
    }

    private ChangePWDActivity changePwd(MainActivity main) {
        SettingActivity setting = setting(main);
        click(setting, R.id.ll_change_pwd);
        return open(ChangePWDActivity.class, nextStarted(ChangePWDActivity.class));
    }

    /** 我的页面（登录与未登录两种）的标题栏 */
    private static TitleBar userCenterTitle(MainActivity main) {
        // The user tab nests its pages in UserManagerFragment's child manager, with one fragment
        // for each login state; both are expected to hold a titleBar view.
        Fragment manager = main.getSupportFragmentManager().findFragmentByTag("UserManagerFragment");
        Fragment user = manager.getChildFragmentManager().findFragmentByTag(
                UserService.getInstance().isLogin() ? "UserCenterFragment" : "UserUnloginFragment");
        return (TitleBar) user.getView().findViewById(R.id.titleBar);
    }

    private static void submit(ChangePWDActivity change, String oldPwd, String newPwd, String repPwd) {
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText(newPwd);
        ((EditText) change.findViewById(R.id.et_new_pwd_rep)).setText(repPwd);
        // All three fields are overwritten on every call, so earlier attempts in the same activity
        // leave no input behind.
        click(change, R.id.tv_change_pwd_submit);
    }
}
