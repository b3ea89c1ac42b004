/*
 * Carries everything an order submission sends: the member id, the cart goods, several BigDecimal
 * amounts, a TradeOrder, the receipt id, payment and shipping choices and a leave message. Every
 * field is a plain get/set pair except the cart, which setGoodsData can also rebuild from order
 * items, dropping those not bought. Nothing here validates or derives a value, so amounts such as
 * the item total and logistics fee reach the handler exactly as the client set them, and no total
 * is recomputed from the goods list.
 */
package com.telderix.shine.request;

import com.telderix.shine.bean.GoodsInShopping;
import com.telderix.shine.bean.PayMethodInfo;
import com.telderix.shine.bean.ShippingMethod;
import com.telderix.shine.bean.TradeOrder;
import com.telderix.shine.entity.GoodsOrderItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交请求实体
 */
public class OrderCommitRequest extends BaseRequest {
    private String pointUserId;       //需要查询的会员id
    private List<GoodsInShopping> goodsInShoppings;
    /**
     * These amounts are BigDecimal, so compare them with compareTo rather than equals, because
     * equals also checks scale and treats 2.0 and 2.00 as different.
     */
    private BigDecimal itemsTotalFee;
    private BigDecimal logisticsFee;
    private BigDecimal totalPreAmount;
    private BigDecimal bargainPrice;
    /**
     * Gift goods travel as a single String rather than a list; this class neither parses nor
     * checks its contents.
     */
    private String fullGiftGoodsString;
    private TradeOrder tradeOrder;  //订单
    private String receiptId; //收货人id
    private PayMethodInfo payMethodInfo;
    private ShippingMethod shippingMethod;
    private String leaveMessage;
    public TradeOrder getTradeOrder() {
        return tradeOrder;
    }

    public void setTradeOrder(TradeOrder tradeOrder) {
        this.tradeOrder = tradeOrder;
    }

    public BigDecimal getItemsTotalFee() {
        return itemsTotalFee;
    }

    public void setItemsTotalFee(BigDecimal itemsTotalFee) {
        this.itemsTotalFee = itemsTotalFee;
    }

    public BigDecimal getTotalPreAmount() {
        return totalPreAmount;
    }

    public void setTotalPreAmount(BigDecimal totalPreAmount) {
        this.totalPreAmount = totalPreAmount;
    }

    public BigDecimal getLogisticsFee() {
        return logisticsFee;
    }

    public void setLogisticsFee(BigDecimal logisticsFee) {
        this.logisticsFee = logisticsFee;
    }

    public String getPointUserId() {
        return pointUserId;
    }

    public void setPointUserId(String pointUserId) {
        this.pointUserId = pointUserId;
    }

    public List<GoodsInShopping> getGoodsInShoppings() {
        return goodsInShoppings;
    }

    public void setGoodsInShoppings(List<GoodsInShopping> goodsInShoppings) {
        this.goodsInShoppings = goodsInShoppings;
    }
    /**
     * Same filter as the marketing query: the list is replaced, not appended to, and only items
     * with buy count above zero become GoodsInShopping entries through setData, so counts 3, 0 and
     * -1 give one entry. A later setGoodsInShoppings call overwrites this list.
     */
    public void setGoodsData(List<GoodsOrderItem> goodsOrderItems) {
        goodsInShoppings = new ArrayList<>();
        for(GoodsOrderItem item : goodsOrderItems) {
            if(item.getBuyCount() > 0) {
                GoodsInShopping goodsInShopping = new GoodsInShopping();
                goodsInShopping.setData(item);
                goodsInShoppings.add(goodsInShopping);
            }
        }
    }
    public BigDecimal getBargainPrice() {
        return bargainPrice;
    }

    public void setBargainPrice(BigDecimal bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    public String getFullGiftGoodsString() {
        return fullGiftGoodsString;
    }

    public void setFullGiftGoodsString(String fullGiftGoodsString) {
        this.fullGiftGoodsString = fullGiftGoodsString;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public PayMethodInfo getPayMethodInfo() {
        return payMethodInfo;
    }

    public void setPayMethodInfo(PayMethodInfo payMethodInfo) {
        this.payMethodInfo = payMethodInfo;
    }

    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }
}
