/*
 * Serializable record of one cargo tracking step: a time text, a description, and a flag marking
 * whether this step is the newest status.
 */
package net.cyleria.model;

import java.io.Serializable;

/**
 * 货物跟踪记录
 */
public class TraceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The time is kept as received text and is not parsed into a date here.
     */
    private String time; // 时间
    private String desc; // 描述
    /**
     * False unless set, so a record built without it counts as an older step.
     */
    private boolean newestStatus; // 最新状态

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNewestStatus() {
        return newestStatus;
    }

    public void setNewestStatus(boolean newestStatus) {
        this.newestStatus = newestStatus;
    }
}
