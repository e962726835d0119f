package net.cyleria.model;

/**
 * 数据字典
 */
public class DictionaryVo extends ResBaseVo {

    private String id; // 字典id
    private String dataValue; // 字典值

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
