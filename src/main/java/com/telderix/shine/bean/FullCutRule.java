/*
 * Full-cut rule with three nullable fields: noCeiling, the threshold fullValue and the cutValue
 * taken off. The values come from either constructor or the setters, and nothing here applies the
 * rule or checks that cutValue stays below fullValue.
 */
package com.telderix.shine.bean;

import java.math.BigDecimal;

/**
 * Description：
 * 1满100减10：noCeiling(1),fullValue(100),cutValue(10)
 * 2满200减20：noCeiling(1),fullValue(200),cutValue(20)
 */

public class FullCutRule {

    public FullCutRule(Integer noCeiling, BigDecimal fullValue, BigDecimal cutValue) {
        this.noCeiling = noCeiling;
        this.fullValue = fullValue;
        this.cutValue = cutValue;
    }

    /**
     * Leaves all three fields null, so callers must check before unboxing noCeiling or doing
     * BigDecimal arithmetic.
     */
    public FullCutRule() {
    }

    /**
     * A boxed Integer, so a missing value is null rather than 0; unboxing null throws
     * NullPointerException.
     */
    private Integer noCeiling;//0：不封顶 1：封顶
    private BigDecimal fullValue;//满多少
    private BigDecimal cutValue;//减多少

    public Integer getNoCeiling() {
        return noCeiling;
    }

    public void setNoCeiling(Integer noCeiling) {
        this.noCeiling = noCeiling;
    }

    public BigDecimal getFullValue() {
        return fullValue;
    }

    public void setFullValue(BigDecimal fullValue) {
        this.fullValue = fullValue;
    }

    public BigDecimal getCutValue() {
        return cutValue;
    }

    public void setCutValue(BigDecimal cutValue) {
        this.cutValue = cutValue;
    }
}
