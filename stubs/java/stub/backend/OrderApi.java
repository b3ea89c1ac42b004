/*
 * Stand-in for the backend's order service: the goods list with level prices, the image server
 * address, shipping methods and fees, receipt addresses, promotions and their discount, placing,
 * listing, reading and summing up orders, and the SMS to the customer.
 * Tables: "goods" (levelPrices: level id -> price), "marketing" (activities: marketing, skuIds and
 * their full-cut / full-gift / coupon rules; gift items name their goods by skuId), "shipMethods"
 * (fee rules per ShippingMethod), "payMethods", "receipts", "orders", "points", "smsSent".
 * Orders belong to the company (belongTo) of the user who placed them. No phone is reachable
 * here, so an SMS is recorded in "smsSent" and printed to System.out.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import stub.backend.Backend.ApiError;

public final class OrderApi {

    /** The mobile format the app checks (AddNewAddressActivity). */
    private static final Pattern MOBILE = Pattern.compile("^1[34578]\\d{9}$");

    /** The ids the app's ShippingMethod constants send as ShipQuery.deliverType. */
    private static final Map<String, String> SHIP_METHOD_IDS = new HashMap<>();

    static {
        SHIP_METHOD_IDS.put("post", "POSTAL");
        SHIP_METHOD_IDS.put("ems", "EMS");
        SHIP_METHOD_IDS.put("express", "EXPRESS_DELIVERY");
        SHIP_METHOD_IDS.put("self", "SELF");
        SHIP_METHOD_IDS.put("logistics", "LOGISTICS");
        SHIP_METHOD_IDS.put("virtual", "VIRTUAL");
    }

    /** Orders from this service come from the Android app. */
    private static final String DEVICE_TYPE = "android";

    private OrderApi() {
    }

    static void register(final Backend backend) {
        backend.route("/api/item/list", OrderApi::itemList);
        backend.route("/api/upload/imgServer", (request, store) -> imageServer(backend, request, store));
        backend.route("/api/ship/method", OrderApi::shipMethods);
        backend.route("/api/ship/shipFee", OrderApi::shipFee);
        backend.route("/api/receipt/list", OrderApi::receiptList);
        backend.route("/api/receipt/add", OrderApi::receiptAdd);
        backend.route("/api/marketing/query", OrderApi::marketingQuery);
        backend.route("/api/marketing/amount", OrderApi::marketingAmount);
        backend.route("/api/order/buyer/create", OrderApi::createOrder);
        backend.route("/api/order/buyer/list", OrderApi::orderList);
        backend.route("/api/order/buyer/query", OrderApi::orderQuery);
        backend.route("/api/order/buyer/statistic", OrderApi::orderStatistic);
        backend.route("/api/user/sms/send", OrderApi::sendSms);
    }

    // ---- goods ----

    /** ItemListRequest: levelId, keyword (name or brand), page (0-based), size → Page<Goods>. */
    private static JsonObject itemList(JsonObject request, Store store) throws ApiError {
        AccountApi.user(store, request);
        String levelId = Store.str(request, "levelId");
        String keyword = Store.str(request, "keyword");
        final String key = keyword == null ? "" : keyword.trim().toLowerCase();
        List<JsonObject> found = store.rows("goods", row -> key.isEmpty()
                || contains(Store.str(row, "name"), key) || contains(Store.str(row, "brandName"), key));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject row : found) {
            goods.add(publicGoods(store, row, levelId));
        }
        return Backend.ok(page(goods, intOr(request, "page", 0), intOr(request, "size", 30)));
    }

    /** The goods as the app reads them: the price of the level, and the promotions it takes part in. */
    private static JsonObject publicGoods(Store store, JsonObject row, String levelId) {
        JsonObject goods = new JsonObject();
        goods.addProperty("skuId", Store.str(row, "skuId"));
        goods.addProperty("name", Store.str(row, "name"));
        goods.addProperty("image", Store.str(row, "image"));
        goods.addProperty("brandName", Store.str(row, "brandName"));
        goods.addProperty("levelPrice", levelPrice(row, levelId));
        goods.add("cost", row.has("cost") ? row.get("cost") : JsonNull.INSTANCE);
        goods.addProperty("stock", stock(row));
        StringBuilder info = new StringBuilder();
        for (JsonObject activity : activities(store, Store.str(row, "skuId"))) {
            if (info.length() > 0) {
                info.append("；");
            }
            info.append(Store.str(activity.getAsJsonObject("marketing"), "name"));
        }
        goods.addProperty("marketingInfo", info.toString());
        return goods;
    }

    /** The price for the level (levelPrices), else the goods' own levelPrice. */
    private static BigDecimal levelPrice(JsonObject goods, String levelId) {
        JsonObject prices = goods.has("levelPrices") ? goods.getAsJsonObject("levelPrices") : null;
        if (levelId != null && prices != null && prices.has(levelId)) {
            return prices.get(levelId).getAsBigDecimal();
        }
        return goods.has("levelPrice") ? goods.get("levelPrice").getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static int stock(JsonObject goods) {
        return goods.has("stock") && !goods.get("stock").isJsonNull() ? goods.get("stock").getAsInt() : 0;
    }

    private static JsonObject goodsRow(Store store, final String skuId) {
        return skuId == null ? null : store.first("goods", row -> skuId.equals(Store.str(row, "skuId")));
    }

    /** BaseRequest → the address pictures are read from: this server's object store bucket. */
    private static JsonObject imageServer(Backend backend, JsonObject request, Store store) throws ApiError {
        AccountApi.user(store, request);
        return Backend.ok(backend.url() + "/oss/shine/");
    }

    // ---- shipping ----

    /** BaseRequest → the ShippingMethod names the store has fee rules for. */
    private static JsonObject shipMethods(JsonObject request, Store store) throws ApiError {
        AccountApi.user(store, request);
        JsonArray methods = new JsonArray();
        for (JsonObject row : store.rows("shipMethods", row -> true)) {
            methods.add(Store.str(row, "shippingMethod"));
        }
        return Backend.ok(methods);
    }

    /** ShipFeeRequest: shipQuery {deliverType, levelId, provinceCode, goodsInShoppings} → the fee, "0.00". */
    private static JsonObject shipFee(JsonObject request, Store store) throws ApiError {
        AccountApi.user(store, request);
        JsonObject query = request.has("shipQuery") && request.get("shipQuery").isJsonObject()
                ? request.getAsJsonObject("shipQuery") : null;
        if (query == null) {
            throw new ApiError("缺少运费查询条件");
        }
        String method = SHIP_METHOD_IDS.get(Store.str(query, "deliverType"));
        List<Line> lines = lines(store, query.get("goodsInShoppings"), Store.str(query, "levelId"));
        return Backend.ok(fee(store, method, Store.str(query, "provinceCode"), lines).toPlainString());
    }

    /**
     * The fee of a method for the lines: free from freeOver on (when set), else baseFee plus
     * perItemFee per piece, plus remoteExtraFee outside the method's local province (given by its
     * code or, for a region stored as a bare name, by its name).
     */
    private static BigDecimal fee(Store store, final String method, String provinceCode, List<Line> lines) throws ApiError {
        JsonObject rule = method == null ? null
                : store.first("shipMethods", row -> method.equals(Store.str(row, "shippingMethod")));
        if (rule == null) {
            throw new ApiError("不支持的配送方式");
        }
        BigDecimal total = BigDecimal.ZERO;
        long pieces = 0;
        for (Line line : lines) {
            total = total.add(line.amount);
            pieces += line.count;
        }
        BigDecimal freeOver = decimal(rule, "freeOver");
        if (freeOver.signum() > 0 && total.compareTo(freeOver) >= 0) {
            return money(BigDecimal.ZERO);
        }
        BigDecimal fee = decimal(rule, "baseFee").add(decimal(rule, "perItemFee").multiply(BigDecimal.valueOf(pieces)));
        String local = Store.str(rule, "localProvinceCode");
        if (local != null && !local.equals(provinceCode) && !Objects.equals(Store.str(rule, "localProvinceName"), provinceCode)) {
            fee = fee.add(decimal(rule, "remoteExtraFee"));
        }
        return money(fee);
    }

    // ---- receipts ----

    /** ReceiptListRequest: pointUserId → the point's receipt addresses, the default one first. */
    private static JsonObject receiptList(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        final String pointUserId = point(store, user, Store.str(request, "pointUserId")).get("userId").getAsString();
        List<JsonObject> receipts = store.rows("receipts", row -> pointUserId.equals(Store.str(row, "pointUserId")));
        List<JsonObject> sorted = new ArrayList<>(receipts);
        sorted.sort(Comparator.comparing((JsonObject row) -> !"1".equals(Store.str(row, "defaultReceipt"))));
        JsonArray data = new JsonArray();
        for (JsonObject row : sorted) {
            data.add(publicReceipt(row));
        }
        return Backend.ok(data);
    }

    /**
     * AdressAddRequest: pointUserId, receiptUserName, mobilePhone, fixPhone, postcode, province,
     * city, area, detailAddress → the new UserReceipt; the point's first address is its default.
     */
    private static JsonObject receiptAdd(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        final String pointUserId = point(store, user, Store.str(request, "pointUserId")).get("userId").getAsString();
        String name = trimmed(Store.str(request, "receiptUserName"));
        String mobile = trimmed(Store.str(request, "mobilePhone"));
        String fixPhone = trimmed(Store.str(request, "fixPhone"));
        String detail = trimmed(Store.str(request, "detailAddress"));
        if (isEmpty(name)) {
            throw new ApiError("请输入收货人");
        }
        if (isEmpty(mobile) && isEmpty(fixPhone)) {
            throw new ApiError("请输入联系电话");
        }
        if (!isEmpty(mobile) && !MOBILE.matcher(mobile).matches()) {
            throw new ApiError("请输入正确的手机号");
        }
        if (isEmpty(Store.str(request, "province"))) {
            throw new ApiError("请选择收货地区");
        }
        if (isEmpty(detail)) {
            throw new ApiError("请输入详细地址");
        }
        boolean first = store.first("receipts", row -> pointUserId.equals(Store.str(row, "pointUserId"))) == null;
        JsonObject receipt = new JsonObject();
        receipt.addProperty("pointUserId", pointUserId);
        receipt.addProperty("receiptUserName", name);
        receipt.addProperty("mobilePhone", mobile);
        receipt.addProperty("fixPhone", fixPhone);
        receipt.addProperty("postcode", trimmed(Store.str(request, "postcode")));
        receipt.addProperty("province", Store.str(request, "province"));
        receipt.addProperty("city", Store.str(request, "city"));
        receipt.addProperty("area", Store.str(request, "area"));
        receipt.addProperty("detailAddress", detail);
        receipt.addProperty("defaultReceipt", first ? "1" : "0");
        store.insert("receipts", "receiptId", receipt);
        return Backend.ok(publicReceipt(receipt));
    }

    private static JsonObject publicReceipt(JsonObject row) {
        JsonObject receipt = new JsonObject();
        for (String field : new String[]{"receiptId", "receiptUserName", "mobilePhone", "province", "city",
                "area", "detailAddress", "defaultReceipt"}) {
            receipt.add(field, row.has(field) ? row.get(field) : JsonNull.INSTANCE);
        }
        return receipt;
    }

    // ---- promotions ----

    /**
     * MarketingQueryRequest: levelId, goodsInShoppings → data: per line skuId the activities it
     * takes part in (all their rules; gift items with their goods), and giftGoodsMap: the gift
     * goods by skuId with their stock.
     */
    private static JsonObject marketingQuery(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        point(store, user, Store.str(request, "pointUserId"));
        String levelId = required(request, "levelId", "缺少会员等级");
        List<Line> lines = lines(store, request.get("goodsInShoppings"), levelId);
        JsonObject data = new JsonObject();
        JsonObject giftGoods = new JsonObject();
        for (Line line : lines) {
            JsonArray list = new JsonArray();
            for (JsonObject row : activities(store, line.skuId)) {
                list.add(publicActivity(store, row, levelId, giftGoods));
            }
            data.add(line.skuId, list);
        }
        JsonObject answer = Backend.ok(data);
        answer.add("giftGoodsMap", giftGoods);
        return answer;
    }

    /** Same request → data: the discount of the lines' full-cut rules, at most the goods total. */
    private static JsonObject marketingAmount(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        point(store, user, Store.str(request, "pointUserId"));
        String levelId = required(request, "levelId", "缺少会员等级");
        List<Line> lines = lines(store, request.get("goodsInShoppings"), levelId);
        return Backend.ok(new JsonPrimitive(discount(store, lines, null)));
    }

    /** The activities (rows of "marketing") that list the goods. */
    private static List<JsonObject> activities(Store store, final String skuId) {
        return store.rows("marketing", row -> {
            for (JsonElement e : row.getAsJsonArray("skuIds")) {
                if (e.getAsString().equals(skuId)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A MarketingActivity as the app reads it; gift goods are added to giftGoods. */
    private static JsonObject publicActivity(Store store, JsonObject row, String levelId, JsonObject giftGoods) throws ApiError {
        JsonObject activity = new JsonObject();
        activity.add("marketing", row.get("marketing").deepCopy());
        if (row.has("fullCutRuleList")) {
            activity.add("fullCutRuleList", row.get("fullCutRuleList").deepCopy());
        }
        if (row.has("fullGiftRuleList")) {
            JsonArray rules = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("fullGiftRuleList")) {
                JsonObject rule = e.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement i : e.getAsJsonObject().getAsJsonArray("giftItemInfoList")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject goods = goodsRow(store, Store.str(item, "skuId"));
                    if (goods == null) {
                        throw new ApiError("赠品不存在：" + Store.str(item, "skuId"));
                    }
                    JsonObject gift = new JsonObject();
                    gift.addProperty("ruleId", Store.str(item, "ruleId"));
                    gift.add("amount", item.get("amount"));
                    JsonObject giftGoodsJson = publicGoods(store, goods, levelId);
                    gift.add("goods", giftGoodsJson);
                    items.add(gift);
                    giftGoods.add(giftGoodsJson.get("skuId").getAsString(), giftGoodsJson);
                }
                rule.add("giftItemInfoList", items);
                rules.add(rule);
            }
            activity.add("fullGiftRuleList", rules);
        }
        if (row.has("couponRule")) {
            activity.add("couponRule", row.get("couponRule").deepCopy());
        }
        return activity;
    }

    /** The activities the lines take part in, by marketing id, with the amount of their lines. */
    private static Map<String, Activity> lineActivities(Store store, List<Line> lines) {
        Map<String, Activity> found = new LinkedHashMap<>();
        for (Line line : lines) {
            for (JsonObject row : activities(store, line.skuId)) {
                String id = Store.str(row.getAsJsonObject("marketing"), "id");
                Activity activity = found.get(id);
                if (activity == null) {
                    activity = new Activity(row);
                    found.put(id, activity);
                }
                activity.lines.add(line);
                activity.amount = activity.amount.add(line.amount);
            }
        }
        return found;
    }

    /**
     * Σ over the activities of the cut of the full-cut rule with the highest fullValue the
     * activity's amount reaches (cutValue once when noCeiling = 1, per multiple of fullValue when
     * 0), at most the goods total. With cuts given, each activity's cut is put in it by id.
     */
    private static BigDecimal discount(Store store, List<Line> lines, Map<String, BigDecimal> cuts) {
        BigDecimal total = BigDecimal.ZERO;
        for (Line line : lines) {
            total = total.add(line.amount);
        }
        BigDecimal discount = BigDecimal.ZERO;
        for (Map.Entry<String, Activity> e : lineActivities(store, lines).entrySet()) {
            Activity activity = e.getValue();
            JsonObject best = null;
            if (activity.row.has("fullCutRuleList")) {
                for (JsonElement r : activity.row.getAsJsonArray("fullCutRuleList")) {
                    JsonObject rule = r.getAsJsonObject();
                    BigDecimal full = decimal(rule, "fullValue");
                    if (full.signum() > 0 && full.compareTo(activity.amount) <= 0
                            && (best == null || full.compareTo(decimal(best, "fullValue")) > 0)) {
                        best = rule;
                    }
                }
            }
            if (best == null) {
                continue;
            }
            BigDecimal cut = decimal(best, "cutValue");
            if (intOr(best, "noCeiling", 1) == 0) {
                BigDecimal times = activity.amount.divide(decimal(best, "fullValue"), 0, RoundingMode.FLOOR);
                cut = cut.multiply(times);
            }
            if (cuts != null) {
                cuts.put(e.getKey(), cut);
            }
            discount = discount.add(cut);
        }
        return money(discount.min(total));
    }

    /** The full-gift rule of an activity its amount meets: the goods rule with the highest fullValue reached. */
    private static JsonObject metGiftRule(Activity activity) {
        JsonObject best = null;
        if (activity.row.has("fullGiftRuleList")) {
            for (JsonElement r : activity.row.getAsJsonArray("fullGiftRuleList")) {
                JsonObject rule = r.getAsJsonObject();
                BigDecimal full = decimal(rule, "fullValue");
                if (intOr(rule, "giftType", 0) != 1 && full.compareTo(activity.amount) <= 0
                        && (best == null || full.compareTo(decimal(best, "fullValue")) > 0)) {
                    best = rule;
                }
            }
        }
        return best;
    }

    /** How many times a met gift rule gives: giftMode 0 noCeilCount; 1 per fullValue, capped at noCeilCount when noCeiling = 1. */
    private static long giftMultiple(JsonObject rule, BigDecimal amount) {
        long noCeilCount = intOr(rule, "noCeilCount", 1);
        if (intOr(rule, "giftMode", 0) == 0) {
            return noCeilCount;
        }
        BigDecimal full = decimal(rule, "fullValue");
        long times = full.signum() > 0 ? amount.divide(full, 0, RoundingMode.FLOOR).longValue() : 1;
        return intOr(rule, "noCeiling", 1) == 1 ? Math.min(times, noCeilCount) : times;
    }

    // ---- orders ----

    /**
     * OrderCommitRequest: pointUserId, goodsInShoppings, receiptId, shippingMethod, payMethodInfo,
     * fullGiftGoodsString (chosen gifts), leaveMessage, bargainPrice; itemsTotalFee, totalPreAmount
     * and logisticsFee are checked against the store's prices, rules and fees. Stores the order,
     * takes the goods from stock, updates the point's last order → the order's tid.
     */
    private static JsonObject createOrder(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        JsonObject point = point(store, user, Store.str(request, "pointUserId"));
        final String pointUserId = Store.str(point, "userId");
        String levelId = Store.str(point, "levelId");
        List<Line> lines = lines(store, request.get("goodsInShoppings"), levelId);
        if (lines.isEmpty()) {
            throw new ApiError("请选择商品");
        }
        final String method = Store.str(request, "shippingMethod");
        if (method == null) {
            throw new ApiError("请选择配送方式");
        }
        final String receiptId = Store.str(request, "receiptId");
        JsonObject receipt = receiptId == null ? null : store.first("receipts",
                row -> receiptId.equals(Store.str(row, "receiptId")) && pointUserId.equals(Store.str(row, "pointUserId")));
        if (receipt == null) {
            throw new ApiError("收货地址不存在");
        }
        JsonObject payMethod = request.has("payMethodInfo") && request.get("payMethodInfo").isJsonObject()
                ? request.getAsJsonObject("payMethodInfo") : null;
        final String payTypeId = payMethod == null ? null : Store.str(payMethod, "payTypeId");
        JsonObject pay = payTypeId == null ? null : store.first("payMethods", row -> payTypeId.equals(Store.str(row, "payTypeId")));
        if (pay == null) {
            throw new ApiError("请选择付款方式");
        }

        // amounts from the store, checked against what the app showed
        BigDecimal itemsTotal = BigDecimal.ZERO;
        for (Line line : lines) {
            itemsTotal = itemsTotal.add(line.amount);
        }
        itemsTotal = money(itemsTotal);
        Map<String, BigDecimal> cuts = new HashMap<>();
        BigDecimal discount = discount(store, lines, cuts);
        BigDecimal shipFee = fee(store, method, code(Store.str(receipt, "province")), lines);
        if (differs(request, "itemsTotalFee", itemsTotal)) {
            throw new ApiError("商品价格已变动，请重新下单");
        }
        if (differs(request, "totalPreAmount", discount)) {
            throw new ApiError("优惠金额已变动，请重新下单");
        }
        if (differs(request, "logisticsFee", shipFee)) {
            throw new ApiError("运费已变动，请重新选择配送方式");
        }
        BigDecimal bargain = request.has("bargainPrice") && !request.get("bargainPrice").isJsonNull()
                ? money(request.get("bargainPrice").getAsBigDecimal()) : null;
        if (bargain != null && bargain.signum() <= 0) {
            throw new ApiError("议价金额必须大于0");
        }

        Map<String, Activity> activities = lineActivities(store, lines);
        List<Gift> gifts = gifts(store, Store.str(request, "fullGiftGoodsString"), activities);

        // stock of the goods and the gifts together
        Map<String, Long> wanted = new LinkedHashMap<>();
        for (Line line : lines) {
            wanted.merge(line.skuId, line.count, Long::sum);
        }
        for (Gift gift : gifts) {
            wanted.merge(Store.str(gift.goods, "skuId"), gift.count, Long::sum);
        }
        for (Map.Entry<String, Long> e : wanted.entrySet()) {
            JsonObject goods = goodsRow(store, e.getKey());
            if (stock(goods) < e.getValue()) {
                throw new ApiError("库存不足：" + Store.str(goods, "name"));
            }
        }

        // each activity's cut shared among its lines by their amount
        Map<Line, BigDecimal> lineCuts = new HashMap<>();
        for (Map.Entry<String, BigDecimal> e : cuts.entrySet()) {
            Activity activity = activities.get(e.getKey());
            BigDecimal left = e.getValue();
            for (int i = 0; i < activity.lines.size(); i++) {
                Line line = activity.lines.get(i);
                BigDecimal share = i == activity.lines.size() - 1 ? left
                        : money(e.getValue().multiply(line.amount).divide(activity.amount, 10, RoundingMode.HALF_UP));
                left = left.subtract(share);
                lineCuts.merge(line, share, BigDecimal::add);
            }
        }

        String ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject order = new JsonObject();
        int id = store.insert("orders", "tid", order);
        // order numbers start with "T" (OrderQueryActivity puts it before the number searched for)
        String tid = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
        order.addProperty("tid", tid);
        order.addProperty("belongTo", Store.str(user, "belongTo"));
        order.addProperty("pointUserId", pointUserId);
        order.addProperty("ctime", ctime);
        order.addProperty("deviceType", DEVICE_TYPE);
        order.addProperty("buyCompanyName", Store.str(point, "companyName"));
        order.addProperty("buyNickName", Store.str(point, "nickName"));
        order.addProperty("buyUsercode", pointUserId);
        order.addProperty("saleManId", Store.str(user, "userId"));
        order.addProperty("saleManName", Store.str(user, "realName"));
        order.addProperty("saleAreaId", Store.str(point, "salesRegion"));

        JsonArray items = new JsonArray();
        int n = 0;
        for (Line line : lines) {
            BigDecimal pre = money(lineCuts.getOrDefault(line, BigDecimal.ZERO).min(line.amount));
            items.add(itemOrder(tid, ++n, ctime, line.goods, line.price, line.count, pre, 0));
        }
        for (Gift gift : gifts) {
            items.add(itemOrder(tid, ++n, ctime, gift.goods, BigDecimal.ZERO, gift.count, BigDecimal.ZERO, 1));
        }
        BigDecimal tradeFee = money(itemsTotal.subtract(discount).add(shipFee));
        order.addProperty("itemsTotalFee", itemsTotal);
        order.addProperty("totalPreAmount", discount);
        order.addProperty("logisticsFee", shipFee);
        order.addProperty("couponFee", money(BigDecimal.ZERO));
        order.addProperty("totalTradeFee", tradeFee);
        order.addProperty("totalTradeCash", bargain != null ? bargain : tradeFee);
        if (bargain != null) {
            order.addProperty("bargainPrice", bargain);
        }
        order.addProperty("payTradeFee", money(BigDecimal.ZERO));
        order.add("itemOrderSet", items);
        order.addProperty("tmark", trimmed(Store.str(request, "leaveMessage")));
        order.addProperty("receiptId", receiptId);
        order.add("consigneeInfo", consignee(receipt));
        order.add("payMethodInfo", pay.deepCopy());
        order.addProperty("shippingMethod", method);
        order.addProperty("payStatus", 0);
        order.addProperty("deliverStatus", 0);
        order.addProperty("completeStatus", 0);

        for (Map.Entry<String, Long> e : wanted.entrySet()) {
            JsonObject goods = goodsRow(store, e.getKey());
            goods.addProperty("stock", stock(goods) - e.getValue());
        }
        point.addProperty("lastOrderTime", ctime);
        point.addProperty("orderNum", intOr(point, "orderNum", 0) + 1);
        return Backend.ok(tid);
    }

    private static JsonObject itemOrder(String tid, int n, String ctime, JsonObject goods, BigDecimal price,
                                        long count, BigDecimal pre, int isGift) {
        BigDecimal fee = money(price.multiply(BigDecimal.valueOf(count)));
        JsonObject item = new JsonObject();
        item.addProperty("oid", tid + "-" + n);
        item.addProperty("skuId", Store.str(goods, "skuId"));
        item.addProperty("spuId", Store.str(goods, "skuId"));
        item.addProperty("tid", tid);
        item.addProperty("ctime", ctime);
        item.addProperty("itemName", Store.str(goods, "name"));
        item.addProperty("brand", Store.str(goods, "brandName"));
        item.addProperty("unit", Store.str(goods, "unit"));
        item.addProperty("picUrl", Store.str(goods, "image"));
        item.addProperty("initItemPrice", price);
        item.addProperty("pervalue", price);
        item.addProperty("unitCost", price);
        item.addProperty("itemNumber", count);
        item.addProperty("totalItemFee", fee);
        item.addProperty("preAmount", pre);
        item.addProperty("totalCash", money(fee.subtract(pre)));
        item.addProperty("isGift", isGift);
        return item;
    }

    /** The consignee of a receipt; regions stored as "code-name" give their names. */
    private static JsonObject consignee(JsonObject receipt) {
        JsonObject info = new JsonObject();
        info.addProperty("consigneeName", Store.str(receipt, "receiptUserName"));
        info.addProperty("consigneeMobile", Store.str(receipt, "mobilePhone"));
        info.addProperty("consigneeAddress", Store.str(receipt, "detailAddress"));
        info.addProperty("consigneeProvince", name(Store.str(receipt, "province")));
        info.addProperty("consigneeCity", name(Store.str(receipt, "city")));
        info.addProperty("area", name(Store.str(receipt, "area")));
        return info;
    }

    /**
     * The chosen gifts, [{marketId, ruleId, skuId, amount}]: one per met gift rule of an activity
     * of the lines, one of the rule's gift goods, at most its amount times the rule's multiple.
     */
    private static List<Gift> gifts(Store store, String text, Map<String, Activity> activities) throws ApiError {
        List<Gift> gifts = new ArrayList<>();
        if (isEmpty(text)) {
            return gifts;
        }
        JsonArray chosen;
        try {
            chosen = JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("赠品信息格式错误");
        }
        Set<String> rulesUsed = new HashSet<>();
        for (JsonElement e : chosen) {
            JsonObject choice = e.getAsJsonObject();
            Activity activity = activities.get(Store.str(choice, "marketId"));
            JsonObject rule = activity == null ? null : metGiftRule(activity);
            String ruleId = Store.str(choice, "ruleId");
            if (rule == null || !Store.str(rule, "id").equals(ruleId)) {
                throw new ApiError("订单未满足赠品活动条件");
            }
            if (!rulesUsed.add(ruleId)) {
                throw new ApiError("每个满赠活动只能选择一种赠品");
            }
            String skuId = Store.str(choice, "skuId");
            JsonObject item = null;
            for (JsonElement i : rule.getAsJsonArray("giftItemInfoList")) {
                if (i.getAsJsonObject().get("skuId").getAsString().equals(skuId)) {
                    item = i.getAsJsonObject();
                }
            }
            long count = choice.has("amount") ? choice.get("amount").getAsLong() : 0;
            long most = item == null ? 0 : item.get("amount").getAsLong() * giftMultiple(rule, activity.amount);
            if (item == null || count <= 0 || count > most) {
                throw new ApiError("赠品不符合活动规则");
            }
            gifts.add(new Gift(goodsRow(store, skuId), count));
        }
        return gifts;
    }

    /**
     * TradeOrderInfoRequest: tid (part of the order number), pointUserIdList, startDate, endDate
     * (on ctime), deviceType, page, size → Page<TradeOrder>, newest first; no data when nothing matches.
     */
    private static JsonObject orderList(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        List<JsonObject> orders = orders(store, user, request);
        if (orders.isEmpty()) {
            return Backend.ok(null);
        }
        List<JsonObject> content = new ArrayList<>();
        for (JsonObject row : orders) {
            content.add(publicOrder(row));
        }
        return Backend.ok(page(content, intOr(request, "page", 0), intOr(request, "size", 20)));
    }

    /** TradeOrderInfoRequest: tid → the TradeOrder with its lines. */
    private static JsonObject orderQuery(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        final String tid = Store.str(request, "tid");
        final String company = Store.str(user, "belongTo");
        JsonObject order = isEmpty(tid) ? null : store.first("orders",
                row -> tid.trim().equals(Store.str(row, "tid")) && company.equals(Store.str(row, "belongTo")));
        if (order == null) {
            throw new ApiError("订单不存在");
        }
        return Backend.ok(publicOrder(order));
    }

    /**
     * OrderStatisticRequest: pointUserId, saleManIdList, startDate, endDate, sort (orderCount |
     * totalFee), order (asc | desc) → per buyer the order count and total; no data when no order matches.
     */
    private static JsonObject orderStatistic(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        final String sort = Store.str(request, "sort");
        final String direction = Store.str(request, "order");
        if (!isEmpty(sort) && !"orderCount".equals(sort) && !"totalFee".equals(sort)) {
            throw new ApiError("不支持的排序字段");
        }
        if (!isEmpty(direction) && !"asc".equalsIgnoreCase(direction) && !"desc".equalsIgnoreCase(direction)) {
            throw new ApiError("不支持的排序方式");
        }
        String pointUserId = Store.str(request, "pointUserId");
        JsonObject filter = request.deepCopy();
        if (!isEmpty(pointUserId)) {
            JsonArray ids = new JsonArray();
            ids.add(pointUserId);
            filter.add("pointUserIdList", ids);
        }
        filter.remove("tid");
        filter.remove("deviceType");
        Set<String> saleMen = strings(request.get("saleManIdList"));

        // newest order first, so each buyer's row names the salesman of its latest order
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject order : orders(store, user, filter)) {
            if (!saleMen.isEmpty() && !saleMen.contains(Store.str(order, "saleManId"))) {
                continue;
            }
            String buyer = Store.str(order, "pointUserId");
            JsonObject row = rows.get(buyer);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("pointUserId", buyer);
                row.addProperty("pointCompanyName", Store.str(order, "buyCompanyName"));
                row.addProperty("pointNickName", Store.str(order, "buyNickName"));
                row.addProperty("saleManId", Store.str(order, "saleManId"));
                row.addProperty("saleManName", Store.str(order, "saleManName"));
                row.addProperty("orderCount", 0L);
                row.addProperty("totalFee", money(BigDecimal.ZERO));
                rows.put(buyer, row);
            }
            row.addProperty("orderCount", row.get("orderCount").getAsLong() + 1);
            row.addProperty("totalFee", money(row.get("totalFee").getAsBigDecimal().add(decimal(order, "totalTradeCash"))));
        }
        if (rows.isEmpty()) {
            return Backend.ok(null);
        }
        List<JsonObject> list = new ArrayList<>(rows.values());
        if (!isEmpty(sort)) {
            Comparator<JsonObject> by = Comparator.comparing((JsonObject row) -> row.get(sort).getAsBigDecimal());
            list.sort("desc".equalsIgnoreCase(direction) ? by.reversed() : by);
        }
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        return Backend.ok(data);
    }

    /** The company's orders matching tid, pointUserIdList, startDate/endDate and deviceType, newest first. */
    private static List<JsonObject> orders(Store store, JsonObject user, JsonObject request) {
        final String company = Store.str(user, "belongTo");
        final String tid = trimmed(Store.str(request, "tid"));
        final Set<String> points = strings(request.get("pointUserIdList"));
        final Long start = Store.millis(request, "startDate");
        final Long end = Store.millis(request, "endDate");
        final String device = trimmed(Store.str(request, "deviceType"));
        List<JsonObject> found = store.rows("orders", row -> {
            if (!company.equals(Store.str(row, "belongTo"))) {
                return false;
            }
            if (!isEmpty(tid) && (Store.str(row, "tid") == null || !Store.str(row, "tid").contains(tid))) {
                return false;
            }
            if (!points.isEmpty() && !points.contains(Store.str(row, "pointUserId"))) {
                return false;
            }
            Long ctime = Store.millis(row, "ctime");
            if ((start != null && (ctime == null || ctime < start)) || (end != null && (ctime == null || ctime > end))) {
                return false;
            }
            return isEmpty(device) || device.equalsIgnoreCase(Store.str(row, "deviceType"));
        });
        // later rows first among equal times, then by ctime, newest first
        Collections.reverse(found);
        found.sort(Comparator.comparing((JsonObject row) -> {
            Long ctime = Store.millis(row, "ctime");
            return ctime == null ? 0L : ctime;
        }).reversed());
        return found;
    }

    /** The order as the app reads it (a TradeOrder), without the store's own fields. */
    private static JsonObject publicOrder(JsonObject row) {
        JsonObject order = row.deepCopy();
        order.remove("belongTo");
        order.remove("pointUserId");
        order.remove("receiptId");
        return order;
    }

    // ---- SMS ----

    /** ContactRequest: mobile, message → recorded in "smsSent" and printed. */
    private static JsonObject sendSms(JsonObject request, Store store) throws ApiError {
        JsonObject user = AccountApi.user(store, request);
        String mobile = trimmed(Store.str(request, "mobile"));
        String message = Store.str(request, "message");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            throw new ApiError("请输入正确的手机号");
        }
        if (isEmpty(message)) {
            throw new ApiError("短信内容不能为空");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("message", message);
        sms.addProperty("userId", Store.str(user, "userId"));
        sms.addProperty("sentAt", System.currentTimeMillis());
        store.insert("smsSent", "id", sms);
        System.out.println("sms to " + mobile + ": " + message);
        return Backend.ok(null);
    }

    // ---- shared ----

    /** One order line: the goods, its price for the level and the count. */
    private static final class Line {
        final String skuId;
        final JsonObject goods;
        final BigDecimal price;
        final long count;
        final BigDecimal amount;

        Line(JsonObject goods, BigDecimal price, long count) {
            this.skuId = Store.str(goods, "skuId");
            this.goods = goods;
            this.price = price;
            this.count = count;
            this.amount = price.multiply(BigDecimal.valueOf(count));
        }
    }

    /** An activity the lines take part in, with those lines and their amount. */
    private static final class Activity {
        final JsonObject row;
        final List<Line> lines = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;

        Activity(JsonObject row) {
            this.row = row;
        }
    }

    private static final class Gift {
        final JsonObject goods;
        final long count;

        Gift(JsonObject goods, long count) {
            this.goods = goods;
            this.count = count;
        }
    }

    /** goodsInShoppings [{skuId, buyCount}] → the lines, priced for the level. */
    private static List<Line> lines(Store store, JsonElement goodsInShoppings, String levelId) throws ApiError {
        List<Line> lines = new ArrayList<>();
        if (goodsInShoppings == null || !goodsInShoppings.isJsonArray()) {
            return lines;
        }
        for (JsonElement e : goodsInShoppings.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String skuId = Store.str(item, "skuId");
            JsonObject goods = goodsRow(store, skuId);
            if (goods == null) {
                throw new ApiError("商品不存在：" + skuId);
            }
            long count = item.has("buyCount") ? item.get("buyCount").getAsLong() : 0;
            if (count <= 0) {
                throw new ApiError("购买数量必须大于0：" + Store.str(goods, "name"));
            }
            lines.add(new Line(goods, levelPrice(goods, levelId), count));
        }
        return lines;
    }

    /** The company's point (customer) with the id. */
    private static JsonObject point(Store store, JsonObject user, final String pointUserId) throws ApiError {
        if (isEmpty(pointUserId)) {
            throw new ApiError("请选择网点");
        }
        final String company = Store.str(user, "belongTo");
        JsonObject point = store.first("points", row -> pointUserId.equals(Store.str(row, "userId"))
                && company.equals(Store.str(row, "belongTo")));
        if (point == null) {
            throw new ApiError("网点不存在");
        }
        return point;
    }

    /** Page<T>: the page-th slice of size items, with totalElements, totalPages and number. */
    private static JsonObject page(List<JsonObject> all, int page, int size) {
        if (size <= 0) {
            size = 20;
        }
        if (page < 0) {
            page = 0;
        }
        JsonArray content = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
            content.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        result.addProperty("totalElements", all.size());
        result.addProperty("totalPages", (all.size() + size - 1) / size);
        result.addProperty("number", page);
        return result;
    }

    /** True when the request carries the amount and it is not the computed one. */
    private static boolean differs(JsonObject request, String field, BigDecimal computed) {
        JsonElement e = request.get(field);
        return e != null && !e.isJsonNull() && money(e.getAsBigDecimal()).compareTo(computed) != 0;
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> set = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    set.add(e.getAsString());
                }
            }
        }
        return set;
    }

    private static String required(JsonObject request, String field, String message) throws ApiError {
        String value = Store.str(request, field);
        if (isEmpty(value)) {
            throw new ApiError(message);
        }
        return value;
    }

    private static BigDecimal decimal(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    private static int intOr(JsonObject row, String field, int fallback) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    private static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /** "code-name" → code; a value without "-" as it is. */
    private static String code(String value) {
        return value == null ? null : value.contains("-") ? value.substring(0, value.indexOf('-')) : value;
    }

    /** "code-name" → name; a value without "-" as it is. */
    private static String name(String value) {
        return value == null ? null : value.contains("-") ? value.substring(value.indexOf('-') + 1) : value;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    private static String trimmed(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
