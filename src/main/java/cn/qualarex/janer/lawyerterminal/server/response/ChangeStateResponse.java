/*
 * Parses the company attached to a changed case or appointment and keeps only its phone number;
 * Company is null when the key is absent.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 状态修改后的案件或预约
 */
public class ChangeStateResponse implements Serializable {

    private CompanyBean Company;

    public CompanyBean getCompany() {
        return Company;
    }

    public static class CompanyBean implements Serializable {

        private String PhoneNumber;

        public String getPhoneNumber() {
            return PhoneNumber;
        }
    }
}
