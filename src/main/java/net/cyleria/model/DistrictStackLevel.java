/*
 * One level of a province, city and district drill-down stack. It holds the level kind, a header,
 * a display name, the selected district and the list of choices at that level. The three-argument
 * setData takes the display name from the district whenever one is given.
 */
package net.cyleria.model;

import java.util.List;

public class DistrictStackLevel {
    public enum Levels {
        Province,
        City,
        District
    }

    Levels mLevel;
    String mHeader;
    String mName;
    DistrictInfo mData;
    List<DistrictInfo> mList;

    public DistrictStackLevel() {
    }

    /**
     * setName runs before setData so that a non-null data overrides the given name; for example,
     * name "A" with data named "B" leaves mName as "B".
     */
    public DistrictStackLevel(Levels level, String header, String name, DistrictInfo data, List<DistrictInfo> list) {
        setLevel(level);
        setName(name);
        setData(data, list, header);
    }

    public Levels getLevel() {
        return mLevel;
    }

    public void setLevel(Levels value) {
        mLevel = value;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String value) {
        mHeader = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public DistrictInfo getData() {
        return mData;
    }

    public void setData(DistrictInfo data) {
        mData = data;
    }

    /**
     * With null data, the current name is kept and only the header and list are replaced.
     */
    public void setData(DistrictInfo data, List<DistrictInfo> list, String header) {
        mData = data;
        mHeader = header;
        mList = list;

        if (mData != null) {
            mName = mData.getDistrictName();
        }
    }

    public List<DistrictInfo> getList() {
        return mList;
    }

    public void setList(List<DistrictInfo> list) {
        mList = list;
    }
}
