/*
 * Holds one lazily created OkHttpManager and hands it out.
 */
package cn.qualarex.janer.lawyerterminal.server.http;

public class OkHttpManager {
    private OkHttpManager() {
    }
    
    public static OkHttpManager getOkHttpInstance() {
        return OkHttpSingletonHolder.OK_HTTP_MANAGER_INSTANCE;
    }
    
    private static class OkHttpSingletonHolder {
        /**
         * Created once, thread-safely, when the first getOkHttpInstance call loads this holder
         * class.
         */
        private static final OkHttpManager OK_HTTP_MANAGER_INSTANCE = new OkHttpManager();
    }
    
}
