/*
 * Parses appointments. Each AppointmentBean carries its kind, title, detail, contact details,
 * status, images, time periods, address and coordinates, plus a case that holds only an id. When
 * parsed with JsonManager's Gson, fields are read by their exact names, so renaming a field
 * changes the JSON key it reads. Setters exist for most fields so code can build or edit a bean,
 * but Type and CreatedDate can only come from parsing.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

/**
 * 预约
 */
public class VisitServiceResponse implements Serializable {

    /**
     * 预约：Type为AppointmentPhone、AppointmentSMS或AppointmentOnSite
     */
    public static class AppointmentBean implements Serializable {

        private String Id;
        /**
         * Type is free text: nothing here limits it to the listed values, and it is null when
         * absent. Compare it with the constant first, as in "AppointmentPhone".equals(type).
         */
        private String Type;
        private String Title;
        private String Detail;
        private String PhoneNumber;
        /**
         * Status reads 0 when the key is absent or null.
         */
        private int Status;
        private CaseBean Case;
        private List<String> ImageUrl;
        /**
         * Each entry wraps one TimePeriod. A list of names takes getAppointmentInTimePeriods(),
         * then getTimePeriod().getName() for each entry, and both the list and any TimePeriod may
         * be null.
         */
        private List<AppointmentInTimePeriodsBean> AppointmentInTimePeriods;
        private String ContractPhone;
        private String ContractPerson;
        private String Address;
        /**
         * AppointmentDate and CreatedDate stay as the server's text; nothing here parses or checks
         * their format.
         */
        private String AppointmentDate;
        /**
         * Coordinates are kept as text. Parse them before use, for example with
         * Double.parseDouble, and expect null when the keys are absent.
         */
        private String Longitude;
        private String Latitude;
        private String CreatedDate;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getType() {
            return Type;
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

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public CaseBean getCase() {
            return Case;
        }

        public void setCase(CaseBean Case) {
            this.Case = Case;
        }

        public List<String> getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(List<String> ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public List<AppointmentInTimePeriodsBean> getAppointmentInTimePeriods() {
            return AppointmentInTimePeriods;
        }

        public void setAppointmentInTimePeriods(List<AppointmentInTimePeriodsBean> AppointmentInTimePeriods) {
            this.AppointmentInTimePeriods = AppointmentInTimePeriods;
        }

        public String getContractPhone() {
            return ContractPhone;
        }

        public void setContractPhone(String ContractPhone) {
            this.ContractPhone = ContractPhone;
        }

        public String getContractPerson() {
            return ContractPerson;
        }

        public void setContractPerson(String ContractPerson) {
            this.ContractPerson = ContractPerson;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAppointmentDate() {
            return AppointmentDate;
        }

        public void setAppointmentDate(String AppointmentDate) {
            this.AppointmentDate = AppointmentDate;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public static class CaseBean implements Serializable {

            private String Id;

            public String getId() {
                return Id;
            }
        }

        public static class AppointmentInTimePeriodsBean implements Serializable {

            private TimePeriodBean TimePeriod;

            public TimePeriodBean getTimePeriod() {
                return TimePeriod;
            }

            /**
             * Every nested type implements Serializable, which keeps a whole AppointmentBean
             * serializable. A new nested field type must do the same.
             */
            public static class TimePeriodBean implements Serializable {

                private String Name;

                public String getName() {
                    return Name;
                }
            }
        }
    }
}
