/*
 * Parses pending appointments, each with its own creation date and the case it belongs to; neither
 * level has setters.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 待办预约
 */
public class ToDoListResponse implements Serializable {

    /**
     * 预约
     */
    public static class ToDoListBean implements Serializable {

        private CaseBean Case;
        private String CreatedDate;

        public CaseBean getCase() {
            return Case;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }

        /**
         * Separate from VisitServiceResponse's CaseBean, which carries only an id. This one holds
         * a title, a detail and the case's own CreatedDate, distinct from the appointment's.
         */
        public static class CaseBean implements Serializable {

            private String Title;
            private String Detail;
            private String CreatedDate;

            public String getTitle() {
                return Title;
            }

            public String getDetail() {
                return Detail;
            }

            public String getCreatedDate() {
                return CreatedDate;
            }
        }
    }
}
