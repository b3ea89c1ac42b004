/*
 * Carries one trade order: identifiers, timestamps, fee breakdown, buyer and salesperson details,
 * invoice settings, the line items, consignee, payment and shipping method, and three separate
 * status codes. Nearly every member is a direct getter or setter; the only derived value is
 * getCTimeStr, which formats the creation Date as text, while payment and completion times are
 * already stored as strings. offsetMoney starts at zero and the int status fields at 0, while
 * every other field is null until set.
 */
package com.telderix.shine.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Declared Serializable, so every referenced object, including the item list, consignee, payment
 * and shipping values, must itself be serializable when an instance is written out.
 */
public class TradeOrder implements Serializable {
    /** 交易id */
    private String tid;

    /** 创建时间 */
    private Date ctime;

    /** 支付时间 */
    private String ptime;

    /** 交易完成时间 */
    private String etime;

    /** 商品总金额 */
    private BigDecimal itemsTotalFee;

    /** 交易总额 */
    private BigDecimal totalTradeFee;

    /** 交易实际金额 */
    private BigDecimal totalTradeCash;

    private String deviceType;

    /** 公司名称 */
    private String buyCompanyName;

    /** 昵称 */
    private String buyNickName;

    /** 下单用户账号 */
    private String buyUsercode;

    /** 总预录款金额 */
    private BigDecimal totalPreAmount;

    /** 运费 */
    private BigDecimal logisticsFee;

    /** 支付手续费 */
    private BigDecimal payTradeFee;

    /** 优惠券金额 */
    private BigDecimal couponFee;

    /**
     * Initialised to BigDecimal.ZERO so arithmetic on it works even if it was never set;
     * setOffsetMoney(null) removes that guarantee.
     */
    private BigDecimal offsetMoney = BigDecimal.ZERO;

    /** 订单总重量 */
    private BigDecimal itemTotalWeight;

    /** 订单商品 */
    private List<ItemOrder> itemOrderSet;

    /** 货款周期 **/
    private Integer accountDay;

    /** 商城账号名 **/
    private String tmark;

    /** 发票是否需要 **/
    private Integer invoiceFlag;

    /** 发票类型 **/
    private Integer invoiceType;

    /** 发票抬头 **/
    private String invoiceName;

    /** 所属业务员Id **/
    private String saleManId;

    /** 所属业务员名称 **/
    private String saleManName;

    /** 所属业务区域id **/
    private String saleAreaId;

    /** 所属业务区域名称 **/
    private String saleAreaName;

    /** 期望发货时间 **/
    private Date expectDeliverDate;

    /** 汇率 */
    private BigDecimal rate;

    /** 订单数量 */
    private Integer orderNum;

    /** 收货人信息 **/
    private ConsigneeInfo consigneeInfo;

    /** 付款方式 **/
    private PayMethodInfo payMethodInfo;

    /** 配送方式 */
    private ShippingMethod shippingMethod;

    /** 原价金额 **/
    private BigDecimal bargainPrice;

    /** 交易订单状态 **/
    //支付状态
    private int payStatus;

    //发货状态
    private int deliverStatus;

    //完成状态
    private int completeStatus;

    /**
     * Holds the enum constant itself; ShippingMethod.codeOf maps a stored id string to one,
     * returning EXPRESS_DELIVERY for unknown ids.
     */
    public ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    /**
     * Null is accepted and leaves the order without a shipping method.
     */
    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBuyUsercode() {
        return buyUsercode;
    }

    public ConsigneeInfo getConsigneeInfo() {
        return consigneeInfo;
    }

    public void setConsigneeInfo(ConsigneeInfo consigneeInfo) {
        this.consigneeInfo = consigneeInfo;
    }

    public PayMethodInfo getPayMethodInfo() {
        return payMethodInfo;
    }

    public void setPayMethodInfo(PayMethodInfo payMethodInfo) {
        this.payMethodInfo = payMethodInfo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this order.
     */
    public List<ItemOrder> getItemOrderSet() {
        return itemOrderSet;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and a null list is accepted.
     */
    public void setItemOrderSet(List<ItemOrder> itemOrderSet) {
        this.itemOrderSet = itemOrderSet;
    }

    public void setBuyUsercode(String buyUsercode) {
        this.buyUsercode = buyUsercode;
    }

    public String getBuyNickName() {
        return buyNickName;
    }

    public void setBuyNickName(String buyNickName) {
        this.buyNickName = buyNickName;
    }

    public String getSaleManId() {
        return saleManId;
    }

    public void setSaleManId(String saleManId) {
        this.saleManId = saleManId;
    }

    public String getSaleManName() {
        return saleManName;
    }

    public void setSaleManName(String saleManName) {
        this.saleManName = saleManName;
    }

    public String getSaleAreaId() {
        return saleAreaId;
    }

    public void setSaleAreaId(String saleAreaId) {
        this.saleAreaId = saleAreaId;
    }

    public String getSaleAreaName() {
        return saleAreaName;
    }

    public void setSaleAreaName(String saleAreaName) {
        this.saleAreaName = saleAreaName;
    }

    /**
     * Integer, so null is possible alongside any numeric flag, and no value range is enforced.
     */
    public Integer getInvoiceFlag() {
        return invoiceFlag;
    }

    public void setInvoiceFlag(Integer invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public Integer getAccountDay() {
        return accountDay;
    }

    public void setAccountDay(Integer accountDay) {
        this.accountDay = accountDay;
    }

    public BigDecimal getLogisticsFee() {
        return logisticsFee;
    }

    public void setLogisticsFee(BigDecimal logisticsFee) {
        this.logisticsFee = logisticsFee;
    }

    /**
     * Returns zero, not null, unless a caller set null explicitly.
     */
    public BigDecimal getOffsetMoney() {
        return offsetMoney;
    }

    public void setOffsetMoney(BigDecimal offsetMoney) {
        this.offsetMoney = offsetMoney;
    }

    /**
     * Returns the stored Date object itself; Date is mutable, so changing it alters this order.
     */
    public Date getExpectDeliverDate() {
        return expectDeliverDate;
    }

    public void setExpectDeliverDate(Date expectDeliverDate) {
        this.expectDeliverDate = expectDeliverDate;
    }

    public BigDecimal getBargainPrice() {
        return bargainPrice;
    }

    public void setBargainPrice(BigDecimal bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Returns the mutable Date itself, so changes made through it also affect getCTimeStr.
     */
    public Date getCtime() {
        return ctime;
    }

    /**
     * Formats ctime in the default time zone as four-digit year, month and day, then 24-hour
     * hours, minutes and seconds, all zero-padded and separated by dashes, a space and colons; a
     * null ctime gives an empty string rather than null.
     */
    public String getCTimeStr() {
        if (ctime == null) {
            return "";
        } else {
            // A new SimpleDateFormat is made per call, because that class keeps mutable state and
            // must not be shared across threads.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatDate.format(ctime);
        }
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    /**
     * The completion time is kept as a preformatted string, unlike ctime, so no formatting or
     * parsing happens here.
     */
    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    /**
     * Also a plain string, returned exactly as stored.
     */
    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public BigDecimal getItemsTotalFee() {
        return itemsTotalFee;
    }

    public void setItemsTotalFee(BigDecimal itemsTotalFee) {
        this.itemsTotalFee = itemsTotalFee;
    }

    /**
     * Stored as given; nothing here derives it from the item total, freight, coupon or fee fields.
     */
    public BigDecimal getTotalTradeFee() {
        return totalTradeFee;
    }

    public void setTotalTradeFee(BigDecimal totalTradeFee) {
        this.totalTradeFee = totalTradeFee;
    }

    public BigDecimal getTotalTradeCash() {
        return totalTradeCash;
    }

    public void setTotalTradeCash(BigDecimal totalTradeCash) {
        this.totalTradeCash = totalTradeCash;
    }

    public String getBuyCompanyName() {
        return buyCompanyName;
    }

    public void setBuyCompanyName(String buyCompanyName) {
        this.buyCompanyName = buyCompanyName;
    }

    public BigDecimal getTotalPreAmount() {
        return totalPreAmount;
    }

    public void setTotalPreAmount(BigDecimal totalPreAmount) {
        this.totalPreAmount = totalPreAmount;
    }

    public BigDecimal getPayTradeFee() {
        return payTradeFee;
    }

    public void setPayTradeFee(BigDecimal payTradeFee) {
        this.payTradeFee = payTradeFee;
    }

    /**
     * The total weight is stored, not summed from itemOrderSet here.
     */
    public BigDecimal getItemTotalWeight() {
        return itemTotalWeight;
    }

    public void setItemTotalWeight(BigDecimal itemTotalWeight) {
        this.itemTotalWeight = itemTotalWeight;
    }

    public String getTmark() {
        return tmark;
    }

    public void setTmark(String tmark) {
        this.tmark = tmark;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * Kept independently of the size of itemOrderSet; nothing here checks that they agree.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Null until set, so sums over the fee fields must handle null, unlike offsetMoney.
     */
    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    /**
     * Payment, delivery and completion states are three independent ints defaulting to 0; nothing
     * here keeps them consistent with each other.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }
}
