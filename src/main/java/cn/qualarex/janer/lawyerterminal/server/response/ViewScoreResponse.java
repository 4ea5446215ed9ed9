/*
 * Holds the same average and ratings lists as ServiceScoreResponse, but Comment and Scores are
 * typed String here, and neither nested class implements Serializable. Java serialization of the
 * outer object therefore works only while both lists are null or empty. Each field has a plain
 * getter and setter, and Avg and Total are stored as given, not computed.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

public class ViewScoreResponse implements Serializable {

    /**
     * Null until set; the getter returns this same list reference.
     */
    private List<AverageBean> average;
    /**
     * Independent of average; nothing here matches ratings to summary rows.
     */
    private List<RatingsBean> ratings;

    public List<AverageBean> getAverage() {
        return average;
    }

    public void setAverage(List<AverageBean> average) {
        this.average = average;
    }

    public List<RatingsBean> getRatings() {
        return ratings;
    }

    public void setRatings(List<RatingsBean> ratings) {
        this.ratings = ratings;
    }

    /**
     * One rating entry, linked to its case, member and company by string ids.
     */
    public static class RatingsBean {
        private String Id;
        private String CaseId;
        private String MemberId;
        private String CompanyId;
        /**
         * Score and TypeId are int, so a missing value reads as 0, not null.
         */
        private int Score;
        private int TypeId;
        /**
         * Comment and Scores are String here, so a non-text value cannot be stored in them.
         */
        private String Comment;
        private String Scores;
        /**
         * Kept as the raw string received, not parsed into a date.
         */
        private String CreatedDate;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getCaseId() {
            return CaseId;
        }

        public void setCaseId(String CaseId) {
            this.CaseId = CaseId;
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

        public int getScore() {
            return Score;
        }

        public void setScore(int Score) {
            this.Score = Score;
        }

        public int getTypeId() {
            return TypeId;
        }

        public void setTypeId(int TypeId) {
            this.TypeId = TypeId;
        }

        public String getComment() {
            return Comment;
        }

        public void setComment(String Comment) {
            this.Comment = Comment;
        }

        public String getScores() {
            return Scores;
        }

        public void setScores(String Scores) {
            this.Scores = Scores;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }
    }

    /**
     * Summary row for a company and case, with a creation date kept as a raw string.
     */
    public static class AverageBean {
        private String CreatedDate;
        private String CompanyName;
        private String CaseName;
        /**
         * A double that defaults to 0.0 when unset; it is stored, not computed from Total or from
         * the ratings list.
         */
        private double Avg;
        /**
         * Also a stored double; no division or rounding happens in this class.
         */
        private double Total;

        public double getAvg() {
            return Avg;
        }

        public void setAvg(double Avg) {
            this.Avg = Avg;
        }

        public String getCaseName() {
            return CaseName;
        }

        public void setCaseName(String CaseName) {
            this.CaseName = CaseName;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        public void setCreatedDate(String CreatedDate) {
            this.CreatedDate = CreatedDate;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double Total) {
            this.Total = Total;
        }
    }
}
