/*
 * Keeps the logged-in user as a singleton and runs two background polling threads against one HTTP
 * endpoint: one checks that the session is still valid, the other queries system time and trade
 * day. initService must run first on the main thread to create the main-thread Handler, the HTTP
 * client and the listener list. startService replaces any running session and stopService ends it,
 * also clearing cached entrust and bargain data. Thread results go through handleResponse, which
 * posts runnables so BaseActivity listeners, held by weak reference, are called on the main
 * thread. mUser, written under USER_LOCK, tells each thread whether its session is still current,
 * so results from a replaced session are dropped.
 */
package gnnt.MEBS.espot.m6.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.request.SysTimeQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserService {

    private final static String TAG = "UserService";

    /**
     * 检查用户、查询系统时间的地址，登录也发往这里
     */
    public final static String LOGIN_URL = "https://203.0.113.4:2051/espot-frontend/mobileHttpServlet";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UserService sInstance;

    public static UserService getInstance(){
        if(sInstance == null){
            // The lock object is MemoryData.class, so code elsewhere that synchronizes on that
            // class contends for the same monitor.
            synchronized (MemoryData.class) {
                if (sInstance == null) {
                    sInstance = new UserService();
                }
            }
        }
        return sInstance;
    }

    private HTTPCommunicate mHttpCommunicate;
    /**
     * Non-null exactly while logged in; written under USER_LOCK and volatile so the polling
     * threads' unlocked comparisons see the latest value.
     */
    private volatile User mUser;
    private SysTimeQueryThread mSystemTimeThread;
    private CheckUserLoginThread mCheckUserLoginThread;
    private Handler mMainHandler;
    /**
     * Weak references let registered activities still be garbage-collected; entries whose referent
     * is gone stay in the list and are skipped when dispatching.
     */
    private List<WeakReference<BaseActivity>> mListenerList;
    private Object USER_LOCK = new Object();

    /**
     * Only changed through setTradeDay or when a query reports a different non-empty trade day.
     */
    private String mTradeDay;

    private UserService(){}

    /**
     * 初始化服务
     */
    public void initService() {
        // new Handler() binds to the calling thread's looper, so this check makes every posted
        // dispatch runnable run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("必须在主线程初始化用户登录服务");
        }
        this.mMainHandler = new Handler();
        this.mHttpCommunicate = new HTTPCommunicate(LOGIN_URL);
        this.mListenerList = new ArrayList<>();
    }

    public void startService(User user){
        synchronized (USER_LOCK){
            // Stopping first ends the previous check thread and clears the old user before the new
            // one is set, so results of the old session fail their user comparison.
            stopService();
            this.mUser = user;
            this.mCheckUserLoginThread = new CheckUserLoginThread(mUser);
            this.mCheckUserLoginThread.start();
        }
        // Started outside the lock; stopService above has already stopped the previous time
        // thread.
        this.mSystemTimeThread = new SysTimeQueryThread();
        this.mSystemTimeThread.start();
    }

    public void stopService(){
        synchronized (USER_LOCK){
            if (this.mCheckUserLoginThread != null){
                this.mCheckUserLoginThread.pleaseStop();
                this.mCheckUserLoginThread = null;
            }
            this.mUser = null;
        }
        if (this.mSystemTimeThread != null) {
            this.mSystemTimeThread.pleaseStop();
            this.mSystemTimeThread = null;
        }
        // Resets the cached entrust and bargain lists and their update times so no data of the
        // ended session stays in MemoryData.
        MemoryData.getInstance().setEntrustUpdateTime(0L);
        MemoryData.getInstance().getEntrustInfoList().clear();
        MemoryData.getInstance().setBargainUpdateTime(0L);
        MemoryData.getInstance().getBargainInfoList().clear();
    }

    public void destroy(){
        stopService();
        if (this.mListenerList != null)
            this.mListenerList.clear();
        // A later getInstance builds a fresh instance whose handler, client and list are null
        // until initService runs again.
        sInstance = null;
    }

    private void handleResponse(RepVO repVO){
        if (repVO instanceof CheckUserRepVO) {
            CheckUserRepVO.CheckUserResult result = ((CheckUserRepVO) repVO).getResult();
            // Only return codes listed in Config.LOGIN_VERIFY_FAIL end the session; any other code
            // from the check is ignored.
            if (Config.LOGIN_VERIFY_FAIL.contains(result.getRetCode()))
                mMainHandler.post(new DispatchLoginFailureRunnable(result.getRetCode(), result.getRetMessage()));
        }else if(repVO instanceof  SysTimeQueryRepVO) {
            SysTimeQueryRepVO.SystemTimeQueryResult result = ((SysTimeQueryRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                final String currentTrade = result.getTradeDay();
                // A change is sent only when both the stored and the reported day are non-empty
                // and differ. Example: stored X, reply Y sets mTradeDay to Y and notifies
                // listeners once; a later reply of Y does nothing. With nothing stored, replies
                // change nothing.
                if (TextUtils.isEmpty(mTradeDay)) {
                } else {
                    if (TextUtils.isEmpty(currentTrade)) {

                    } else {
                        if (!mTradeDay.equals(currentTrade)) {
                            mTradeDay = currentTrade;
                            mMainHandler.post(new DispatchTradeDateChangedRunnable());
                        }
                    }
                }
            }
        }
    }

    /**
     * 系统时间查询线程
     */
    private class SysTimeQueryThread extends Thread{
        final String tag = SysTimeQueryThread.class.getSimpleName();

        volatile boolean stop = false;
        @Override
        public void run() {
            GnntLog.d(tag, "start SysTimeQueryThread");
            while(!stop) {
                try {
                    SysTimeQueryReqVO sysTimeQueryReqVO = new SysTimeQueryReqVO();

                    // Read once per round; with no user the request is sent without session
                    // fields, and the same snapshot is compared after the reply.
                    User user = getUser();
                    if(user!=null){
                        sysTimeQueryReqVO.setSessionID(user.getSessionId());
                        sysTimeQueryReqVO.setUserID(user.getUserId());
                        sysTimeQueryReqVO.setFirstLogin("0");
                    }

                    // Blocking network call; any exception is logged below and the loop goes on
                    // after the pause.
                    RepVO repVO = mHttpCommunicate.getResponseVO(sysTimeQueryReqVO);

                    // A stale or stopped round ends only this thread; the session that replaced it
                    // keeps running.
                    if (stop || user != mUser) {
                        pleaseStop();
                    } else {
                        handleResponse(repVO);
                    }
                } catch (Exception e) {
                    GnntLog.e(tag, e.getMessage());
                } finally {
                    try {
                        //4分钟查询一次
                        sleep(Config.SYS_TIME_QUERY_TIME_SPACE);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        public void pleaseStop(){
            GnntLog.d(tag, "stop SysTimeQueryThread");
            this.stop = true;
            try {
                // Wakes the thread from its sleep; if it is inside the network call instead, that
                // reply is discarded by the stop check.
                this.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 用户信息检测的线程
     */
    private class CheckUserLoginThread extends Thread {
        final String tag = CheckUserLoginThread.class.getSimpleName();

        volatile boolean stop = false;
        User user;

        /**
         * The user is fixed for the thread's life; startService creates a new thread for each
         * session.
         */
        public CheckUserLoginThread(User user) {
            this.user = user;
        }

        @Override
        public void run() {
            GnntLog.d(tag, "start CheckUserLoginThread");
            while (!stop) {
                try {
                    CheckUserReqVO checkUserReqVO = new CheckUserReqVO();
                    checkUserReqVO.setUserID(user.getUserId());
                    checkUserReqVO.setSessionID(user.getSessionId());
                    checkUserReqVO.setModuleID(user.getModuleID());

                    RepVO repVO = mHttpCommunicate.getResponseVO(checkUserReqVO);
                    // A reply for a user who is no longer current is dropped, but unlike the time
                    // thread this one keeps looping until pleaseStop is called.
                    if (!stop && user == mUser) {
                        handleResponse(repVO);
                    }
                } catch (Exception e) {
                    GnntLog.e(tag, e.getMessage());
                } finally {
                    try {
                        sleep(Config.CHECK_USER_LOGIN_TIME_SPACE);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        public void pleaseStop(){
            GnntLog.d(tag, "stop CheckUserLoginThread");
            this.stop = true;
            try {
                this.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Entry point for failures found outside the polling, sent through the same main-thread
     * dispatch as check failures.
     */
    public void loginFailure(long retCode, String message){
        mMainHandler.post(new DispatchLoginFailureRunnable(retCode, message));
    }

    public class DispatchTradeDateChangedRunnable implements Runnable{
        @Override
        public void run() {
            GnntLog.d(TAG, "dispatch login failure");
            for (WeakReference<BaseActivity> weakReference: mListenerList) {
                //遍历所有的屏幕监听者
                if (weakReference != null) {
                    final BaseActivity listener = weakReference.get();
                    if (listener != null) {
                        listener.onTradeDayChanged();
                    }
                }
            }
        }
    }

    public class DispatchLoginFailureRunnable implements Runnable{
        private long retcode;
        private String message;
        // 失败所属的用户
        private User user = mUser;
        public DispatchLoginFailureRunnable(long retcode, String message){
            this.retcode = retcode;
            this.message = message;
        }
        @Override
        public void run() {
            // The service is stopped before listeners are told, so isLogin already returns false
            // inside onLoginFailure. If no user is set, the failure has already been handled and
            // nobody is notified again; a failure of a user who has since been replaced is dropped.
            if(mUser ==null){
                stopService();
            }else if (mUser == user) {
                stopService();
                GnntLog.d(TAG, "dispatch login failure");
                for (WeakReference<BaseActivity> weakReference: mListenerList) {
                    //遍历所有的屏幕监听者
                    if (weakReference != null) {
                        final BaseActivity listener = weakReference.get();
                        if (listener != null) {
                            listener.onLoginFailure(retcode, message);
                        }
                    }
                }
            }
        }
    }

    public void registerStateChangedListener(BaseActivity baseActivity) {
        if (baseActivity == null || mListenerList == null)
            return;
        // Matched with equals so one activity is stored at most once; dead entries are never
        // pruned here.
        boolean registered = false;
        for (WeakReference<BaseActivity> weakListener : mListenerList) {
            if (weakListener.get() != null && weakListener.get().equals(baseActivity)) {
                registered = true;
                break;
            }
        }
        if (!registered) {
            final WeakReference<BaseActivity> weakListener = new WeakReference<BaseActivity>(baseActivity);
            mListenerList.add(weakListener);
            GnntLog.d(TAG, "Register listener successful, connection count:"+mListenerList.size());
        } else {
            GnntLog.d(TAG, "Already registered, connection count:"+mListenerList.size());
        }
    }

    /**
     * Removes only the first entry whose live referent equals the activity; a missing one is just
     * logged.
     */
    public void unRegisterStateChangedListener(BaseActivity baseActivity) {
        if(baseActivity == null || mListenerList == null)
            return;
        WeakReference<BaseActivity> findWeakActivity = null;
        if(mListenerList!=null) {
            for (WeakReference<BaseActivity> weakListener : mListenerList) {
                if (weakListener.get() != null && weakListener.get().equals(baseActivity)) {
                    findWeakActivity = weakListener;
                    break;
                }
            }
        }
        if(findWeakActivity!=null) {
            mListenerList.remove(findWeakActivity);
            GnntLog.d(TAG, "Unregister listener successful, connection count:"+mListenerList.size());
        }else{
            GnntLog.d(TAG, "Unregister listener failed, can't found the listener");
        }
    }

    public User getUser() {
        synchronized (USER_LOCK) {
            return mUser;
        }
    }

    public String getTradeDay() {
        return mTradeDay;
    }

    public void setTradeDay(String tradeDay) {
        this.mTradeDay = tradeDay;
    }

    /**
     * True from startService until stopService, including the stop made when a login failure is
     * dispatched.
     */
    public boolean isLogin(){
        synchronized (USER_LOCK) {
            return mUser != null;
        }
    }

}
