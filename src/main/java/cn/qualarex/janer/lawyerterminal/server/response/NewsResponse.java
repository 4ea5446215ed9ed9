/*
 * Parses a case study with a title, detail, risk description, recommendation and one image
 * address. There are no setters, so only parsing fills it, and an absent key leaves null.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 案例
 */
public class NewsResponse implements Serializable {

    /**
     * 案例
     */
    public static class NewsBean implements Serializable {

        private String Title;
        private String Detail;
        private String RiskDescription;
        private String Recommendation;
        /**
         * A single address string, unlike the image lists in the consultation and case responses.
         */
        private String ImageUrl;

        public String getTitle() {
            return Title;
        }

        public String getDetail() {
            return Detail;
        }

        public String getRiskDescription() {
            return RiskDescription;
        }

        public String getRecommendation() {
            return Recommendation;
        }

        public String getImageUrl() {
            return ImageUrl;
        }
    }
}
