/*
 * Each test starts from the main activity, waits for a listing or store list to fill, then acts
 * through clicks, pulls, typed text and activity results and checks what the list adapters render.
 * Child screens are caught with nextStarted, built with open and their result handed back with
 * returnResult, so each flow keeps that order: click, capture, open, act, return. The private
 * helpers read rows through the inner adapter, unwrapping any header wrapper, and ask it for a
 * fresh view per row, so rows off screen can be inspected too. Expected values come from literal
 * titles or from sExchange.state tables.
 */
package gnnt.MEBS.espot.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.espot.m6.activity.EntrustDetailActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.SearchCommodityActivity;
import gnnt.MEBS.espot.m6.activity.SearchStoreActivity;
import gnnt.MEBS.espot.m6.activity.SiftCommodityActivity;
import gnnt.MEBS.espot.m6.activity.StoreDetailActivity;
import gnnt.MEBS.espot.m6.fragment.HomeFragment;
import gnnt.MEBS.espot.m6.vo.PropertyItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 市场：挂牌列表、搜索、筛选、详情、交易商名片和商铺（J6–J10、J13–J16），从程序自己的界面对着替身交易服务器。
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MarketJobsTest extends AppTestBase {

    /** J6 首页/出售/求购三个页签的挂牌列表：分页、上拉加载更多、下拉刷新换回第一页、排序、图片 */
    @Test
    public void browseListings() {
        MainActivity main = launch();
        PullToRefreshListView list = main.findViewById(R.id.lv_commodity);
        // The list fills only after launch, so the test polls instead of asserting at once; every
        // later step relies on these ten rows being present.
        waitUntil("first page", () -> rows(list) == 10);
        assertEquals("求购电解铜200吨", title(list, 0));
        View first = row(list, 0);
        // row() builds a detached view with no convertView, so the wait is on that very view's
        // ImageView receiving a bitmap other than the default image.
        waitUntil("its picture", () -> pictureShown(first.findViewById(R.id.img_picture)));
        // A snapshot of title+price+quantity per row, compared after the refresh to prove the list
        // came back to the same first page.
        List<String> firstPage = entries(list);

        pull(list, true);
        waitUntil("second page", () -> rows(list) == 20);
        // The set has size 20 only if no title+price+quantity string repeats; a second page that
        // echoed the first would give a set of 10.
        assertEquals("older entries follow without repeats", 20, new HashSet<>(entries(list)).size());
        pull(list, false);
        waitUntil("first page again", () -> rows(list) == 10);
        assertEquals(firstPage, entries(list));

        click(main, R.id.ll_price_sort);
        // The price sort is clicked twice: the first click must put the cheapest title on top with
        // ten rows, the second the dearest.
        waitUntil("cheapest first", () -> "出售玉米100吨".equals(title(list, 0)) && rows(list) == 10);
        click(main, R.id.ll_price_sort);
        waitUntil("dearest first", () -> "出售电解铜100吨".equals(title(list, 0)));
        click(main, R.id.ll_sum_sort);
        // The quantity sort is checked through the first row's quantity text prefix rather than
        // its title.
        waitUntil("least left first", () -> text(list, 0, R.id.tv_quantity).startsWith("25.00"));
        click(main, R.id.ll_time_sort);
        waitUntil("oldest first", () -> "出售螺纹钢100吨".equals(title(list, 0)));
        click(main, R.id.tv_default_sort);
        waitUntil("newest first again", () -> "求购电解铜200吨".equals(title(list, 0)));

        click(main, R.id.rb_main_supply);
        // Several views carry R.id.lv_commodity, so shownList picks the one that is visible; a
        // plain findViewById could return a hidden tab's list.
        waitUntil("supply tab", () -> rows(shownList(main)) == 10
                && column(shownList(main), R.id.tv_title).stream().allMatch(t -> t.startsWith("出售")));
        click(main, R.id.rb_main_purchase);
        // The purchase tab only needs at least one row, but every title on it must start with the
        // purchase prefix.
        waitUntil("purchase tab", () -> rows(shownList(main)) > 0
                && column(shownList(main), R.id.tv_title).stream().allMatch(t -> t.startsWith("求购")));
    }

    /** J7 搜索挂牌：输入关键字后列表只剩匹配的挂牌，再次打开搜索页时历史记录还在 */
    @Test
    public void searchListings() {
        MainActivity main = launch();
        PullToRefreshListView list = main.findViewById(R.id.lv_commodity);
        waitUntil("first page", () -> rows(list) == 10);

        click(main, R.id.tv_search);
        // nextStarted takes the intent the click fired; the same request is later given to
        // returnResult so the main activity receives the search result against it.
        Intent request = nextStarted(SearchCommodityActivity.class);
        SearchCommodityActivity search = open(SearchCommodityActivity.class, request);
        ((EditText) search.findViewById(R.id.et_search)).setText("铝锭");
        click(search, R.id.btn_search);
        returnResult(main, request, search);
        waitUntil("matching listings", () -> rows(list) == 3);
        // The three matches are compared after sorting, so their order is not part of the check;
        // the two equal titles stay as two entries.
        assertEquals(Arrays.asList("出售铝锭300吨", "出售铝锭300吨", "求购铝锭100吨"), sorted(column(list, R.id.tv_title)));
        assertEquals("铝锭", text(main, R.id.tv_search));

        click(main, R.id.tv_search);
        // A new search activity instance is opened, so a history entry at position 0 shows the
        // keyword outlived the previous instance.
        SearchCommodityActivity again = open(SearchCommodityActivity.class, nextStarted(SearchCommodityActivity.class));
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_history).getVisibility());
        assertEquals("铝锭", history.getAdapter().getItem(0));
    }

    /** J8 筛选挂牌：品种商品、价格区间、交易模式、交收方式和属性 */
    @Test
    public void filterListings() {
        MainActivity main = launch();
        PullToRefreshListView list = main.findViewById(R.id.lv_commodity);
        waitUntil("first page", () -> rows(list) == 10);

        // See filter(): price 3000–4000, trade mode 1, delivery type 1 and property value 沙钢 under
        // 产地 leave exactly one sale listing.
        filter(main, "3000", "4000", R.id.rb_trade_mode_1, R.id.rb_delivery_type_1, "产地", "沙钢");
        waitUntil("filtered list", () -> rows(list) == 1 && "出售螺纹钢100吨".equals(title(list, 0)));
        // The icon is taken as the second child of ll_sift; its drawable must have been created
        // from the red resource once a filter is active.
        ImageView siftIcon = (ImageView) ((ViewGroup) main.findViewById(R.id.ll_sift)).getChildAt(1);
        assertEquals(R.drawable.ic_sift_red, shadowOf(siftIcon.getDrawable()).getCreatedFromResId());
    }

    /** J8 筛选挂牌：自由填写的属性（屈服强度）输入的值留在格子里，格子重新绑定后仍显示，确定后随筛选条件带回 */
    @Test
    public void filterByTypedPropertyValue() {
        MainActivity main = launch();
        click(main, R.id.ll_sift);
        SiftCommodityActivity sift = open(SiftCommodityActivity.class, nextStarted(SiftCommodityActivity.class));
        click(sift, R.id.ll_commodity_type);
        // Clicking positions 1 in the breed and then the commodity list picks the same entries
        // that filter() later checks as 钢材-螺纹钢.
        DialogFragment picker = (DialogFragment) sift.getSupportFragmentManager().findFragmentByTag("CommodityPickerDialogFragment");
        ((ListView) picker.getView().findViewById(R.id.lv_commodity_picker_breed)).performItemClick(null, 1, 1);
        ((ListView) picker.getView().findViewById(R.id.lv_commodity_picker_commodity)).performItemClick(null, 1, 1);
        // Idling the main looper lets the picker's posted work run before the property rows are
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("properties", () -> propertyGrid(sift, "屈服强度") != null);
        GridView grid = propertyGrid(sift, "屈服强度");

        // Clicking the value text of the first cell opens an InputDialogFragment, found below by
        // its tag.
        grid.getChildAt(0).findViewById(R.id.tv_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) sift.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        ((EditText) input.getView().findViewById(R.id.et_input)).setText("450");
        input.getView().findViewById(R.id.btn_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getView with a null convertView builds a new cell from the adapter, so the assertion
        // shows the typed value is held in the adapter's data and not only in the old cell's
        // TextView.
        assertEquals("450", text(grid.getAdapter().getView(0, null, grid), R.id.tv_value));
        click(sift, R.id.tv_confirm);
        // The typed property travels back in the PROPERTIES extra as name:value.
        assertEquals("屈服强度:450", shadowOf(sift).getResultIntent().getStringExtra("PROPERTIES"));
    }

    /** J9 挂牌详情：图片、属性、按方向和成交方式的底栏；自己的挂牌只有商户信息 */
    @Test
    public void listingDetail() {
        // Logging in matters here: the second half opens a listing of this user and expects only
        // the business-info bar on it.
        MainActivity main = launchAndLogin("zhangsan", "abc12345");
        PullToRefreshListView list = main.findViewById(R.id.lv_commodity);
        waitUntil("first page", () -> rows(list) == 10);

        EntrustDetailActivity detail = openDetail(list, 0);
        assertEquals("求购电解铜200吨", text(detail, R.id.tv_commodity_title));
        assertEquals("买", text(detail, R.id.tv_buy_sell_hint));
        assertEquals("32", text(detail, R.id.tv_entrust_num_value));
        // Two pages in the picture pager and a page indicator starting at 1 show the detail opened
        // on its first picture.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(text(detail, R.id.tv_page_display).startsWith("1"));
        List<String> texts = shownTexts(detail.getWindow().getDecorView());
        // The full text list is the failure message, so a missing property value shows what the
        // screen held instead.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("铜陵有色", "99.99%", "捆装")));
        // 求购、可议价：用户可卖给它或议价
        assertNotNull(detail.findViewById(R.id.layout_sell_sell_can_bargain));
        // These layouts exist only once their ViewStub has been inflated, so presence and absence
        // tell which bottom bar was chosen.
        assertNotNull(detail.findViewById(R.id.layout_bargain_sell_can_bargain));
        assertNull(detail.findViewById(R.id.layout_business_info));

        // indexOf gives -1 if no row carries this title, so the test depends on the user's own
        // listing being on the first page.
        int own = column(list, R.id.tv_title).indexOf("求购聚丙烯100吨");
        EntrustDetailActivity mine = openDetail(list, own);
        assertNotNull(mine.findViewById(R.id.layout_business_info));
        assertNull(mine.findViewById(R.id.layout_sell_sell_can_bargain));
    }

    /** J10 交易商名片：详情底栏的“商户信息” */
    @Test
    public void dealerInfo() {
        MainActivity main = launch();
        PullToRefreshListView list = main.findViewById(R.id.lv_commodity);
        waitUntil("first page", () -> rows(list) == 10);
        EntrustDetailActivity detail = openDetail(list, 0);

        click(detail, R.id.layout_shopkeepers_info_sell_can_bargain);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DealerInfoDialogFragment");
        // The expected dealer name and address come from the firms row whose FI is 1010, not from
        // literals.
        Map<String, Object> firm = sExchange.state.find("firms", "FI", "1010");
        waitUntil("dealer shown", () -> firm.get("FN").equals(text(dialog.getView(), R.id.tv_dealer_trade_name)));
        assertEquals("1010", text(dialog.getView(), R.id.tv_dealer_trade_id));
        assertEquals(firm.get("AD"), text(dialog.getView(), R.id.tv_dealer_address));
        // 窗口要能接收触摸，标题栏的“关闭”才点得到
        assertEquals("window flag NOT_TOUCHABLE", 0,
                dialog.getDialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The close button in the title bar must dismiss the dialog; the idle lets the fragment
        // removal finish before the tag lookup.
        dialog.getView().findViewById(R.id.title_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("DealerInfoDialogFragment"));
    }

    /** J13 商铺页签：分页、上拉加载下一页，到底时提示没有更多 */
    @Test
    public void browseStores() {
        MainActivity main = launch();
        click(main, R.id.rb_main_store);
        PullToRefreshListView list = main.findViewById(R.id.ptr_store);
        waitUntil("first page", () -> rows(list) == 10);
        assertEquals("广州华信钢铁贸易旗舰店", text(list, 0, R.id.tv_storeName));
        View first = row(list, 0);
        // The wait is on the detached row view's store picture, loaded from the server, not the
        // default image.
        waitUntil("its picture", () -> pictureShown(first.findViewById(R.id.iv_store_img)));

        pull(list, true);
        // The second page adds only two stores, 10 + 2 = 12, and the set check proves all twelve
        // names differ.
        waitUntil("second page", () -> rows(list) == 12);
        assertEquals(12, new HashSet<>(column(list, R.id.tv_storeName)).size());
        // A third pull finds nothing: a toast says so and the row count stays at 12.
        pull(list, true);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));
    }

    /** J14 搜索商铺 */
    @Test
    public void searchStores() {
        MainActivity main = launch();
        click(main, R.id.rb_main_store);
        PullToRefreshListView list = main.findViewById(R.id.ptr_store);
        waitUntil("first page", () -> rows(list) == 10);

        click(main, R.id.rel_searchView);
        Intent request = nextStarted(SearchStoreActivity.class);
        SearchStoreActivity search = open(SearchStoreActivity.class, request);
        ((EditText) search.findViewById(R.id.et_search)).setText("铜");
        click(search, R.id.btn_search);
        returnResult(main, request, search);
        waitUntil("matching stores", () -> rows(list) == 2);
        // Unlike the listing search, the order of the two matching stores is asserted exactly.
        assertEquals(Arrays.asList("天津鑫达有色金属旗舰店", "昆明云铜物资旗舰店"), column(list, R.id.tv_storeName));
        assertEquals("铜", text(main, R.id.tv_storeSearch));
    }

    /** J15 给商铺打电话：确认后以商铺的号码打开拨号程序 */
    @Test
    public void phoneStore() {
        MainActivity main = launch();
        click(main, R.id.rb_main_store);
        PullToRefreshListView list = main.findViewById(R.id.ptr_store);
        waitUntil("first page", () -> rows(list) == 10);

        row(list, 0).findViewById(R.id.btn_storeCall).performClick();
        // The latest dialog is taken to be the confirmation raised by the call button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话 020-81234567 吗？", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's startActivity is recorded only after the looper runs, so the dial
        // intent is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-81234567", dial.getDataString());
    }

    /** J16 一个商铺的挂牌：商铺页只列该商铺交易商的挂牌，重建后不重复，带返回键 */
    @Test
    public void storeListings() {
        MainActivity main = launch();
        click(main, R.id.rb_main_store);
        PullToRefreshListView stores = main.findViewById(R.id.ptr_store);
        waitUntil("first page", () -> rows(stores) == 10);

        ListView lv = stores.getRefreshableView();
        // The click goes through the inner ListView at position 1 with its child at index 1, and
        // the store page opened from it is expected to belong to firm 1001.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        StoreDetailActivity store = open(StoreDetailActivity.class, nextStarted(StoreDetailActivity.class));
        PullToRefreshListView list = store.findViewById(R.id.lv_commodity);
        waitUntil("store's listings", () -> rows(list) == 10);
        Set<String> firmTitles = new HashSet<>();
        // Collects the titles (ORT) of every entrust whose FI is 1001; the page may show any ten
        // of them but nothing outside this set.
        for (Map<String, Object> e : sExchange.state.table("entrusts")) {
            if ("1001".equals(e.get("FI"))) {
                firmTitles.add((String) e.get("ORT"));
            }
        }
        List<String> titles = column(list, R.id.tv_title);
        assertTrue(firmTitles.containsAll(titles));

        // 重建（如旋转屏幕）后只有一个挂牌页，列的仍是该商铺的挂牌
        store = recreate(store);
        // After recreation, two HomeFragment instances would mean a restored page plus a newly
        // added one; the count must be exactly one.
        long pages = store.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).count();
        assertEquals("one page of listings", 1, pages);
        PullToRefreshListView shown = store.findViewById(R.id.lv_commodity);
        waitUntil("store's listings again", () -> rows(shown) == 10);
        // The recreated page must show the same titles in the same order as before.
        assertEquals(titles, column(shown, R.id.tv_title));

        assertEquals(View.VISIBLE, store.findViewById(R.id.imgBtn_back).getVisibility());
        click(store, R.id.imgBtn_back);
        assertTrue(store.isFinishing());
    }

    /** 筛选条件经extras进出筛选页：再次打开时显示当前条件，原样确定则原样带回，重置则带回不筛选 */
    @Test
    public void filterExtrasGoInAndComeBack() {
        MainActivity main = launch();
        PullToRefreshListView list = main.findViewById(R.id.lv_commodity);
        waitUntil("first page", () -> rows(list) == 10);
        // Delivery type 0 instead of 1 turns the single match into the purchase listing.
        filter(main, "3000", "4000", R.id.rb_trade_mode_1, R.id.rb_delivery_type_0, "产地", "沙钢");
        waitUntil("filtered list", () -> rows(list) == 1 && "求购螺纹钢200吨".equals(title(list, 0)));

        click(main, R.id.ll_sift);
        // This intent carries the current filter as extras into the filter page, and its values
        // are compared with the result below.
        Intent in = nextStarted(SiftCommodityActivity.class);
        SiftCommodityActivity sift = open(SiftCommodityActivity.class, in);
        assertEquals("钢材-螺纹钢", text(sift, R.id.tv_commodity_type));
        assertEquals("3000", text(sift, R.id.et_lowest_price));
        assertEquals("4000", text(sift, R.id.et_highest_price));
        assertEquals(R.id.rb_trade_mode_1, ((RadioGroup) sift.findViewById(R.id.rg_trade_mode)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_delivery_type_0, ((RadioGroup) sift.findViewById(R.id.rg_delivery_type)).getCheckedRadioButtonId());
        // Property rows appear later than the other fields, so the checked value is polled rather
        // than asserted.
        waitUntil("properties", () -> propertyChecked(sift, "产地", "沙钢"));
        click(sift, R.id.tv_confirm);
        Intent out = shadowOf(sift).getResultIntent();
        // Each key's value must come back unchanged; the key is the failure message, and a key
        // missing on both sides compares as null equal to null.
        for (String key : Arrays.asList("BREEDID", "COMMODITYID", "LOWESTPRICE", "HIGHESTPRICE", "TRADEMODE", "DELIVERYTYPE",
                "PROPERTIES")) {
            assertEquals(key, in.getExtras().get(key), out.getExtras().get(key));
        }
        assertEquals("产地:沙钢", out.getStringExtra("PROPERTIES"));

        click(main, R.id.ll_sift);
        Intent again = nextStarted(SiftCommodityActivity.class);
        SiftCommodityActivity reset = open(SiftCommodityActivity.class, again);
        click(reset, R.id.tv_reset);
        click(reset, R.id.tv_confirm);
        Intent none = shadowOf(reset).getResultIntent();
        // After reset the string extras are empty and the shorts have fixed values; the default -1
        // in getShortExtra tells a missing extra apart from 0.
        assertEquals("", none.getStringExtra("BREEDID"));
        assertEquals("", none.getStringExtra("COMMODITYID"));
        assertEquals("", none.getStringExtra("LOWESTPRICE"));
        assertEquals(0, none.getShortExtra("TRADEMODE", (short) -1));
        assertEquals(3, none.getShortExtra("DELIVERYTYPE", (short) -1));
        assertEquals("", none.getStringExtra("PROPERTIES"));
        // Handing the reset result back must bring the main list back to a full unfiltered page of
        // ten.
        returnResult(main, again, reset);
        waitUntil("unfiltered list", () -> rows(list) == 10);
    }

    /** 分页：空的商铺列表上拉不出错，提示没有更多 */
    @Test
    public void paging() {
        MainActivity main = launch();
        click(main, R.id.rb_main_store);
        PullToRefreshListView stores = main.findViewById(R.id.ptr_store);
        waitUntil("stores", () -> rows(stores) == 10);
        click(main, R.id.rel_searchView);
        Intent request = nextStarted(SearchStoreActivity.class);
        SearchStoreActivity search = open(SearchStoreActivity.class, request);
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这家店");
        click(search, R.id.btn_search);
        returnResult(main, request, search);
        // The empty state is recognised by zero rows together with the empty-view text.
        waitUntil("empty store list", () -> rows(stores) == 0 && "暂无数据".equals(text(stores, R.id.tv_empty)));
        // Clearing earlier toasts makes sure the toast read next comes from this pull.
        ShadowToast.reset();
        pull(stores, true);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(stores));
    }

    // ---------- 帮助方法 ----------

    /** 在首页点“筛选”，选钢材-螺纹钢、价格区间、交易模式、交收方式和一个属性值，确定后回到首页 */
    private void filter(MainActivity main, String low, String high, int tradeMode, int deliveryType, String property,
                        String value) {
        click(main, R.id.ll_sift);
        Intent request = nextStarted(SiftCommodityActivity.class);
        SiftCommodityActivity sift = open(SiftCommodityActivity.class, request);
        click(sift, R.id.ll_commodity_type);
        DialogFragment picker = (DialogFragment) sift.getSupportFragmentManager().findFragmentByTag("CommodityPickerDialogFragment");
        ListView breeds = picker.getView().findViewById(R.id.lv_commodity_picker_breed);
        // performItemClick with a null view at position 1 selects the second breed and then the
        // second commodity, which must read 钢材-螺纹钢.
        breeds.performItemClick(null, 1, 1);
        ListView commodities = picker.getView().findViewById(R.id.lv_commodity_picker_commodity);
        commodities.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("钢材-螺纹钢", text(sift, R.id.tv_commodity_type));
        ((EditText) sift.findViewById(R.id.et_lowest_price)).setText(low);
        ((EditText) sift.findViewById(R.id.et_highest_price)).setText(high);
        click(sift, tradeMode);
        click(sift, deliveryType);
        waitUntil("properties", () -> propertyGrid(sift, property) != null);
        GridView grid = propertyGrid(sift, property);
        // The grid must have laid out one child per item; fewer children would mean some choices
        // are not on screen.
        assertEquals("every choice is shown", grid.getAdapter().getCount(), grid.getChildCount());
        // Every item whose value equals the wanted one is clicked; with no match nothing is
        // clicked and no property is sent.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (value.equals(((PropertyItem) grid.getAdapter().getItem(i)).getValue())) {
                grid.performItemClick(null, i, i);
            }
        }
        // Confirming finishes the filter page with its result, which returnResult then delivers to
        // the main activity under the original request.
        click(sift, R.id.tv_confirm);
        returnResult(main, request, sift);
    }

    /** 筛选页属性列表中某属性的选项格 */
    private static GridView propertyGrid(Activity sift, String property) {
        // Each call advances the main looper by 20 ms, so repeated polling from waitUntil lets
        // pending work run between looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ViewGroup box = sift.findViewById(R.id.ll_property);
        // The first child of ll_property is cast to a ListView; any other view there throws
        // ClassCastException.
        ListView properties = (ListView) box.getChildAt(0);
        // Only rows currently laid out are searched, so a property scrolled out of view gives
        // null, just like one not loaded yet.
        for (int i = 0; i < properties.getChildCount(); i++) {
            View row = properties.getChildAt(i);
            if (property.equals(((TextView) row.findViewById(R.id.tv_property_name)).getText().toString())) {
                return row.findViewById(R.id.gv_properties);
            }
        }
        return null;
    }

    private static boolean propertyChecked(Activity sift, String property, String value) {
        GridView grid = propertyGrid(sift, property);
        if (grid == null) {
            return false;
        }
        // Only the first checked item counts: if another value is checked before 沙钢, the result is
        // false.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            PropertyItem item = (PropertyItem) grid.getAdapter().getItem(i);
            if (item.isChecked()) {
                return value.equals(item.getValue());
            }
        }
        return false;
    }

    /** 点列表的第position行，打开挂牌详情，等详情加载完 */
    private EntrustDetailActivity openDetail(PullToRefreshListView list, int position) {
        row(list, position).performClick();
        EntrustDetailActivity detail = open(EntrustDetailActivity.class, nextStarted(EntrustDetailActivity.class));
        // The detail counts as loaded once a bottom bar stub is inflated; the 100 ms idle then
        // lets delayed main-looper tasks finish.
        waitUntil("detail loaded", () -> hasBottomBar(detail));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return detail;
    }

    /** 底栏（某个ViewStub）已展开 */
    private static boolean hasBottomBar(Activity detail) {
        // An inflated ViewStub leaves the hierarchy, so findViewById on its id returns null; the
        // first missing stub of the seven gives true, while all seven present means no bar yet.
        for (int id : new int[]{R.id.vs_bottom_business_info, R.id.vs_bottom_sell_no_bargain, R.id.vs_bottom_sell_can_bargain,
                R.id.vs_bottom_sell_haveto_bargain, R.id.vs_bottom_buy_no_bargain, R.id.vs_bottom_buy_can_bargain,
                R.id.vs_bottom_buy_have_to_bargain}) {
            if (detail.findViewById(id) == null) {
                return true;
            }
        }
        return false;
    }

    /** 当前显示的页签中的挂牌列表 */
    private static PullToRefreshListView shownList(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.lv_commodity, found);
        for (View v : found) {
            if (v.isShown()) {
                return (PullToRefreshListView) v;
            }
        }
        // With no visible match the first found list is returned; with none found at all get(0)
        // throws IndexOutOfBoundsException.
        return (PullToRefreshListView) found.get(0);
    }

    /**
     * Walks the tree depth-first, adding the parent before its children, so nested matches are
     * collected too.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }

    private static Adapter adapter(PullToRefreshListView list) {
        Adapter adapter = list.getRefreshableView().getAdapter();
        // A ListView with headers or footers wraps its adapter; unwrapping makes counts and
        // positions refer to data rows only, e.g. one header and ten rows give 10, not 11.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(PullToRefreshListView list) {
        return adapter(list).getCount();
    }

    /** 第position行，如用户滚动到它时所见 */
    private static View row(PullToRefreshListView list, int position) {
        // A null convertView makes the adapter inflate and bind a new view each call, parented to
        // the inner ListView for layout parameters.
        return adapter(list).getView(position, null, list.getRefreshableView());
    }

    private static String text(PullToRefreshListView list, int position, int id) {
        // A position past the end gives an empty string instead of throwing, so polling conditions
        // like title(list, 0) don't fail on an empty list.
        return rows(list) > position ? ((TextView) row(list, position).findViewById(id)).getText().toString() : "";
    }

    private static String title(PullToRefreshListView list, int position) {
        return text(list, position, R.id.tv_title);
    }

    private static List<String> column(PullToRefreshListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    /** 每行的标题、价格和数量，用来分辨各条挂牌 */
    private static List<String> entries(PullToRefreshListView list) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // The three texts are joined with no separator; two rows count as different if any of
            // the fields differs.
            entries.add(title(list, i) + text(list, i, R.id.tv_price) + text(list, i, R.id.tv_quantity));
        }
        return entries;
    }

    private static List<String> sorted(List<String> texts) {
        // A null comparator sorts in natural string order, in place, so the caller's list is
        // changed and returned.
        texts.sort(null);
        return texts;
    }

    /** 图片已从替身服务器载入（不是默认图） */
    private static boolean pictureShown(ImageView image) {
        // A BitmapDrawable not created from ic_default_img counts as a picture that arrived.
        return image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_img;
    }
}
