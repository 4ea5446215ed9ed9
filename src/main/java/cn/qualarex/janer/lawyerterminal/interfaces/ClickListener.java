/*
 * Callback interface with a single method, onClick, taking and returning nothing.
 */
package cn.qualarex.janer.lawyerterminal.interfaces;

public interface ClickListener {
    void onClick();
}
