/*
 * Response object that adds a list of hot cities to the fields inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class HotCityResVo extends ResBaseVo {
    List<HotCityInfo> districtInfos;

    public List<HotCityInfo> getDistrictInfos() {
        return districtInfos;
    }

    public void setDistrictInfos(List<HotCityInfo> districtInfos) {
        this.districtInfos = districtInfos;
    }

}
