package com.npaw.youbora.lib6.persistence.dao;

import java.util.List;

/** Stand-in for the Youbora library's offline-store DAO (not served), which the tree's own EventDAO implements. */
public interface DAO<T> {
    Long insertNewElement(T element);

    Long insertElements(List<T> elements);

    T getElement(String[] fields, String[] values, String groupBy, String having, String orderBy, String limit);

    List<T> getElements(String[] fields, String[] values, String groupBy, String having, String orderBy, String limit);

    List<T> getAll();

    Integer deleteElement(String whereClause, String[] values);

    Integer deleteAll();
}
