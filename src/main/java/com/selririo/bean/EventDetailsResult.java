/*
 * Holds an event-details reply: its status code and details.
 */
package com.selririo.bean;

/**
 * 类描述:展会活动详情返回结果集
 */
public class EventDetailsResult {
    /**1:详情已加载**/
    public int code;
    public EventDetails data;
}
