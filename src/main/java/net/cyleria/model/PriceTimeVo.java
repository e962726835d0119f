package net.cyleria.model;

/**
 * 价格时效
 */
public class PriceTimeVo {

    private String ebptNameCn; // 产品名称
    private String ebpdDeliveryHour; // 自提时效
    private String ebpdSendHour; // 送货时效
    private double ebpdLightCargo; // 轻货单价 元/m³
    private double ebpdHeavyCargo; // 重货单价 元/kg

    public String getEbptNameCn() {
        return ebptNameCn;
    }

    public void setEbptNameCn(String ebptNameCn) {
        this.ebptNameCn = ebptNameCn;
    }

    public String getEbpdDeliveryHour() {
        return ebpdDeliveryHour;
    }

    public void setEbpdDeliveryHour(String ebpdDeliveryHour) {
        this.ebpdDeliveryHour = ebpdDeliveryHour;
    }

    public String getEbpdSendHour() {
        return ebpdSendHour;
    }

    public void setEbpdSendHour(String ebpdSendHour) {
        this.ebpdSendHour = ebpdSendHour;
    }

    public double getEbpdLightCargo() {
        return ebpdLightCargo;
    }

    public void setEbpdLightCargo(double ebpdLightCargo) {
        this.ebpdLightCargo = ebpdLightCargo;
    }

    public double getEbpdHeavyCargo() {
        return ebpdHeavyCargo;
    }

    public void setEbpdHeavyCargo(double ebpdHeavyCargo) {
        this.ebpdHeavyCargo = ebpdHeavyCargo;
    }
}
