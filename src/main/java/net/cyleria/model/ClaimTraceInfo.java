/*
 * One step in a claim's history: a status, when it happened, a description and whether it is the
 * newest step. Plain accessors only; instances sit in ClaimInfoVo's trace list.
 */
package net.cyleria.model;

import java.io.Serializable;

/**
 * 理赔跟踪记录
 */
public class ClaimTraceInfo implements Serializable {

    /**
     * An explicit id, so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    private String status; // 状态
    private String operateTime; // 操作时间
    private String traceInfo; // 跟踪信息
    private boolean newStatus; // 最新状态

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    /**
     * The "is" form makes this a bean property named newStatus.
     */
    public boolean isNewStatus() {
        return newStatus;
    }

    public void setNewStatus(boolean newStatus) {
        this.newStatus = newStatus;
    }
}
