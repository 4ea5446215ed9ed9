/*
 * Parses answered consultations with the fields of HomepageResponse.HomepageBean except
 * ProfessionalArea, and reuses that class's company type. Every field has a getter and a setter.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

/**
 * 我解答过的咨询
 */
public class MyAnswerResponse implements Serializable {

    /**
     * 咨询
     */
    public static class MyAnswerBean implements Serializable {

        private String Id;
        /**
         * Shares HomepageResponse.HomepageBean.CompanyBean, so code that takes that type accepts
         * the company from either response.
         */
        private HomepageResponse.HomepageBean.CompanyBean Company;
        private String CreatedDate;
        private String Title;
        private String Detail;
        /**
         * Count reads 0 when the key is absent or null, the same as a real count of zero.
         */
        private int Count;
        /**
         * Null when absent and empty for []. The setter keeps the list it is given rather than a
         * copy.
         */
        private List<String> ImageUrl;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public HomepageResponse.HomepageBean.CompanyBean getCompany() {
            return Company;
        }

        public void setCompany(HomepageResponse.HomepageBean.CompanyBean Company) {
            this.Company = Company;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(List<String> ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }
}
