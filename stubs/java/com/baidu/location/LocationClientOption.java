/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient starts
 * with. LocationClient uses the scan span, the GPS switch and the address type; the rest is kept.
 */
package com.baidu.location;

public class LocationClientOption {

    int priority;
    boolean openGps;
    String coorType;
    int scanSpan;
    String prodName;
    int timeOut;
    String addrType;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 the client locates only on start and on request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /** "all" adds the address parts to each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
