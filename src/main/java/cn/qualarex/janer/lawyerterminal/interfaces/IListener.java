/*
 * Callback interface whose single method, notifyAllActivity, takes one String command.
 */
package cn.qualarex.janer.lawyerterminal.interfaces;

public interface IListener {
    void notifyAllActivity(String command);
}
