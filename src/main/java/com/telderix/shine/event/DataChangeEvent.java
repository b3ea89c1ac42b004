/*
 * Event carrying a change count and an optional spuId, with the source object kept by EventObject.
 */
package com.telderix.shine.event;

import java.util.EventObject;

public class DataChangeEvent extends EventObject {
    private static final long serialVersionUID = 61665616565L;
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int dataCount = 1;
    private String spuId;

    public DataChangeEvent(Object source, int dataCount) {
        super(source);
        this.dataCount = dataCount;
    }

    public void setDataChange(int statu) {
        this.dataCount = statu;
    }

    /**
     * Widens the int count to float, so 3 comes back as 3.0f.
     */
    public float getDataCount() {
        return this.dataCount;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }
}
