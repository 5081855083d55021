/*
 * Holds one user who signed up for an event as public String fields; EventBaoMingPeopleResult
 * carries a list of these for one page.
 */
package com.selririo.bean;

/**
 * 类描述:展会活动报名成功的用户
 */
public class EventBaoMingPeople {
    /**
     * "id": "1",
     * "sex": "2",
     * "ctime": "0000-00-00 00:00:00",
     * "userName": null,
     * "nickname": null,
     * "header": null
     */
    public String id;
    public String sex;
    public String enrollName;
    public String enrollPhone;
    public String ctime;
    public String userName;
    public String nickname;
    public String header;

    /**
     * Prints all fields in order; a value that is null in the data, like userName in the sample
     * above, prints as "null".
     */
    @Override
    public String toString() {
        return " [id=" + id + ", sex=" + sex + ", enrollName=" + enrollName + ", enrollPhone=" + enrollPhone + ", ctime=" + ctime
                + ", userName=" + userName + ", nickname=" + nickname + ", header=" + header + "]";
    }

}
