/*
 * Holds a single bank name and, unlike the response models beside it, does not extend ResBaseVo.
 */
package net.cyleria.model;

public class bankInfosVo {

    private String bankInfoName; // 银行名称

    public String getBankInfoName() {
        return bankInfoName;
    }

    public void setBankInfoName(String bankInfoName) {
        this.bankInfoName = bankInfoName;
    }
}
