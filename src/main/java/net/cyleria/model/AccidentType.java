/*
 * A pair of strings for one accident type, its display name and its code, with plain getters and
 * setters and no checks.
 */
package net.cyleria.model;

public class AccidentType {

    private String accidentTypeName; // 出险类型名称
    private String accidentTypeValue; // 出险类型代码

    public String getAccidentTypeName() {
        return accidentTypeName;
    }

    public void setAccidentTypeName(String accidentTypeName) {
        this.accidentTypeName = accidentTypeName;
    }

    public String getAccidentTypeValue() {
        return accidentTypeValue;
    }

    public void setAccidentTypeValue(String accidentTypeValue) {
        this.accidentTypeValue = accidentTypeValue;
    }
}
