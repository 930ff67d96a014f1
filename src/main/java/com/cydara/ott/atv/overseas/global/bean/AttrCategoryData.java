package com.cydara.ott.atv.overseas.global.bean;

import com.cydara.go.bean.Image;
import com.cydara.go.bean.Programme;

import java.util.List;

/**
 * 属性分类（类别下的一栏节目）
 */
public class AttrCategoryData {
    private int index;
    private boolean isFirst;
    private boolean hasMore;
    private Integer id;
    private String categoryType;
    private List<Image> images;
    private String libType;
    private String name;
    private boolean isPay;
    private boolean isVisible;
    private List<Programme> programmes;
    private String path;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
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

    public void setLibType(String libType) {
        this.libType = libType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public List<Programme> getProgrammes() {
        return programmes;
    }

    public void setProgrammes(List<Programme> programmes) {
        this.programmes = programmes;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
