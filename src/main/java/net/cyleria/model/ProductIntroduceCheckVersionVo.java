package net.cyleria.model;

import java.util.List;

public class ProductIntroduceCheckVersionVo extends ResBaseVo {

    private boolean update; // 有新版本
    private List<ProduceIntroduceVo> products;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public List<ProduceIntroduceVo> getProducts() {
        return products;
    }

    public void setProducts(List<ProduceIntroduceVo> products) {
        this.products = products;
    }
}
