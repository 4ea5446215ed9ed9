/*
 * Parses the current user's id as text; it is null when the JSON lacks the Id key.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 当前用户
 */
public class UserInfoResponse implements Serializable {

    private String Id;

    public String getId() {
        return Id;
    }
}
