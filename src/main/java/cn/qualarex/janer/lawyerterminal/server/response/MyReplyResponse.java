package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 我的回复
 */
public class MyReplyResponse implements Serializable {

    /**
     * 回复
     */
    public static class MyReplyBean implements Serializable {
    }
}
