/*
 * Parses a case with its status, title, detail, images, a member, a company and a creation date.
 * There are no setters, so only parsing fills it.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

/**
 * 求助（案件）
 */
public class LegalServiceResponse implements Serializable {

    /**
     * 案件
     */
    public static class LegalServiceBean implements Serializable {

        private String Id;
        /**
         * Status reads 0 when the key is absent or null.
         */
        private int Status;
        private String Title;
        private String Detail;
        private List<String> ImageUrl;
        private MemberBean Member;
        private HomepageResponse.HomepageBean.CompanyBean Company;
        private String CreatedDate;

        public String getId() {
            return Id;
        }

        public int getStatus() {
            return Status;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetail() {
            return Detail;
        }

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public MemberBean getMember() {
            return Member;
        }

        public HomepageResponse.HomepageBean.CompanyBean getCompany() {
            return Company;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        /**
         * Adds nothing to the inherited member, so it parses the same keys. With Gson, a field
         * here that repeats an inherited field's name makes the class rejected.
         */
        public static class MemberBean extends LegalServiceResponseL.LegalServiceLBean.MemberBean {
        }
    }
}
