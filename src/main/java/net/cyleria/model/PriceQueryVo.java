package net.cyleria.model;

/**
 * 价格时效查询条件
 */
public class PriceQueryVo {

    private String shipperCity; // 发货城市
    private String shipperCounty; // 发货区县
    private String conCity; // 收货城市
    private String conCounty; // 收货区县

    public String getShipperCity() {
        return shipperCity;
    }

    public void setShipperCity(String shipperCity) {
        this.shipperCity = shipperCity;
    }

    public String getShipperCounty() {
        return shipperCounty;
    }

    public void setShipperCounty(String shipperCounty) {
        this.shipperCounty = shipperCounty;
    }

    public String getConCity() {
        return conCity;
    }

    public void setConCity(String conCity) {
        this.conCity = conCity;
    }

    public String getConCounty() {
        return conCounty;
    }

    public void setConCounty(String conCounty) {
        this.conCounty = conCounty;
    }
}
