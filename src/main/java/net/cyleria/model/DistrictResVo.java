package net.cyleria.model;

import java.util.List;

public class DistrictResVo extends ResBaseVo {

    private List<DistrictInfo> districtInfos;

    public List<DistrictInfo> getDistrictInfos() {
        return districtInfos;
    }

    public void setDistrictInfos(List<DistrictInfo> districtInfos) {
        this.districtInfos = districtInfos;
    }
}
