package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 成员信息
 */
public class MineResponse implements Serializable {

    private String Id;
    private String Name;
    private String ImageUrl;
    private String PhoneNumber;
    private String Score;
    private boolean IsLeader;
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

    public String getScore() {
        return Score;
    }

    public boolean isIsLeader() {
        return IsLeader;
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
