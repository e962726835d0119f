package net.cyleria.model;

/**
 * 地区
 */
public class DistrictInfo {

    private String districtName; // 地区名称
    private boolean hasChild; // 有下级地区

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
