/*
 * Describes one reply to a consultation. It reuses the member type from LegalServiceResponseL and
 * the company type from HomepageResponse, so changes to those types change this one too.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 咨询的回复
 */
public class AnswerListResponse implements Serializable {

    /**
     * 回复：律师回复带Member，企业回复带Company
     */
    public static class AnswerListBean implements Serializable {

        private String MemberId;
        /**
         * Member and Company stay null when their keys are absent, so check which one a reply
         * carries before reading names from it.
         */
        private LegalServiceResponseL.LegalServiceLBean.MemberBean Member;
        private String CompanyId;
        private HomepageResponse.HomepageBean.CompanyBean Company;
        private String Detail;
        private String CreatedDate;

        public String getMemberId() {
            return MemberId;
        }

        public LegalServiceResponseL.LegalServiceLBean.MemberBean getMember() {
            return Member;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public HomepageResponse.HomepageBean.CompanyBean getCompany() {
            return Company;
        }

        public String getDetail() {
            return Detail;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }
    }
}
