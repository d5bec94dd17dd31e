package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import exchange.ExchangeServer;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试基类：每个测试类在本机起一个替身交易服务器，系统属性espot.server指向它；
 * 程序从WelcomeActivity启动，像用户一样进入各个界面。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ExchangeServer sExchange;

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startExchange() throws Exception {
        sExchange = ExchangeServer.start(0);
        System.setProperty("espot.server", sExchange.baseUrl());
    }

    @AfterClass
    public static void stopExchange() {
        System.clearProperty("espot.server");
        sExchange.stop();
    }

    @After
    public void resetProgram() {
        // 关掉打开过的界面，免得它们的窗口在下一个测试里还在布局
        for (ActivityController<?> controller : mControllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        UserService.getInstance().stopService();
        UserService.getInstance().destroy();
        MemoryData.destroyInstance();
        GnntImageLoader.destroy();
    }

    /** 反复处理主线程消息，直到条件成立（后台任务在线程池中执行） */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 等到有界面被启动，返回它的Intent */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            Intent intent;
            while ((intent = app.getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** 启动(或恢复)一个界面 */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** 从启动页进入主界面 */
    protected MainActivity launch() {
        open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        return open(MainActivity.class, nextStarted(MainActivity.class));
    }

    /** 在登录界面输入用户名、密码并登录，等到登录完成或出现提示 */
    protected LoginActivity login(Intent loginIntent, String user, String password) {
        LoginActivity login = open(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.tv_login);
        waitUntil("login finished", () -> login.isFinishing() || ShadowToast.getLatestToast() != null
                || ShadowDialog.getLatestDialog() != null);
        return login;
    }

    /** 启动主界面并以给定用户登录 */
    protected MainActivity launchAndLogin(String user, String password) {
        MainActivity main = launch();
        login(new Intent(main, LoginActivity.class), user, password);
        waitUntil("logged in", () -> UserService.getInstance().isLogin());
        return main;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
