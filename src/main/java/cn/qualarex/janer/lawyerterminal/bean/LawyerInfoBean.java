/*
 * Holds five plain strings about a lawyer, lawyerName, group, belong, phone and expert, each with
 * a getter and setter. Nothing is validated, so a field stays null until it is set.
 */
package cn.qualarex.janer.lawyerterminal.bean;

import java.io.Serializable;

/**
 * 律师信息
 */
public class LawyerInfoBean implements Serializable {

    private String lawyerName;
    private String group;
    private String belong;
    /**
     * The phone number is kept as text, so leading zeros and symbols such as + survive unchanged.
     */
    private String phone;
    private String expert;

    public String getLawyerName() {
        return lawyerName;
    }

    public void setLawyerName(String lawyerName) {
        this.lawyerName = lawyerName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }
}
