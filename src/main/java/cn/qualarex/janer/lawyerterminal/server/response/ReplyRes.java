/*
 * Serializable record of a single reply: string ids for the reply, member, company and
 * consultation, the reply text, and a creation date kept as a raw string. Company, Consultation
 * and Member are typed Object, so their contents have no fixed shape here. Each field has a plain
 * getter and setter with no checks.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

public class ReplyRes implements Serializable {


    /**
     * These Object fields sit beside the matching string ids; nothing here keeps the two in step.
     */
    private Object Company;
    private Object Consultation;
    /**
     * Ids are strings, not numbers, so they are compared as text.
     */
    private String Id;
    private String MemberId;
    private String CompanyId;
    private String ConsultationId;
    private String Detail;
    /**
     * Stored as received and never parsed into a date type, so any format checking is left to
     * callers.
     */
    private String CreatedDate;
    private Object Member;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getConsultationId() {
        return ConsultationId;
    }

    public void setConsultationId(String ConsultationId) {
        this.ConsultationId = ConsultationId;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public Object getMember() {
        return Member;
    }

    public void setMember(Object Member) {
        this.Member = Member;
    }

    public Object getCompany() {
        return Company;
    }

    public void setCompany(Object Company) {
        this.Company = Company;
    }

    public Object getConsultation() {
        return Consultation;
    }

    public void setConsultation(Object Consultation) {
        this.Consultation = Consultation;
    }
}
