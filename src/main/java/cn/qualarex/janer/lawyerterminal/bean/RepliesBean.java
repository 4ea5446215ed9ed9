/*
 * Serializable holder for a consultation reply. It has two lists of reply entries with getters and
 * setters, while the six string fields have no accessors in this class.
 */
package cn.qualarex.janer.lawyerterminal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 咨询
 */
public class RepliesBean implements Serializable {

    private String CompanyId;
    private String ConsultationId;
    private String CreatedDate;
    private String Detail;
    private String Id;
    private String MemberId;

    private List<LawyerReplyBean> listLawyer;
    private List<CompanyReplyBean> listCompany;

    public List<LawyerReplyBean> getListLawyer() {
        return listLawyer;
    }

    public void setListLawyer(List<LawyerReplyBean> listLawyer) {
        this.listLawyer = listLawyer;
    }

    public List<CompanyReplyBean> getListCompany() {
        return listCompany;
    }

    public void setListCompany(List<CompanyReplyBean> listCompany) {
        this.listCompany = listCompany;
    }


    /**
     * The nested entry types are empty but Serializable, so their instances do not stop the parent
     * from being serialized.
     */
    public static class LawyerReplyBean implements Serializable{

    }

    public static class CompanyReplyBean implements Serializable {

    }


}
