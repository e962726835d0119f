package net.cyleria.model;

import java.io.Serializable;

/**
 * 响应基类: errcode equals AppUtil.EXCEPTION_STATUS_SUCCESS on success; errmsg carries the
 * user-facing text of a failure.
 */
public class ResBaseVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errcode; // 返回码
    private String errmsg; // 返回信息

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
