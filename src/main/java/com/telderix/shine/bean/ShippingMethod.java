/*
 * Lists shipping methods, each with an id string and a display name, and maps ids back to
 * constants.
 */
package com.telderix.shine.bean;

public enum ShippingMethod {
    /** 普通邮件 */
    POSTAL("post", "平邮"),
    EMS("ems", "EMS"),
    /** 快递 */
    EXPRESS_DELIVERY("express", "快递"),
    SELF("self", "上门自提"),
    LOGISTICS("logistics", "物流"),
    VIRTUAL("virtual", "虚拟发货");

    private String shipMethodId;

    private String shipMethodName;

    private ShippingMethod(final String shipMethodId, final String shipMethodName) {
        this.shipMethodId = shipMethodId;
        this.shipMethodName = shipMethodName;
    }

    /**
     * Returns the first constant whose id equals the argument, and null or unknown ids fall back
     * to EXPRESS_DELIVERY; for example "ems" gives EMS and "air" gives EXPRESS_DELIVERY.
     */
    public static ShippingMethod codeOf(String id) {
        ShippingMethod[] array = ShippingMethod.values();
        for (ShippingMethod method : array) {
            if (method.getShipMethodId().equals(id)) {
                return method;
            }
        }
        return EXPRESS_DELIVERY;
    }

    public String getShipMethodId() {
        return shipMethodId;
    }

    /**
     * Constants are shared singletons, so this also changes what codeOf matches everywhere.
     */
    public void setShipMethodId(String shipMethodId) {
        this.shipMethodId = shipMethodId;
    }

    public String getShipMethodName() {
        return shipMethodName;
    }

    public void setShipMethodName(String shipMethodName) {
        this.shipMethodName = shipMethodName;
    }
}
