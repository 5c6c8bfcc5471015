// Stands in for the Baidu location SDK (com.baidu.location), which no registry serves: the stand-in device makes a
// single fix with the address whatever the options say.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
