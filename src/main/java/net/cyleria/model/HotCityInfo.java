package net.cyleria.model;

/**
 * 热门城市
 */
public class HotCityInfo extends DistrictInfo {

    private DistrictInfo province; // 所属省

    public DistrictInfo getProvince() {
        return province;
    }

    public void setProvince(DistrictInfo province) {
        this.province = province;
    }
}
