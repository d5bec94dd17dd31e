/*
 * Drives the entrust-publishing, template and my-entrusts screens end to end under Robolectric,
 * against the in-process exchange sExchange, whose state tables start from seed data. Each test
 * logs in, opens a screen from the user centre and fills the three publish pages in order, because
 * each next button validates its page before the view pager moves on. Each test then asserts both
 * what the UI shows (toasts, dialogs, field errors, list rows) and the rows written into
 * sExchange.state. The private helpers at the end find views by text or dialog-fragment tag,
 * confirm picker defaults and pass activity results between screens, so the tests never depend on
 * layout positions beyond list indexes.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.espot.m6.activity.DeliveryNoteSelectActivity;
import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;
import gnnt.MEBS.espot.m6.fragment.UserCenterFragment;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 发布：发布委托（含图片、关联仓单、使用模板）、模板的查看/添加/修改/删除、我的委托的查询/详情/撤销，
 * 以及发布三个页面的校验。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishJobsTest extends AppTestBase {

    /** 每个测试从种子数据开始：本类的测试会改动挂牌、模板和仓单 */
    @Before
    public void freshExchange() throws Exception {
        // Stopping and restarting the exchange before every test throws away rows that earlier
        // tests added or edited in the entrusts, templates, receipts and firms tables. Without it,
        // lastEntrust and the template lookups could return another test's data.
        sExchange.stop();
        startExchange();
    }

    // ---------------------------------------------------------------- J17

    /** 在NATIVE图形下BitmapFactory.decodeFile在JDK17需--add-opens java.base/java.io，故此处用LEGACY */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void j17_publishSellEntrustWithPictureShowsInListings() throws Exception {
        // The title-left button in the user centre opens the publish screen, and
        // openFromUserCenter returns that started activity after the main looper has gone idle.
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);

        // The direction is picked before the commodity. pickCommodity's indexes are list
        // positions: breed 1, commodity 0.
        click(pub, R.id.rb_sell);
        pickCommodity(pub, 1, 0); // 有色金属-电解铜
        pickSingleProperty(pub, "品牌");
        pickFirstOfMultiProperty(pub, "纯度");
        setText(pub, R.id.et_commodity_title, "出售电解铜带图片");
        fillDateQualityStandard(pub);
        addPictures(pub, 1);
        // The picture row holds one view per chosen picture plus one more, so one picture gives 2
        // children and five give 6 (see atMostFivePictures).
        assertEquals(2, ((ViewGroup) pub.findViewById(R.id.ll_add_picture)).getChildCount());
        click(pub, R.id.tv_next_first);
        // Pager pages are 0 basic info, 1 trade info and 2 delivery info. The index only moves
        // when the page's checks pass.
        assertEquals(1, pub.mViewPager.getCurrentItem());

        // Arguments are price, entrust quantity, minimum order quantity and increment, in that
        // order.
        fillTrade(pub, "68000", "50", "10", "5");
        click(pub, R.id.tv_next_second);
        assertEquals(2, pub.mViewPager.getCurrentItem());
        // 仓库选择，默认第一个仓库
        click(pub, R.id.rl_delivery_warehouse_num);
        // Confirming the picker without scrolling keeps its default, which is the first warehouse,
        // code 101.
        ensurePicker(pub);
        assertEquals("101-广州黄埔仓", text(pub, R.id.tv_delivery_warehouse_num));
        // 保证金随价格数量算出：68000×50×0.05
        assertEquals("170000.00", text(pub, R.id.et_buyer_deposit));
        ((CheckBox) pub.findViewById(R.id.cb_agree_term)).setChecked(true);
        // The terms box has to be ticked first; without it publishing stops at the prompt asserted
        // in deliveryPageChecks. The expected deposit is 68000 × 50 = 3,400,000, times 0.05 =
        // 170000, shown with two decimals.
        click(pub, R.id.tv_click_publish);
        // The success dialog is kept so its OK button can be pressed after the stored row has been
        // checked.
        AlertDialog done = alertWith("委托发布成功！");

        // Because the exchange was reseeded, the last entrusts row is the one this publish
        // created. BS is "2" for a sell here and "1" for the buy template in j22_addTemplate.
        Map<String, Object> e = lastEntrust();
        assertEquals("出售电解铜带图片", e.get("ORT"));
        assertEquals("2", e.get("BS"));
        assertEquals("1001", e.get("FI"));
        assertEquals("50", e.get("QTY"));
        List<?> pics = (List<?>) e.get("PICS");
        assertEquals(1, pics.size());
        // The stored picture id is looked up in the commodity picture store. Masking with 0xff
        // turns each signed byte into 0–255 before comparing it to the JPEG start-of-image marker
        // FF D8. The length check comes first so that indexing the first two bytes cannot fail.
        byte[] jpeg = sExchange.state.picture("commodity", String.valueOf(pics.get(0)));
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);

        // Pressing OK on the success dialog is what finishes the publish activity, as the next
        // assertion checks.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pub.isFinishing());

        // 供应列表里有这条委托
        click(main, R.id.rb_main_supply);
        // The supply list lives in the main activity's fragment tagged "Supply", and the new
        // entrust only shows there after the list has loaded from the exchange.
        View supply = main.getSupportFragmentManager().findFragmentByTag("Supply").getView();
        waitUntil("the new entrust listed", () -> findText(supply, "出售电解铜带图片") != null);
        View row = findText(supply, "出售电解铜带图片");
        // The matched text view sits somewhere inside a list row. Climbing parents until one
        // contains img_picture reaches the row that owns the thumbnail.
        while (row.findViewById(R.id.img_picture) == null) {
            row = (View) row.getParent();
        }
        android.widget.ImageView picture = row.findViewById(R.id.img_picture);
        // The condition only passes once a BitmapDrawable has been set, meaning the uploaded
        // picture was fetched and decoded for the listing.
        waitUntil("its picture shown", () -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** J17 发布：填写属性的输入框开着时界面重建（如旋转屏幕），输入框恢复显示 */
    @Test
    public void propertyInputDialogSurvivesRecreation() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        pickCommodity(pub, 0, 0); // 钢材-螺纹钢
        // The yield-strength cell of rebar takes typed input, so clicking it opens the fragment
        // tagged InputDialogFragment, not a picker.
        propertyCell(pub, "屈服强度").performClick();
        idle();
        // recreate hands back the new activity instance. The dialog fragment must be restored by
        // tag on it, still showing and with its input field inflated.
        EntrustPublishActivity again = recreate(pub);
        DialogFragment input = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        assertTrue(input.getDialog().isShowing());
        assertNotNull(input.getView().findViewById(R.id.et_input));
    }

    // ---------------------------------------------------------------- J18

    @Test
    public void j18_linkWarehouseReceiptToSellEntrust() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        click(pub, R.id.rb_sell);
        // Once sell is chosen, the section for linking a warehouse receipt must be visible.
        assertEquals(View.VISIBLE, pub.findViewById(R.id.ll_related_to_delivery_note_all).getVisibility());

        click(pub, R.id.rl_related_to_delivery_note);
        // The started intent is captured so that returnResult can later deliver the selector's
        // result for that same request.
        Intent pick = nextStarted(DeliveryNoteSelectActivity.class);
        DeliveryNoteSelectActivity select = open(DeliveryNoteSelectActivity.class, pick);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                select.findViewById(R.id.lv_entrust_publish_delivery_note)).getRefreshableView();
        // The wait asks for at least three adapter items before position 1 is clicked.
        waitUntil("receipts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        // 第一行之前是下拉刷新的头
        list.performItemClick(null, 1, 0);
        returnResult(pub, pick, select);
        // The link text on the publish page must carry the receipt number once the result has been
        // processed.
        waitUntil("receipt linked", () -> text(pub, R.id.tv_related_to_delivery_note).contains("R1001"));

        // 仓单填入三个页面：商品、数量（不可改）、仓库
        assertEquals("钢材-螺纹钢", text(pub, R.id.tv_commodity_type));
        assertEquals("200", text(pub, R.id.et_entrust_num));
        // The quantity comes from the receipt, so the field is disabled and cannot drift from the
        // receipt's amount.
        assertFalse(pub.findViewById(R.id.et_entrust_num).isEnabled());
        assertEquals("101-广州黄埔仓", text(pub, R.id.tv_delivery_warehouse_num));

        fillDateQualityStandard(pub);
        click(pub, R.id.tv_next_first);
        // Only the price is typed on the trade page, because the receipt already supplied the
        // quantity and the defaults fill the rest.
        setText(pub, R.id.et_commodity_price, "3900");
        click(pub, R.id.tv_next_second);
        ((CheckBox) pub.findViewById(R.id.cb_agree_term)).setChecked(true);
        click(pub, R.id.tv_click_publish);
        alertWith("委托发布成功！");

        Map<String, Object> e = lastEntrust();
        // PF "1" and STI "R1001" mark the entrust as linked to that receipt. The receipt row's ORI
        // must equal the new entrust's ORI, tying the two rows together from both sides.
        assertEquals("1", e.get("PF"));
        assertEquals("R1001", e.get("STI"));
        assertEquals(e.get("ORI"), sExchange.state.find("receipts", "I", "R1001").get("ORI"));
    }

    /** J18 选择仓单：下拉刷新时服务器上已没有可关联的仓单，列表清空 */
    @Test
    public void receiptListEmptiedByPullDown() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        click(pub, R.id.rb_sell);
        click(pub, R.id.rl_related_to_delivery_note);
        DeliveryNoteSelectActivity select = open(DeliveryNoteSelectActivity.class, nextStarted(DeliveryNoteSelectActivity.class));
        PullToRefreshListView ptr = select.findViewById(R.id.lv_entrust_publish_delivery_note);
        ListView list = ptr.getRefreshableView();
        waitUntil("receipts listed", () -> findText(list, "R1001") != null);
        // The receipts are removed only on the server side, after the list has shown them. The
        // screen still lists them until it reloads.
        sExchange.state.table("receipts").removeIf(r -> "1001".equals(r.get("FI")));

        // A pull-down refresh is started, then the looper runs for 500 ms of clock time so the
        // reload and the adapter update finish before the list is checked.
        pull(ptr, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(findText(list, "R1001"));
        assertNull(findText(list, "R1002"));
    }

    // ---------------------------------------------------------------- J19

    @Test
    public void j19_fillPublishFormFromTemplate() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        // chooseTemplate opens the template chooser from the title-right button and returns the
        // chosen row to this activity.
        chooseTemplate(pub, "热轧卷板常规出售");

        // The form is filled after the template has been fetched, so the test waits for the title
        // before checking the other fields.
        waitUntil("template filled", () -> "热轧卷板常规出售".equals(text(pub, R.id.et_commodity_title)));
        assertEquals("钢材-热轧卷板", text(pub, R.id.tv_commodity_type));
        assertEquals("4000", text(pub, R.id.et_commodity_price));
        assertEquals("200", text(pub, R.id.et_entrust_num));
        assertEquals("款到发货。", text(pub, R.id.et_extra_term));
        // Template property values appear as text inside the property area. The wait covers
        // properties that arrive after the basic fields.
        waitUntil("template property filled", () -> findText(pub.findViewById(R.id.ll_property_select), "3.0mm") != null);
    }

    /** J19 使用模板：模板里的多选属性值有商品已不提供的项，打开多选框确定后只留下可选的项 */
    @Test
    @SuppressWarnings("unchecked")
    public void templateMultiSelectValueDropsItemsNoLongerOffered() {
        // 电解铜求购模板存的纯度里有一项 99.9%，商品现在只提供 99.95%、99.99%
        List<Map<String, Object>> pros = (List<Map<String, Object>>) sExchange.state.find("templates", "N", "2").get("PROS");
        // The multi-select value is stored as comma-joined text. One entry, 99.9%, is no longer
        // among the commodity's choices.
        pros.get(0).put("PV", "99.9%,99.99%");
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        chooseTemplate(pub, "电解铜求购（系统模板）");
        // Before the dialog is opened, the form shows the template's raw stored value, including
        // the entry no longer offered.
        waitUntil("template property filled", () -> findText(pub.findViewById(R.id.ll_property_select), "99.9%,99.99%") != null);

        propertyCell(pub, "纯度").performClick();
        idle();
        DialogFragment dialog = (DialogFragment) pub.getSupportFragmentManager().findFragmentByTag("MultipleSelectionDialogFragment");
        // Confirming without touching any box rebuilds the value from the choices the dialog can
        // tick, so only 99.99% remains.
        dialog.getView().findViewById(R.id.btn_ensure).performClick();
        idle();
        assertEquals("99.99%", text(propertyCell(pub, "纯度"), R.id.tv_entrust_publish_property_select_item));
    }

    /** J19 使用模板：发布界面重建（如旋转屏幕）后选的模板仍填入看得见的页面 */
    @Test
    public void templateFillsPagesAfterRecreation() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        // The activity is recreated before any template is chosen, so the result must reach the
        // new instance and fill its pages.
        EntrustPublishActivity pub = recreate(openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class));
        chooseTemplate(pub, "热轧卷板常规出售");
        waitUntil("template filled", () -> "热轧卷板常规出售".equals(text(pub, R.id.et_commodity_title)));
        assertEquals("钢材-热轧卷板", text(pub, R.id.tv_commodity_type));
        assertEquals("4000", text(pub, R.id.et_commodity_price));
    }

    // ---------------------------------------------------------------- J21

    @Test
    public void j21_browseMyAndSystemTemplates() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        OrderTemplateActivity mine = openFromUserCenter(main, R.id.tv_user_my_template, OrderTemplateActivity.class);
        // templateList returns the list that is currently shown, because the template screen may
        // hold more than one ListView.
        ListView myList = templateList(mine);
        waitUntil("my templates", () -> findText(myList, "聚乙烯求购") != null);
        assertNotNull(findText(myList, "热轧卷板常规出售"));
        // The personal list must exclude system templates and templates owned by another user.
        assertNull(findText(myList, "螺纹钢出售（系统模板）"));
        assertNull(findText(myList, "大豆求购")); // lisi 的模板

        // 只看买入
        mine.findViewById(R.id.title_right_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView states = popup.getContentView().findViewById(R.id.lv_state);
        states.performItemClick(null, 1, 1);
        // Filtering must drop the sell template and keep the buy one. Both are checked in one
        // condition so the test waits for the reload as a whole.
        waitUntil("buy templates only", () -> findText(myList, "热轧卷板常规出售") == null
                && findText(myList, "聚乙烯求购") != null);

        // The same activity class opened from the system-template button shows only system
        // templates.
        OrderTemplateActivity system = openFromUserCenter(main, R.id.tv_user_system_template, OrderTemplateActivity.class);
        ListView sysList = templateList(system);
        waitUntil("system templates", () -> findText(sysList, "玉米出售（系统模板）") != null);
        assertNotNull(findText(sysList, "螺纹钢出售（系统模板）"));
        assertNull(findText(sysList, "聚乙烯求购"));
    }

    // ---------------------------------------------------------------- J22

    @Test
    public void j22_addTemplate() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.tv_user_add_template, EntrustPublishActivity.class);
        // Opened from "add template", the publish page hides its publish button and leaves only
        // the add-to-template action.
        assertEquals(View.GONE, pub.findViewById(R.id.tv_click_publish).getVisibility());

        fillBuyOrder(pub, 1, "铝锭求购模板", "19000", "30"); // 有色金属-铝锭
        click(pub, R.id.tv_add_to_template);
        // Saving a new template finishes the publish activity, so finishing is used as the
        // completion signal.
        waitUntil("template added", pub::isFinishing);
        assertEquals("添加模板成功", ShadowToast.getTextOfLatestToast());

        // The stored template records the logged-in owner, BS "1" for the buy direction, the typed
        // price, and DWI "101", the first warehouse that the picker defaulted to.
        Map<String, Object> t = sExchange.state.find("templates", "ORT", "铝锭求购模板");
        assertEquals("zhangsan", t.get("OWNER"));
        assertEquals("1", t.get("BS"));
        assertEquals("19000", t.get("PRI"));
        assertEquals("101", t.get("DWI"));
    }

    // ---------------------------------------------------------------- J23

    @Test
    public void j23_editTemplate() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        OrderTemplateActivity mine = openFromUserCenter(main, R.id.tv_user_my_template, OrderTemplateActivity.class);
        ListView list = templateList(mine);
        waitUntil("my templates", () -> findText(list, "热轧卷板常规出售") != null);
        clickRow(list, "热轧卷板常规出售");
        Intent edit = nextStarted(EntrustPublishActivity.class);
        EntrustPublishActivity pub = open(EntrustPublishActivity.class, edit);
        // Editing loads the template asynchronously. The commodity row is disabled, so an edited
        // template keeps its commodity.
        waitUntil("template filled", () -> "4000".equals(text(pub, R.id.et_commodity_price)));
        assertFalse(pub.findViewById(R.id.rl_commodity_type).isEnabled());

        click(pub, R.id.tv_next_first);
        setText(pub, R.id.et_commodity_price, "4100");
        click(pub, R.id.tv_next_second);
        // In edit mode the add-to-template button is relabelled for saving, and clicking it
        // updates template N "4" on the server.
        assertEquals("保存模板", text(pub, R.id.tv_add_to_template));
        click(pub, R.id.tv_add_to_template);
        waitUntil("template saved", pub::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pub).getResultCode());
        assertEquals("4100", sExchange.state.find("templates", "N", "4").get("PRI"));

        // 回到列表后重新加载，显示新价格
        shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, null);
        waitUntil("list reloaded", () -> findText(list, "4100") != null);
    }

    /** J23 我的模板：界面重建（如旋转屏幕）后只有一个列表，点模板仍打开编辑 */
    @Test
    public void myTemplatesAfterRecreation() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        OrderTemplateActivity mine = recreate(openFromUserCenter(main, R.id.tv_user_my_template, OrderTemplateActivity.class));
        // Recreation must leave exactly one child in the fragment container and not stack a second
        // template list.
        assertEquals(1, ((ViewGroup) mine.findViewById(R.id.fragment_container)).getChildCount());
        ListView list = templateList(mine);
        waitUntil("my templates", () -> findText(list, "热轧卷板常规出售") != null);
        clickRow(list, "热轧卷板常规出售");
        Intent edit = nextStarted(EntrustPublishActivity.class);
        // Clicking a personal template starts the publish screen in edit-template mode with the
        // template id as a string extra.
        assertEquals(EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE, edit.getIntExtra("startFrom", 0));
        assertEquals("4", edit.getStringExtra("templateId"));
    }

    // ---------------------------------------------------------------- J24

    @Test
    public void j24_deleteTemplate() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        OrderTemplateActivity mine = openFromUserCenter(main, R.id.tv_user_my_template, OrderTemplateActivity.class);
        ListView list = templateList(mine);
        waitUntil("my templates", () -> findText(list, "聚乙烯求购") != null);
        // rowOf climbs to the list row so the delete button of that template, and not another one,
        // is clicked.
        View row = rowOf(list, "聚乙烯求购");
        row.findViewById(R.id.tv_template_delete).performClick();
        // Deleting asks for confirmation, and the server row is only removed after the positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil("row removed", () -> findText(list, "聚乙烯求购") == null);
        assertNull(sExchange.state.find("templates", "ORT", "聚乙烯求购"));
        // Only the deleted template disappears. Its neighbour in the list must remain.
        assertNotNull(findText(list, "热轧卷板常规出售"));
    }

    // ---------------------------------------------------------------- J25

    @Test
    public void j25_viewSystemTemplate() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        OrderTemplateActivity system = openFromUserCenter(main, R.id.tv_user_system_template, OrderTemplateActivity.class);
        ListView list = templateList(system);
        waitUntil("system templates", () -> findText(list, "玉米出售（系统模板）") != null);
        clickRow(list, "玉米出售（系统模板）"); // 商品没有属性的模板
        // Clicking a system template opens the publish screen read-only, showing the template's
        // details.
        EntrustPublishActivity view = open(EntrustPublishActivity.class, nextStarted(EntrustPublishActivity.class));
        waitUntil("template shown", () -> "玉米出售（系统模板）".equals(text(view, R.id.et_commodity_title)));
        assertNotNull(findText(view.findViewById(R.id.title_bar), "模板详情"));
        assertEquals("农产品-玉米", text(view, R.id.tv_commodity_type));
        assertEquals("2300", text(view, R.id.et_commodity_price));
        // Both the publish and add-to-template buttons are hidden, so a system template can only
        // be viewed.
        assertEquals(View.GONE, view.findViewById(R.id.tv_click_publish).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_add_to_template).getVisibility());
    }

    // ---------------------------------------------------------------- J26

    @Test
    public void j26_queryMyEntrusts() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustManageActivity manage = openFromUserCenter(main, R.id.tv_user_delegation_manage, EntrustManageActivity.class);
        // 当前、买入：未成交和部分成交的买委托
        waitUntil("current buy entrusts", () -> shownEntrustNos(manage).size() == 4);
        // Comparing TreeSets makes the check independent of list order and duplicates. The wait on
        // size 4 ensures the reload finished.
        assertEquals(set("5", "11", "17", "23"), shownEntrustNos(manage));

        click(manage, R.id.rb_entrust_sell);
        waitUntil("current sell entrusts", () -> shownEntrustNos(manage).contains("21"));
        assertFalse(shownEntrustNos(manage).contains("7")); // 全部成交的不在当前

        click(manage, R.id.rdBtn_history);
        // Switching to history, with the sell side still selected, brings in the fully traded
        // entrust 7.
        waitUntil("history sell entrusts", () -> shownEntrustNos(manage).contains("7"));

        // 状态：部分成交
        click(manage, R.id.tv_state);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView states = popup.getContentView().findViewById(R.id.lv_state);
        // Popup item 2 is the partly traded state. With the sell and history filters still on,
        // only entrusts 3 and 13 must remain.
        states.performItemClick(null, 2, 2);
        waitUntil("partly traded sell entrusts", () -> shownEntrustNos(manage).equals(set("3", "13")));
    }

    // ---------------------------------------------------------------- J27

    @Test
    public void j27_viewMyEntrustDetail() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustManageActivity manage = openFromUserCenter(main, R.id.tv_user_delegation_manage, EntrustManageActivity.class);
        waitUntil("current buy entrusts", () -> shownEntrustNos(manage).contains("5"));
        // Clicking the row of entrust 5 starts the detail activity for it.
        rowOfEntrust(manage, "5").performClick();
        EntrustDetailActivity detail = open(EntrustDetailActivity.class, nextStarted(EntrustDetailActivity.class));
        View decor = detail.getWindow().getDecorView();
        waitUntil("detail shown", () -> findText(decor, "求购冷轧板300吨") != null);
        // An open entrust shows the cancel section on its detail page.
        assertNotNull(detail.findViewById(R.id.layout_cancle_entrust));
    }

    // ---------------------------------------------------------------- J28

    @Test
    public void j28_cancelEntrustFromListAndFromDetail() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustManageActivity manage = openFromUserCenter(main, R.id.tv_user_delegation_manage, EntrustManageActivity.class);
        waitUntil("current buy entrusts", () -> shownEntrustNos(manage).contains("11"));

        // 从列表撤销
        rowOfEntrust(manage, "11").findViewById(R.id.ll_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, running the looper lets the cancel request complete before the success
        // dialog is looked for.
        idle();
        // The success text comes from a string resource, so it is compared through getString.
        AlertDialog ok = alertWith(manage.getString(R.string.entrust_manage_cancel_entrust_success));
        // The server row's STA becomes "3" after cancelling, and the refreshed list reports state
        // 3 for the same entrust.
        assertEquals("3", sExchange.state.find("entrusts", "ORI", "11").get("STA"));
        ok.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // 刷新后列表中该委托为已撤单
        waitUntil("list refreshed", () -> entrustState(manage, "11") == 3);

        // 从详情撤销
        rowOfEntrust(manage, "17").performClick();
        Intent open = nextStarted(EntrustDetailActivity.class);
        // The second cancel goes through the detail screen of entrust 17, which shows its cancel
        // section once loaded.
        EntrustDetailActivity detail = open(EntrustDetailActivity.class, open);
        waitUntil("detail shown", () -> detail.findViewById(R.id.layout_cancle_entrust) != null);
        detail.findViewById(R.id.layout_cancle_entrust).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog done = alertWith("撤销委托成功！");
        assertEquals("3", sExchange.state.find("entrusts", "ORI", "17").get("STA"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK after a cancel from the detail screen finishes that screen with RESULT_OK.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    // ---------------------------------------------------------------- rules

    /** BI页：方向、分类、必填属性的提示，文本框的错误；没有卖委托权限的用户选不了卖 */
    @Test
    public void basicInfoPageChecksAndRights() {
        // This user lacks the sell-entrust right and the must-bargain right, which the later steps
        // rely on.
        MainActivity main = launchAndLogin("lisi", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);

        // Pressing next with no direction chosen shows a toast, and the page does not change.
        click(pub, R.id.tv_next_first);
        assertEquals("请选择买卖方向", ShadowToast.getTextOfLatestToast());

        click(pub, R.id.rb_sell);
        assertEquals("对不起，您没有卖委托权限", message((AlertDialog) ShadowDialog.getLatestDialog()));
        // A refused sell click leaves the direction unset, reported as -1.
        assertEquals(-1, pub.getCurBuyOrSell());

        click(pub, R.id.rb_buy);
        click(pub, R.id.tv_next_first);
        assertEquals("请选择商品所属分类", ShadowToast.getTextOfLatestToast());

        pickCommodity(pub, 1, 0);
        setText(pub, R.id.et_commodity_title, "");
        click(pub, R.id.tv_next_first);
        // An emptied title gets an inline field error, not a toast, and the pager stays on page 0.
        assertEquals("不能为空", ((EditText) pub.findViewById(R.id.et_commodity_title)).getError().toString());
        assertEquals(0, pub.mViewPager.getCurrentItem());

        setText(pub, R.id.et_commodity_title, "求购电解铜");
        fillDateQualityStandard(pub);
        click(pub, R.id.tv_next_first);
        // The brand property is required, so leaving it unpicked blocks the page even though the
        // text fields are valid.
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pub.mViewPager.getCurrentItem());

        // 没有必须议价权限
        pickSingleProperty(pub, "品牌");
        pickFirstOfMultiProperty(pub, "纯度");
        click(pub, R.id.tv_next_first);
        assertEquals(1, pub.mViewPager.getCurrentItem());
        // The must-bargain option is refused with a dialog, and the default can-bargain option
        // stays checked.
        click(pub, R.id.rb_have_to_bargain_transaction);
        assertEquals("对不起，您没有选择必须议价的权限", message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertTrue(((android.widget.RadioButton) pub.findViewById(R.id.rb_can_bargain_transaction)).isChecked());

        // 模板选择：没有卖委托权限的用户不能选卖出模板
        pub.findViewById(R.id.title_right_button).performClick();
        // The same rights apply in the template chooser. Picking a sell template shows a toast and
        // leaves the chooser open.
        OrderTemplateActivity chooser = open(OrderTemplateActivity.class, nextStarted(OrderTemplateActivity.class));
        ListView list = templateList(chooser);
        waitUntil("templates listed", () -> findText(list, "螺纹钢出售（系统模板）") != null);
        clickRow(list, "螺纹钢出售（系统模板）");
        assertEquals(chooser.getString(R.string.template_user_no_sell_right), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
    }

    /** 图片最多五张：选择器只让再选剩下的张数，满五张后不再打开选择器 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void atMostFivePictures() throws Exception {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        // Two pictures are added first, so the selector should only allow the remaining count.
        addPictures(pub, 2);
        click(pub, R.id.iv_add_picture);
        Intent pick = nextStarted(ImageSelectorActivity.class);
        // MaxSelectNum is the room left: 5 − 2 = 3.
        assertEquals(3, pick.getIntExtra("MaxSelectNum", 0));
        ArrayList<String> paths = new ArrayList<>();
        // Indexes 2 to 4 give files goods2 to goods4, so the two pictures already added are not
        // overwritten.
        for (int i = 2; i < 5; i++) {
            paths.add(jpegOnDevice(pub, i));
        }
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT, paths));
        idle();
        // Five pictures plus the extra view gives 6 children.
        assertEquals(6, ((ViewGroup) pub.findViewById(R.id.ll_add_picture)).getChildCount());

        click(pub, R.id.iv_add_picture);
        assertEquals("最多添加5张图片", ShadowToast.getTextOfLatestToast());
        // With five pictures, clicking add only shows the limit toast and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** TI页：价格、数量、起订量、超出递增的格式和相互关系 */
    @Test
    public void tradePageChecksQuantitiesAndIncrement() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        // Jumping straight to page 1 skips the basic-info checks, so only the trade-page rules are
        // exercised.
        pub.mViewPager.setCurrentItem(1);

        // One submit reports all field errors together: an empty price, three decimals in the
        // quantity, and a minimum of 0.
        fillTrade(pub, "", "10.123", "0", "5");
        click(pub, R.id.tv_next_second);
        assertEquals("不能为空", error(pub, R.id.et_commodity_price));
        assertEquals("最多2位小数", error(pub, R.id.et_entrust_num));
        assertEquals("最小值为0.01", error(pub, R.id.et_oder_min_num));
        assertEquals(1, pub.mViewPager.getCurrentItem());

        // The price 10000000000000 exceeds the maximum 9999999999999.99, and a minimum order of
        // 120 exceeds the total of 100.
        fillTrade(pub, "10000000000000", "100", "120", "5");
        click(pub, R.id.tv_next_second);
        assertEquals("最大值为9999999999999.99", error(pub, R.id.et_commodity_price));
        assertEquals("不能大于交易总量", error(pub, R.id.et_oder_min_num));

        // A minimum of 12 with an increment of 5 fails because 12 is not a whole multiple of 5.
        // With 10 it would pass, since 10 = 2 × 5.
        fillTrade(pub, "10", "100", "12", "5");
        click(pub, R.id.tv_next_second);
        assertEquals("起订量必须为超出部分递增值的整数倍", error(pub, R.id.et_oder_min_num));

        // An increment of 200 is larger than the entrust quantity of 100.
        fillTrade(pub, "10", "100", "10", "200");
        click(pub, R.id.tv_next_second);
        assertEquals("不能大于委托数量", error(pub, R.id.et_unit));
        assertEquals(1, pub.mViewPager.getCurrentItem());

        // Here price, quantity and minimum are valid (10 = 4 × 2.5), so only the designated-info
        // term of 0 fails its minimum of 1.
        setText(pub, R.id.et_designated_info_term, "0");
        fillTrade(pub, "10.5", "100", "10", "2.5");
        click(pub, R.id.tv_next_second);
        assertEquals("最小值为1", error(pub, R.id.et_designated_info_term));

        // With 168 every check passes, the earlier minimum-order error is cleared, and the pager
        // reaches page 2.
        setText(pub, R.id.et_designated_info_term, "168");
        click(pub, R.id.tv_next_second);
        assertNull(((EditText) pub.findViewById(R.id.et_oder_min_num)).getError());
        assertEquals(2, pub.mViewPager.getCurrentItem());
    }

    /** DI页：仓库、交收日期（晚于交易日）、保证金格式、延期上限（十位以上的数也不崩）、同意条款；服务器拒绝时提示其消息 */
    @Test
    public void deliveryPageChecks() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        click(pub, R.id.rb_buy);
        pickCommodity(pub, 1, 0);
        pickSingleProperty(pub, "品牌");
        pickFirstOfMultiProperty(pub, "纯度");
        fillDateQualityStandard(pub);
        click(pub, R.id.tv_next_first);
        fillTrade(pub, "100", "10", "10", "5");
        click(pub, R.id.tv_next_second);
        assertEquals(2, pub.mViewPager.getCurrentItem());

        // The eleven-digit delay value is larger than a Java int can hold. It must give the 99999
        // range error, not an exception, alongside the three-decimal deposit error.
        setText(pub, R.id.et_buyer_deposit, "1.234");
        setText(pub, R.id.et_delay_delivery_time, "12345678901");
        click(pub, R.id.tv_click_publish);
        assertEquals("最多2位小数", error(pub, R.id.et_buyer_deposit));
        assertEquals("最大值为99999", error(pub, R.id.et_delay_delivery_time));
        setText(pub, R.id.et_buyer_deposit, "50");
        setText(pub, R.id.et_delay_delivery_time, "72");

        click(pub, R.id.tv_click_publish);
        // Here the warehouse was never picked, so publishing first reports the missing warehouse.
        assertEquals("请选择交收仓库", ShadowToast.getTextOfLatestToast());
        click(pub, R.id.rl_delivery_warehouse_num);
        ensurePicker(pub);

        // 指定交收日期：最早为交易日的次日
        click(pub, R.id.rb_designated_delivery_date);
        click(pub, R.id.tv_click_publish);
        assertEquals("请选择交货日期", ShadowToast.getTextOfLatestToast());
        click(pub, R.id.rl_designated_delivery_date);
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        android.widget.DatePicker picker = dateDialog.findViewById(R.id.date_picker);
        // The exchange's trade day is an ISO date string. The picker's minimum date, converted
        // from epoch millis in the device zone, must be the following day.
        String tradeDay = sExchange.state.tradeDay();
        java.time.LocalDate next = java.time.LocalDate.parse(tradeDay).plusDays(1);
        assertEquals(next, java.time.Instant.ofEpochMilli(picker.getMinDate())
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        // Confirming without moving the picker yields the minimum date, which then appears in the
        // date field.
        dateDialog.findViewById(R.id.tv_date_confirm).performClick();
        assertEquals(next.toString(), text(pub, R.id.tv_designated_delivery_date));

        click(pub, R.id.tv_click_publish);
        // With every field valid, the unticked terms box is the last remaining check.
        assertEquals("请确认同意市场条款", ShadowToast.getTextOfLatestToast());
    }

    /** 发布被服务器拒绝后，勾选加入模板再发布：两个回复都到后只弹一次成功框，模板也存下 */
    @Test
    public void publishAgainWithTemplateAfterRefusal() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        // fillBuyOrder fills the first commodity of breed 1 and confirms the first warehouse,
        // leaving only the terms box and publish to do.
        fillBuyOrder(pub, 0, "求购电解铜五十吨", "68000", "50"); // 有色金属-电解铜
        ((CheckBox) pub.findViewById(R.id.cb_agree_term)).setChecked(true);

        // 登录后市场收回了买入委托权限：服务器拒绝
        Map<String, Object> firm = sExchange.state.find("firms", "FI", "1001");
        // Clearing BER on the firm row after login makes the server refuse the buy. The toast must
        // show the server's message, and the right is restored for the second attempt.
        firm.put("BER", "0");
        click(pub, R.id.tv_click_publish);
        waitUntil("refused", () -> "您没有发布买入委托的权限".equals(ShadowToast.getTextOfLatestToast()));
        firm.put("BER", "1");

        ((CheckBox) pub.findViewById(R.id.cb_add_template)).setChecked(true);
        click(pub, R.id.tv_click_publish);
        alertWith("委托发布成功！");
        waitUntil("template reply", () -> "添加模板成功".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "委托发布成功！".equals(message((AlertDialog) d))) {
                shown++;
            }
        }
        assertEquals(1, shown);
        assertEquals("求购电解铜五十吨", lastEntrust().get("ORT"));
        assertEquals("zhangsan", sExchange.state.find("templates", "ORT", "求购电解铜五十吨").get("OWNER"));
    }

    /** TI页：改价格时本方保证金按用户该品种的比例（塑料0.06）重算，而不是市场默认比例（0.05）；买卖各一次 */
    @Test
    public void priceChangeUsesUserMarginRate() {
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        click(pub, R.id.rb_buy);
        // Breed 2 commodity 0 is polyethylene, the commodity whose user margin rate differs from
        // the market default.
        pickCommodity(pub, 2, 0); // 塑料-聚乙烯
        pickSingleProperty(pub, "牌号");
        fillDateQualityStandard(pub);
        click(pub, R.id.tv_next_first);
        fillTrade(pub, "8000", "10", "10", "5");
        // Setting the price recomputes the deposit at once: 10 × 9000 = 90000, times 0.06 =
        // 5400.00.
        setText(pub, R.id.et_commodity_price, "9000");
        assertEquals("5400.00", text(pub, R.id.et_buyer_deposit)); // 10×9000×0.06

        // Going back to page 0 and switching to sell keeps the quantity of 10, so the new price
        // gives 10 × 8000 = 80000, times 0.06 = 4800.00 in the seller deposit field.
        click(pub, R.id.tv_prev_first);
        click(pub, R.id.rb_sell);
        click(pub, R.id.tv_next_first);
        setText(pub, R.id.et_commodity_price, "8000");
        assertEquals("4800.00", text(pub, R.id.et_seller_deposit)); // 10×8000×0.06
    }

    /** 商品属性已在本机时套用模板，模板里有商品现已没有的属性类型：表单照常填入，该属性略过 */
    @Test
    public void templateWithStalePropertyTypeFillsForm() {
        // Template 4 is given one property the commodity still has and one with PTI "9", a type
        // the commodity no longer carries.
        sExchange.state.find("templates", "N", "4").put("PROS", Arrays.asList(
                Map.of("PTI", "1", "PT", "基本属性", "PN", "规格", "PV", "3.0mm"),
                Map.of("PTI", "9", "PT", "包装属性", "PN", "包装", "PV", "散装")));
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        EntrustPublishActivity pub = openFromUserCenter(main, R.id.title_left_button, EntrustPublishActivity.class);
        // Picking hot-rolled coil first stores its properties on the device, so the template is
        // then applied against local data.
        pickCommodity(pub, 0, 1); // 钢材-热轧卷板，其属性存入本机
        chooseTemplate(pub, "热轧卷板常规出售");

        waitUntil("template filled", () -> "热轧卷板常规出售".equals(text(pub, R.id.et_commodity_title)));
        assertEquals("4000", text(pub, R.id.et_commodity_price));
        assertNotNull(findText(pub.findViewById(R.id.ll_property_select), "3.0mm"));
        // The unknown property type is skipped while the known value and the other fields still
        // fill.
        assertNull(findText(pub.findViewById(R.id.ll_property_select), "散装"));
    }

    // ---------------------------------------------------------------- helpers

    /** 进入“我的”页，点击其中的按钮，打开它启动的界面 */
    private <T extends Activity> T openFromUserCenter(MainActivity main, int id, Class<T> type) {
        // The user tab is selected first so that its fragment exists before the recursive search.
        // The looper is idled after opening so the new screen's startup work runs.
        click(main, R.id.rb_main_user);
        UserCenterFragment center = (UserCenterFragment) find(main.getSupportFragmentManager().getFragments(), UserCenterFragment.class);
        assertNotNull("user center", center);
        View button = center.getView().findViewById(id);
        button.performClick();
        T activity = open(type, nextStarted(type));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Searches depth-first through each fragment and then its child fragments, returning the first
     * instance of the type, or null when none matches.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static void pickCommodity(EntrustPublishActivity pub, int breed, int commodity) {
        // The picker's lists come from MemoryData's breed list, so the test waits for it before
        // opening the picker.
        waitUntil("breeds loaded", () -> MemoryData.getInstance().getBreedList() != null);
        click(pub, R.id.rl_commodity_type);
        DialogFragment picker = (DialogFragment) pub.getSupportFragmentManager().findFragmentByTag("CommodityPickerDialogFragment");
        // 真机上窗口带FLAG_NOT_TOUCHABLE/FLAG_NOT_FOCUSABLE就点不动，而performClick不看窗口标志
        int flags = picker.getDialog().getWindow().getAttributes().flags;
        // Window flags are checked explicitly because performClick below ignores them.
        assertEquals("picker window flags blocking touch/focus", 0, flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        View v = picker.getView();
        ListView breeds = v.findViewById(R.id.lv_commodity_picker_breed);
        // Positions double as item ids here. The commodity list is read after the breed click has
        // filled it.
        breeds.performItemClick(null, breed, breed);
        ListView commodities = v.findViewById(R.id.lv_commodity_picker_commodity);
        commodities.performItemClick(null, commodity, commodity);
        idle();
        // The wait requires at least one property row, so the chosen commodity must have
        // properties.
        waitUntil("properties shown", () -> ((ViewGroup) pub.findViewById(R.id.ll_property_select)).getChildCount() > 0);
    }

    private static View propertyCell(EntrustPublishActivity pub, String name) {
        // The first text containing the name is taken as the label. Its parent holds the clickable
        // value cell.
        TextView label = findText(pub.findViewById(R.id.ll_property_select), name);
        assertNotNull("property " + name, label);
        return ((View) label.getParent()).findViewById(R.id.layout_entrust_publish_property_select_item);
    }

    private static void pickSingleProperty(EntrustPublishActivity pub, String name) {
        // A single-choice property opens the shared picker dialog, whose default entry is then
        // confirmed.
        propertyCell(pub, name).performClick();
        idle();
        ensurePicker(pub);
    }

    private static void pickFirstOfMultiProperty(EntrustPublishActivity pub, String name) {
        propertyCell(pub, name).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) pub.getSupportFragmentManager().findFragmentByTag("MultipleSelectionDialogFragment");
        ListView lv = dialog.getView().findViewById(R.id.lv_multiple_select);
        // The choice rows are inflated after the dialog is shown. The first row's checkbox is
        // ticked directly, then the choice is confirmed.
        waitUntil("choices", () -> lv.getChildCount() > 0);
        CheckBox first = findFirst(lv.getChildAt(0), CheckBox.class);
        first.setChecked(true);
        dialog.getView().findViewById(R.id.btn_ensure).performClick();
        idle();
    }

    private static void ensurePicker(FragmentActivity activity) {
        // The same tag serves the warehouse picker and single-choice property pickers. Confirming
        // keeps whatever entry is selected by default.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment");
        dialog.getView().findViewById(R.id.btn_ensure).performClick();
        idle();
    }

    private static void fillDateQualityStandard(EntrustPublishActivity pub) {
        // The date dialog is confirmed with its default date, and the two free-text fields get
        // fixed values.
        click(pub, R.id.et_commodity_date);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_confirm).performClick();
        setText(pub, R.id.et_commodity_quality, "12个月");
        setText(pub, R.id.et_commodity_standard, "国标");
    }

    private static void fillTrade(EntrustPublishActivity pub, String price, String qty, String min, String unit) {
        // Prices and quantities are set straight through setText, so any text watchers run
        // immediately.
        setText(pub, R.id.et_commodity_price, price);
        setText(pub, R.id.et_entrust_num, qty);
        setText(pub, R.id.et_oder_min_num, min);
        setText(pub, R.id.et_unit, unit);
    }

    /** 在设备上放JPEG，经图片选择器选中它们 */
    private static void addPictures(EntrustPublishActivity pub, int count) throws Exception {
        // The selector activity is never run. Its started intent is answered directly with paths
        // of files written to the device, as a selection would be.
        click(pub, R.id.iv_add_picture);
        Intent pick = nextStarted(ImageSelectorActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(jpegOnDevice(pub, i));
        }
        Intent data = new Intent().putStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT, paths);
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, data);
        idle();
    }

    private static String jpegOnDevice(Activity activity, int n) throws Exception {
        // Writes an 800×600 solid-colour JPEG into the app's external files dir and returns its
        // absolute path. The blue channel is 40 + n × 40, so n = 0 gives 40 and n = 4 gives 200,
        // giving each file distinct content.
        File file = new File(activity.getExternalFilesDir(null), "goods" + n + ".jpg");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(200, 120, 40 + n * 40));
        g.fillRect(0, 0, 800, 600);
        g.dispose();
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    private static Map<String, Object> lastEntrust() {
        // Rows are appended in order, so the last one is the newest entrust.
        List<Map<String, Object>> entrusts = sExchange.state.table("entrusts");
        return entrusts.get(entrusts.size() - 1);
    }

    private static ListView templateList(OrderTemplateActivity activity) {
        // Returns the first list that is shown. If none is shown yet, it falls back to the first
        // ListView found under the decor view.
        List<View> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ListView.class, lists);
        for (View v : lists) {
            if (v.isShown()) {
                return (ListView) v;
            }
        }
        return (ListView) lists.get(0);
    }

    /** 在发布的三页上填一条有色金属的买入：品牌、纯度、标题、价格、数量和交收仓库 */
    private void fillBuyOrder(EntrustPublishActivity pub, int commodity, String title, String price, String quantity) {
        // Drives all three pages for a buy: direction, commodity under breed 1, required brand and
        // purity, text fields, trade values with minimum 10 and increment 5, and finally the
        // default warehouse.
        click(pub, R.id.rb_buy);
        pickCommodity(pub, 1, commodity);
        pickSingleProperty(pub, "品牌");
        pickFirstOfMultiProperty(pub, "纯度");
        setText(pub, R.id.et_commodity_title, title);
        fillDateQualityStandard(pub);
        click(pub, R.id.tv_next_first);
        fillTrade(pub, price, quantity, "10", "5");
        click(pub, R.id.tv_next_second);
        click(pub, R.id.rl_delivery_warehouse_num);
        ensurePicker(pub);
    }

    /** 在发布界面点标题栏右边的按钮，在模板选择界面点一个模板，把它交回发布界面 */
    private void chooseTemplate(EntrustPublishActivity pub, String title) {
        // The chooser is opened from this activity's title bar. The row click sets the chooser's
        // result, which returnResult hands back for the same request intent.
        pub.findViewById(R.id.title_right_button).performClick();
        Intent pick = nextStarted(OrderTemplateActivity.class);
        OrderTemplateActivity chooser = open(OrderTemplateActivity.class, pick);
        ListView list = templateList(chooser);
        waitUntil("templates listed", () -> findText(list, title) != null);
        clickRow(list, title);
        returnResult(pub, pick, chooser);
    }

    private static View rowOf(ListView list, String text) {
        TextView t = findText(list, text);
        assertNotNull(text, t);
        View row = t;
        // Climbs from the matched text to the direct child of the list, the only level that
        // getPositionForView resolves.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void clickRow(ListView list, String text) {
        View row = rowOf(list, text);
        // The position and id come from the list itself, so header rows are accounted for when the
        // item click is simulated.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static ListView entrustList(EntrustManageActivity manage) {
        List<View> lists = new ArrayList<>();
        // Only lists inside fl_container are searched, and the visible one is chosen. Null means
        // no list is shown yet.
        collect(manage.findViewById(R.id.fl_container), ListView.class, lists);
        for (View v : lists) {
            if (v.isShown()) {
                return (ListView) v;
            }
        }
        return null;
    }

    /** 列表中（含未滚动到的）委托的编号 */
    private static java.util.Set<String> shownEntrustNos(EntrustManageActivity manage) {
        // Reads the adapter's data, not the child views, so off-screen entrusts are counted. The
        // TreeSet sorts and deduplicates the numbers for comparison with set().
        java.util.Set<String> nos = new java.util.TreeSet<>();
        for (EntrustQueryRepVO.EntrustInfo e : items(entrustList(manage), EntrustQueryRepVO.EntrustInfo.class)) {
            nos.add(e.getEntrustNo());
        }
        return nos;
    }

    private static int entrustState(EntrustManageActivity manage, String no) {
        // Returns the state of the first matching entrust, or -1 when it is not listed, so a
        // waiting caller keeps polling.
        for (EntrustQueryRepVO.EntrustInfo e : items(entrustList(manage), EntrustQueryRepVO.EntrustInfo.class)) {
            if (no.equals(e.getEntrustNo())) {
                return e.getEntrustState();
            }
        }
        return -1;
    }

    private static View rowOfEntrust(EntrustManageActivity manage, String no) {
        // The row is matched on the adapter item's entrust number rather than on visible text.
        return rowView(entrustList(manage), "entrust " + no, o -> o instanceof EntrustQueryRepVO.EntrustInfo
                && no.equals(((EntrustQueryRepVO.EntrustInfo) o).getEntrustNo()));
    }

    private static java.util.Set<String> set(String... values) {
        return new java.util.TreeSet<>(java.util.Arrays.asList(values));
    }

    private static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static void idle() {
        // Runs every task already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View root, String text) {
        // Matches on substring, not equality, and returns the first hit in depth-first order, or
        // null.
        List<View> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (View v : texts) {
            if (((TextView) v).getText().toString().contains(text)) {
                return (TextView) v;
            }
        }
        return null;
    }

    private static <V extends View> V findFirst(View root, Class<V> type) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        // Null when no view of the type exists under the root.
        return found.isEmpty() ? null : type.cast(found.get(0));
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        // Walks the tree pre-order and includes the root itself. A null root adds nothing.
        if (view == null) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }
}
