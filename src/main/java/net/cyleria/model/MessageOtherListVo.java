/*
 * Response object that adds a list of MessageOtherVo entries to the fields inherited from
 * ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class MessageOtherListVo extends ResBaseVo {

    private List<MessageOtherVo> msgotherlist;

    public List<MessageOtherVo> getMsgotherlist() {
        return msgotherlist;
    }

    public void setMsgotherlist(List<MessageOtherVo> msgotherlist) {
        this.msgotherlist = msgotherlist;
    }
}
