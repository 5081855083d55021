/*
 * Pairs a result code with a list of EventType entries; list stays null until assigned.
 */
package com.selririo.bean;

import java.util.ArrayList;

/**
 * 类描述:展会类型返回结果集
 */
public class EventTypeResult {
    public int code;
    public ArrayList<EventType> list;
    @Override
    public String toString() {
        return " [code=" + code + ", list=" + list + "]";
    }

}
