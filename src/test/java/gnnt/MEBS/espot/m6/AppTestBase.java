/*
 * Base for the app's Robolectric tests. It runs one local ExchangeServer per test class, with
 * espot.server pointing at it, and offers helpers that drive screens the way a user would, plus
 * waits that pump the main looper while background work runs. Activities opened through open are
 * tracked so recreate can find them and resetProgram can destroy them; resetProgram also clears
 * the user service, MemoryData and the image loader between tests. Typical use is launch or
 * launchAndLogin, then click and type, then waitUntil or newAlert for the result.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import exchange.ExchangeServer;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /**
     * Shared by all tests in a class, so server state changed by one test is visible to the next.
     */
    protected static ExchangeServer sExchange;

    /**
     * Every controller created by open, in order, used for teardown and for recreate lookups.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startExchange() throws Exception {
        // Port 0 lets the server choose a free port; its base URL is published through the system
        // property before any activity starts.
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
            // Only activities not yet destroyed are walked down through pause, stop and destroy.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The service is stopped before it is destroyed, and then the singletons are cleared so
        // the next test does not see this one's program state.
        UserService.getInstance().stopService();
        UserService.getInstance().destroy();
        MemoryData.destroyInstance();
        GnntImageLoader.destroy();
    }

    /** 反复处理主线程消息，直到条件成立（后台任务在线程池中执行） */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Deadline of 20 seconds of wall time; fail throws an AssertionError naming what was
        // awaited.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs callbacks that background threads posted to the main thread, so
            // the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep gives pool threads time to make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 等到有界面被启动，返回它的Intent */
    protected static Intent nextStarted(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " started", () -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so intents for other activity
            // types are consumed and lost while searching.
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
        // setup() takes the activity through create, start, resume and becoming visible;
        // Robolectric does not start activities on its own, which is why every screen goes through
        // this call.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** 重建一个已打开的界面（如旋转屏幕），返回新的实例 */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : mControllers) {
            // Matched by identity, so only instances returned by open or by an earlier recreate
            // are found.
            if (controller.get() == activity) {
                controller.recreate();
                shadowOf(Looper.getMainLooper()).idle();
                // After recreate the controller holds the new instance, and callers must continue
                // with that one.
                return (T) controller.get();
            }
        }
        throw new IllegalArgumentException("not opened by open()");
    }

    /** 从启动页进入主界面 */
    protected MainActivity launch() {
        open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // WelcomeActivity only asks for MainActivity to start; the test picks up that intent and
        // opens it itself.
        return open(MainActivity.class, nextStarted(MainActivity.class));
    }

    /** 在登录界面输入用户名、密码并登录，等到登录完成或出现提示 */
    protected LoginActivity login(Intent loginIntent, String user, String password) {
        LoginActivity login = open(LoginActivity.class, loginIntent);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The wait covers a finished login screen as well as an error shown as a toast or a
        // dialog.
        click(login, R.id.tv_login);
        waitUntil("login finished", () -> login.isFinishing() || ShadowToast.getLatestToast() != null
                || ShadowDialog.getLatestDialog() != null);
        return login;
    }

    /** 启动主界面并以给定用户登录 */
    protected MainActivity launchAndLogin(String user, String password) {
        MainActivity main = launch();
        // The login intent is built here rather than taken from one the app started.
        login(new Intent(main, LoginActivity.class), user, password);
        // The screen finishing alone is not enough, so the wait continues until the user service
        // reports a login.
        waitUntil("logged in", () -> UserService.getInstance().isLogin());
        return main;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Asserting first turns a missing id into a clear test failure instead of a
        // NullPointerException.
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 输入框上的错误提示（没有则为"null"） */
    protected static String error(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    protected static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Per instance, and JUnit makes a new instance for each test, so the remembered dialogs reset
     * between tests.
     */
    private final Set<Dialog> mSeenDialogs = new HashSet<>();

    /** 等到一个新弹出的提示框（不是进度框，也不是本方法已经返回过的） */
    protected AlertDialog newAlert(String what) {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(what, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scanning from the end finds the most recently shown dialog first.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly; add
                // runs last and returns false for a dialog already returned, so each alert is
                // handed out once.
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() && mSeenDialogs.add(d)) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** 等到显示着给定文字的提示框 */
    protected static AlertDialog alertWith(String message) {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("dialog " + message, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Unlike newAlert this remembers nothing, so the same dialog can be returned
                // again; only an exact message match counts.
                if (dialog instanceof AlertDialog && dialog.isShowing() && message.equals(message((AlertDialog) dialog))) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** 把子界面finish时设的结果交回启动它的界面 */
    protected static void returnResult(Activity caller, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult delivers the child's result code and data to the caller's onActivityResult
        // for the given request.
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** root之下看得见的非空文字，自上而下 */
    protected static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        // GONE and INVISIBLE views prune their whole subtree, because each level checks its own
        // visibility before recursing.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // A parent comes before its children, visited in index order, which for vertical layouts
        // is top to bottom; EditText content counts too, since EditText is a TextView.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** 用手指下拉(up=false)，或把列表拖到底后继续上拉(up=true)，等刷新结束 */
    protected static void pull(PullToRefreshListView list, boolean up) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // Each gesture drags 10 moves of 40 px (400 px in all) from the list's centre; a negative
        // step drags upwards. Up to 30 gestures are tried, because one gesture may only scroll the
        // list.
        float step = up ? -40 : 40;
        for (int gesture = 0; gesture < 30 && !list.isRefreshing(); gesture++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + step * 10, 0));
            if (list.isRefreshing()) {
                break;
            }
            // 等列表的惯性滚动停下
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue("the pull starts a refresh", list.isRefreshing());
        // 回弹动画按真实时间计算：推进主线程时钟，直到刷新回调发出请求、应答结束刷新
        waitUntil("pull answered", () -> {
            // Each poll advances the main looper clock by 20 ms, so time-driven animation
            // callbacks keep running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !list.isRefreshing();
        });
    }

    /** 列表（适配器）中某类的各项 */
    protected static <T> List<T> items(ListView lv, Class<T> type) {
        List<T> items = new ArrayList<>();
        // A null list or adapter gives an empty result; items of other types are skipped.
        for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (type.isInstance(lv.getAdapter().getItem(i))) {
                items.add(type.cast(lv.getAdapter().getItem(i)));
            }
        }
        return items;
    }

    /** 列表中第一个合条件的项的一行（由列表的适配器生成，带着它的点击事件），等到它出现 */
    protected static View rowView(ListView lv, String what, Predicate<Object> which) {
        int[] position = new int[1];
        waitUntil(what, () -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (which.test(lv.getAdapter().getItem(i))) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // getView with a null convertView builds a new row that is not attached to the list.
        return lv.getAdapter().getView(position[0], null, lv);
    }
}
