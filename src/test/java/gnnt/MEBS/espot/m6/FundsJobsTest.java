/*
 * Drives the funds, security-payment and bank-interface screens end to end: each test launches and
 * logs in, navigates with clicks, and compares what the screens show with rows read directly from
 * the shared ExchangeServer state. Because that state persists across the tests of this class,
 * money checks read balances before acting and assert only the change, and the password test
 * restores its user's funds password afterwards. Private helpers at the bottom perform the UI
 * steps (opening screens, typing, submitting, reading the reply dialog) and read server tables
 * through sExchange.state.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import exchange.State;
import gnnt.MEBS.Widget.StringPicker;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.ChangeFundsPWDActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.SecurityPaymentsActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 资金、诚信保障金和银行接口（issue 9，J34–J41）：从启动、登录开始，经程序自己的界面对着替身交易服务器操作。
 * 各测试共用一个替身服务器，金额都按操作前后的差值核对。
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FundsJobsTest extends AppTestBase {

    /** J34 用户中心“资金明细”：对话框显示交易商的资金 */
    @Test
    public void fundsSummary() {
        MainActivity main = userCenter("zhangsan");
        click(main, R.id.tv_user_funds_detail);
        // The dialog fragment sits two child-manager levels down: activity, then
        // UserManagerFragment, then UserCenterFragment.
        Fragment center = main.getSupportFragmentManager().findFragmentByTag("UserManagerFragment")
                .getChildFragmentManager().findFragmentByTag("UserCenterFragment");
        DialogFragment dialog = (DialogFragment) center.getChildFragmentManager().findFragmentByTag("FundsDetailDialogFragment");
        // The dialog loads its values asynchronously; a hidden progress bar marks that they have
        // arrived.
        waitUntil("funds shown", () -> dialog.getView() != null
                && dialog.getView().findViewById(R.id.progressBar_funds).getVisibility() == View.GONE);
        View view = dialog.getView();
        // Each label is compared with the funds-table column of the same firm, and the
        // security-payment label with the subscription table's CSP.
        assertEquals(funds("1001", "BL"), text(view, R.id.tv_funds_account_balance));
        assertEquals(funds("1001", "AF"), text(view, R.id.tv_funds_available));
        assertEquals(funds("1001", "FF"), text(view, R.id.tv_funds_freeze));
        assertEquals(funds("1001", "BD"), text(view, R.id.tv_funds_margin_occupied));
        assertEquals(funds("1001", "OL"), text(view, R.id.tv_funds_payment_occupied));
        assertEquals(row("subscription", "1001").get("CSP"), text(view, R.id.tv_funds_security_payments));
    }

    /** J35 资金流水：当前流水按合同号和业务筛选，再看历史流水 */
    @Test
    public void fundFlow() {
        MainActivity main = userCenter("zhangsan");
        click(main, R.id.tv_user_funds_flow);
        // Clicking only requests the start; nextStarted supplies the intent and open creates the
        // activity.
        FundsFlowActivity flow = open(FundsFlowActivity.class, nextStarted(FundsFlowActivity.class));
        View current = fragmentView(flow, "current");
        waitUntil("current flows", () -> flowNos(current).size() > 0);
        // The list is newest first, so its top row must be the highest non-history flow number of
        // firm 1001.
        assertEquals(String.valueOf(newest("fundFlows", "1001")), flowNos(current).get(0));

        ((EditText) current.findViewById(R.id.et_search)).setText("HT20250612005");
        // Searching by contract number narrows the current list to flows 14 and 13, in that order.
        current.findViewById(R.id.btn_search).performClick();
        waitUntil("by contract", () -> flowNos(current).equals(list("14", "13")));

        click(flow, R.id.tv_state);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView states = (ListView) popup.getContentView().findViewById(R.id.lv_state);
        // Position 1 in the state popup picks the second business filter, which the label then
        // shows and which leaves only flow 13.
        states.performItemClick(states.getChildAt(1), 1, 1);
        assertEquals("冻结货款", text(flow, R.id.tv_state));
        waitUntil("by business", () -> flowNos(current).equals(list("13")));

        // The history tab has its own fragment, expected to show the single flow 2 together with
        // its timestamp text.
        click(flow, R.id.rdBtn_history);
        View history = fragmentView(flow, "history");
        waitUntil("history flows", () -> flowNos(history).equals(list("2")));
        assertTrue(texts(history).contains("2025-06-09 10:02:45"));
    }

    /** J36 诚信保障金：四个合计和全部/赔付流水 */
    @Test
    public void securityPaymentFlows() {
        SecurityPaymentsActivity sec = openSecurityPayments("zhangsan");
        View all = fragmentView(sec, "all_flow");
        waitUntil("all flows", () -> flowNos(all).size() > 0);
        assertTotals(sec);
        // The all-flows list starts with the newest subscription flow of firm 1001.
        assertEquals(String.valueOf(newest("subscriptionFlows", "1001")), flowNos(all).get(0));

        click(sec, R.id.rb_compensate_flow);
        View compensate = sec.getSupportFragmentManager().findFragmentByTag("compensate_flow").getView();
        // The compensation tab lists only compensation entries, so a transfer-in entry from the
        // all-flows tab must be absent.
        waitUntil("compensate flows", () -> texts(compensate).contains("违约赔付"));
        assertTrue(texts(compensate).contains("收取赔付"));
        assertFalse(texts(compensate).contains("转入保障金"));
    }

    /** J36 诚信保障金：界面重建（如旋转屏幕）后重新取回并显示四个合计 */
    @Test
    public void securityPaymentTotalsAfterRecreation() {
        // recreate returns the new instance, whose totals are fetched again, so the wait polls it
        // until the current total matches the server.
        SecurityPaymentsActivity sec = recreate(openSecurityPayments("zhangsan"));
        waitUntil("totals shown again", () -> text(sec, R.id.tv_current).equals(row("subscription", "1001").get("CSP")));
        assertTotals(sec);
    }

    /** J37 转入、转出诚信保障金 */
    @Test
    public void changeSecurityPayment() {
        SecurityPaymentsActivity sec = openSecurityPayments("zhangsan");
        // Baselines are read before acting, since earlier tests may already have moved money.
        BigDecimal csp = dec(row("subscription", "1001").get("CSP"));
        BigDecimal af = dec(funds("1001", "AF"));

        // The 1000.5 typed in is expected back as 1000.50; BigDecimal.equals compares scale too,
        // so expected values are written with two decimals.
        assertEquals("转入诚信保障金成功", changeSubscription(sec, R.id.tv_shift_to, "1000.5"));
        assertEquals(csp.add(dec("1000.50")), dec(row("subscription", "1001").get("CSP")));
        assertEquals(af.subtract(dec("1000.50")), dec(funds("1001", "AF")));
        // Waiting for the refreshed total keeps the next step from acting on stale screen values.
        waitUntil("totals refreshed", () -> text(sec, R.id.tv_current).equals(row("subscription", "1001").get("CSP")));

        assertEquals("转出诚信保障金成功", changeSubscription(sec, R.id.tv_roll_out, "300"));
        // After 300 is transferred out, the net change is 1000.50 - 300 = 700.50.
        assertEquals(csp.add(dec("700.50")), dec(row("subscription", "1001").get("CSP")));
        waitUntil("totals refreshed", () -> text(sec, R.id.tv_current).equals(row("subscription", "1001").get("CSP")));
        assertTotals(sec);
    }

    /** J38 银行转入市场、市场转出到银行 */
    @Test
    public void moveMoneyBetweenBankAndMarket() {
        BankInterfaceActivity bank = openBank("zhangsan");
        View action = fragmentView(bank, "BankInterfaceActionFragment");
        assertEquals("中国工商银行", text(action, R.id.tv_bank_interface_bank));
        BigDecimal bankBalance = dec(bankAccount("1001", "01"));
        BigDecimal af = dec(funds("1001", "AF"));

        // The bank-in form is filled first: amount and bank password, then confirm.
        type(action, R.id.edt_bank_interface_money, "1000.00");
        type(action, R.id.edt_bank_interface_bank_password, "111111");
        assertEquals("入金成功，金额：1000.00", submit(action, R.id.tv_bank_interface_ensure));
        // Moving 1000 in lowers the bank balance and raises AF by 1000.
        assertEquals(bankBalance.subtract(dec("1000")), dec(bankAccount("1001", "01")));
        assertEquals(af.add(dec("1000")), dec(funds("1001", "AF")));

        click(bank, R.id.rb_bank_interface_out);
        // After switching to the bank-out tab the firm money is loaded again, so the test waits
        // until it matches AF.
        waitUntil("firm money", () -> text(action, R.id.tv_bank_interface_firm_money).equals(funds("1001", "AF")));
        type(action, R.id.edt_bank_interface_money, "200.5");
        type(action, R.id.edt_bank_interface_bank_password, "111111");
        // The reply shows the amount as 200.50 though 200.5 was typed.
        assertEquals("出金成功，金额：200.50", submit(action, R.id.tv_bank_interface_ensure));
        // Net bank change is -1000 + 200.50 = -799.50, and AF rises by the same 799.50.
        assertEquals(bankBalance.subtract(dec("799.50")), dec(bankAccount("1001", "01")));
        waitUntil("firm money again", () -> text(action, R.id.tv_bank_interface_firm_money).equals(funds("1001", "AF")));
        assertEquals(af.add(dec("799.50")), dec(funds("1001", "AF")));
    }

    /** J39 转账流水：选日期范围查询 */
    @Test
    public void transferRecords() {
        BankInterfaceActivity bank = openBank("zhangsan");
        click(bank, R.id.rdBtn_bank_interface_flow);
        View flow = fragmentView(bank, "BankInterfaceFlowFragment");
        // pickDate months start at 0, so month 5 is shown as 06 in the date label.
        pickDate(flow, R.id.tv_bank_interface_start_time, 2025, 5, 1);
        pickDate(flow, R.id.tv_bank_interface_end_time, 2025, 5, 30);
        assertEquals("2025-06-01", text(flow, R.id.tv_bank_interface_start_time));
        flow.findViewById(R.id.imgBtn_bank_interface_search).performClick();
        // Waits for one record number, then checks the firm's other records in the same shown
        // text.
        waitUntil("records", () -> texts(flow).contains("B202506110003"));
        String shown = texts(flow);
        assertTrue(shown.contains("B202506100002") && shown.contains("B202506090001"));
        // A failed transfer appears together with its failure text.
        assertTrue(shown.contains("银行密码错误"));
        assertFalse(shown.contains("B202506100004")); // 另一交易商的
    }

    /** J40 银行余额：按银行要求输入资金密码和银行密码 */
    @Test
    public void bankBalance() {
        BankInterfaceActivity bank = openBank("zhangsan");
        click(bank, R.id.rdBtn_bank_interface_trace);
        View trace = fragmentView(bank, "BankInterfaceBalanceQueryFragment");
        assertEquals("中国工商银行", text(trace, R.id.tv_bank_interface_bank));
        type(trace, R.id.edt_bank_interface_password, "123456");
        type(trace, R.id.edt_bank_interface_bank_password, "111111");
        trace.findViewById(R.id.tv_bank_interface_query).performClick();
        // Visibility of the detail block is the signal that the balance reply was applied.
        waitUntil("balance", () -> trace.findViewById(R.id.linear_bank_interface_detail).getVisibility() == View.VISIBLE);
        assertEquals(bankAccount("1001", "01"), text(trace, R.id.tv_bank_interface_bank_balance));
        assertEquals("6222020200112233445", text(trace, R.id.tv_bank_interface_bank_account));
        assertEquals(funds("1001", "AF"), text(trace, R.id.tv_bank_interface_market_usable_balance));
        assertEquals(funds("1001", "BL"), text(trace, R.id.tv_bank_interface_market_balance));
    }

    /** J41 设置资金密码：lisi 还没有资金密码，不要原密码 */
    @Test
    public void setFundsPassword() {
        ChangeFundsPWDActivity pwd = openFundsPassword("lisi");
        waitUntil("no old password asked", () -> pwd.findViewById(R.id.tv_init_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pwd.findViewById(R.id.layout_old_password).getVisibility());
        // The fields are looked up from the activity's content view, because type searches from a
        // View root.
        type(pwd.findViewById(android.R.id.content), R.id.et_new_pwd, "654321");
        type(pwd.findViewById(android.R.id.content), R.id.et_new_pwd_rep, "654321");
        click(pwd, R.id.tv_change_pwd_submit);
        // Finishing the activity ends the wait; the toast and the server's FPWD column then
        // confirm the change.
        waitUntil("set", pwd::isFinishing);
        assertEquals(pwd.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("654321", user("lisi").get("FPWD"));
    }

    /** J37 的金额检查：空、非正数、超过两位小数、超过上限在对话框里提示；转出超过可转出额由服务器拒绝 */
    @Test
    public void securityPaymentAmountRules() {
        SecurityPaymentsActivity sec = openSecurityPayments("zhangsan");
        String csp = row("subscription", "1001").get("CSP").toString();
        // The largest allowed transfer-out is CSP minus LSP; one cent more is used later to reach
        // the server's limit.
        BigDecimal canOut = dec(csp).subtract(dec(row("subscription", "1001").get("LSP")));
        click(sec, R.id.tv_roll_out);
        DialogFragment dialog = subscriptionDialog(sec);
        EditText input = (EditText) dialog.getView().findViewById(R.id.et_input);
        // Each input must fail the dialog's own checks: the error lands on the input field and the
        // dialog stays added.
        String[][] cases = {{"", sec.getString(R.string.format_empty_error)},
                {"0", sec.getString(R.string.bank_interface_price_zero)},
                {"1.005", sec.getString(R.string.format_max_decimal_places, "2")},
                {"99999999999999", sec.getString(R.string.format_max_value, "9999999999999.99")}};
        for (String[] c : cases) {
            input.setText(c[0]);
            dialog.getView().findViewById(R.id.btn_ensure).performClick();
            // The input text is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], String.valueOf(input.getError()));
            assertTrue(dialog.isAdded());
        }
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        // canOut + 0.01 passes the local checks, so the server rejects it and CSP must be left
        // unchanged.
        assertEquals("转出金额不能大于可转出诚信保障金" + canOut.toPlainString(),
                changeSubscription(sec, R.id.tv_roll_out, canOut.add(dec("0.01")).toPlainString()));
        assertEquals(csp, row("subscription", "1001").get("CSP"));
    }

    /** J38/J40 的检查：金额格式、按银行要求的密码、银行选择；错误的密码由服务器拒绝，钱不动 */
    @Test
    public void bankTransferRules() {
        BankInterfaceActivity bank = openBank("zhangsan");
        View action = fragmentView(bank, "BankInterfaceActionFragment");
        String bankBalance = bankAccount("1001", "01");
        EditText money = (EditText) action.findViewById(R.id.edt_bank_interface_money);
        // Bad amounts are rejected locally with an error set on the money field.
        String[][] cases = {{"", bank.getString(R.string.format_empty_error)},
                {"12.345", bank.getString(R.string.bank_interface_price_error)},
                {"0.00", bank.getString(R.string.bank_interface_price_zero)}};
        for (String[] c : cases) {
            money.setText(c[0]);
            // Clearing the previous error makes sure each case's error comes from this click.
            money.setError(null);
            click(bank, R.id.tv_bank_interface_ensure);
            assertEquals(c[0], c[1], String.valueOf(money.getError()));
        }
        money.setText("10");
        // A valid amount with an empty bank password moves the error to the password field.
        click(bank, R.id.tv_bank_interface_ensure);
        assertEquals(bank.getString(R.string.format_empty_error),
                String.valueOf(((EditText) action.findViewById(R.id.edt_bank_interface_bank_password)).getError()));
        type(action, R.id.edt_bank_interface_bank_password, "000000");
        // A wrong bank password reaches the server, which replies with an error and leaves the
        // bank balance as it was.
        assertEquals("银行密码错误", submit(action, R.id.tv_bank_interface_ensure));
        assertEquals(bankBalance, bankAccount("1001", "01"));

        // 选第二家银行（建设银行转入不要密码）
        click(bank, R.id.tv_bank_interface_bank);
        // The bank picker is a child of the action fragment, not of the activity.
        DialogFragment picker = (DialogFragment) bank.getSupportFragmentManager().findFragmentByTag("BankInterfaceActionFragment")
                .getChildFragmentManager().findFragmentByTag("PickerDialogFragment");
        ((StringPicker) picker.getView().findViewById(R.id.picker)).setSelectionPosition(1, false);
        // Position 1 is the second bank, whose transfer-in form is expected to hide the
        // bank-password row.
        picker.getView().findViewById(R.id.btn_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中国建设银行", text(action, R.id.tv_bank_interface_bank));
        assertEquals(View.GONE, action.findViewById(R.id.linear_bank_password).getVisibility());

        click(bank, R.id.rdBtn_bank_interface_trace);
        View trace = fragmentView(bank, "BankInterfaceBalanceQueryFragment");
        // The balance query flags the empty funds password locally, before any request.
        trace.findViewById(R.id.tv_bank_interface_query).performClick();
        assertEquals(bank.getString(R.string.format_empty_error),
                String.valueOf(((EditText) trace.findViewById(R.id.edt_bank_interface_password)).getError()));
        type(trace, R.id.edt_bank_interface_password, "999999");
        type(trace, R.id.edt_bank_interface_bank_password, "111111");
        // A wrong funds password is rejected by the server and the detail block stays hidden.
        assertEquals("资金密码错误", submit(trace, R.id.tv_bank_interface_query));
        assertEquals(View.GONE, trace.findViewById(R.id.linear_bank_interface_detail).getVisibility());
    }

    /** J39 的日期检查：日期最晚到交易日；开始日期晚于结束日期时不查询 */
    @Test
    public void transferRecordDateRules() {
        BankInterfaceActivity bank = openBank("zhangsan");
        click(bank, R.id.rdBtn_bank_interface_flow);
        View flow = fragmentView(bank, "BankInterfaceFlowFragment");
        // Waits until the first automatic query has answered (empty text or rows), so it is not
        // still pending when the dates change.
        waitUntil("first query", () -> text(flow, R.id.tv_empty).length() > 0 || flowNos(flow).size() > 0);
        pickDate(flow, R.id.tv_bank_interface_end_time, 2099, 0, 1);
        // An end date far in the future is expected to be clamped to the server's trade day.
        assertEquals(sExchange.state.tradeDay(), text(flow, R.id.tv_bank_interface_end_time));
        pickDate(flow, R.id.tv_bank_interface_end_time, 2025, 5, 10);
        // The test expects the start-after-end toast from this search.
        flow.findViewById(R.id.imgBtn_bank_interface_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bank.getString(R.string.bank_interface_start_more_than_end), ShadowToast.getTextOfLatestToast());
    }

    /** J41 的检查：zhangsan 已有资金密码，要原密码；本地检查、原密码错误，最后改成功 */
    @Test
    public void fundsPasswordRules() {
        ChangeFundsPWDActivity pwd = openFundsPassword("zhangsan");
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.layout_old_password).getVisibility());
        assertEquals(View.GONE, pwd.findViewById(R.id.tv_init_hint).getVisibility());
        View form = pwd.findViewById(android.R.id.content);
        // Each row gives the old, new and repeated password and the toast text expected for it.
        String[][] cases = {{"", "112233", "112233", "原密码不能为空"},
                {"123456", "", "", "新密码不能为空"},
                {"123456", "11223", "11223", "新密码不能少于6位"},
                {"123456", "112233", "", "重复密码不能为空"},
                {"123456", "123456", "123456", "新旧密码不能相同"},
                {"123456", "112233", "112234", "两次输入密码不同"}};
        for (String[] c : cases) {
            type(form, R.id.et_old_pwd, c[0]);
            type(form, R.id.et_new_pwd, c[1]);
            type(form, R.id.et_new_pwd_rep, c[2]);
            click(pwd, R.id.tv_change_pwd_submit);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password passes the local checks; the server rejects it and FPWD keeps its
        // value.
        type(form, R.id.et_old_pwd, "654321");
        type(form, R.id.et_new_pwd, "112233");
        type(form, R.id.et_new_pwd_rep, "112233");
        assertEquals("原资金密码错误", submit(form, R.id.tv_change_pwd_submit));
        assertEquals("123456", user("zhangsan").get("FPWD"));

        type(form, R.id.et_old_pwd, "123456");
        type(form, R.id.et_new_pwd, "112233");
        type(form, R.id.et_new_pwd_rep, "112233");
        click(pwd, R.id.tv_change_pwd_submit);
        waitUntil("changed", pwd::isFinishing);
        // finally runs the restore even when the assertion fails.
        try {
            assertEquals("112233", user("zhangsan").get("FPWD"));
        } finally {
            user("zhangsan").put("FPWD", "123456"); // 其他测试用原资金密码
        }
    }

    // ---------- 界面上的操作 ----------

    /** 启动、登录并进入“我的” */
    private MainActivity userCenter(String user) {
        // Every test user logs in with the same login password.
        MainActivity main = launchAndLogin(user, "abc12345");
        click(main, R.id.rb_main_user);
        return main;
    }

    private SecurityPaymentsActivity openSecurityPayments(String user) {
        MainActivity main = userCenter(user);
        click(main, R.id.tv_user_security_payments);
        SecurityPaymentsActivity sec = open(SecurityPaymentsActivity.class, nextStarted(SecurityPaymentsActivity.class));
        // A non-empty current total means the first data has arrived.
        waitUntil("security payments", () -> text(sec, R.id.tv_current).length() > 0);
        return sec;
    }

    /** 打开银行接口，等银行列表取回、转账页显示 */
    private BankInterfaceActivity openBank(String user) {
        MainActivity main = userCenter(user);
        click(main, R.id.tv_user_bank_interface);
        BankInterfaceActivity bank = open(BankInterfaceActivity.class, nextStarted(BankInterfaceActivity.class));
        // Once the fragment appears, one more idle runs the posted work that fills its view.
        waitUntil("bank lists", () -> bank.getSupportFragmentManager().findFragmentByTag("BankInterfaceActionFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return bank;
    }

    private ChangeFundsPWDActivity openFundsPassword(String user) {
        BankInterfaceActivity bank = openBank(user);
        click(bank, R.id.title_right_button);
        ChangeFundsPWDActivity pwd = open(ChangeFundsPWDActivity.class, nextStarted(ChangeFundsPWDActivity.class));
        // The dialog shown on opening is captured right away, and the helper waits until it is
        // dismissed.
        Dialog asking = ShadowDialog.getLatestDialog();
        waitUntil("asked whether a funds password is set", () -> !asking.isShowing());
        return pwd;
    }

    private static DialogFragment subscriptionDialog(FragmentActivity sec) {
        // The dialog is looked up in the child manager of the activity's first fragment.
        return (DialogFragment) sec.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("ChangeSubscriptionDialogFragment");
    }

    /** 点转入/转出，输入金额确定，返回结果对话框的文字 */
    private String changeSubscription(FragmentActivity sec, int button, String sum) {
        click(sec, button);
        DialogFragment dialog = subscriptionDialog(sec);
        ((EditText) dialog.getView().findViewById(R.id.et_input)).setText(sum);
        dialog.getView().findViewById(R.id.btn_ensure).performClick();
        return answer();
    }

    /** 点一个提交按钮，返回服务器回复的对话框文字 */
    private String submit(View root, int button) {
        root.findViewById(button).performClick();
        return answer();
    }

    /** 等到出现新的提示对话框，读出文字并点确定 */
    private String answer() {
        // newAlert skips dialogs it already returned, so a repeated submission never reads an
        // older reply.
        AlertDialog dialog = newAlert("an answer");
        String message = message(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the dismissal and any follow-up work run before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** 点日期框，在日期对话框里选日期并确定（月份从0起） */
    private static void pickDate(View root, int id, int year, int month, int day) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click the date dialog is the latest shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        dialog.findViewById(R.id.tv_date_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View fragmentView(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View root, int id, String value) {
        EditText edit = (EditText) root.findViewById(id);
        edit.setText(value);
    }

    /** 列表里看得见的流水号，自上而下 */
    private static List<String> flowNos(View root) {
        List<String> all = shownTexts(root);
        List<String> nos = new ArrayList<>();
        // The bound i + 1 < size keeps a label at the very end from reading past the list.
        for (int i = 0; i + 1 < all.size(); i++) {
            // The number is the text right after each flow-number label in tree order.
            if (all.get(i).equals("流水号：")) {
                nos.add(all.get(i + 1));
            }
        }
        return nos;
    }

    private static String texts(View root) {
        return String.join("\n", shownTexts(root));
    }

    private static void assertTotals(SecurityPaymentsActivity sec) {
        BigDecimal csp = dec(row("subscription", "1001").get("CSP"));
        BigDecimal lsp = dec(row("subscription", "1001").get("LSP"));
        assertEquals(csp.toPlainString(), text(sec, R.id.tv_current));
        assertEquals(lsp.toPlainString(), text(sec, R.id.tv_lowest));
        // Can-out must equal CSP minus LSP, and can-in the AF funds value.
        assertEquals(csp.subtract(lsp).toPlainString(), text(sec, R.id.tv_can_out));
        assertEquals(funds("1001", "AF"), text(sec, R.id.tv_can_in));
    }

    // ---------- 替身服务器的状态 ----------

    private static Map<String, Object> row(String table, String firm) {
        // Rows are found by matching the FI column to the firm.
        return sExchange.state.find(table, "FI", firm);
    }

    private static Map<String, Object> user(String id) {
        return sExchange.state.find("users", "U", id);
    }

    private static String funds(String firm, String key) {
        return State.str(row("funds", firm).get(key));
    }

    private static String bankAccount(String firm, String bankId) {
        // Returns the B_B column of the first row matching both firm and bank id, or null when no
        // row matches.
        for (Map<String, Object> r : sExchange.state.table("bankAccounts")) {
            if (firm.equals(State.str(r.get("FI"))) && bankId.equals(State.str(r.get("BK_ID")))) {
                return State.str(r.get("B_B"));
            }
        }
        return null;
    }

    /** 交易商在表中（资金流水只看当前的）最新的流水号 */
    private static long newest(String table, String firm) {
        long max = 0;
        for (Map<String, Object> r : sExchange.state.table(table)) {
            // Rows with H equal to 1 are skipped; with no matching row the result is 0.
            if (firm.equals(State.str(r.get("FI"))) && !"1".equals(State.str(r.get("H")))) {
                max = Math.max(max, Long.parseLong(State.str(r.get("NO"))));
            }
        }
        return max;
    }

    private static BigDecimal dec(Object value) {
        // String.valueOf accepts numbers and strings alike; a null value becomes the text null,
        // and the constructor then throws NumberFormatException.
        return new BigDecimal(String.valueOf(value));
    }

    private static List<String> list(String... values) {
        // Arrays.asList gives a fixed-size list whose equals compares element by element with any
        // List, such as the ArrayList from flowNos.
        return Arrays.asList(values);
    }
}
