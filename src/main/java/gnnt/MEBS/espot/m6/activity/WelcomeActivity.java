/*
 * Launcher. It loads, one after the other, the address info, the system info with its warehouses
 * and the breed list into MemoryData, marks the app running and opens MainActivity. A failed load
 * shows the server's or the network's message with a retry button, which starts the load again.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommunicateUrlInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.SystemInfoQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;

/**
 * 启动页，加载通讯地址、系统信息和品种信息后进入主页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The chain starts here and starts again from here after a retry.
        loadData();
    }

    /**
     * 按顺序加载：通讯地址 -> 系统信息(交易日、系统参数、仓库) -> 品种商品
     */
    private void loadData() {
        // Step one. Each successful reply in onReceiveRep sends the next request, so the three
        // loads never overlap and run in a fixed order.
        CommunicateUrlInfoReqVO reqVO = new CommunicateUrlInfoReqVO();
        reqVO.setMarketID(Config.MARKET_ID);
        sendRequest(reqVO);
    }

    private void sendRequest(ReqVO reqVO) {
        CommunicateTask task = new CommunicateTask(this, reqVO);
        // 启动页自己显示进度圈，不弹通讯对话框
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Each reply is stored in MemoryData before the next request is sent, so later steps and
        // screens find earlier data in place.
        if (repVO instanceof CommunicateUrlInfoRepVO) {
            CommunicateUrlInfoRepVO.CommunicateUrlInfoResult result = ((CommunicateUrlInfoRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                MemoryData.getInstance().setCommunicateUrlInfo(result);
                sendRequest(new SystemInfoQueryReqVO());
            } else {
                showLoadFailure(result.getRetMessage());
            }
        } else if (repVO instanceof SystemInfoRepVO) {
            SystemInfoRepVO systemInfoRepVO = (SystemInfoRepVO) repVO;
            SystemInfoRepVO.SystemInfoResult result = systemInfoRepVO.getResult();
            if (result.getRetCode() == 0) {
                // 没有仓库时存空列表，使用仓库列表的页面不必判空
                ArrayList<SystemInfoRepVO.War> warList = new ArrayList<>();
                if (systemInfoRepVO.getResultList() != null && systemInfoRepVO.getResultList().getWarList() != null) {
                    warList = systemInfoRepVO.getResultList().getWarList();
                }
                // LoginActivity reads the trade day from this system info.
                MemoryData.getInstance().setSystemInfo(result);
                MemoryData.getInstance().setWarList(warList);
                // Sent only after the system info and warehouses are stored.
                sendRequest(new BreedCommodityQueryReqVO());
            } else {
                showLoadFailure(result.getRetMessage());
            }
        } else if (repVO instanceof BreedCommodityQueryRepVO) {
            BreedCommodityQueryRepVO breedCommodityQueryRepVO = (BreedCommodityQueryRepVO) repVO;
            BreedCommodityQueryRepVO.BreedCommodityQueryResult result = breedCommodityQueryRepVO.getResult();
            if (result.getRetCode() == 0) {
                ArrayList<BreedCommodityQueryRepVO.BreedInfo> breedList = new ArrayList<>();
                if (breedCommodityQueryRepVO.getResultList() != null && breedCommodityQueryRepVO.getResultList().getBreedInfoList() != null) {
                    breedList = breedCommodityQueryRepVO.getResultList().getBreedInfoList();
                }
                // An empty breed list is stored when the server returns none, and the app still
                // continues to the main screen.
                MemoryData.getInstance().setBreedList(breedList);
                enterMain();
            } else {
                showLoadFailure(result.getRetMessage());
            }
        }
    }

    /**
     * 加载失败，提示后可重试或退出
     */
    private void showLoadFailure(String message) {
        // Retry runs loadData, which starts over from the address step even when only a later step
        // failed.
        DialogTool.createConfirmDialog(mContext,
                getString(R.string.confirmDialogTitle),
                getString(R.string.welcome_load_failure, message),
                getString(R.string.retry),
                getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadData();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Exit closes only this screen, and the running flag stays unset.
                        finish();
                    }
                }, -1).show();
    }

    /**
     * 数据加载完成，进入主页
     */
    private void enterMain() {
        // 不置为运行状态，MainActivity会再次跳回启动页
        MemoryData.getInstance().setRunning(true);
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        // The welcome screen finishes after starting MainActivity.
        finish();
    }

    /**
     * Returns false, since loading happens before any login.
     */
    @Override
    public boolean isNeedUserLogin() {
        return false;
    }
}
