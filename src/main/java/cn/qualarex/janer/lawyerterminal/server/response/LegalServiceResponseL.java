/*
 * Parses a case much like LegalServiceResponse, but adds a ReferenceNumber and setters for title,
 * detail, images and member. Its nested MemberBean is the shared member shape.
 * LegalServiceResponse, AnswerListResponse and MineResponse build on it, so changing its fields
 * changes how all of them parse.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

/**
 * 案件
 */
public class LegalServiceResponseL implements Serializable {

    /**
     * 案件
     */
    public static class LegalServiceLBean implements Serializable {

        private String Id;
        private int Status;
        /**
         * Kept as text, so any leading zeros in the reference survive.
         */
        private String ReferenceNumber;
        private String Title;
        private String Detail;
        /**
         * Null when absent. The setter stores the given list itself, so later changes to that list
         * show through this bean.
         */
        private List<String> ImageUrl;
        private MemberBean Member;
        /**
         * Company and CreatedDate have no setters, so only parsing fills them.
         */
        private HomepageResponse.HomepageBean.CompanyBean Company;
        private String CreatedDate;

        public String getId() {
            return Id;
        }

        public int getStatus() {
            return Status;
        }

        public String getReferenceNumber() {
            return ReferenceNumber;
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

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(List<String> ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public MemberBean getMember() {
            return Member;
        }

        public void setMember(MemberBean Member) {
            this.Member = Member;
        }

        public HomepageResponse.HomepageBean.CompanyBean getCompany() {
            return Company;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        /**
         * Fields come from the JSON keys Id, Name, ImageUrl, PhoneNumber, ServiceGroup and
         * Organization. With Gson, a subclass that declares one of these names again makes the
         * class rejected.
         */
        public static class MemberBean implements Serializable {

            private String Id;
            private String Name;
            private String ImageUrl;
            private String PhoneNumber;
            private ServiceGroupBean ServiceGroup;
            private OrganizationBean Organization;

            public String getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public String getPhoneNumber() {
                return PhoneNumber;
            }

            public ServiceGroupBean getServiceGroup() {
                return ServiceGroup;
            }

            public OrganizationBean getOrganization() {
                return Organization;
            }

            /**
             * The service group and the organization each hold only a name, and either is null
             * when the member JSON lacks its key.
             */
            public static class ServiceGroupBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }

            public static class OrganizationBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
