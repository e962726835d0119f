/*
 * Response to a goods trace query: a bill value, a list of trace entries, and the phone numbers,
 * address and department name of the pickup company's contacts. Everything is plain storage on top
 * of the fields inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class GoodsTraceResponse extends ResBaseVo {
    /**
     * This field is public and has no accessors, so callers read and write it directly.
     */
    public String bill;
    private String pickComCustomerCare;// 客户经理电话
    private String pickCompanyAddr;// 客户经理地址
    private String pickCompanyName;// 客户经理部门名称
    private String pickCompanyTel;// 客户经理部门电话
    /**
     * Holds the TraceInfo entries exactly as set; the order is whatever the setter was given.
     */
    private List<TraceInfo> traceInfos;


    public List<TraceInfo> getTraceInfos() {
        return traceInfos;
    }

    public void setTraceInfos(List<TraceInfo> traceInfos) {
        this.traceInfos = traceInfos;
    }

    public String getPickComCustomerCare() {
        return pickComCustomerCare;
    }

    public void setPickComCustomerCare(String pickComCustomerCare) {
        this.pickComCustomerCare = pickComCustomerCare;
    }

    public String getPickCompanyAddr() {
        return pickCompanyAddr;
    }

    public void setPickCompanyAddr(String pickCompanyAddr) {
        this.pickCompanyAddr = pickCompanyAddr;
    }

    public String getPickCompanyName() {
        return pickCompanyName;
    }

    public void setPickCompanyName(String pickCompanyName) {
        this.pickCompanyName = pickCompanyName;
    }

    public String getPickCompanyTel() {
        return pickCompanyTel;
    }

    public void setPickCompanyTel(String pickCompanyTel) {
        this.pickCompanyTel = pickCompanyTel;
    }
}
