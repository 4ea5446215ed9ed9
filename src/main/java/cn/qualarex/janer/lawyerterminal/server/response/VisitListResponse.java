/*
 * Parses visit records; each VisitListBean keeps only its address as text, null when absent.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 走访记录
 */
public class VisitListResponse implements Serializable {

    /**
     * 记录
     */
    public static class VisitListBean implements Serializable {

        private String Address;

        public String getAddress() {
            return Address;
        }
    }
}
