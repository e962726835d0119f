/*
 * Plain mutable holder for one service evaluation: advice text, a type string, two order
 * references and a score map, with no checks between them.
 */
package net.cyleria.model;

import java.util.Map;

/**
 * 服务评价
 */
public class ServiceEvaluateVo {

    private String advise; // 建议
    /**
     * Nothing here ties this value to which order field is filled, so both may be set, or neither.
     */
    private String evaluatetype; // "ORDERVO" 或 "SENDMEVO"
    private OrderVo orderVo;
    private SendMeOrderVO sendMeOrderVO;
    /**
     * The wildcard type accepts any map, so readers see entries only as Object.
     */
    private Map<?, ?> serviceMap; // 评分项

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }

    public String getEvaluatetype() {
        return evaluatetype;
    }

    public void setEvaluatetype(String evaluatetype) {
        this.evaluatetype = evaluatetype;
    }

    public OrderVo getOrderVo() {
        return orderVo;
    }

    public void setOrderVo(OrderVo orderVo) {
        this.orderVo = orderVo;
    }

    public SendMeOrderVO getSendMeOrderVO() {
        return sendMeOrderVO;
    }

    public void setSendMeOrderVO(SendMeOrderVO sendMeOrderVO) {
        this.sendMeOrderVO = sendMeOrderVO;
    }

    public Map<?, ?> getServiceMap() {
        return serviceMap;
    }

    public void setServiceMap(Map<?, ?> serviceMap) {
        this.serviceMap = serviceMap;
    }
}
