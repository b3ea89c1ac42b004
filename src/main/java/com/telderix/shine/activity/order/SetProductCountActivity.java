/*
 * Builds the first step of an order: a customer point, goods lines with quantities, the order
 * total, the promotion discount and a gift for each met full-gift rule. orderItems is the shared
 * model: the list adapter, refreshAmounts, the marketing request and refreshGifts all read it, and
 * each change to it ends in onOrderItemsChanged, which updates the total at once and queries
 * promotions either now or, after a long press, 500 ms later. Each query sends the same request to
 * two endpoints; marketingSeq drops replies from superseded queries, and the two done flags hold
 * back the next step until both current replies succeed. gotoPaySendMode then fills customOrder
 * with the point, lines, amounts and gift JSON and opens PaySendModeActivity.
 */
package com.telderix.shine.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telderix.shine.AppConfig;
import com.telderix.shine.R;
import com.telderix.shine.activity.BaseActivity;
import com.telderix.shine.adapter.CommonAdapter;
import com.telderix.shine.adapter.ViewHolder;
import com.telderix.shine.bean.ConsigneeInfo;
import com.telderix.shine.bean.CustomOrder;
import com.telderix.shine.bean.FullGiftRule;
import com.telderix.shine.bean.GiftItemInfo;
import com.telderix.shine.bean.Goods;
import com.telderix.shine.bean.MarketingActivity;
import com.telderix.shine.bean.PointUser;
import com.telderix.shine.entity.GoodsOrderItem;
import com.telderix.shine.entity.SerializableGoodsList;
import com.telderix.shine.event.DataChangeEvent;
import com.telderix.shine.event.DataChangeListener;
import com.telderix.shine.network.GsonRequest;
import com.telderix.shine.request.MarketingAmountResponse;
import com.telderix.shine.request.MarketingQueryRequest;
import com.telderix.shine.request.MarketingQueryResponse;
import com.telderix.shine.utils.L;
import com.telderix.shine.utils.StrUtils;
import com.telderix.shine.widget.AmountChooseView;
import com.telderix.shine.widget.GiftView;
import com.telderix.shine.widget.ItemChooseGiftView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单主界面：选择网点（ConfirmNetActivity），添加商品（ChooseProductActivity），用 AmountChooseView
 * 设置每行数量；每次商品或数量变化后向后台查询促销活动（满减、满赠、优惠券）和优惠金额，满足的满赠
 * 规则列出赠品供选择。下一步把 CustomOrder 作为 serialGoodOrder 交给 PaySendModeActivity。
 * <p>
 * CustomOrderActivity 不带参数打开；PointNormalInfoActivity 带 serialPointUser 打开（网点已选）；
 * OrderFinishActivity 以 CLEAR_TOP 回到这里，开始一张新订单。
 */
public class SetProductCountActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a returned point from returned goods.
     */
    private static final int REQUEST_CHOOSE_POINT = 100;
    private static final int REQUEST_CHOOSE_GOODS = 101;

    /**
     * 长按连续加减时，停下 500ms 后才查询促销
     */
    private static final int MSG_LOAD_MARKETING = 0x21;
    /**
     * Delay in milliseconds before a long-press change triggers the query.
     */
    private static final int LOAD_MARKETING_DELAY = 500;

    private TextView tvPointName;
    private ListView lvGoods;
    private LinearLayout llGifts;
    private TextView tvAllAmount;
    private TextView tvDiscountAmount;

    private PointUser pointUser;
    /**
     * 收货人信息：来自 ConfirmNetActivity 返回的订单，或由传入的网点生成
     */
    private CustomOrder customOrder = new CustomOrder();
    /**
     * One line per goods; addGoods skips goods whose skuId is already present.
     */
    private List<GoodsOrderItem> orderItems = new ArrayList<>();
    private CommonAdapter<GoodsOrderItem> goodsAdapter;

    /**
     * 促销查询结果：skuId -> 该商品参与的活动；赠品 skuId -> 赠品商品（含库存）
     */
    private Map<String, List<MarketingActivity>> marketingMap = new HashMap<>();
    /**
     * Filled from the query reply; hasGiftStock prefers its stock figures over the ones carried in
     * each gift.
     */
    private Map<String, Goods> giftGoodsMap = new HashMap<>();
    /**
     * allAmount is recomputed from the lines by refreshAmounts; discountAmount comes from the
     * amount reply and is capped at allAmount.
     */
    private BigDecimal allAmount = BigDecimal.ZERO;
    private BigDecimal discountAmount = BigDecimal.ZERO;

    /**
     * 当前满足的满赠规则，及每条规则已选的赠品（规则 key -> 赠品）。换商品或数量后重新计算，
     * 仍满足的规则保留已选赠品。
     */
    private List<GiftRuleChoice> giftRuleChoices = new ArrayList<>();
    private Map<String, List<GiftItemInfo>> chosenGifts = new HashMap<>();

    /**
     * 每次查询加一，旧查询的返回被忽略；两个返回都成功后 marketingQueryDone/AmountDone 为 true
     */
    private int marketingSeq = 0;
    /**
     * Both start true, so the empty screen shows a zero discount instead of "calculating".
     */
    private boolean marketingQueryDone = true;
    private boolean marketingAmountDone = true;

    /**
     * Created on the main thread, so the delayed query runs there, just like the reply listeners
     * that change the same fields.
     */
    private Handler marketingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_MARKETING) {
                loadMarketing();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_product_count);
        initViews();
        // When opened with a point already chosen there is no consignee order, so setPointUser
        // builds the consignee from the point.
        PointUser point = (PointUser) getIntent().getSerializableExtra("serialPointUser");
        if (point != null) {
            setPointUser(point, null);
        }
        // Shows zero totals before any point or goods are set.
        refreshAmounts();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.func_order_booking);
        tvPointName = (TextView) findViewById(R.id.tv_point_name);
        lvGoods = (ListView) findViewById(R.id.lv_goods);
        llGifts = (LinearLayout) findViewById(R.id.ll_gifts);
        tvAllAmount = (TextView) findViewById(R.id.tv_all_amount);
        tvDiscountAmount = (TextView) findViewById(R.id.tv_discount_amount);

        findViewById(R.id.ll_choose_point).setOnClickListener(this);
        findViewById(R.id.btn_add_goods).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        goodsAdapter = new CommonAdapter<GoodsOrderItem>(this, orderItems, R.layout.adapter_set_product_count) {
            @Override
            public void convert(final ViewHolder holder, final GoodsOrderItem item, int position) {
                bindOrderItem(holder, item);
            }
        };
        lvGoods.setAdapter(goodsAdapter);
    }

    /**
     * 一行商品。行会被复用，所以数量和监听每次都按这一行的商品重设。
     */
    private void bindOrderItem(final ViewHolder holder, final GoodsOrderItem item) {
        Goods goods = item.getGoods();
        // The image address is the configured base, "/" and the goods image name.
        holder.setImageBackground(R.id.image_logo, AppConfig.getImageUrl() + "/" + goods.getImage());
        holder.setText(R.id.tv_product_name, goods.getName());
        holder.setText(R.id.tv_product_price, String.format(getString(R.string.goods_price), formatAmount(goods.getLevelPrice())));
        holder.setText(R.id.tv_line_amount, String.format(getString(R.string.all_amount_cost), formatAmount(lineAmount(item))));
        holder.setText(R.id.tv_promotions, String.format(getString(R.string.goods_activity), marketingNames(goods.getSkuId())));
        AmountChooseView amountView = holder.getView(R.id.amount_choose_view);
        // A reused row may still show another item's quantity, so it is reset to this item's
        // count.
        amountView.setAmount(item.getBuyCount().intValue());
        // The listener is replaced on each bind so that changes update this row's item and not the
        // item the row showed before.
        holder.setAmountViewListener(R.id.amount_choose_view, new DataChangeListener() {
            @Override
            public void dataChange(DataChangeEvent dataChangeEvent, int position, boolean isLong) {
                // Changes the item in place and rewrites only this row's line amount; totals and
                // promotions follow in onOrderItemsChanged.
                item.setBuyCount((long) dataChangeEvent.getDataCount());
                holder.setText(R.id.tv_line_amount, String.format(getString(R.string.all_amount_cost), formatAmount(lineAmount(item))));
                onOrderItemsChanged(isLong);
            }
        });
        holder.setViewClickListener(R.id.image_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this item object from the list that backs the adapter.
                orderItems.remove(item);
                goodsAdapter.notifyDataSetChanged();
                onOrderItemsChanged(false);
            }
        });
    }

    /**
     * 该商品参与的促销活动名称（来自最近一次促销查询），没有时为“无”
     */
    private String marketingNames(String skuId) {
        StringBuilder names = new StringBuilder();
        List<MarketingActivity> list = marketingMap.get(skuId);
        if (list != null) {
            for (MarketingActivity activity : list) {
                // Activities without a marketing name are left out; two named activities show as
                // "A；B".
                if (activity.getMarketing() != null && StrUtils.isNotNull(activity.getMarketing().getName())) {
                    if (names.length() > 0) {
                        names.append("；");
                    }
                    names.append(activity.getMarketing().getName());
                }
            }
        }
        return names.length() > 0 ? names.toString() : getString(R.string.nothing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_point: // 选择网点
                startActivityForResult(new Intent(this, ConfirmNetActivity.class), REQUEST_CHOOSE_POINT);
                break;
            case R.id.btn_add_goods: // 添加商品
                if (checkPointSelected()) {
                    List<Goods> goodsList = new ArrayList<>();
                    // Sends the goods already in the order along with the point.
                    for (GoodsOrderItem item : orderItems) {
                        goodsList.add(item.getGoods());
                    }
                    Intent intent = new Intent(this, ChooseProductActivity.class);
                    intent.putExtra("serialPointUser", pointUser);
                    // ChooseProductActivity empties the list it gets, so it gets its own copy
                    intent.putExtra("serialGoodList", new SerializableGoodsList(goodsList));
                    startActivityForResult(intent, REQUEST_CHOOSE_GOODS);
                }
                break;
            case R.id.btn_next: // 下一步：配送与付款
                gotoPaySendMode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a missing result leaves the order unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHOOSE_POINT:
                PointUser point = (PointUser) data.getSerializableExtra("serialPointUser");
                if (point != null) {
                    // The returned order may be absent, in which case setPointUser builds the
                    // consignee from the point.
                    setPointUser(point, (CustomOrder) data.getSerializableExtra("serialGoodOrder"));
                }
                break;
            case REQUEST_CHOOSE_GOODS:
                SerializableGoodsList selected = (SerializableGoodsList) data.getSerializableExtra("serialSelectedGoods");
                if (selected != null && selected.getGoodsList() != null) {
                    addGoods(selected.getGoodsList());
                }
                break;
        }
    }

    /**
     * 设置客户网点。收货人取自 ConfirmNetActivity 返回的订单；没有时由网点的联系人、手机和地址生成。
     * 换了网点时价格（等级价）不同，已选商品清空。
     */
    private void setPointUser(PointUser point, CustomOrder order) {
        // Lines and chosen gifts are cleared only when a point was already set and the new one has
        // a different or null userId; choosing the same point again keeps them.
        if (pointUser != null && (point.getUserId() == null || !point.getUserId().equals(pointUser.getUserId()))) {
            orderItems.clear();
            goodsAdapter.notifyDataSetChanged();
            chosenGifts.clear();
        }
        pointUser = point;
        tvPointName.setText(point.getCompanyName());

        // A new CustomOrder each time, so consignee fields from the previous point never carry
        // over.
        customOrder = new CustomOrder();
        customOrder.setPointUser(point);
        if (order != null && order.getConsigneeInfo() != null) {
            customOrder.setConsigneeInfo(order.getConsigneeInfo());
            customOrder.setAdress(order.getAdress());
            customOrder.setConnectMan(order.getConnectMan());
            customOrder.setPhoneNo(order.getPhoneNo());
        } else {
            // When the contact name is empty, the point's real name becomes both the consignee and
            // the contact.
            String connectMan = StrUtils.isNotNull(point.getContactMan()) ? point.getContactMan() : point.getRealName();
            ConsigneeInfo consigneeInfo = new ConsigneeInfo();
            consigneeInfo.setConsigneeName(connectMan);
            consigneeInfo.setConsigneeMobile(point.getMobile());
            consigneeInfo.setConsigneeProvince(point.getProvince());
            consigneeInfo.setConsigneeCity(point.getCity());
            consigneeInfo.setArea(point.getArea());
            consigneeInfo.setConsigneeAddress(point.getAddressDetail());
            customOrder.setConsigneeInfo(consigneeInfo);
            customOrder.setConnectMan(connectMan);
            customOrder.setPhoneNo(point.getMobile());
        }
        // Queries again because the point's level and id are part of the promotion request.
        onOrderItemsChanged(false);
    }

    /**
     * 新加的商品各一行，数量 1；已有同一 skuId 的不再加
     */
    private void addGoods(List<Goods> goodsList) {
        for (Goods goods : goodsList) {
            // Deduplicates on skuId, including within the incoming list, because each added item
            // is already in orderItems; goods with a null skuId are always added.
            if (!containsGoods(goods)) {
                GoodsOrderItem item = new GoodsOrderItem();
                item.setGoods(goods);
                // Every new line starts at quantity 1; the user changes it with the row's amount
                // control.
                item.setBuyCount(1L);
                orderItems.add(item);
            }
        }
        goodsAdapter.notifyDataSetChanged();
        onOrderItemsChanged(false);
    }

    private boolean containsGoods(Goods goods) {
        for (GoodsOrderItem item : orderItems) {
            if (goods.getSkuId() != null && goods.getSkuId().equals(item.getGoods().getSkuId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 商品或数量变化：立即刷新总额，再查询促销。长按连续加减时等停下来再查。
     */
    private void onOrderItemsChanged(boolean isLong) {
        refreshAmounts();
        // Cancels a pending delayed query, so only the last change of a burst triggers one.
        marketingHandler.removeMessages(MSG_LOAD_MARKETING);
        if (isLong) {
            // 查询结果到来前不能进入下一步
            marketingSeq++;
            marketingQueryDone = false;
            marketingAmountDone = false;
            // Runs a second time, now with the flags false, so the discount shows "calculating"
            // during the delay.
            refreshAmounts();
            marketingHandler.sendEmptyMessageDelayed(MSG_LOAD_MARKETING, LOAD_MARKETING_DELAY);
        } else {
            loadMarketing();
        }
    }

    /**
     * 查询商品参与的促销活动（api/marketing/query）和优惠金额（api/marketing/amount），请求相同
     */
    private void loadMarketing() {
        // Drops any queued delayed query, since this call already queries the latest lines.
        marketingHandler.removeMessages(MSG_LOAD_MARKETING);
        // Each listener captures this number and acts only if no newer query has started since.
        final int seq = ++marketingSeq;
        // With nothing to query, the results are cleared and the flags set, so the next-step check
        // does not wait.
        if (pointUser == null || orderItems.isEmpty()) {
            marketingMap.clear();
            giftGoodsMap.clear();
            discountAmount = BigDecimal.ZERO;
            marketingQueryDone = true;
            marketingAmountDone = true;
            refreshGifts();
            refreshAmounts();
            return;
        }
        marketingQueryDone = false;
        marketingAmountDone = false;
        // Shows "calculating" until both replies arrive.
        refreshAmounts();

        MarketingQueryRequest request = new MarketingQueryRequest();
        request.setAdminId(AppConfig.getAdminId());
        request.setUserId(AppConfig.getUserId());
        request.setUsername(AppConfig.getUserName());
        request.setPointUserId(pointUser.getUserId());
        request.setLevelId(pointUser.getLevelId());
        // Passes the live lines with their current quantities.
        request.setGoodsData(orderItems);

        startRequest(new GsonRequest<>(AppConfig.SERVER_URL + "api/marketing/query", request, MarketingQueryResponse.class, new Response.Listener<MarketingQueryResponse>() {
            @Override
            public void onResponse(MarketingQueryResponse response) {
                // A reply to a superseded query is ignored.
                if (seq != marketingSeq) {
                    return;
                }
                // On a failed status the flag stays false, so the next step remains blocked and
                // gotoPaySendMode queries again.
                if (response.getStatus() > 0) {
                    marketingMap.clear();
                    if (response.getData() != null) {
                        marketingMap.putAll(response.getData());
                    }
                    giftGoodsMap.clear();
                    if (response.getGiftGoodsMap() != null) {
                        giftGoodsMap.putAll(response.getGiftGoodsMap());
                    }
                    marketingQueryDone = true;
                    // Redraws the rows so each shows its new promotion names.
                    goodsAdapter.notifyDataSetChanged();
                    // Gift rules depend on marketingMap, so they are rebuilt after it changes.
                    refreshGifts();
                    refreshAmounts();
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.toString());
                // Errors of superseded queries are only logged; a current error leaves the flag
                // false.
                if (seq == marketingSeq) {
                    showSnackMsg(R.string.net_work_connect_error);
                }
            }
        }));

        startRequest(new GsonRequest<>(AppConfig.SERVER_URL + "api/marketing/amount", request, MarketingAmountResponse.class, new Response.Listener<MarketingAmountResponse>() {
            @Override
            public void onResponse(MarketingAmountResponse response) {
                if (seq != marketingSeq) {
                    return;
                }
                if (response.getStatus() > 0) {
                    // A missing amount counts as no discount.
                    discountAmount = response.getData() != null ? response.getData() : BigDecimal.ZERO;
                    marketingAmountDone = true;
                    // The amount reply changes only the discount, not the gift list.
                    refreshAmounts();
                } else {
                    showSnackMsg(response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.toString());
                if (seq == marketingSeq) {
                    showSnackMsg(R.string.net_work_connect_error);
                }
            }
        }));
    }

    /**
     * 商品总额 = Σ 等级价 × 数量；优惠不超过总额。促销和优惠查询完成前优惠显示“计算中”
     */
    private void refreshAmounts() {
        // Example: lines of 12.50 × 2 and 3.00 × 1 give 28.00; a discount of 30 would then be
        // shown as 28.
        BigDecimal sum = BigDecimal.ZERO;
        for (GoodsOrderItem item : orderItems) {
            sum = sum.add(lineAmount(item));
        }
        allAmount = sum;
        // Caps the discount so it never exceeds the goods total.
        if (discountAmount.compareTo(allAmount) > 0) {
            discountAmount = allAmount;
        }
        tvAllAmount.setText(String.format(getString(R.string.order_all_amount), formatAmount(allAmount)));
        if (marketingQueryDone && marketingAmountDone) {
            // The discount goes into the format string without the two-decimal rounding used for
            // the total.
            tvDiscountAmount.setText(String.format(getString(R.string.discount_cost), discountAmount));
        } else {
            tvDiscountAmount.setText("优惠：计算中…");
        }
    }

    private BigDecimal lineAmount(GoodsOrderItem item) {
        BigDecimal price = item.getGoods().getLevelPrice();
        // A line whose level price is missing counts as zero.
        return price == null ? BigDecimal.ZERO : price.multiply(new BigDecimal(item.getBuyCount()));
    }

    private String formatAmount(BigDecimal amount) {
        // Rounds half up to two places, so 2.005 becomes "2.01"; null becomes "0.00".
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 列出满足的满赠规则。同一活动的所有商品行金额相加；一个活动取满足的门槛最高的赠品规则。
     * 每条规则一行 ItemChooseGiftView（已选赠品），点选择按钮展开它的赠品（GiftView），点赠品图片选中，
     * 每条规则选一个；库存不够的赠品显示已赠完，不能选。
     */
    private void refreshGifts() {
        // Rebuilt from scratch on each call; chosenGifts survives, so a rule that is still met
        // under the same key keeps its gift.
        llGifts.removeAllViews();
        giftRuleChoices.clear();

        // LinkedHashMap keeps activities in the order they are first met across the lines, which
        // is the order of the gift rows.
        Map<String, MarketingActivity> activities = new LinkedHashMap<>();
        Map<String, BigDecimal> activityAmounts = new HashMap<>();
        for (GoodsOrderItem item : orderItems) {
            List<MarketingActivity> list = marketingMap.get(item.getGoods().getSkuId());
            if (list == null) {
                continue;
            }
            for (MarketingActivity activity : list) {
                // Without a marketing id the key is the skuId plus the list index, for example
                // "A1#0", so such an activity is summed only over its own goods.
                String id = activity.getMarketing() != null && activity.getMarketing().getId() != null
                        ? activity.getMarketing().getId() : item.getGoods().getSkuId() + "#" + list.indexOf(activity);
                if (!activities.containsKey(id)) {
                    activities.put(id, activity);
                    activityAmounts.put(id, BigDecimal.ZERO);
                }
                // An activity on lines of 30 and 50 gets a base of 80 for its threshold.
                activityAmounts.put(id, activityAmounts.get(id).add(lineAmount(item)));
            }
        }

        for (Map.Entry<String, MarketingActivity> entry : activities.entrySet()) {
            MarketingActivity activity = entry.getValue();
            BigDecimal amount = activityAmounts.get(entry.getKey());
            FullGiftRule rule = findGiftRule(activity, amount);
            if (rule == null) {
                continue;
            }
            int sendCount = giftSendCount(rule, amount);
            // Rules that give zero sets, for example with noCeilCount 0, get no row.
            if (sendCount <= 0) {
                continue;
            }
            String name = activity.getMarketing() != null && StrUtils.isNotNull(activity.getMarketing().getName())
                    ? activity.getMarketing().getName() : "满赠";
            // The rule key joins the activity key with the rule id, or with its threshold when
            // there is no id; marketId prefers the rule's own.
            addGiftRule(entry.getKey() + "/" + (rule.getId() != null ? rule.getId() : rule.getFullValue().toPlainString()),
                    rule.getMarketId() != null ? rule.getMarketId() : entry.getKey(), name, rule, sendCount);
        }
    }

    /**
     * 满足（活动商品金额 ≥ fullValue）的赠品规则中门槛最高的一条；giftType 1（赠金额）不是赠品，不列出
     */
    private FullGiftRule findGiftRule(MarketingActivity activity, BigDecimal amount) {
        FullGiftRule found = null;
        // Activities without gift rules give no row.
        if (activity.getFullGiftRuleList() == null) {
            return null;
        }
        for (FullGiftRule rule : activity.getFullGiftRuleList()) {
            // Rules without a threshold or without gift items cannot be offered.
            if (rule.getFullValue() == null || rule.getGiftItemInfoList() == null || rule.getGiftItemInfoList().isEmpty()) {
                continue;
            }
            if (rule.getGiftType() != null && rule.getGiftType() == 1) {
                continue;
            }
            // With rules at 100 and 200, an amount of 250 picks 200, 150 picks 100 and 90 picks
            // none.
            if (amount.compareTo(rule.getFullValue()) >= 0
                    && (found == null || rule.getFullValue().compareTo(found.getFullValue()) > 0)) {
                found = rule;
            }
        }
        return found;
    }

    /**
     * 赠送倍数：giftMode 0 按封顶赠送，送 noCeilCount 份；giftMode 1 按倍赠送，每满 fullValue 送一份，
     * 封顶（noCeiling 1）时最多 noCeilCount 份
     */
    private int giftSendCount(FullGiftRule rule, BigDecimal amount) {
        // A missing or 0 mode always gives noCeilCount sets, whatever the amount.
        if (rule.getGiftMode() == null || rule.getGiftMode() == 0) {
            return rule.getNoCeilCount();
        }
        // Keeps the division below from running on a zero or negative threshold.
        if (rule.getFullValue().signum() <= 0) {
            return rule.getNoCeilCount();
        }
        // Whole multiples of the threshold: 250 with 100 gives 2; when noCeiling is 1 and
        // noCeilCount is 1, the result is 1.
        int times = amount.divide(rule.getFullValue(), 0, BigDecimal.ROUND_DOWN).intValue();
        if (rule.getNoCeiling() != null && rule.getNoCeiling() == 1) {
            times = Math.min(times, rule.getNoCeilCount());
        }
        return times;
    }

    private void addGiftRule(String key, String marketId, String name, FullGiftRule rule, int sendCount) {
        final GiftRuleChoice choice = new GiftRuleChoice();
        choice.key = key;
        choice.marketId = marketId;
        choice.rule = rule;
        choice.sendCount = sendCount;

        // The header row shows the number of sets and the activity name.
        choice.header = new ItemChooseGiftView(this, null, sendCount, name + " 请选择赠品");
        choice.header.setMarketId(marketId);
        llGifts.addView(choice.header);

        final LinearLayout giftList = new LinearLayout(this);
        giftList.setOrientation(LinearLayout.VERTICAL);
        // The gift list stays hidden until the header's choose button toggles it.
        giftList.setVisibility(View.GONE);
        llGifts.addView(giftList);
        choice.header.setOnChooseGiftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftList.setVisibility(giftList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Gifts chosen earlier under the same rule key are selected again.
        List<GiftItemInfo> previous = chosenGifts.get(key);
        for (GiftItemInfo info : rule.getGiftItemInfoList()) {
            final GiftView giftView = new GiftView(this, info, sendCount);
            giftList.addView(giftView);
            // Gifts without enough stock are shown but kept out of giftViews, so they can never be
            // selected or sent.
            if (!hasGiftStock(info, sendCount)) {
                giftView.setNoStock();
                continue;
            }
            choice.giftViews.add(giftView);
            if (previous != null && containsGift(previous, info)) {
                giftView.setSelect(true);
            }
            giftView.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice per rule: with A selected, tapping B leaves only B, and
                    // tapping A again clears the rule.
                    boolean select = !giftView.getIsSelected();
                    for (GiftView other : choice.giftViews) {
                        other.setSelect(false);
                    }
                    giftView.setSelect(select);
                    updateChosenGifts(choice);
                }
            });
        }
        giftRuleChoices.add(choice);
        // Records the restored choice right away; a gift chosen earlier that is now out of stock
        // is dropped.
        updateChosenGifts(choice);
    }

    private void updateChosenGifts(GiftRuleChoice choice) {
        List<GiftItemInfo> selected = new ArrayList<>();
        for (GiftView giftView : choice.giftViews) {
            if (giftView.getIsSelected()) {
                selected.add(giftView.getGiftItemInfo());
            }
        }
        // Entries for rules no longer met stay in chosenGifts, but buildGiftInfo reads only the
        // keys of current rules.
        chosenGifts.put(choice.key, selected);
        // The header gets its own copy of the chosen gifts.
        choice.header.setIvChooseGift(new ArrayList<>(selected));
    }

    /**
     * 库存以 giftGoodsMap 中的赠品为准，没有时用赠品自带的商品；需要 数量 × 倍数
     */
    private boolean hasGiftStock(GiftItemInfo info, int sendCount) {
        Goods goods = info.getGoods();
        if (goods == null) {
            return false;
        }
        // The stock in the query reply replaces the stock carried in the gift's goods.
        if (goods.getSkuId() != null && giftGoodsMap.containsKey(goods.getSkuId())) {
            goods = giftGoodsMap.get(goods.getSkuId());
        }
        // A gift of amount 2 with 3 sets needs a stock of at least 6.
        return goods != null && goods.getStock() != null && goods.getStock() >= giftCount(info, sendCount);
    }

    private int giftCount(GiftItemInfo info, int sendCount) {
        // A missing gift amount counts as 1 per set.
        return (info.getAmount() == null ? 1 : info.getAmount().intValue()) * sendCount;
    }

    private boolean containsGift(List<GiftItemInfo> gifts, GiftItemInfo info) {
        for (GiftItemInfo gift : gifts) {
            // Gifts match by skuId; gifts without goods or skuId never match.
            if (gift.getGoods() != null && info.getGoods() != null && gift.getGoods().getSkuId() != null
                    && gift.getGoods().getSkuId().equals(info.getGoods().getSkuId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 已选赠品，作为订单的 fullGiftGoodsString：
     * [{"marketId":..,"ruleId":..,"skuId":..,"amount":..}]，amount 为赠品数量 × 倍数；没有时为 null
     */
    private String buildGiftInfo() {
        List<Map<String, Object>> gifts = new ArrayList<>();
        // Only rules that are met now are sent, even if chosenGifts holds older keys.
        for (GiftRuleChoice choice : giftRuleChoices) {
            List<GiftItemInfo> selected = chosenGifts.get(choice.key);
            if (selected == null) {
                continue;
            }
            for (GiftItemInfo info : selected) {
                Map<String, Object> gift = new LinkedHashMap<>();
                gift.put("marketId", choice.marketId);
                gift.put("ruleId", choice.rule.getId());
                gift.put("skuId", info.getGoods().getSkuId());
                gift.put("amount", giftCount(info, choice.sendCount));
                gifts.add(gift);
            }
        }
        // Returns null when no rule has a chosen gift.
        return gifts.isEmpty() ? null : new Gson().toJson(gifts);
    }

    private boolean checkPointSelected() {
        if (pointUser == null) {
            // Shakes the point row so the user sees what is missing.
            findViewById(R.id.ll_choose_point).startAnimation(AnimationUtils.loadAnimation(this, R.anim.login_error_shake));
            showSnackMsg(R.string.please_choose_point);
            return false;
        }
        return true;
    }

    /**
     * 需要网点、至少一种商品，且促销和优惠已查询完（未完成时重新查询）
     */
    private void gotoPaySendMode() {
        if (!checkPointSelected()) {
            return;
        }
        if (orderItems.isEmpty()) {
            showSnackMsg("请添加商品");
            return;
        }
        // While a query is pending the user waits; if no delayed query is queued, one is started
        // now.
        if (!marketingQueryDone || !marketingAmountDone) {
            showSnackMsg("正在计算优惠，请稍候");
            if (!marketingHandler.hasMessages(MSG_LOAD_MARKETING)) {
                loadMarketing();
            }
            return;
        }
        customOrder.setPointUser(pointUser);
        // Uses a new list of the current lines for the order.
        customOrder.setSelectGoodsList(new ArrayList<>(orderItems));
        customOrder.setAllAmount(formatAmount(allAmount));
        customOrder.setDiscountAmount(formatAmount(discountAmount));
        // Gift JSON, or null when no gift was chosen.
        customOrder.setGiftInfo(buildGiftInfo());

        Intent intent = new Intent(this, PaySendModeActivity.class);
        intent.putExtra("serialGoodOrder", customOrder);
        startActivity(intent);
        // Records an analytics event named orderstep1 once the next screen is started.
        MobclickAgent.onEvent(mContext, "orderstep1");
    }

    @Override
    protected void onDestroy() {
        // Drops a queued delayed query so it cannot run after the screen is gone.
        marketingHandler.removeMessages(MSG_LOAD_MARKETING);
        super.onDestroy();
    }

    /**
     * 一条满足的满赠规则：倍数、规则行和可选的赠品
     */
    private static class GiftRuleChoice {
        /**
         * Key into chosenGifts: the activity key and the rule id or threshold.
         */
        String key;
        String marketId;
        FullGiftRule rule;
        /**
         * Number of sets the amount qualifies for; each gift's count is its amount times this
         * number.
         */
        int sendCount;
        ItemChooseGiftView header;
        /**
         * Only the in-stock gift views, which are the ones that can be selected.
         */
        List<GiftView> giftViews = new ArrayList<>();
    }
}
