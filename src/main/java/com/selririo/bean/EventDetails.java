/*
 * Carries the full record for one exhibition event as public fields, from ids and schedule to
 * images, counts and contact data. Every value except message is a String, numbers and flags
 * included, so a reader must parse a field such as isHot or views before comparing it; for
 * example, isHot "0" means not hot, and "5" ranks ahead of "2". Some fields pack several items
 * into one string: service is split by commas, and featureTitle is joined with vertical bars.
 */
package com.selririo.bean;

import java.util.ArrayList;

/**
 * 类描述:展会活动详情
 */
public class EventDetails {
    /**活动id**/
    public String id;
    /**发布人id**/
    public String uid;
    /**活动类型id**/
    public String typeId;
    /**产品id**/
    public String gid;
    /**城市id**/
    public String cityId;
    /**活动具体地址**/
    public String address;
    /**活动开始时间**/
    public String startTime;
    /**活动结束时间**/
    public String endTime;
    /**活动库存**/
    public String inventory;
    /**活动报名人数**/
    public String enrollNum;
    /**活动经纬度**/
    public String location;
    /**排序**/
    public String sort;
    /**活动名称**/
    public String name;
    /**活动图片**/
    public String imageUrl;
    /**活动图片缩略图**/
    public String thmUrl;
    /**是否显示(0:未审核 1:显示 2:不显示)**/
    public String status;
    /**活动备注**/
    public String remark;
    /**产品价格**/
    public String price;
    /**服务项目（以逗号分隔）**/
    public String service;
    /**联系电话**/
    public String phone;
    /**活动详情**/
    public String content;
    /**产品导购的大图**/
    public String bigImage;
    /**产品导购的缩略图**/
    public String smallImage;
    /**产品导购的大图的数量**/
    public String imageNum;
    /**精选图片的数量**/
    public String featureImageNum;
    /**精选图片缩略图**/
    public String smallFeatureImage;
    /**精选标题[多个标题以|链接|]**/
    public String featureTitle;
    /**精选导购详情地址**/
    public String link;
    /**浏览量**/
    public String views;
    /**点赞量**/
    public String dianzan;
    /**评论量**/
    public String comment;
    /**收藏量**/
    public String collect;
    /**分享量**/
    public String share;
    /**是否热门(0:不热门。>0 :热门,数字越大越靠前)**/
    public String isHot;
    /**是否推荐(0:不推荐。>0 :推荐,数字越大越靠前)**/
    public String isTuiJian;
    /**创建时间**/
    public String ctime;
    /**该活动最新三条评论**/
    public ArrayList<Message> message;
    /**活动类型名称**/
    public String typeName;
    /**
     * Joins every field in declaration order inside " [...]" without the class name. message
     * prints through ArrayList.toString, which calls each element's own toString, or as "null"
     * when unset, so long content or comment lists make this string long.
     */
    @Override
    public String toString() {
        return " [id=" + id + ", uid=" + uid + ", typeId=" + typeId + ", gid=" + gid + ", cityId=" + cityId + ", address=" + address
                + ", startTime=" + startTime + ", endTime=" + endTime + ", inventory=" + inventory + ", enrollNum=" + enrollNum
                + ", location=" + location + ", sort=" + sort + ", name=" + name + ", imageUrl=" + imageUrl + ", thmUrl=" + thmUrl
                + ", status=" + status + ", remark=" + remark + ", price=" + price + ", service=" + service + ", phone=" + phone
                + ", content=" + content + ", bigImage=" + bigImage + ", smallImage=" + smallImage + ", imageNum=" + imageNum
                + ", featureImageNum=" + featureImageNum + ", smallFeatureImage=" + smallFeatureImage + ", featureTitle=" + featureTitle
                + ", link=" + link + ", views=" + views + ", dianzan=" + dianzan + ", comment=" + comment + ", collect=" + collect
                + ", share=" + share + ", isHot=" + isHot + ", isTuiJian=" + isTuiJian + ", ctime=" + ctime + ", message=" + message
                + ", typeName=" + typeName + "]";
    }



}
