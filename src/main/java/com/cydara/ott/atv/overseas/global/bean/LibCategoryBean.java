/*
 * Holds a list of LibCategoryData stored as given, which the setter can replace; a null list stays
 * null.
 */
package com.cydara.ott.atv.overseas.global.bean;

import java.util.List;

public class LibCategoryBean {
    private List<LibCategoryData> libCategoryData;

    public LibCategoryBean(List<LibCategoryData> libCategoryData) {
        this.libCategoryData = libCategoryData;
    }

    public List<LibCategoryData> getLibCategoryData() {
        return libCategoryData;
    }

    public void setLibCategoryData(List<LibCategoryData> libCategoryData) {
        this.libCategoryData = libCategoryData;
    }
}
