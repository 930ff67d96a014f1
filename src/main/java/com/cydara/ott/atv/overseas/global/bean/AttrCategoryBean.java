/*
 * Holds a list of AttrCategoryData that the constructor or the setter provides; the list is stored
 * as given, not copied.
 */
package com.cydara.ott.atv.overseas.global.bean;

import java.util.List;

public class AttrCategoryBean {
    List<AttrCategoryData> attrCategoryData;

    public AttrCategoryBean(List<AttrCategoryData> attrCategoryData) {
        this.attrCategoryData = attrCategoryData;
    }

    public List<AttrCategoryData> getAttrCategoryData() {
        return attrCategoryData;
    }

    public void setAttrCategoryData(List<AttrCategoryData> attrCategoryData) {
        this.attrCategoryData = attrCategoryData;
    }


}
