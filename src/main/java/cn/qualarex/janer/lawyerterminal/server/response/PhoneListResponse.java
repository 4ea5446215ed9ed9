/*
 * Parses service records; each PhoneBean keeps only its creation date as the server's text, null
 * when absent.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 服务记录
 */
public class PhoneListResponse implements Serializable {

    /**
     * 记录
     */
    public static class PhoneBean implements Serializable {

        private String CreatedDate;

        public String getCreatedDate() {
            return CreatedDate;
        }
    }
}
