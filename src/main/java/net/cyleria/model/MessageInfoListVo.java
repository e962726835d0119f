/*
 * Response object that adds the message list to the fields inherited from ResBaseVo, held in the
 * given order.
 */
package net.cyleria.model;

import java.util.List;

public class MessageInfoListVo extends ResBaseVo {

    private List<MessageInfoVo> msglist;// messageinfo

    public List<MessageInfoVo> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<MessageInfoVo> msglist) {
        this.msglist = msglist;
    }
}
