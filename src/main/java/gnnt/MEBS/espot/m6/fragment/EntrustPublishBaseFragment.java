/*
 * Base class for the order-publishing screens: subclasses copy their inputs into order-submit and
 * template requests, fill their fields from a template, and show or clear delivery-note data. On
 * creation it casts its host to EntrustPublishActivity, so it expects to be hosted only there. It
 * also reuses one long toast and offers a helper that hides the soft keyboard.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

/**
 * Package:gnnt.MEBS.espot.m6.fragment
 * ClassName:EntrustPublishBaseFragment<br/>
 * Description: <br/> 进行发布的fragment
 */
public abstract class EntrustPublishBaseFragment extends BaseFragment {
    /** 填充模版信息 */
    public abstract void fillDataToUI(TemplateDetailRepVO templateDetailRepVO);

    /** 准备在界面输入的信息来进行委托 */
    public abstract void getDataFromUIForPublish(OrderSubmitReqVO reqVO);

    /**
     *  准备在界面输入的信息来进行模版的保存&更新
     */
    public abstract void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO reqVO);

    /** 清空提货单填写的信息 */
    public abstract void deleteDeliveryDetailDataFromUI();

    /** 对于提货单来说,将数据先展示到界面 */
    public abstract void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO repVO);


    /**
     * Host activity, cast once in onCreate so subclasses can reach it without casting again.
     */
    protected EntrustPublishActivity mActivity;
    protected String mErrorHint;
    protected Toast mToast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (EntrustPublishActivity) getActivity();
    }



    /**
     * Reuses one toast, so a new message replaces the one showing instead of queueing another
     * toast.
     */
    @Override
    public void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Description: <br/> 隐藏键盘
     *
     * @param context Context实例
     * @param view    view
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view not attached to a window has no token, so there is no keyboard to hide and the
        // call is skipped.
        if (imm != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
