package cn.qualarex.janer.lawyerterminal.server.network.async;

/**
 * 异步任务管理（其监听为OnDataListener）
 */
public class AsyncTaskManager {
}
