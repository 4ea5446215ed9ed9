/*
 * Empty class with no fields or methods, and unlike its neighbours it is not Serializable.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

public class UploadRes {
}
