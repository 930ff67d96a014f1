package com.cydara.ott.atv.overseas.global.bean;

import com.cydara.go.bean.Image;

import java.util.List;

/**
 * 库分类（类别下的一个库及其属性分类）
 */
public class LibCategoryData {
    private boolean isFirst;
    private Integer id;
    private String categoryType;
    private List<Image> images;
    private String name;
    private boolean isVisible;
    private String path;
    private boolean isPay;
    private List<AttrCategoryData> attrCategoryDataList;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public List<AttrCategoryData> getAttrCategoryDataList() {
        return attrCategoryDataList;
    }

    public void setAttrCategoryDataList(List<AttrCategoryData> attrCategoryDataList) {
        this.attrCategoryDataList = attrCategoryDataList;
    }
}
