/*
 * Holds one page of results in resultList and the full count in total, which is a primitive int,
 * so it reads 0 and never null.
 */
package com.soltelor.bean;

import java.io.Serializable;
import java.util.List;

/** One page of a paged list, with the size of the whole list. */
public class PageData<T> implements Serializable {
    private List<T> resultList;
    private int total;

    public List<T> getResultList() {
        return resultList;
    }

    public int getTotal() {
        return total;
    }
}
