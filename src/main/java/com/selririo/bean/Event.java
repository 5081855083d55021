/*
 * Plain data holder for one exhibition event shown in a list. Every field, counts and times
 * included, is a public String that whoever builds the object fills in. EventResult carries a list
 * of these.
 */
package com.selririo.bean;

/**
 * 类描述:展会活动展示象
 */
public class Event  {
    /**活动id**/
    public  String id;
    /**活动类型id**/
    public  String typeId;
    /**活动名称**/
    public  String name;
    /**活动图片**/
    public  String thmUrl;
    /**活动简介**/
    public  String remark;
    /**地址**/
    public  String address;
    /**是否热门**/
    public  String isHot;
    /**是否推荐**/
    public  String isTuiJian;
    /**浏览量**/
    public  String views;
    /**库存**/
    public  String inventory;
    /**报名人数**/
    public  String enrollNum;
    /**评论数量**/
    public  String comment;
    /**起始时间**/
    public  String startTime;
    /**结束时间**/
    public  String endTime;
    /**创建时间**/
    public  String ctime;
    /**活动类型名称**/
    public  String typeName;


    /**
     * Lists every field in declaration order inside " [...]" without the class name; a null field
     * prints as "null", so an event with only id "7" set gives " [id=7, typeId=null, ...]".
     */
    @Override
    public String toString() {
        return " [id=" + id + ", typeId=" + typeId + ", name=" + name
                + ", thmUrl=" + thmUrl + ", remark=" + remark + ", address="
                + address + ", isHot=" + isHot + ", isTuiJian=" + isTuiJian
                + ", views=" + views + ", inventory=" + inventory
                + ", enrollNum=" + enrollNum + ", comment=" + comment
                + ", startTime=" + startTime + ", endTime=" + endTime
                + ", ctime=" + ctime + ", typeName=" + typeName + "]";
    }


}
