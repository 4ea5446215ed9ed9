/*
 * Holds a company's name, address, district and type as plain strings, each with a getter and
 * setter. Nothing is checked, so a field stays null until it is set.
 */
package cn.qualarex.janer.lawyerterminal.bean;

import java.io.Serializable;

/**
 * 企业详情
 */
public class CompanyDetailBean implements Serializable {

    private String name;
    private String address;
    /**
     * District is a plain string here, unlike the nested district objects in the server responses.
     */
    private String district;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
