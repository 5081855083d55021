/*
 * One page of event sign-up users: a result code, paging numbers, and a list that stays null until
 * something assigns it.
 */
package com.selririo.bean;

import java.util.ArrayList;

/**
 * 类描述:报名的用户返回结果集
 */
public class EventBaoMingPeopleResult {
    public int code;
    public int nowPage;
    public int totalPages;
    public String totalRows;
    public ArrayList<EventBaoMingPeople> list;

    @Override
    public String toString() {
        return " [code=" + code + ", nowPage=" + nowPage + ", totalPages=" + totalPages + ", totalRows=" + totalRows + ", list=" + list
                + "]";
    }

}
