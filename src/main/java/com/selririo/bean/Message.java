package com.selririo.bean;

/**
 * 类描述:展会活动详情的内容块
 */
public class Message {
    /**类型("0":文字,其他:图片地址)**/
    public String type;
    /**文字内容或图片地址**/
    public String content;
    /**图片宽度**/
    public int width;
    /**图片高度**/
    public int height;
}
