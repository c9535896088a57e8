/*
 * Holds identity-card fields as public strings, each starting as an empty string rather than null
 * until assigned.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;

public class IDcardInfo implements Serializable {

    //姓名
    public String realname = "";
    //身份证号
    public String idnum = "";
    //民族
    public String nation = "";
    //地址
    public String address = "";
    //性别
    public String gender = "";
    //生日
    public String birthDate = "";
    //签发机关
    public String agency = "";
    //签发日期
    public String issueddate = "";
    //有效至
    public String expiredate = "";

}
