/*
 * Walks an order from the order hub through goods, promotions and gifts, shipping and the delivery
 * address to the finish screen under Robolectric, then checks the rows the stub backend store
 * holds. The hub is reached either through the menu (openHub) or by launching it directly with a
 * point (hubFor). Each child screen is awaited and driven, then its result is handed back to its
 * parent through returnResult, innermost child first. Tests that need their own goods or promotion
 * rows add them to the JVM-wide store through goods() or blocks synchronized on this class, so
 * those rows persist into later tests. position, row and setCount read and tap list rows after
 * forcing a layout.
 */
package com.telderix.shine.order;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telderix.shine.AppRun;
import com.telderix.shine.AppStartTest;
import com.telderix.shine.R;
import com.telderix.shine.activity.ChinaRegionActivity;
import com.telderix.shine.activity.RootActivity;
import com.telderix.shine.activity.order.AddNewAddressActivity;
import com.telderix.shine.activity.order.ChooseProductActivity;
import com.telderix.shine.activity.order.ConfirmNetActivity;
import com.telderix.shine.activity.order.CustomOrderActivity;
import com.telderix.shine.activity.order.OrderDetailActivity;
import com.telderix.shine.activity.order.OrderFinishActivity;
import com.telderix.shine.activity.order.PaySendModeActivity;
import com.telderix.shine.activity.order.ReceiptAddressActivity;
import com.telderix.shine.activity.order.SetProductCountActivity;
import com.telderix.shine.activity.point.PointListActivity;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.bean.Goods;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.bean.ShippingMethod;
import com.telderix.shine.bean.UserReceipt;
import com.telderix.shine.entity.GoodsOrderItem;
import com.telderix.shine.widget.AmountChooseView;
import com.telderix.shine.widget.CommonEditTextLayout;
import com.telderix.shine.widget.CommonEditTextMultiLineLayout;
import com.telderix.shine.widget.CommonItemNoEditLayout;
import com.telderix.shine.widget.GiftView;
import com.telderix.shine.widget.ItemChooseGiftView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Placing an order: the hub, goods, promotions and gifts, the delivery address, ship fee and submit. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest extends AppRun {

    // ---- helpers ----

    /** Hands the finished child's result to its parent. */
    /** Opens the address form's region picker, picks each name in turn and hands the picks back. */
    static void pickRegion(AddNewAddressActivity add, String... names) {
        // Names are picked in order: province, then city, then district. The same ListView is
        // searched for each name, so each click must leave the next level in it. An item matches
        // when the text of its map values contains the name.
        AppRun.click(add, R.id.rece_adress);
        ChinaRegionActivity region = AppRun.await(ChinaRegionActivity.class);
        ListView regions = (ListView) region.findViewById(R.id.region);
        for (String name : names) {
            int at = position(regions, r -> ((Map<?, ?>) r).values().toString().contains(name));
            regions.performItemClick(null, at, 0);
            AppRun.idle();
        }
        returnResult(add, region);
    }

    /**
     * Fails unless the child has finished itself. The child's own intent is passed as the request
     * so Robolectric can pair it with the parent's startActivityForResult call and its request
     * code, and idle then runs the parent's handling.
     */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idle();
    }

    /**
     * Returns the first adapter index whose item is non-null and passes the predicate, or -1 when
     * none does. Null items are skipped before the predicate sees them.
     */
    static int position(ListView list, Predicate<Object> which) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null && which.test(item)) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out row of the list at the adapter position (scrolled into view). */
    static View row(ListView list, int position) {
        // twice: the first layout takes in a data change still pending, which resets the selection
        for (int pass = 0; pass < 2; pass++) {
            // The exact 480 x 800 size lets the list lay out rows without a window. Subtracting
            // the first visible position turns the adapter position into a child index.
            list.setSelection(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Uses the same login path as the order screens, then takes the custom order link on the order
     * booking screen.
     */
    static SetProductCountActivity openHub() {
        RootActivity root = AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        AppRun.click(root, R.id.rb_function);
        AppRun.click(root, R.id.item_func_order_booking);
        CustomOrderActivity custom = AppRun.await(CustomOrderActivity.class);
        AppRun.click(custom, R.id.linear_custom_order);
        return AppRun.await(SetProductCountActivity.class);
    }

    /** Chooses the member point through ConfirmNetActivity and the point list in select mode. */
    static void choosePoint(SetProductCountActivity hub, String pointId) {
        // The hub opens ConfirmNetActivity, which opens the point list. returnResult asserts that
        // each child is finishing, so ConfirmNet must already hold the point and have finished
        // before its result goes to the hub.
        AppRun.click(hub, R.id.ll_choose_point);
        ConfirmNetActivity confirm = AppRun.await(ConfirmNetActivity.class);
        AppRun.click(confirm, R.id.linear_choose_point);
        PointListActivity points = AppRun.await(PointListActivity.class);
        ListView list = (ListView) points.findViewById(R.id.listView);
        Predicate<Object> the = p -> pointId.equals(((PointUser) p).getUserId());
        // The point list loads after the screen opens, so waitFor retries until the point id
        // appears.
        assertTrue(AppRun.waitFor(() -> position(list, the) >= 0));
        list.performItemClick(null, position(list, the), 0);
        AppRun.idle();
        returnResult(confirm, points);
        returnResult(hub, confirm);
    }

    static ChooseProductActivity openGoods(SetProductCountActivity hub) {
        // Waits for at least one goods row before handing the screen back.
        AppRun.click(hub, R.id.btn_add_goods);
        ChooseProductActivity choose = AppRun.await(ChooseProductActivity.class);
        ListView goods = (ListView) choose.findViewById(R.id.listView_product);
        assertTrue(AppRun.waitFor(() -> goods.getAdapter().getCount() > 0));
        return choose;
    }

    /** Searches the goods by keyword with the toolbar search button. */
    static void search(ChooseProductActivity choose, String keyword) {
        // The first toolbar press only reveals the hidden search field, and the second press runs
        // the search. The wait also ends when the no-goods notice shows, so an empty result does
        // not time out.
        if (choose.findViewById(R.id.et_search).getVisibility() != View.VISIBLE) {
            AppRun.click(choose, R.id.toolbar_image_right);
        }
        ((EditText) choose.findViewById(R.id.et_search)).setText(keyword);
        AppRun.click(choose, R.id.toolbar_image_right);
        ListView goods = (ListView) choose.findViewById(R.id.listView_product);
        assertTrue(AppRun.waitFor(() -> goods.getAdapter().getCount() > 0 || choose.findViewById(R.id.no_goods).isShown()));
    }

    static View goodsRow(ChooseProductActivity choose, String skuId) {
        ListView goods = (ListView) choose.findViewById(R.id.listView_product);
        // The failure message names the sku when it is not on the current page of results.
        int at = position(goods, g -> skuId.equals(((Goods) g).getSkuId()));
        assertTrue("goods " + skuId + " listed", at >= 0);
        return row(goods, at);
    }

    /** Adds goods by keyword and skuId, then goes back to the hub with them. */
    static void addGoods(SetProductCountActivity hub, String... keywordAndSku) {
        // keywordAndSku is read in pairs, keyword then sku id, and each pair runs a fresh search
        // before tapping that row's add button.
        ChooseProductActivity choose = openGoods(hub);
        for (int i = 0; i < keywordAndSku.length; i += 2) {
            search(choose, keywordAndSku[i]);
            goodsRow(choose, keywordAndSku[i + 1]).findViewById(R.id.image_add).performClick();
            AppRun.idle();
        }
        // Confirming the picks finishes the goods screen, so its result can go to the hub.
        AppRun.click(choose, R.id.btn_that_is_all);
        returnResult(hub, choose);
    }

    /** Taps + on the hub line of the goods until its count is reached. */
    static void setCount(SetProductCountActivity hub, String skuId, int count) {
        ListView lines = (ListView) hub.findViewById(R.id.lv_goods);
        // A newly added line starts at 1, so count - 1 taps on child 2 of the amount view reach
        // count; a count of 1 or less taps nothing. For example, count 10 means 9 taps.
        int at = position(lines, l -> skuId.equals(((GoodsOrderItem) l).getGoods().getSkuId()));
        assertTrue(at >= 0);
        for (int i = 1; i < count; i++) {
            // The row is fetched again on every tap because each change re-lays the list and can
            // replace the row views.
            AmountChooseView amount = (AmountChooseView) row(lines, at).findViewById(R.id.amount_choose_view);
            amount.getChildAt(2).performClick();
            AppRun.idle();
        }
    }

    static String text(Activity activity, int id) {
        // The cast throws if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the hub shows the discount. */
    static void awaitDiscount(SetProductCountActivity hub, String discount) {
        // The expected text is 优惠：¥ followed by the discount, so "30.00" becomes 优惠：¥30.00. The
        // failure message holds the text as read before waiting.
        assertTrue("discount " + discount + " but " + text(hub, R.id.tv_discount_amount),
                AppRun.waitFor(() -> text(hub, R.id.tv_discount_amount).equals("优惠：¥" + discount)));
    }

    static PaySendModeActivity next(SetProductCountActivity hub) {
        // btn_next leads to the pay and shipping screen.
        AppRun.click(hub, R.id.btn_next);
        return AppRun.await(PaySendModeActivity.class);
    }

    // ---- jobs ----

    @Test
    public void placeAnOrderFromTheFunctionMenu() {
        // Goes through the menu and the point list rather than hubFor, which covers the full path
        // a user takes.
        SetProductCountActivity hub = openHub();
        choosePoint(hub, "30001");
        assertEquals("好又多便利店(黄浦店)", text(hub, R.id.tv_point_name));

        ChooseProductActivity choose = openGoods(hub);
        search(choose, "可口可乐");
        // 40003 is out of stock, so its row hides the add button and shows the no_stock text
        // instead.
        View soldOut = goodsRow(choose, "40003");
        assertEquals(View.GONE, soldOut.findViewById(R.id.image_add).getVisibility());
        assertEquals(choose.getString(R.string.no_stock), ((TextView) soldOut.findViewById(R.id.tv_has_added)).getText().toString());
        search(choose, "农夫山泉");
        goodsRow(choose, "40001").findViewById(R.id.image_add).performClick();
        AppRun.idle();
        search(choose, "康师傅");
        goodsRow(choose, "40002").findViewById(R.id.image_add).performClick();
        AppRun.idle();
        AppRun.click(choose, R.id.btn_that_is_all);
        returnResult(hub, choose);

        // Ten of 40001 plus one 40002 gives the 361.50 total, which is over the 300 threshold of
        // 满300减30, hence the 30.00 discount.
        setCount(hub, "40001", 10);
        assertEquals("订单总额：¥361.50", text(hub, R.id.tv_all_amount));
        awaitDiscount(hub, "30.00");
        // Collects every text in the window to find the promotion line that lists both offers.
        List<String> shown = AppRun.texts(hub.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("促销：满300减30；满500赠清风手帕纸"));
    }

    @Test
    public void fullCutDiscountsAndFullGiftOffersItsGifts() {
        SetProductCountActivity hub = openHub();
        choosePoint(hub, "30001");
        addGoods(hub, "康师傅", "40002", "金龙鱼", "40005");
        setCount(hub, "40002", 15);
        setCount(hub, "40005", 3);
        // 满300减30 on 40002: 15 x 21.50 = 322.50; 满500赠 on 40002 + 40005: 322.50 + 3 x 66 = 520.50
        assertEquals("订单总额：¥520.50", text(hub, R.id.tv_all_amount));
        awaitDiscount(hub, "30.00");

        // ll_gifts holds the rule row at index 0 and the offered gifts at index 1. The offered
        // list stays hidden until the rule's choose button is pressed.
        LinearLayout gifts = (LinearLayout) hub.findViewById(R.id.ll_gifts);
        ItemChooseGiftView rule = (ItemChooseGiftView) gifts.getChildAt(0);
        assertEquals("M2", rule.getMarketId());
        LinearLayout offered = (LinearLayout) gifts.getChildAt(1);
        assertEquals(View.GONE, offered.getVisibility());
        rule.findViewById(R.id.iv_choose_gift).performClick();
        assertEquals(View.VISIBLE, offered.getVisibility());
        assertEquals(2, offered.getChildCount());
        GiftView tissue = (GiftView) offered.getChildAt(0);
        GiftView paper = (GiftView) offered.getChildAt(1);
        // The first gift shows multiple x2, and picking it puts that gift at x2 into the rule row.
        assertTrue(AppRun.texts(tissue).contains(" x2"));
        tissue.findViewById(R.id.gift_logo).performClick();
        assertEquals("清风 手帕纸 10包 x2", rule.getTvNameText());
        paper.findViewById(R.id.gift_logo).performClick();
        // Gifts are single choice: selecting the second clears the first, and the rule row then
        // shows the second gift at x1.
        assertFalse(tissue.getIsSelected());
        assertEquals("维达 抽纸 3层130抽*10包 x1", rule.getTvNameText());

        // The hub's CustomOrder travels in the pay screen's start intent as serialGoodOrder. Its
        // gift info lists only the chosen sku 40004, under rule FG1 of M2 with amount 1.
        CustomOrder order = (CustomOrder) next(hub).getIntent().getSerializableExtra("serialGoodOrder");
        assertEquals("520.50", order.getAllAmount());
        assertEquals("30.00", order.getDiscountAmount());
        assertEquals("[{\"marketId\":\"M2\",\"ruleId\":\"FG1\",\"skuId\":\"40004\",\"amount\":1}]", order.getGiftInfo());
    }

    @Test
    public void deliveryAddressIsTheDefaultReceiptOrANewOne() {
        SetProductCountActivity hub = openHub();
        choosePoint(hub, "30001");
        addGoods(hub, "维达", "40004");
        // 40004 alone gets no promotion, so the discount settles at 0.00 before the test moves on.
        awaitDiscount(hub, "0.00");
        PaySendModeActivity pay = next(hub);
        CommonItemNoEditLayout address = (CommonItemNoEditLayout) pay.findViewById(R.id.common_noEdit_address);
        // The pay screen fills in the address once it loads, as one string joining region and
        // detail address.
        assertTrue(AppRun.waitFor(() -> "上海市上海市市辖区黄浦区南京东路100号".equals(address.getCont())));

        AppRun.click(pay, R.id.common_noEdit_address);
        ReceiptAddressActivity receipts = AppRun.await(ReceiptAddressActivity.class);
        ListView list = (ListView) receipts.findViewById(R.id.listView_adress);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() >= 2));
        // Row 0 is matched by the detail address 南京东路100号, and row 1 is another receipt of the
        // same point.
        assertEquals("南京东路100号", ((UserReceipt) list.getAdapter().getItem(0)).getDetailAddress());
        assertTrue(AppRun.texts(row(list, 1)).contains("上海市上海市市辖区黄浦区九江路50号仓库"));

        AppRun.click(receipts, R.id.add_adress);
        AddNewAddressActivity add = AppRun.await(AddNewAddressActivity.class);
        CommonEditTextLayout phone = (CommonEditTextLayout) add.findViewById(R.id.phone_no);
        // The form starts with a mobile number filled in. A 10-digit number is refused with
        // validate_phone, and the form stays open.
        assertEquals("13811110001", phone.getContent());
        phone.setContent("1381111000");
        AppRun.click(add, R.id.add_adress);
        assertEquals(add.getString(R.string.validate_phone), String.valueOf(phone.getEditView().getError()));
        assertFalse(add.isFinishing());

        phone.setContent("13912340000");
        // The picked region text joins the three names with no separator.
        pickRegion(add, "浙江省", "杭州市", "西湖区");
        assertEquals("浙江省杭州市西湖区", ((CommonItemNoEditLayout) add.findViewById(R.id.rece_adress)).getCont());
        ((CommonEditTextLayout) add.findViewById(R.id.detail_adress)).setContent("文三路90号");
        AppRun.click(add, R.id.add_adress);
        assertTrue(AppRun.waitFor(add::isFinishing));
        // Results go back two levels: from the new address to the receipt list, then from the list
        // to the pay screen, which then shows the new address.
        returnResult(receipts, add);
        returnResult(pay, receipts);
        assertEquals("浙江省杭州市西湖区文三路90号", address.getCont());
        // The row is found by detail address and phone together. The stored province keeps the
        // region code and the name joined by a dash, and the receipt belongs to point 30001.
        JsonObject stored = AppRun.backend().store().first("receipts", r -> "文三路90号".equals(r.get("detailAddress").getAsString())
                && "13912340000".equals(r.get("mobilePhone").getAsString()));
        assertNotNull(stored);
        assertEquals("330000-浙江省", stored.get("province").getAsString());
        assertEquals("30001", stored.get("pointUserId").getAsString());
    }

    @Test
    public void shipFeeIsAddedAndConfirmCreatesTheOrder() {
        SetProductCountActivity hub = openHub();
        // Point 30002 brings level 3 prices, and the stored order later carries receipt 50003.
        choosePoint(hub, "30002");
        addGoods(hub, "维达", "40004", "康师傅", "40002");
        setCount(hub, "40004", 2);
        // level 3: 2 x 35.90 + 20.50 = 92.30, under every promotion's threshold
        awaitDiscount(hub, "0.00");
        PaySendModeActivity pay = next(hub);
        CommonItemNoEditLayout method = (CommonItemNoEditLayout) pay.findViewById(R.id.linear_choose_send_mode);
        TextView total = (TextView) pay.findViewById(R.id.total_fee);
        // express is offered first: 8 + 0.5 per piece (3) = 9.50
        assertTrue(AppRun.waitFor(() -> "快递 9.50元".equals(method.getCont())));
        // The total is goods plus fee: 92.30 + 9.50 = 101.80.
        assertEquals("¥101.80", total.getText().toString());
        Spinner spinner = (Spinner) pay.findViewById(R.id.spinner_ship_mode);
        // Picking logistics in the spinner replaces the fee: 92.30 + 30.00 = 122.30.
        spinner.setSelection(position(spinner, ShippingMethod.LOGISTICS));
        assertTrue(AppRun.waitFor(() -> "物流 30.00元".equals(method.getCont())));
        assertEquals("¥122.30", total.getText().toString());

        ((CommonEditTextMultiLineLayout) pay.findViewById(R.id.remark)).setContent("周五前送到");
        // Confirm creates the order. The finish screen carries its tid, which is used to look up
        // the stored row.
        AppRun.click(pay, R.id.btn_confirm);
        OrderFinishActivity finish = AppRun.await(OrderFinishActivity.class);
        String tid = finish.getIntent().getStringExtra("orderTid");
        JsonObject order = AppRun.backend().store().first("orders", o -> tid.equals(o.get("tid").getAsString()));
        assertEquals("30002", order.get("pointUserId").getAsString());
        assertEquals("50003", order.get("receiptId").getAsString());
        assertEquals("LOGISTICS", order.get("shippingMethod").getAsString());
        assertEquals("30.00", order.get("logisticsFee").getAsString());
        assertEquals("0.00", order.get("totalPreAmount").getAsString());
        assertEquals("122.30", order.get("totalTradeCash").getAsString());
        assertEquals("周五前送到", order.get("tmark").getAsString());
        assertEquals(2, order.getAsJsonArray("itemOrderSet").size());
        assertEquals("40004", order.getAsJsonArray("itemOrderSet").get(0).getAsJsonObject().get("skuId").getAsString());
        assertEquals(2, order.getAsJsonArray("itemOrderSet").get(0).getAsJsonObject().get("itemNumber").getAsInt());

        AppRun.click(finish, R.id.btn_query_order_detail);
        OrderDetailActivity detail = AppRun.await(OrderDetailActivity.class);
        // The detail screen opened from the finish screen shows the same tid as its title.
        assertEquals(tid, text(detail, R.id.text_order_title_no));
        ListView lines = (ListView) detail.findViewById(R.id.listview_order_detail);
        assertTrue(AppRun.waitFor(() -> lines.getAdapter().getCount() == 3));
        List<String> footer = AppRun.texts(row(lines, 2));
        assertTrue(footer.toString(), footer.contains("周五前送到") && footer.contains("订单总额：¥122.30"));

        // The toolbar's back button restarts the hub with CLEAR_TOP and finishes the finish
        // screen. A fresh finish screen's back button goes to RootActivity instead.
        AppRun.click(finish, R.id.toolbar_left);
        Intent again = shadowOf(finish).getNextStartedActivity();
        assertEquals(SetProductCountActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(finish.isFinishing());
        OrderFinishActivity home = AppRun.launch(OrderFinishActivity.class, finish.getIntent());
        AppRun.click(home, R.id.back);
        assertEquals(RootActivity.class.getName(), AppRun.nextStarted());
    }

    // ---- rules ----

    /** The point as its detail screen hands it to the hub (PointNormalInfoActivity, serialPointUser). */
    static SetProductCountActivity hubFor(String pointId, String companyName, String levelId) {
        // Skips the menu and the point list. The PointUser, with a fixed mobile number, is put
        // into the start intent as a Serializable extra, and levelId is passed as a string such as
        // "2".
        AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        PointUser point = new PointUser();
        point.setUserId(pointId);
        point.setCompanyName(companyName);
        point.setLevelId(levelId);
        point.setMobile("13811110009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetProductCountActivity.class);
        intent.putExtra("serialPointUser", point);
        return AppRun.launch(SetProductCountActivity.class, intent);
    }

    /** Goods of these tests, added to the store once per JVM (price and stock reset each time). */
    static synchronized void goods(String skuId, String name, double price, int stock) {
        // A row is added only the first time a sku is seen, while levelPrice and stock are
        // overwritten on every call; this lets a test change a price between steps, as T904 later
        // goes from 20 to 25. Being static synchronized, it shares the PlaceOrderTest.class lock
        // with the seeding blocks below.
        Store store = AppRun.backend().store();
        JsonObject row = store.first("goods", g -> skuId.equals(Store.str(g, "skuId")));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("skuId", skuId);
            row.addProperty("name", name);
            row.addProperty("image", "goods/" + skuId + ".jpg");
            row.addProperty("brandName", "测试品牌");
            store.table("goods").add(row);
        }
        row.addProperty("levelPrice", price);
        row.addProperty("stock", stock);
    }

    @Test
    public void hubNeedsAPointAndGoodsAndFollowsItsLines() {
        AppStartTest.logIn("telderix", "zhangwei", "zhang123");
        // Launched without a point extra, the hub starts with no point chosen.
        SetProductCountActivity empty = AppRun.launch(SetProductCountActivity.class);
        AppRun.idle();
        // Clears the starts left over from login, so the null check below sees only starts caused
        // by these clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.click(empty, R.id.btn_add_goods);
        AppRun.click(empty, R.id.btn_next);
        assertTrue(AppRun.shows(empty, empty.getString(R.string.please_choose_point)));
        assertEquals(null, AppRun.nextStarted());

        SetProductCountActivity hub = hubFor("30001", "好又多便利店(黄浦店)", "2");
        assertEquals("好又多便利店(黄浦店)", text(hub, R.id.tv_point_name));
        AppRun.click(hub, R.id.btn_next);
        // With a point chosen but no goods, next shows 请添加商品 instead of moving on.
        assertTrue(AppRun.shows(hub, "请添加商品"));
        addGoods(hub, "农夫山泉", "40001", "康师傅", "40002");
        setCount(hub, "40001", 10);
        awaitDiscount(hub, "30.00");
        ListView lines = (ListView) hub.findViewById(R.id.lv_goods);
        row(lines, 0).findViewById(R.id.image_del).performClick();
        AppRun.idle();
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("订单总额：¥21.50", text(hub, R.id.tv_all_amount));
        awaitDiscount(hub, "0.00");
    }

    @Test
    public void giftMultiplesFollowTheRuleAndTheGiftStock() {
        // T902 has stock 1 and T903 stock 50. Promotion TM9 is added only once, looked up by its
        // marketing id, under the class lock shared with goods().
        goods("T901", "测试满赠商品", 100, 100);
        goods("T902", "测试赠品甲", 1, 1);
        goods("T903", "测试赠品乙", 1, 50);
        Store store = AppRun.backend().store();
        synchronized (PlaceOrderTest.class) {
            if (store.first("marketing", m -> "TM9".equals(Store.str(m.getAsJsonObject("marketing"), "id"))) == null) {
                store.table("marketing").add(JsonParser.parseString("{\"marketing\": {\"id\": \"TM9\", \"name\": \"每满100减5送赠品\"},"
                        + " \"skuIds\": [\"T901\"], \"fullCutRuleList\": [{\"noCeiling\": 0, \"fullValue\": 100, \"cutValue\": 5}],"
                        + " \"fullGiftRuleList\": [{\"id\": \"TR9\", \"marketId\": \"TM9\", \"noCeiling\": 1, \"giftType\": 0, \"fullValue\": 100,"
                        + " \"giftMode\": 1, \"noCeilCount\": 2, \"giftItemInfoList\": [{\"ruleId\": \"TR9\", \"amount\": 1, \"skuId\": \"T902\"},"
                        + " {\"ruleId\": \"TR9\", \"amount\": 1, \"skuId\": \"T903\"}]},"
                        + " {\"id\": \"TR8\", \"marketId\": \"TM9\", \"noCeiling\": 1, \"giftType\": 1, \"fullValue\": 200, \"giftMode\": 0,"
                        + " \"noCeilCount\": 1, \"giftItemInfoList\": [{\"ruleId\": \"TR8\", \"amount\": 1, \"skuId\": \"T903\"}]}]}"));
            }
        }
        // Point 30003 is at level 1. With one T901 at 100, the cut is 5.00 and one gift row is
        // offered at x1.
        SetProductCountActivity hub = hubFor("30003", "联华超市(浦东店)", "1");
        addGoods(hub, "测试满赠商品", "T901");
        awaitDiscount(hub, "5.00");
        LinearLayout gifts = (LinearLayout) hub.findViewById(R.id.ll_gifts);
        assertEquals(2, gifts.getChildCount());
        LinearLayout offered = (LinearLayout) gifts.getChildAt(1);
        assertTrue(AppRun.texts(offered.getChildAt(0)).contains(" x1"));

        // 300: the cut is not capped (3 x 5); the gift multiple is capped at 2, more than 甲's stock
        setCount(hub, "T901", 3);
        awaitDiscount(hub, "15.00");
        // The gift rows are rebuilt when the count changes, so the rule and offered views are read
        // again.
        assertEquals(2, gifts.getChildCount());
        ItemChooseGiftView rule = (ItemChooseGiftView) gifts.getChildAt(0);
        offered = (LinearLayout) gifts.getChildAt(1);
        GiftView first = (GiftView) offered.getChildAt(0);
        GiftView second = (GiftView) offered.getChildAt(1);
        // T902 is marked 已赠完 and cannot be selected, while T903 has enough stock for the multiple
        // and shows x2.
        assertTrue(AppRun.texts(first).contains("已赠完"));
        first.findViewById(R.id.gift_logo).performClick();
        assertFalse(first.getIsSelected());
        assertTrue(AppRun.texts(second).contains(" x2"));
        second.findViewById(R.id.gift_logo).performClick();
        assertEquals("测试赠品乙 x2", rule.getTvNameText());
    }

    @Test
    public void goodsPageByThirtyAndMarkWhatTheOrderHas() throws Exception {
        synchronized (PlaceOrderTest.class) {
            // Adds 35 goods, T801 to T835, at price 5 and stock 10, under the class lock so the
            // loop cannot interleave with another seeding test.
            for (int i = 1; i <= 35; i++) {
                goods(String.format("T8%02d", i), String.format("分页测试商品%02d", i), 5, 10);
            }
        }
        SetProductCountActivity hub = hubFor("30001", "好又多便利店(黄浦店)", "2");
        // T801 goes into the order first, so the goods list marks it as already added.
        addGoods(hub, "分页测试商品", "T801");
        ChooseProductActivity choose = openGoods(hub);
        search(choose, "分页测试商品");
        ListView goods = (ListView) choose.findViewById(R.id.listView_product);
        // The first page holds 30 of the 35 matches.
        assertEquals(30, goods.getAdapter().getCount());
        View added = goodsRow(choose, "T801");
        assertEquals(View.GONE, added.findViewById(R.id.image_add).getVisibility());
        assertEquals(choose.getString(R.string.has_add), ((TextView) added.findViewById(R.id.tv_has_added)).getText().toString());
        OrderQueryTest.scrollToEnd(goods);
        // The first scroll loads all 35. Each of the next two scrolls is followed by a 300 ms wait
        // and must add nothing.
        assertTrue(AppRun.waitFor(() -> goods.getAdapter().getCount() == 35));
        OrderQueryTest.scrollToEnd(goods);
        AppRun.waitFor(() -> false, 300);
        OrderQueryTest.scrollToEnd(goods);
        AppRun.waitFor(() -> false, 300);
        assertEquals(35, goods.getAdapter().getCount());
    }

    @Test
    public void confirmNeedsAShipMethodAPositiveBargainAndCurrentPrices() {
        // T904 starts at price 20 with stock 100 and is raised to 25 later through the same
        // helper.
        goods("T904", "测试改价商品", 20, 100);
        SetProductCountActivity hub = hubFor("30003", "联华超市(浦东店)", "1");
        addGoods(hub, "测试改价商品", "T904");
        awaitDiscount(hub, "0.00");

        // offline: no shipping method can be loaded
        ConnectivityManager network = hub.getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be restored. Setting it to null leaves no
        // active network while the pay screen loads.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        PaySendModeActivity offline = next(hub);
        AppRun.click(offline, R.id.btn_confirm);
        assertTrue(AppRun.shows(offline, offline.getString(R.string.please_choose_ship_mothod)));
        // Confirm stays enabled after the refusal, so the user can press it again.
        assertTrue(offline.findViewById(R.id.btn_confirm).isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);

        // A new pay screen from the same intent loads shipping with the network back: express at 8
        // + 0.5 x 1 piece = 8.50.
        PaySendModeActivity pay = AppRun.launch(PaySendModeActivity.class, offline.getIntent());
        CommonItemNoEditLayout method = (CommonItemNoEditLayout) pay.findViewById(R.id.linear_choose_send_mode);
        assertTrue(AppRun.waitFor(() -> "快递 8.50元".equals(method.getCont())));
        AppRun.click(pay, R.id.btn_custom_total_price);
        ((EditText) pay.findViewById(R.id.custom_total_fee)).setText("0");
        // A bargain price of 0 is refused with bargain_not_zero.
        AppRun.click(pay, R.id.btn_confirm);
        assertTrue(AppRun.shows(pay, pay.getString(R.string.bargain_not_zero)));

        ((EditText) pay.findViewById(R.id.custom_total_fee)).setText("");
        // With the bargain cleared, raising T904 to 25 in the store makes confirm report a changed
        // price, and no screen is started.
        goods("T904", "测试改价商品", 25, 100);
        AppRun.click(pay, R.id.btn_confirm);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(pay, "商品价格已变动，请重新下单")));
        assertEquals(null, AppRun.nextStarted());
    }

    @Test
    public void historyRowsGoThePayScreenFollowsReceiptAndPriceAndANamedRegionIsLocal() {
        goods("T905", "测试地区商品", 20, 100);
        // The point's region is set by name on the first hub's intent extra, and a second hub is
        // then launched with that intent.
        SetProductCountActivity first = hubFor("30002", "康乐大药房(徐汇店)", "3");
        // as the point's detail hands it: its region by name
        PointUser point = (PointUser) first.getIntent().getSerializableExtra("serialPointUser");
        point.setProvince("上海市");
        point.setCity("上海市");
        point.setArea("徐汇区");
        SetProductCountActivity hub = AppRun.launch(SetProductCountActivity.class, first.getIntent());
        ChooseProductActivity choose = openGoods(hub);
        AppRun.click(choose, R.id.toolbar_image_right);
        ((EditText) choose.findViewById(R.id.et_search)).setText("测试地区商品");
        // Lets delayed main-looper work run for 600 ms of simulated time after typing, before the
        // history list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView history = (ListView) choose.findViewById(R.id.list_history);
        assertTrue(AppRun.waitFor(() -> history.getAdapter().getCount() == 1));
        // Deleting the only history row empties that list at once.
        row(history, 0).findViewById(R.id.image_del).performClick();
        assertEquals(0, history.getAdapter().getCount());
        search(choose, "测试地区商品");
        goodsRow(choose, "T905").findViewById(R.id.image_add).performClick();
        AppRun.click(choose, R.id.btn_that_is_all);
        returnResult(hub, choose);
        awaitDiscount(hub, "0.00");

        PaySendModeActivity pay = next(hub);
        CommonItemNoEditLayout method = (CommonItemNoEditLayout) pay.findViewById(R.id.linear_choose_send_mode);
        assertTrue(AppRun.waitFor(() -> "快递 8.50元".equals(method.getCont())));
        AppRun.click(pay, R.id.btn_custom_total_price);
        EditText price = (EditText) pay.findViewById(R.id.custom_total_fee);
        // The bargain field drops a leading zero: inserting 0 before 123 leaves 123, and removing
        // the dot from 0.55 leaves 55, not 055.
        price.setText("123");
        price.getText().insert(0, "0");
        assertEquals("123", price.getText().toString());
        price.setText("0.55");
        price.getText().delete(1, 2);
        assertEquals("55", price.getText().toString());

        AppRun.click(pay, R.id.common_noEdit_address);
        ReceiptAddressActivity receipts = AppRun.await(ReceiptAddressActivity.class);
        AppRun.click(receipts, R.id.add_adress);
        AddNewAddressActivity add = AppRun.await(AddNewAddressActivity.class);
        ((CommonEditTextLayout) add.findViewById(R.id.detail_adress)).setContent("漕溪北路600号");
        AppRun.click(add, R.id.add_adress);
        assertTrue(AppRun.waitFor(add::isFinishing));
        returnResult(receipts, add);
        returnResult(pay, receipts);
        // After the new receipt, the address field shows only its detail address, and the express
        // fee stays 8.50.
        assertEquals("漕溪北路600号", ((CommonEditTextMultiLineLayout) pay.findViewById(R.id.linear_address)).getContent());
        assertTrue(AppRun.waitFor(() -> "快递 8.50元".equals(method.getCont())));

        AppRun.click(pay, R.id.btn_confirm);
        OrderFinishActivity finish = AppRun.await(OrderFinishActivity.class);
        String tid = finish.getIntent().getStringExtra("orderTid");
        JsonObject order = AppRun.backend().store().first("orders", o -> tid.equals(o.get("tid").getAsString()));
        // The stored order keeps the fee 8.50 and stores the bargain 55 as 55.00.
        assertEquals("8.50", order.get("logisticsFee").getAsString());
        assertEquals("55.00", order.get("bargainPrice").getAsString());
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // The finish screen's onKeyDown does not consume a volume key.
        assertFalse(finish.onKeyDown(volume.getKeyCode(), volume));
    }

    @Test
    public void aLandlineAloneIsEnoughForANewAddress() {
        SetProductCountActivity hub = hubFor("30001", "好又多便利店(黄浦店)", "2");
        addGoods(hub, "维达", "40004");
        awaitDiscount(hub, "0.00");
        AppRun.click(next(hub), R.id.common_noEdit_address);
        ReceiptAddressActivity receipts = AppRun.await(ReceiptAddressActivity.class);
        AppRun.click(receipts, R.id.add_adress);
        AddNewAddressActivity add = AppRun.await(AddNewAddressActivity.class);
        ((CommonEditTextLayout) add.findViewById(R.id.person_name)).setContent("陈建国");
        ((CommonEditTextLayout) add.findViewById(R.id.phone_no)).setContent("");
        CommonEditTextLayout landline = (CommonEditTextLayout) add.findViewById(R.id.fix_mobile);
        // The mobile number is cleared and only a landline is given, and saving must put no error
        // on the landline field.
        landline.setContent("021-63218800");
        pickRegion(add, "浙江省", "杭州市", "西湖区");
        ((CommonEditTextLayout) add.findViewById(R.id.detail_adress)).setContent("文三路108号");
        AppRun.click(add, R.id.add_adress);
        assertEquals(null, landline.getEditView().getError());
        assertTrue(AppRun.waitFor(add::isFinishing));
        // RESULT_OK shows that the form finished by saving, and the stored row keeps the landline
        // as fixPhone.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject stored = AppRun.backend().store().first("receipts", r -> "文三路108号".equals(Store.str(r, "detailAddress")));
        assertNotNull(stored);
        assertEquals("021-63218800", Store.str(stored, "fixPhone"));
        assertEquals("30001", Store.str(stored, "pointUserId"));
        assertEquals("330000-浙江省", Store.str(stored, "province"));
    }

    @Test
    public void anEmptiedReceiptListClearsItsOldRows() {
        Store store = AppRun.backend().store();
        // Inserts a default receipt for point 30004, with receiptId given as the key column.
        store.insert("receipts", "receiptId", JsonParser.parseString("{\"pointUserId\": \"30004\", \"receiptUserName\": \"孙丽\","
                + " \"mobilePhone\": \"13811110004\", \"province\": \"310000-上海市\", \"city\": \"310100-上海市市辖区\","
                + " \"area\": \"310101-黄浦区\", \"detailAddress\": \"西藏中路20号\", \"defaultReceipt\": \"1\"}").getAsJsonObject());
        SetProductCountActivity hub = hubFor("30004", "新世纪便利店", "1");
        addGoods(hub, "维达", "40004");
        awaitDiscount(hub, "0.00");
        AppRun.click(next(hub), R.id.common_noEdit_address);
        // The started intent is built by hand into an ActivityController, so the test can pause
        // and resume that same screen later.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ReceiptAddressActivity> controller = Robolectric.buildActivity(ReceiptAddressActivity.class, open).setup();
        ReceiptAddressActivity receipts = controller.get();
        ListView list = (ListView) receipts.findViewById(R.id.listView_adress);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(AppRun.texts(row(list, 0)).contains("上海市上海市市辖区黄浦区西藏中路20号"));

        // Removes every receipt of 30004 directly from the table. The pause and resume that follow
        // reload the list, which must then be empty and show no_goods.
        store.rows("receipts", r -> "30004".equals(Store.str(r, "pointUserId"))).forEach(store.table("receipts")::remove);
        controller.pause().resume();
        assertTrue(AppRun.waitFor(() -> receipts.findViewById(R.id.no_goods).getVisibility() == View.VISIBLE));
        assertEquals(0, list.getAdapter().getCount());
    }

    static int position(Spinner spinner, Object item) {
        // Finds the item by equals in the spinner's adapter; an item that is not offered fails the
        // test with an AssertionError naming it.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not offered");
    }
}
