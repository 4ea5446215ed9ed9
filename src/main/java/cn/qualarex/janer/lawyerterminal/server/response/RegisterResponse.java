package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 注册返回的成员
 */
public class RegisterResponse implements Serializable {

}
