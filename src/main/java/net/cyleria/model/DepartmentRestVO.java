package net.cyleria.model;

import java.util.List;

/**
 * Response object that adds a list of departments to the fields inherited from ResBaseVo.
 */
public class DepartmentRestVO extends ResBaseVo {

    /**
     * Fixes the serialized form version, so saved instances still read back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8713105534719474486L;
    private String errcode; // 返回结果
    private List<DepartmentListVOs> departmentListVOs;

    public void setDepartmentListVOs(List<DepartmentListVOs> departmentListVOs) {
        this.departmentListVOs = departmentListVOs;
    }

    public List<DepartmentListVOs> getDepartmentListVOs() {
        return departmentListVOs;
    }

}
