package net.cyleria.model;

import java.util.List;

/**
 * 附近网点
 */
public class NearDeptsVo extends ResBaseVo {

    private List<CompanyVo> companys;

    public List<CompanyVo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<CompanyVo> companys) {
        this.companys = companys;
    }
}
