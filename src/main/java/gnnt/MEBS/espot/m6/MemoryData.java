/*
 * Keeps app-wide cached data and a shared thread pool in one lazily created singleton. Results
 * such as URL info, breed lists, system info, commodity properties and the entrust and bargain
 * lists are stored through setters or filled in place through the returned collections, and other
 * code reads them back. Background work enters through addTask, which shows the task's progress
 * dialog before queuing it on the pool. destroyInstance shuts the pool down and drops the
 * instance, so the next getInstance builds a fresh one with empty caches.
 */
package gnnt.MEBS.espot.m6;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 数据仓库，保存一些经常使用的数据
 */
public final class MemoryData {

    private static final String tag = "MemoryData";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MemoryData sInstance;

    private boolean isRunning = false;

    //通讯地址等相关信息
    private CommunicateUrlInfoRepVO.CommunicateUrlInfoResult mCommunicateUrlInfo;

    //所有品种信息
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedList;

    //系统相关信息
    private SystemInfoRepVO.SystemInfoResult mSystemInfo;

    //战情
    private List<SystemInfoRepVO.War> mWarList;

    //商品属性
    private HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> mCommodityPropertyMap = new HashMap<>();

    //委托列表
    private List<EntrustQueryRepVO.EntrustInfo> mEntrustInfoList = new ArrayList<>();

    //成交列表
    private List<BargainQueryRepVO.BargainInfo> mBargainInfoList = new ArrayList<>();

    //线程池
    private ThreadPool mThreadPool;

    /**
     * Last update times for the entrust and bargain lists; zero until set.
     */
    private long mEntrustUpdateTime;

    private long mBargainUpdateTime;

    /**
     * Starts null and is created by getPreDataChangeTimeMap, so read it only through that getter.
     */
    private HashMap<ERefreshType, Long> mPreDataChangeTimeMap;

    private MemoryData(){
        int coreNum = DevicesInfo.getNumCores();
        GnntLog.d(tag, "coreNum=" + coreNum);
        // Pool limits scale with the core count: with 4 cores the first two size arguments are 2 +
        // 8 = 10 and 2 + 16 = 18. The ArrayBlockingQueue holds at most 100000 waiting tasks.
        mThreadPool = ThreadPoolFactory.newDynamicThreadPool(2 + coreNum*2, 2 + coreNum * 4, 100, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100000));
    }

    public static MemoryData getInstance(){
        // The unsynchronized first check avoids locking once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two pools.
        if(sInstance == null){
            synchronized(MemoryData.class) {
                if(sInstance == null) {
                    sInstance = new MemoryData();
                }
            }
        }

        return sInstance;
    }

    public void addTask(Task task){
        // Null tasks are ignored; the dialog is shown on the calling thread before the task is
        // handed to the pool.
        if(task != null){
            task.showProgressDialog();
            mThreadPool.addTask(task);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public void setCommunicateUrlInfo(CommunicateUrlInfoRepVO.CommunicateUrlInfoResult communicateUrlInfo){
        this.mCommunicateUrlInfo = communicateUrlInfo;
    }

    public String getVersionInfoUrl(){
        // Each URL getter returns an empty string until setCommunicateUrlInfo has supplied a
        // result, so callers need not null-check the holder.
        return mCommunicateUrlInfo == null ? "" : mCommunicateUrlInfo.getVersionUrl();
    }

    public String getStoreImageUrl(){
        return mCommunicateUrlInfo == null ? "" : mCommunicateUrlInfo.getStoreImageUrl();
    }

    public String getCommodityImageUrl(){
        return mCommunicateUrlInfo == null ? "" : mCommunicateUrlInfo.getCommodityImageUrl();
    }

    public String getOrderImageUrl(){
        return mCommunicateUrlInfo == null ? "" : mCommunicateUrlInfo.getOrderImageUrl();
    }

    public String getMarketServiceProvisionUrl(){
        return mCommunicateUrlInfo == null ? "" : mCommunicateUrlInfo.getMarketServiceProvision();
    }

    public String getBankInterfaceUrl() {
        return mCommunicateUrlInfo == null ? "" : mCommunicateUrlInfo.getBankInterfaceUrl();
    }

    public List<BreedCommodityQueryRepVO.BreedInfo> getBreedList() {
        return mBreedList;
    }

    @Nullable
    public BreedCommodityQueryRepVO.BreedInfo getBreedInfo(@Nullable String breedId){
        // Linear scan that returns the first breed whose id equals breedId; null for a null or
        // empty id, an unset list, or no match.
        if(mBreedList == null || TextUtils.isEmpty(breedId)){
            return null;
        }

        for(BreedCommodityQueryRepVO.BreedInfo breedInfo : mBreedList){
            if(breedId.equals(breedInfo.getBreedID())){
                return breedInfo;
            }
        }

        return null;
    }

    public void setBreedList(List<BreedCommodityQueryRepVO.BreedInfo> breedList) {
        this.mBreedList = breedList;
    }

    public SystemInfoRepVO.SystemInfoResult getSystemInfo() {
        return mSystemInfo;
    }

    public void setSystemInfo(SystemInfoRepVO.SystemInfoResult systemInfo) {
        this.mSystemInfo = systemInfo;
    }

    public List<SystemInfoRepVO.War> getWarList() {
        return mWarList;
    }

    public void setWarList(List<SystemInfoRepVO.War> warList) {
        this.mWarList = warList;
    }

    public HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> getCommodityPropertyMap() {
        // Returns the live map, so callers add and read entries in place.
        return mCommodityPropertyMap;
    }

    public void setCommodityPropertyMap(HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> commodityPropertyMap) {
        this.mCommodityPropertyMap = commodityPropertyMap;
    }

    public List<EntrustQueryRepVO.EntrustInfo> getEntrustInfoList() {
        // No setter exists: callers fill and clear this list in place, and it stays the same list
        // object for the life of the instance.
        return mEntrustInfoList;
    }

    public List<BargainQueryRepVO.BargainInfo> getBargainInfoList() {
        return mBargainInfoList;
    }

    public long getEntrustUpdateTime() {
        return mEntrustUpdateTime;
    }

    public void setEntrustUpdateTime(Long entrustUpdateTime) {
        // The Long argument is unboxed, so passing null throws NullPointerException.
        this.mEntrustUpdateTime = entrustUpdateTime;
    }

    public long getBargainUpdateTime() {
        return mBargainUpdateTime;
    }

    public void setBargainUpdateTime(long bargainUpdateTime) {
        this.mBargainUpdateTime = bargainUpdateTime;
    }

    public HashMap<ERefreshType, Long> getPreDataChangeTimeMap() {
        // Created on the first call and then returned as the same mutable map.
        if(mPreDataChangeTimeMap == null)
        {
            mPreDataChangeTimeMap = new HashMap<>();
        }
        return mPreDataChangeTimeMap;
    }

    private void destroy(){
        mThreadPool.exit();
    }

    public static void destroyInstance(){
        // Shuts down the current pool before dropping the reference; with no instance it only
        // leaves sInstance null.
        if(sInstance != null){
            sInstance.destroy();
        }
        sInstance = null;
    }
}
