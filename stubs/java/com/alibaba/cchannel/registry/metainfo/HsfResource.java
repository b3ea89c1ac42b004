/*
 * Stand-in for the channel registry's HsfResource: a resource served by an HSF service method.
 */
package com.alibaba.cchannel.registry.metainfo;

public class HsfResource extends Resource {
    private String interfaceName;
    private String methodName;
    private boolean isByte;
    private boolean secure;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public boolean isByte() {
        return isByte;
    }

    public void setByte(boolean isByte) {
        this.isByte = isByte;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
