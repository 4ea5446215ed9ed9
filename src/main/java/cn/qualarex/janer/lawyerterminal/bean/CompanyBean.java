/*
 * Holds one company name as a serializable value with a getter and setter.
 */
package cn.qualarex.janer.lawyerterminal.bean;

import java.io.Serializable;

/**
 * 企业
 */
public class CompanyBean implements Serializable {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
