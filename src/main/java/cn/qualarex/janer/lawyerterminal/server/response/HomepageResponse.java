/*
 * Parses consultations: each HomepageBean carries its title and detail, a reply count, image
 * addresses, a professional area and a company. The company's nested district leads up through
 * city and province to country. When parsed with JsonManager's Gson, each field name must match
 * its JSON key exactly, capitals included. AnswerListResponse, LegalServiceResponse,
 * LegalServiceResponseL and MyAnswerResponse reuse the company type defined here, so changing it
 * changes how they parse.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

/**
 * 咨询（列表的外层只作命名空间，服务器返回数组）
 */
public class HomepageResponse implements Serializable {

    /**
     * 咨询
     */
    public static class HomepageBean implements Serializable {

        private String Id;
        private CompanyBean Company;
        private String CreatedDate;
        private String Title;
        private String Detail;
        private ProfessionalAreaBean ProfessionalArea;
        /**
         * Count is 0 both when the key is absent and when the server sends 0.
         */
        private int Count;
        /**
         * Null when the key is absent and an empty list for []. Each entry is one image address as
         * text.
         */
        private List<String> ImageUrl;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public CompanyBean getCompany() {
            return Company;
        }

        public void setCompany(CompanyBean Company) {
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

        public ProfessionalAreaBean getProfessionalArea() {
            return ProfessionalArea;
        }

        public void setProfessionalArea(ProfessionalAreaBean ProfessionalArea) {
            this.ProfessionalArea = ProfessionalArea;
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

        /**
         * Any getter here may return null, and each nested level may be null on its own. Reading
         * the country name takes getDistrict().getCity().getProvince().getCountry().getName(),
         * with a null check at each step.
         */
        public static class CompanyBean implements Serializable {

            private String Name;
            private String ImageUrl;
            private String Address;
            /**
             * Unlike the flat district string in CompanyDetailBean, this is an object whose City
             * links further up the chain.
             */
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

            public DistrictBean getDistrict() {
                return District;
            }

            public ServiceGroupBean getServiceGroup() {
                return ServiceGroup;
            }

            /**
             * Because every nested type implements Serializable, the whole company stays
             * serializable. A new nested field type must do the same, or writing the object fails
             * with NotSerializableException.
             */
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

            /**
             * Distinct from the member's ServiceGroupBean in LegalServiceResponseL despite the
             * same shape, so neither can be assigned to the other.
             */
            public static class ServiceGroupBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }

        /**
         * Holds only the area's name; it is null when the consultation has no ProfessionalArea
         * key.
         */
        public static class ProfessionalAreaBean implements Serializable {

            private String Name;

            public String getName() {
                return Name;
            }
        }
    }
}
