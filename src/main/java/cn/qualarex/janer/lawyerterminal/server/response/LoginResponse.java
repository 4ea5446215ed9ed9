/*
 * Parses the token returned by login; the lowercase access_token field matches its JSON key
 * exactly.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 登录返回的令牌
 */
public class LoginResponse implements Serializable {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
