/*
 * Checked exception that wraps a lower-level cause together with a message.
 */
package cn.qualarex.janer.lawyerterminal.server.http;

/**
 * 数据解析异常
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
