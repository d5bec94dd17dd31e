/*
 * Robolectric tests that drive the app's own welcome, main and login screens against the test
 * exchange server sExchange, covering startup loading, login, session polling, logout and exit.
 * start() must run before loginFromMain(), because start() stores the main activity's controller
 * in mMain and loginFromMain() pauses and stops that controller while the login screen is open,
 * then restarts and resumes it. UserService's polling threads are reached by reflection and woken
 * with an interrupt, so a test triggers the next poll immediately instead of waiting out the
 * polling interval. closeMain() tears down the main activity after every test.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;

import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.util.ReadDeviceID;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.espot.m6.vo.User;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import exchange.State;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动和会话：启动加载、登录、保持会话、注销、退出（J1–J5），从程序自己的界面对着替身交易服务器。
 */
public class SessionJobsTest extends AppTestBase {

    /** 主界面：登录界面盖住它时转入后台，登录界面关闭后回到前台（如系统所做） */
    private ActivityController<MainActivity> mMain;

    /** 最近一次登录用的登录界面 */
    private LoginActivity mLogin;

    /** 关掉本类建的主界面，免得它的窗口在下一个测试里还布局列表、用已释放的图片加载器 */
    @After
    public void closeMain() {
        // JUnit creates a fresh instance for each test, and failedLoadOffersRetry never calls
        // start(), so mMain is null there and nothing needs closing.
        if (mMain != null) {
            // The calls go through the lifecycle in order; stopping a resumed activity without
            // pausing it first would skip a step.
            mMain.pause().stop().destroy();
        }
    }

    /** J1 启动：地址、系统信息和仓库、品种装入MemoryData，进入主界面的首页；五个页签可切换 */
    @Test
    public void launchLoadsMarketDataAndOpensHome() {
        MainActivity main = start();
        MemoryData data = MemoryData.getInstance();
        assertTrue(data.isRunning());
        // The expected URLs are the exchange's base address plus fixed paths, so a wrong host or
        // path shows up as a mismatch here.
        assertEquals(sExchange.baseUrl() + "/pic?kind=order", data.getOrderImageUrl());
        assertEquals(sExchange.baseUrl() + "/bank/mobileHttpServlet", data.getBankInterfaceUrl());
        assertEquals(sExchange.state.tradeDay(), data.getSystemInfo().getTradeDay());
        assertEquals(sExchange.state.table("warehouses").size(), data.getWarList().size());
        assertEquals(sExchange.state.table("breeds").size(), data.getBreedList().size());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_home)).isChecked());
        assertEquals("Home", shownTab(main));

        // tabs and tags are parallel arrays matched by index. Home comes last, so the loop also
        // checks switching back to the start tab from another tab.
        int[] tabs = {R.id.rb_main_supply, R.id.rb_main_purchase, R.id.rb_main_store, R.id.rb_main_user, R.id.rb_main_home};
        String[] tags = {"Supply", "Purchase", "Store", "UserManagerFragment", "Home"};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(tags[i], shownTab(main));
        }
    }

    /** J1 加载失败：提示失败原因，可重试；服务器可达后重试即进入主界面 */
    @Test
    public void failedLoadOffersRetry() throws Exception {
        int closedPort;
        // Binding port 0 makes the OS pick a free port. Closing the socket at the end of the try
        // leaves that port with no listener, so any connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With the server address pointing at the closed port, the welcome screen's load is
        // expected to end in the network-failure alert.
        System.setProperty("espot.server", "http://127.0.0.1:" + closedPort);
        WelcomeActivity welcome;
        AlertDialog failure;
        try {
            welcome = open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
            failure = alertWith("数据加载失败：网络连接失败，请稍后再试");
            assertEquals("重试", failure.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertFalse(MemoryData.getInstance().isRunning());
        } finally {
            // The finally block puts the real address back even if an assertion above fails. That
            // way the retry below, and any later test, reaches the exchange.
            System.setProperty("espot.server", sExchange.baseUrl());
        }
        // Retry is pressed only after the address is restored, which is why the second load can
        // succeed.
        failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(nextStarted(MainActivity.class));
        assertTrue(MemoryData.getInstance().isRunning());
        assertTrue(welcome.isFinishing());
    }

    /**
     * J2 从“我的”登录：取编号、加密、登录、交易商信息，用户服务启动，保存用户名和随机因子，显示用户中心。
     * 旋转屏幕后未登录的“我的”仍只有一个子页面；没有IMEI、MAC是系统的固定占位值时，设备号用本机存下的随机码。
     */
    @Test
    public void loginFromMineTab() throws Exception {
        start();
        click(mMain.get(), R.id.rb_main_user);
        // recreate() stands in for a screen rotation. Idling the main looper afterwards lets the
        // restored fragments attach before their children are counted.
        mMain.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = mMain.get();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("UserManagerFragment");
        // Exactly one child means the rotation restored the login page without adding a second
        // copy.
        assertEquals(1, mine.getChildFragmentManager().getFragments().size());
        click(main, R.id.tv_user_login);
        loginFromMain("zhangsan", "abc12345");

        User user = UserService.getInstance().getUser();
        assertEquals("zhangsan", sExchange.state.sessionUser(user.getSessionId()));
        assertEquals("1001", user.getUserInfo().getDealerID());
        assertEquals(sExchange.state.tradeDay(), UserService.getInstance().getTradeDay());
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(main);
        assertEquals("zhangsan", prefs.getLastUsername());
        Map<String, Object> seeded = sExchange.state.find("users", "U", "zhangsan");
        // The random key saved on the device must equal the RANDOM_KEY in the exchange's seeded
        // user row.
        assertEquals(State.str(seeded.get("RANDOM_KEY")), prefs.getLoginRandomKey("zhangsan"));
        // “我的”换成用户中心，首页标题按钮成为发布信息
        assertNull(main.findViewById(R.id.tv_user_login));
        assertEquals("张三", text(main, R.id.tv_user_id));
        click(main, R.id.rb_main_home);
        assertEquals("发布信息", text(main, R.id.tv_left));

        // mDeviceID is private, so it is read by reflection from the login screen saved by
        // loginFromMain().
        String deviceId = (String) field(LoginActivity.class, "mDeviceID").get(mLogin);
        assertEquals(ReadDeviceID.readDeviceID(main), deviceId);
    }

    /** J2 从首页标题按钮登录：空用户名、空密码被拒绝并提示；密码错误显示服务器的信息 */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        MainActivity main = start();
        assertEquals("登录", text(main, R.id.tv_left));
        click(main, R.id.tv_left);
        LoginActivity login = open(LoginActivity.class, nextStarted(LoginActivity.class));

        ((EditText) login.findViewById(R.id.et_user_name)).setText("");
        // The user name is empty at this point, so the first check rejects the login. After a name
        // is set, the password field is still untouched, so the second click hits the password
        // check.
        click(login, R.id.tv_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_user_name)).setText("zhangsan");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_password)).setText("wrong999");
        click(login, R.id.tv_login);
        alertWith("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(UserService.getInstance().isLogin());
    }

    /**
     * J3 保持会话：用户服务向替身查询系统时间和检查用户；替身断开会话后主界面弹出重新登录框，由它再登录。
     * 轮询周期不变：等线程做完一轮睡下后叫醒它，如同等待时间已到。
     */
    @Test
    public void droppedSessionAsksToLogInAgain() throws Exception {
        MainActivity main = start();
        click(main, R.id.tv_left);
        loginFromMain("zhangsan", "abc12345");

        Map<String, Object> system = sExchange.state.system();
        try {
            // Setting a future trade day in the exchange's system row and forcing one time poll
            // shows that the polling thread fetches the new value.
            system.put("TD", "2099-01-05");
            pollNow("mSystemTimeThread");
            waitUntil("new trade day", () -> "2099-01-05".equals(UserService.getInstance().getTradeDay()));
        } finally {
            // This runs even if the wait times out, so the changed trade day does not stay in the
            // shared state.
            system.put("TD", "");
        }

        // Ending the session on the exchange side, and then forcing the user-check poll, is what
        // makes the app notice the session is gone.
        sExchange.state.closeSessionsOf("zhangsan");
        pollNow("mCheckUserLoginThread");
        AlertDialog relogin = alertWith("登录已失效，请重新登录");
        assertFalse(UserService.getInstance().isLogin());
        assertEquals("登录", text(main, R.id.tv_left));

        relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passing null keeps the user name already filled in on the login screen; the next line
        // checks it was the last user.
        LoginActivity login = loginFromMain(null, "abc12345");
        assertEquals("zhangsan", text(login, R.id.et_user_name));
        assertEquals("zhangsan", sExchange.state.sessionUser(UserService.getInstance().getUser().getSessionId()));
    }

    /** J3 新的登录开始时，旧会话的系统时间查询还在等服务器回答：它醒来后只结束自己，新会话照常 */
    @Test
    public void staleTimeQueryLeavesNewSessionRunning() throws Exception {
        start();
        click(mMain.get(), R.id.tv_left);
        loginFromMain("zhangsan", "abc12345");
        User user = UserService.getInstance().getUser();

        Thread oldQuery;
        // While the test holds the lock on the exchange state, every request the exchange handles
        // blocks. The old time query therefore stays stuck waiting for its answer while
        // startService() begins a new session.
        synchronized (sExchange.state) { // 替身忙，请求都等着
            // The old thread is read before startService(), which may put a new thread in this
            // field.
            oldQuery = (Thread) field(UserService.class, "mSystemTimeThread").get(UserService.getInstance());
            pollNow("mSystemTimeThread");
            waitUntil("time query waiting on the exchange", SessionJobsTest::exchangeHeld);
            UserService.getInstance().startService(user); // 再次登录
        }
        // Leaving the synchronized block releases the lock, so the old query can get its answer
        // and finish.
        waitUntil("old time query ended", () -> !oldQuery.isAlive());
        assertTrue(UserService.getInstance().isLogin());
        // The same User object must still be current; the old thread ending must not replace or
        // clear the new session.
        assertTrue(UserService.getInstance().getUser() == user);
    }

    /** J4 在用户中心注销：替身上的会话结束，“我的”回到登录页 */
    @Test
    public void logoutFromUserCentre() {
        MainActivity main = start();
        click(main, R.id.tv_left);
        loginFromMain("zhangsan", "abc12345");
        String session = UserService.getInstance().getUser().getSessionId();
        click(main, R.id.rb_main_user);

        click(main, R.id.tv_user_logout);
        alertWith("确定退出当前账号吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The logout reaches the exchange on another thread, so the test waits for the session to
        // disappear rather than checking right away.
        waitUntil("session ended on the exchange", () -> sExchange.state.sessionUser(session) == null);
        assertFalse(UserService.getInstance().isLogin());
        assertNotNull(main.findViewById(R.id.tv_user_login));
        assertNull(main.findViewById(R.id.tv_user_logout));
    }

    /** J5 返回键退出：确认框取消则留下；确定后注销请求在线程池停止前送到替身 */
    @Test
    public void backExitsAfterLoggingOff() {
        MainActivity main = start();
        click(main, R.id.tv_left);
        loginFromMain("zhangsan", "abc12345");
        String session = UserService.getInstance().getUser().getSessionId();

        main.onBackPressed();
        AlertDialog confirm = alertWith("确定退出程序吗？");
        // The negative button cancels. The dialog is closed before the check that the main screen
        // is still alive.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("confirm closed", () -> !confirm.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        alertWith("确定退出程序吗？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("main finished", main::isFinishing);
        // This wait, after the main screen has finished, shows the logoff request was delivered
        // while shutting down.
        waitUntil("logoff reached the exchange", () -> sExchange.state.sessionUser(session) == null);
    }

    // ---------- 界面上的操作 ----------

    /** 从启动页进入主界面，主界面的控制器留在本类 */
    private MainActivity start() {
        open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // The main activity is built from the intent the welcome screen actually sent; setup()
        // takes it through create, start and resume.
        mMain = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        return mMain.get();
    }

    /** 主界面刚打开了登录界面：主界面转入后台，登录（user为null时用填好的用户名），完成后主界面回到前台 */
    private LoginActivity loginFromMain(String user, String password) {
        Intent intent = nextStarted(LoginActivity.class);
        // The main screen goes to the background before the login screen opens, as it would when
        // the login screen covers it.
        mMain.pause().stop();
        LoginActivity login = open(LoginActivity.class, intent);
        mLogin = login;
        if (user != null) {
            ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        }
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.tv_login);
        // The wait needs both the login screen closing and the user service reporting a login, so
        // neither alone passes it.
        waitUntil("logged in", () -> login.isFinishing() && UserService.getInstance().isLogin());
        // Once login finishes, the main screen returns to the foreground, running its restart and
        // resume callbacks.
        mMain.restart().resume();
        return login;
    }

    /** 主界面上显示着的页签 */
    private static String shownTab(MainActivity main) {
        String shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                // Fails if more than one fragment is visible at once. If none is visible, the
                // method returns null.
                assertNull("two tabs shown", shown);
                shown = fragment.getTag();
            }
        }
        return shown;
    }

    /** 用户服务的轮询线程做完一轮、睡下后叫醒它，让它马上再查一次 */
    private static void pollNow(String threadField) throws Exception {
        Thread thread = (Thread) field(UserService.class, threadField).get(UserService.getInstance());
        // TIMED_WAITING shows the thread has finished a round and is in a timed wait. The
        // interrupt then cuts that wait short instead of landing during a request.
        waitUntil(threadField + " asleep", () -> thread.getState() == Thread.State.TIMED_WAITING);
        thread.interrupt();
    }

    /**
     * setAccessible lets the tests read private fields of UserService and LoginActivity.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** 替身正处理的请求等着测试拿住的替身状态 */
    private static boolean exchangeHeld() {
        // Scans every live thread's stack. It returns true once a BLOCKED thread is inside
        // ExchangeServer.dispatch, meaning a request is waiting on the lock the test holds.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getState() == Thread.State.BLOCKED) {
                for (StackTraceElement e : t.getValue()) {
                    if (e.getClassName().equals("exchange.ExchangeServer") && e.getMethodName().equals("dispatch")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
