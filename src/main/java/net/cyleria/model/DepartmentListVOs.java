/*
 * Describes one department: its name, address, phone, logistics code and map location, plus four
 * flags for the services it offers. It is the element type of the list in DepartmentRestVO and has
 * only plain getters and setters, with no checks.
 */
package net.cyleria.model;

public class DepartmentListVOs {
    private String address;// 部门地址
    private String name;// 部门名称
    /**
     * This field is held as a String, not a boolean, so its value is whatever text was set.
     */
    private String directDistance;// 是否直线距离
    private Location location;// 坐标位置
    /**
     * The four service flags are primitive booleans, so any flag that is never set reads as false.
     */
    private boolean shipment;// 货物托运
    private boolean delivery;// 货物配送
    private boolean pickUp;// 货物自提
    private boolean ddavailable;// DD部门是否可用
    private String telephone;// 部门电话
    private String logistCode;// 部门速运代码

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The Location object is stored by reference, so later changes to it show through this
     * department.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setShipment(boolean shipment) {
        this.shipment = shipment;
    }

    public boolean isShipment() {
        return shipment;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setPickUp(boolean pickUp) {
        this.pickUp = pickUp;
    }

    public boolean isPickUp() {
        return pickUp;
    }

    public void setDdavailable(boolean ddavailable) {
        this.ddavailable = ddavailable;
    }

    public boolean isDdavailable() {
        return ddavailable;
    }

    public void setDirectDistance(String directDistance) {
        this.directDistance = directDistance;
    }

    public String getDirectDistance() {
        return directDistance;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Stored as given, with no format or null check.
     */
    public void setLogistCode(String logistCode) {
        this.logistCode = logistCode;
    }

    public String getLogistCode() {
        return logistCode;
    }
}
