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

        private String Id;
        private String ConsultationId;
        private String MemberId;
        private MemberBean Member;
        private String CompanyId;
        private CompanyBean Company;
        private String Detail;
        private String CreatedDate;

        public String getId() {
            return Id;
        }

        public String getConsultationId() {
            return ConsultationId;
        }

        public String getMemberId() {
            return MemberId;
        }

        public MemberBean getMember() {
            return Member;
        }

        public String getCompanyId() {
            return CompanyId;
        }

        public CompanyBean getCompany() {
            return Company;
        }

        public String getDetail() {
            return Detail;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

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

        public static class CompanyBean implements Serializable {

            private String Name;
            private String ImageUrl;
            private String Address;
            private String PhoneNumber;
            private DistrictBean District;
            private ServiceGroupBean ServiceGroup;

            public String getName() {
                return Name;
            }

            public String getImageUrl() {
                return ImageUrl;
            }

            public String getAddress() {
                return Address;
            }

            public String getPhoneNumber() {
                return PhoneNumber;
            }

            public DistrictBean getDistrict() {
                return District;
            }

            public ServiceGroupBean getServiceGroup() {
                return ServiceGroup;
            }

            public static class DistrictBean implements Serializable {

                private String Name;
                private CityBean City;

                public String getName() {
                    return Name;
                }

                public CityBean getCity() {
                    return City;
                }

                public static class CityBean implements Serializable {

                    private String Name;
                    private ProvinceBean Province;

                    public String getName() {
                        return Name;
                    }

                    public ProvinceBean getProvince() {
                        return Province;
                    }

                    public static class ProvinceBean implements Serializable {

                        private String Name;
                        private CountryBean Country;

                        public String getName() {
                            return Name;
                        }

                        public CountryBean getCountry() {
                            return Country;
                        }

                        public static class CountryBean implements Serializable {

                            private String Name;

                            public String getName() {
                                return Name;
                            }
                        }
                    }
                }
            }

            public static class ServiceGroupBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
