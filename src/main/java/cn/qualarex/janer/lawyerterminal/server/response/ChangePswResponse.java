/*
 * Empty Serializable class that declares no fields or methods.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

public class ChangePswResponse implements Serializable {
}
