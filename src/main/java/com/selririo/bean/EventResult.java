/*
 * One page of exhibition events with a result code and paging numbers; list starts as an empty
 * ArrayList, so it is not null unless reassigned.
 */
package com.selririo.bean;

import java.util.ArrayList;

/**
 * 类描述:展会活动返回结果集
 */
public class EventResult {
    public int code;
    public int nowPage;
    public int totalPages;
    public String totalRows;
    /**展会列表**/
    public ArrayList<Event> list = new ArrayList<Event>();

    @Override
    public String toString() {
         return " [code=" + code + ", nowPage=" + nowPage + ", totalPages=" + totalPages + ", totalRows=" + totalRows + ", list=" + list
                + "]";
    }

}
