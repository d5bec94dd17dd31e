/*
 * Drives the trading flows end to end against the test exchange server: picking off listings,
 * proposing bargains, and viewing, cancelling, agreeing to and refusing bargains. Each test logs
 * in, finds a listing or bargain row by the data object its adapter holds, and clicks real views
 * and dialogs. It then asserts both the text shown and the rows in the server's entrusts,
 * bargains, funds and deals tables. freshExchange replaces the shared server before every test,
 * because tests change traded quantities, bargain states and available funds that other tests
 * expect at their seeded values. The helpers wait for fragments, dialogs and rows, since these are
 * filled asynchronously.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import exchange.ExchangeServer;
import gnnt.MEBS.Widget.StringPicker;
import gnnt.MEBS.espot.m6.activity.BargainActivity;
import gnnt.MEBS.espot.m6.activity.BargainDetailActivity;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityEntrustQueryRepVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 交易：摘牌、议价、议价管理（issue 7）。从启动起，对着替身交易服务器走用户的路；
 * 对手方是第二家种子交易商（zhangsan 1001，lisi 1002）。
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradingJobsTest extends AppTestBase {

    /** 每个测试从种子数据开始：换一个新的替身交易服务器 */
    @Before
    public void freshExchange() throws Exception {
        // The old server is stopped before a new one starts from seed data. The espot.server
        // property is then set from the new instance's own base URL rather than an assumed one.
        sExchange.stop();
        sExchange = ExchangeServer.start(0);
        System.setProperty("espot.server", sExchange.baseUrl());
    }

    /** J11 摘牌（列表行）：采购电解铜，先询问再成交，保证金从可用资金转出 */
    @Test
    public void j11PickOffFromListingRow() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        click(main, R.id.rb_main_supply);
        Fragment supply = main.getSupportFragmentManager().findFragmentByTag("Supply");
        // ll_trade is the row's trade button. For listing 22 it opens the order dialog in the
        // Supply fragment's child manager, not in the activity's manager.
        row(listings(supply), "22").findViewById(R.id.ll_trade).performClick();
        Dialog order = dialogFragment(supply.getChildFragmentManager(), "OrderDialogFragment").getDialog();
        // The price label carries other characters, so everything except digits and dots is
        // stripped before comparing. The quantity field starts at the whole remaining 100.00.
        assertEquals("64355.00", text(order, R.id.tv_order_price).replaceAll("[^0-9.]", ""));
        assertEquals("100.00", text(order, R.id.edt_order_num));
        ((EditText) order.findViewById(R.id.edt_order_num)).setText("20");
        // Ticking the deposit box pays the margin at once, which is why available funds drop at
        // the end. The full 100 tons need 321775.00 (see confirmCodesAskBeforeDealing), so 20 tons
        // take 321775.00 × 20 / 100 = 64355.00.
        order.findViewById(R.id.cb_order_security_deposit).performClick();
        order.findViewById(R.id.btn_order_do).performClick();

        AlertDialog confirm = newAlert("pick-off confirm");
        assertTrue(message(confirm), message(confirm).contains("买入20吨「出售电解铜100吨」"));
        // Nothing is traded until the confirm's positive button is pressed, so TQ is still 0 here
        // and becomes 20 afterwards.
        assertEquals("0", entrust("22").get("TQ"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = newAlert("pick-off result");
        assertTrue(message(done), message(done).startsWith("摘牌成功"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list reloads after the result dialog closes, so the wait polls the row until its
        // quantity reads 80.00, which is 100 less the 20 bought.
        waitUntil("the list shows what is left", () -> text(row(listings(supply), "22"), R.id.tv_quantity).startsWith("80.00"));
        assertEquals("20", entrust("22").get("TQ"));
        assertEquals("1169645.00", sExchange.state.find("funds", "FI", "1001").get("AF"));
    }

    /** 摘牌前查交易商的摘牌权限：没有卖出摘牌权的交易商点「我要卖」只得到提示 */
    @Test
    public void pickOffNeedsTheOrderRight() {
        // Firm 1002 (lisi) loses its SOR right before the app is launched. The trade button on
        // listing 29 must then stop at the alert, and no order dialog fragment may be added.
        sExchange.state.find("firms", "FI", "1002").put("SOR", "0");
        MainActivity main = launchAndLogin("lisi", "abc12345");
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        row(listings(home), "29").findViewById(R.id.ll_trade).performClick();
        assertEquals(main.getString(R.string.home_no_sell_authority), message(newAlert("no sell right")));
        assertNull(home.getChildFragmentManager().findFragmentByTag("OrderDialogFragment"));
    }

    /** J12 议价（列表行，按挂牌号取挂牌）：改价格、数量、仓库、指定日期和附加条款 */
    @Test
    public void j12ProposeBargainFromListingRow() throws Exception {
        MainActivity main = launchAndLogin("lisi", "abc12345");
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        row(listings(home), "23").findViewById(R.id.ll_bargain).performClick();
        BargainActivity bargain = open(BargainActivity.class, nextStarted(BargainActivity.class));
        // The bargain form fills asynchronously from the listing number, so the wait checks the
        // order id field before anything is typed.
        waitUntil("the listing loaded", () -> text(bargain, R.id.tv_bargain_order_id).equals("23"));
        assertEquals("103-天津港保税仓", text(bargain, R.id.tv_bargain_warehouse));

        // type() moves focus away after each entry, which triggers the form's recalculation. Here
        // 36345 / 7269 is exactly 5, so the buyer bond becomes 5 × 7300 × 30 / 100 = 10950.
        type(bargain, R.id.edt_bargain_price, "7300");
        type(bargain, R.id.edt_bargain_num, "30");
        type(bargain, R.id.edt_bargain_additional_terms, "分两批交货");
        // 保证金按新旧总金额比例重算：36345 × 7300×30 / (7269×100)
        assertEquals("10950.00", text(bargain, R.id.edt_bargain_buyer_bond));
        click(bargain, R.id.tv_bargain_warehouse);
        Dialog picker = dialogFragment(bargain.getSupportFragmentManager(), "PickerDialogFragment").getDialog();
        ((StringPicker) picker.findViewById(R.id.picker)).setSelectionPosition(0, false);
        // Picker position 0 is the 101 warehouse, replacing the listing's 103; the ensure button
        // applies the choice to the form.
        picker.findViewById(R.id.btn_ensure).performClick();
        assertEquals("101-广州黄埔仓", text(bargain, R.id.tv_bargain_warehouse));
        // Choosing the date radio button switches the delivery term to a fixed date. Tapping the
        // date field then opens the picker that pickDate drives.
        click(bargain, R.id.rb_bargain_date);
        click(bargain, R.id.tv_bargain_date);
        String date = pickDate(10);
        assertEquals(date, text(bargain, R.id.tv_bargain_date));

        click(bargain, R.id.btn_bargain_do);
        AlertDialog done = newAlert("bargain result");
        assertEquals("提交议价申请操作成功！", message(done));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the result dialog's button, so the
        // activity has finished before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bargain.isFinishing());
        // The stored row must carry lisi's firm 1002 in SFI and 1001 in RFI. The remaining terms
        // are joined into one string so that a failing assertion shows every field at once.
        Map<String, Object> b = sExchange.state.find("bargains", "ORI", "23");
        assertEquals("1002", b.get("SFI"));
        assertEquals("1001", b.get("RFI"));
        assertEquals("7300|30|101|1|" + date + "|10950.00|分两批交货", b.get("PRI") + "|" + b.get("QTY") + "|"
                + b.get("DWI") + "|" + b.get("DDT") + "|" + b.get("DD") + "|" + b.get("DMB") + "|" + b.get("F"));
    }

    /** J29 查询我的议价：当前的发起/收到，历史的全部并按状态筛选 */
    @Test
    public void j29QueryMyBargains() {
        BargainManageActivity manage = bargainManage("zhangsan");
        // Row 2 is one that zhangsan started and can cancel; row 1 is one he received and can
        // agree to. bargainList waits for each tab's fragment and view.
        ListView started = bargainList(manage, "current_start_bargain");
        assertEquals(View.VISIBLE, bargainRow(started, "2").findViewById(R.id.ll_cancel).getVisibility());
        assertEquals("[2]", bargainNos(started).toString());
        click(manage, R.id.rdBtn_receive_bargain);
        ListView received = bargainList(manage, "current_receive_bargain");
        assertEquals(View.VISIBLE, bargainRow(received, "1").findViewById(R.id.ll_agree).getVisibility());
        assertEquals("[1]", bargainNos(received).toString());

        click(manage, R.id.rdBtn_history);
        click(manage, R.id.rdBtn_all_bargain);
        ListView history = bargainList(manage, "history_all_bargain");
        bargainRow(history, "1");
        // History lists all four seeded bargains in descending number order.
        assertEquals("[4, 3, 2, 1]", bargainNos(history).toString());
        click(manage, R.id.tv_state);
        // The state filter is a popup window, reached through the application shadow's latest
        // popup. Item position 3 selects 已拒绝, after which the list reloads to show bargain 3
        // alone.
        ListView states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_state);
        states.performItemClick(null, 3, 3);
        assertEquals("已拒绝", text(manage, R.id.tv_state));
        waitUntil("the refused bargains", () -> bargainNos(history).toString().equals("[3]"));
        assertTrue(shownTexts(bargainRow(history, "3")).contains("已拒绝"));
    }

    /** J30 议价详情：历史议价（表头取自详情）；当前自己发起的议价在详情里撤销 */
    @Test
    public void j30BargainDetail() {
        BargainManageActivity manage = bargainManage("zhangsan");
        ListView started = bargainList(manage, "current_start_bargain");
        click(manage, R.id.rdBtn_history);
        // History bargain 4 is already agreed, and its detail page must show no bottom action bar.
        bargainRow(bargainList(manage, "history_start_bargain"), "4").performClick();
        BargainDetailActivity history = open(BargainDetailActivity.class, nextStarted(BargainDetailActivity.class));
        // Prices arrive asynchronously, so the wait looks for any digit in the price field before
        // the texts are compared.
        waitUntil("the terms", () -> text(history, R.id.tv_price).matches(".*\\d.*"));
        assertEquals("出售热轧卷板100吨|钢材|4|已同意|4200.00|50(吨)|2500.00|成交后72小时内",
                detailTexts(history));
        assertEquals(View.GONE, history.findViewById(R.id.ll_bottom).getVisibility());

        bargainRow(started, "2").performClick();
        BargainDetailActivity current = open(BargainDetailActivity.class, nextStarted(BargainDetailActivity.class));
        waitUntil("the terms", () -> text(current, R.id.tv_price).matches(".*\\d.*"));
        assertEquals("求购热轧卷板50吨|钢材|2|待确认|4050.00|25(吨)|1250.00|成交后48小时内", detailTexts(current));
        // A bargain zhangsan started has no agree button, only cancel. Cancelling asks for
        // confirmation and then reports the result.
        assertEquals(View.GONE, current.findViewById(R.id.tv_agree).getVisibility());
        click(current, R.id.tv_cancel);
        newAlert("cancel confirm").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = newAlert("cancel result");
        assertEquals("撤销议价成功", message(done));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current.isFinishing());
        // The detail finishes with RESULT_OK, and the server stores the bargain with STA 3, the
        // same value the list-based cancel in j31CancelMyBargain produces.
        assertEquals(Activity.RESULT_OK, shadowOf(current).getResultCode());
        assertEquals("3", sExchange.state.find("bargains", "SI", "2").get("STA"));
    }

    /** J31 撤销自己发起的议价（列表） */
    @Test
    public void j31CancelMyBargain() {
        BargainManageActivity manage = bargainManage("zhangsan");
        ListView started = bargainList(manage, "current_start_bargain");
        bargainRow(started, "2").findViewById(R.id.ll_cancel).performClick();
        AlertDialog confirm = newAlert("cancel confirm");
        assertEquals("确定撤销该议价吗？", message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = newAlert("cancel result");
        assertEquals("撤销议价成功", message(done));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row stays in the current list after cancelling. The wait polls until it shows 已撤销,
        // and its cancel button must then be gone.
        waitUntil("the list shows it cancelled", () -> shownTexts(bargainRow(started, "2")).contains("已撤销"));
        assertEquals(View.GONE, bargainRow(started, "2").findViewById(R.id.ll_cancel).getVisibility());
        assertEquals("3", sExchange.state.find("bargains", "SI", "2").get("STA"));
    }

    /** J32 同意收到的议价：直接缴纳保证金，确认后成交 */
    @Test
    public void j32AgreeToReceivedBargain() {
        BargainManageActivity manage = bargainManage("zhangsan");
        ListView received = receivedBargains(manage);
        Dialog agree = rowDialog(manage, received, "1", R.id.ll_agree, "AgreeBargainDialogFragment");
        waitUntil("the bargain's terms", () -> text(agree, R.id.tv_price).matches(".*\\d.*"));
        assertEquals("3850.00|100(吨)|5000.00|2030-12-31之前", text(agree, R.id.tv_price) + "|"
                + text(agree, R.id.tv_bargain_qty) + "|" + text(agree, R.id.tv_buyer_margin) + "|" + text(agree, R.id.tv_time_limit));
        assertTrue(text(agree, R.id.tv_no_trade_qty).contains("24小时内缴纳买方履约保证金"));
        // Ticking the deposit box pays the 5000.00 buyer margin at once. Firm 1001's funds
        // therefore fall by exactly that amount, and listing 11's TQ reaches the full 100.
        agree.findViewById(R.id.cb_security_deposit).performClick();
        agree.findViewById(R.id.btn_ensure).performClick();

        AlertDialog confirm = newAlert("agree confirm");
        assertTrue(message(confirm), message(confirm).contains("您需缴纳保证金5000.00元"));
        // Until the confirm is accepted, bargain 1 stays at STA 0; accepting moves it to 1.
        assertEquals("0", sExchange.state.find("bargains", "SI", "1").get("STA"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = newAlert("agree result");
        assertTrue(message(done), message(done).startsWith("已同意议价1"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the list shows it agreed", () -> shownTexts(bargainRow(received, "1")).contains("已同意"));
        assertEquals("1", sExchange.state.find("bargains", "SI", "1").get("STA"));
        assertEquals("100", entrust("11").get("TQ"));
        assertEquals("1229000.00", sExchange.state.find("funds", "FI", "1001").get("AF"));
    }

    /** J33 拒绝收到的议价，附理由 */
    @Test
    public void j33RefuseReceivedBargain() {
        BargainManageActivity manage = bargainManage("lisi");
        ListView received = receivedBargains(manage);
        Dialog refuse = rowDialog(manage, received, "2", R.id.ll_refuse, "RefuseBargainDialogFragment");
        ((EditText) refuse.findViewById(R.id.et_message)).setText("价格太低");
        // A refusal carries a reason, so the row must end with STA 2 and R holding the typed text.
        refuse.findViewById(R.id.btn_ensure).performClick();
        AlertDialog done = newAlert("refuse result");
        assertEquals("拒绝编号为2的议价成功", message(done));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the list shows it refused", () -> shownTexts(bargainRow(received, "2")).contains("已拒绝"));
        Map<String, Object> b = sExchange.state.find("bargains", "SI", "2");
        assertEquals("2|价格太低", b.get("STA") + "|" + b.get("R"));
    }

    /** J33 拒绝时议价已被对方撤销：显示服务器的提示，确定后不当作拒绝成功去重新加载列表 */
    @Test
    public void refuseAlreadyHandledBargain() {
        BargainManageActivity manage = bargainManage("lisi");
        ListView received = receivedBargains(manage);
        Dialog refuse = rowDialog(manage, received, "2", R.id.ll_refuse, "RefuseBargainDialogFragment");
        // 对方在此期间撤销了这条议价
        sExchange.state.find("bargains", "SI", "2").put("STA", "3");
        // The server now sees STA 3 and answers with its own message instead of accepting the
        // refusal.
        refuse.findViewById(R.id.btn_ensure).performClick();
        AlertDialog error = newAlert("refuse result");
        assertEquals("该议价已处理", message(error));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves that no newer dialog appeared after the error was dismissed. The
        // refuse dialog must be closed as well.
        assertSame("no loading dialog of a list reload follows", error, ShadowDialog.getLatestDialog());
        assertFalse(refuse.isShowing());
    }

    /** 摘牌要登录；数量的检查（空、小数位、小于起订量、大于剩余、不合交易单位）挡住请求 */
    @Test
    public void pickOffNeedsLoginAndValidQuantity() {
        // The app starts without a login, so the trade button must offer to log in; its positive
        // button leads to LoginActivity.
        MainActivity main = launch();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        row(listings(home), "23").findViewById(R.id.ll_trade).performClick();
        AlertDialog hint = newAlert("login hint");
        assertEquals("您还没有登录，是否现在登录？", message(hint));
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        login(nextStarted(LoginActivity.class), "lisi", "abc12345");
        waitUntil("logged in", () -> UserService.getInstance().isLogin());

        // Clicking the row body rather than a button opens the listing's detail page. Its sell
        // button is looked up only after the detail has loaded.
        row(listings(home), "23").performClick();
        EntrustDetailActivity detail = open(EntrustDetailActivity.class, nextStarted(EntrustDetailActivity.class));
        waitUntil("the detail", () -> detail.findViewById(R.id.layout_sell_sell_can_bargain) != null);
        click(detail, R.id.layout_sell_sell_can_bargain);
        Dialog order = dialogFragment(detail.getSupportFragmentManager(), "OrderDialogFragment").getDialog();
        EditText num = order.findViewById(R.id.edt_order_num);
        assertEquals("50.00", num.getText().toString());
        // submitOrder returns the toast text or an empty string. Checks reported on the field
        // itself, such as decimal places and the trade unit, are read through getError instead.
        assertEquals("请输入销售数量", submitOrder(order, ""));
        submitOrder(order, "12.345");
        assertEquals("最多保留2位小数", String.valueOf(num.getError()));
        // Out-of-range quantities are put back into the field. 5 is below the minimum of 10 and
        // becomes 10.00; 60 exceeds the 50 left and becomes 50.00.
        assertEquals("销售数量不能小于起订量", submitOrder(order, "5"));
        assertEquals("10.00", num.getText().toString());
        assertEquals("销售数量不能大于剩余数量", submitOrder(order, "60"));
        assertEquals("50.00", num.getText().toString());
        // 12 is within range but is not 10 plus a multiple of 5 (10, 15, 20, …), so it fails the
        // unit rule. After every attempt the listing is untouched and the deals table is empty.
        submitOrder(order, "12");
        assertEquals("数量不能小于10.0(吨)，超出部分须为5.0(吨)的整数倍", String.valueOf(num.getError()));
        assertEquals("50", entrust("23").get("TQ"));
        assertTrue(sExchange.state.table("deals").isEmpty());
    }

    /** 确认码：摘牌（304300101002）和不缴保证金的同意（304300291005）先询问，取消则不成交 */
    @Test
    public void confirmCodesAskBeforeDealing() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        click(main, R.id.rb_main_supply);
        Fragment supply = main.getSupportFragmentManager().findFragmentByTag("Supply");
        // With the quantity left unchanged, the order covers all 100 tons of listing 22. With the
        // deposit box unticked, the confirm says the 321775.00 margin is due within 24 hours.
        row(listings(supply), "22").findViewById(R.id.ll_trade).performClick();
        DialogFragment orderFragment = dialogFragment(supply.getChildFragmentManager(), "OrderDialogFragment");
        orderFragment.getDialog().findViewById(R.id.btn_order_do).performClick();
        AlertDialog confirm = newAlert("pick-off confirm");
        assertTrue(message(confirm), message(confirm).contains("321775.00元须在24小时内缴纳"));
        // Cancelling the confirm leaves the order dialog open and sends nothing. The dialog is
        // then dismissed by hand before the test moves to the user tab.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(orderFragment.getDialog().isShowing());
        assertEquals("0", entrust("22").get("TQ"));
        orderFragment.dismiss();

        click(main, R.id.rb_main_user);
        click(main, R.id.tv_user_bargain_manage);
        BargainManageActivity manage = open(BargainManageActivity.class, nextStarted(BargainManageActivity.class));
        bargainRow(receivedBargains(manage), "1").findViewById(R.id.ll_agree).performClick();
        Fragment list = manage.getSupportFragmentManager().findFragmentByTag("current_receive_bargain");
        Dialog agree = dialogFragment(list.getChildFragmentManager(), "AgreeBargainDialogFragment").getDialog();
        waitUntil("the bargain's terms", () -> text(agree, R.id.tv_price).matches(".*\\d.*"));
        // The agree dialog is submitted without ticking the deposit box, which brings up the
        // question. The negative answer leaves bargain 1 pending and listing 11 untraded.
        agree.findViewById(R.id.btn_ensure).performClick();
        AlertDialog ask = newAlert("agree confirm");
        assertTrue(message(ask), message(ask).startsWith("您未选择缴纳保证金，须在24小时内缴纳5000.00元"));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", sExchange.state.find("bargains", "SI", "1").get("STA"));
        assertEquals("0", entrust("11").get("TQ"));
    }

    /** 议价的检查：价格（卖出挂牌不能高于原价、小数位、大于0）、数量、保证金下限、期限；服务器拒绝时表单留着 */
    @Test
    public void bargainChecksPriceQuantityAndBonds() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("Home");
        // Listing 24 has 1000 left at a price of 6762, as the first error and the bond floor below
        // show. The bargain form starts with the full remaining quantity.
        row(listings(home), "24").performClick();
        EntrustDetailActivity detail = open(EntrustDetailActivity.class, nextStarted(EntrustDetailActivity.class));
        waitUntil("the detail", () -> detail.findViewById(R.id.layout_bargain_buy_have_to_bargain) != null);
        click(detail, R.id.layout_bargain_buy_have_to_bargain);
        BargainActivity bargain = open(BargainActivity.class, nextStarted(BargainActivity.class));
        assertEquals("1000.00", text(bargain, R.id.edt_bargain_num));

        // One submit must flag every field at once: 6800 is above 6762, 12 is not 10 plus a
        // multiple of 5, 1.001 has three decimals, and the hours field is empty.
        type(bargain, R.id.edt_bargain_price, "6800");
        type(bargain, R.id.edt_bargain_num, "12");
        type(bargain, R.id.edt_bargain_seller_bond, "1.001");
        type(bargain, R.id.edt_bargain_hours, "");
        click(bargain, R.id.btn_bargain_do);
        assertEquals("不能大于6762", error(bargain, R.id.edt_bargain_price));
        assertEquals("数量不能小于10(吨)，超出部分须为5(吨)的整数倍", error(bargain, R.id.edt_bargain_num));
        assertEquals("最多保留2位小数", error(bargain, R.id.edt_bargain_seller_bond));
        assertEquals("不能为空", error(bargain, R.id.edt_bargain_hours));

        type(bargain, R.id.edt_bargain_price, "0");
        type(bargain, R.id.edt_bargain_num, "5");
        type(bargain, R.id.edt_bargain_hours, "48");
        // Without the wait, this click within a second of the previous one would be dropped and
        // the old errors would stay on screen.
        pastDoubleTapGuard();
        click(bargain, R.id.btn_bargain_do);
        assertEquals("价格必须大于0", error(bargain, R.id.edt_bargain_price));
        assertEquals("数量不能小于起订量10", error(bargain, R.id.edt_bargain_num));

        // 保证金不能低于原保证金按新旧总金额折算的数：338100 × 6700×20 / (6762×1000) = 6700
        type(bargain, R.id.edt_bargain_price, "6700");
        type(bargain, R.id.edt_bargain_num, "20");
        assertEquals("6700.00", text(bargain, R.id.edt_bargain_buyer_bond));
        // One cent below the 6700 floor is enough to fail, and the server must still hold no
        // bargain for listing 24.
        type(bargain, R.id.edt_bargain_buyer_bond, "6699.99");
        type(bargain, R.id.edt_bargain_seller_bond, "6700");
        pastDoubleTapGuard();
        click(bargain, R.id.btn_bargain_do);
        assertEquals("不能小于6700.0", error(bargain, R.id.edt_bargain_buyer_bond));
        assertNull(sExchange.state.find("bargains", "ORI", "24"));

        // 1010 passes the local unit rule, since 1010 = 10 + 200 × 5, but it exceeds the 1000
        // left, so only the server rejects it. The form then stays open.
        type(bargain, R.id.edt_bargain_num, "1010");
        pastDoubleTapGuard();
        click(bargain, R.id.btn_bargain_do);
        AlertDialog refused = newAlert("the server's answer");
        assertEquals("议价数量须大于0且不大于剩余数量1000吨", message(refused));
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bargain.isFinishing());
        assertNull(sExchange.state.find("bargains", "ORI", "24"));
    }


    // ---------- 帮助方法 ----------

    private static DialogFragment dialogFragment(FragmentManager manager, String tag) {
        // A one-element array lets the lambda hand out the fragment it found. The wait also
        // requires getDialog(), because a DialogFragment creates its dialog only after its
        // transaction has run.
        DialogFragment[] found = new DialogFragment[1];
        waitUntil(tag, () -> (found[0] = (DialogFragment) manager.findFragmentByTag(tag)) != null && found[0].getDialog() != null);
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        // Overload for views inside a dialog; the id must name a TextView or a subclass of it.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** 像用户一样：点进输入框、输入，再离开（焦点移走时界面做检查和重算） */
    private static void type(Activity activity, int id, String value) {
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        edit.setText(value);
        // Focus moves to the additional terms field, or to the price field when the terms field
        // itself was typed into, so the typed field always loses focus.
        activity.findViewById(R.id.edt_bargain_additional_terms == id ? R.id.edt_bargain_price : R.id.edt_bargain_additional_terms)
                .requestFocus();
        // Idling runs whatever the focus listeners posted, so recalculated values and errors are
        // in place for the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在摘牌框输入数量并提交，返回提示的文字（没有提示则为空） */
    private static String submitOrder(Dialog order, String value) {
        // Resetting first means a toast left by an earlier attempt cannot be mistaken for this
        // one.
        ShadowToast.reset();
        ((EditText) order.findViewById(R.id.edt_order_num)).setText(value);
        pastDoubleTapGuard();
        order.findViewById(R.id.btn_order_do).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount() == 0 ? "" : ShadowToast.getTextOfLatestToast();
    }

    /** 在日期框里选交易日之后的第days天，返回yyyy-MM-dd */
    private String pickDate(int days) throws Exception {
        AlertDialog dialog = newAlert("the date picker");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        // The date counts from the app's trade day, not the device clock. Calendar.MONTH is
        // zero-based, like the month argument of DatePicker.updateDate, so it passes through
        // unchanged.
        day.setTime(format.parse(MemoryData.getInstance().getSystemInfo().getTradeDay()));
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.tv_date_confirm).performClick();
        return format.format(day.getTime());
    }

    /** 提交按钮1秒内的第二次点击会被丢掉 */
    private static void pastDoubleTapGuard() {
        // Waits on the wall clock until a full second has passed since the call.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("the double-tap guard", () -> System.currentTimeMillis() > end);
    }

    private static Map<String, Object> entrust(String id) {
        // Listings are rows of the entrusts table keyed by ORI; the tests read TQ from them.
        return sExchange.state.find("entrusts", "ORI", id);
    }

    private static ListView listings(Fragment home) {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter items row() searches.
        ListView lv = ((PullToRefreshListView) home.getView().findViewById(R.id.lv_commodity)).getRefreshableView();
        return lv;
    }

    /** 列表中某个挂牌的一行（由列表的适配器生成），等到它出现 */
    private static View row(ListView lv, String entrustNo) {
        // The match is made on the adapter's data object rather than on shown text, so formatting
        // of the row does not matter.
        return rowView(lv, "listing " + entrustNo, o -> o instanceof CommodityEntrustQueryRepVO.CommodityEntrustInfo
                && entrustNo.equals(((CommodityEntrustQueryRepVO.CommodityEntrustInfo) o).getEntrustNo()));
    }

    /** 从"我的"进入议价管理 */
    private BargainManageActivity bargainManage(String user) {
        // Every bargain test logs in with the seeded password abc12345 and reaches the manager
        // from the user tab.
        MainActivity main = launchAndLogin(user, "abc12345");
        click(main, R.id.rb_main_user);
        click(main, R.id.tv_user_bargain_manage);
        return open(BargainManageActivity.class, nextStarted(BargainManageActivity.class));
    }

    private static ListView bargainList(BargainManageActivity manage, String tag) {
        Fragment[] f = new Fragment[1];
        // Both the fragment and its view are required, because a tab's fragment appears
        // asynchronously after the tab is clicked.
        waitUntil(tag, () -> (f[0] = manage.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        ListView lv = ((PullToRefreshListView) f[0].getView().findViewById(R.id.lv_bargain_info)).getRefreshableView();
        return lv;
    }

    /** 在收到的议价列表里点某行的按钮，返回它打开的对话框 */
    private static Dialog rowDialog(BargainManageActivity manage, ListView received, String no, int button, String tag) {
        bargainRow(received, no).findViewById(button).performClick();
        // Dialogs opened from list rows live in the list fragment's child manager, not in the
        // activity's.
        Fragment list = manage.getSupportFragmentManager().findFragmentByTag("current_receive_bargain");
        return dialogFragment(list.getChildFragmentManager(), tag).getDialog();
    }

    /** 等当前发起的议价列表出来后切到收到的议价 */
    private static ListView receivedBargains(BargainManageActivity manage) {
        // The started list is awaited first, so the switch to the received tab happens only once
        // the manager's first page is up.
        bargainList(manage, "current_start_bargain");
        click(manage, R.id.rdBtn_receive_bargain);
        return bargainList(manage, "current_receive_bargain");
    }

    private static List<String> bargainNos(ListView lv) {
        List<String> nos = new ArrayList<>();
        // Numbers are taken from the adapter items in list order, which is what the
        // order-sensitive assertions compare.
        for (BargainQueryRepVO.BargainInfo b : items(lv, BargainQueryRepVO.BargainInfo.class)) {
            nos.add(b.getBargainNo());
        }
        return nos;
    }

    private static View bargainRow(ListView lv, String no) {
        // Same lookup as row(), but keyed on the bargain number.
        return rowView(lv, "bargain " + no, o -> o instanceof BargainQueryRepVO.BargainInfo
                && no.equals(((BargainQueryRepVO.BargainInfo) o).getBargainNo()));
    }

    private static String detailTexts(BargainDetailActivity detail) {
        // Title, commodity, number, state, price, quantity, buyer margin and time limit are joined
        // with | in the order the j30BargainDetail expectations use.
        return text(detail, R.id.tv_title) + "|" + text(detail, R.id.tv_comm_name) + "|" + text(detail, R.id.tv_number)
                + "|" + text(detail, R.id.tv_state) + "|" + text(detail, R.id.tv_price) + "|" + text(detail, R.id.tv_quantity)
                + "|" + text(detail, R.id.tv_buyer_margin) + "|" + text(detail, R.id.tv_time_limit);
    }
}
