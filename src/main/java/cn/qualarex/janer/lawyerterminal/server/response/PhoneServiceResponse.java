package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 新建的服务记录
 */
public class PhoneServiceResponse implements Serializable {

}
