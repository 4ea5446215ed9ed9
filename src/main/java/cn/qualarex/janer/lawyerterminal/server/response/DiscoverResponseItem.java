/*
 * Parses a sub-category with an id, name, description and image address; the outer class only
 * names the nested type.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 案例分类的子分类
 */
public class DiscoverResponseItem implements Serializable {

    /**
     * 子分类
     */
    public static class DiscoverItemBean implements Serializable {

        /**
         * An absent or null Id key leaves 0, which can't be told apart from a real id of 0.
         */
        private int Id;
        private String Name;
        private String Description;
        private String ImageUrl;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public String getDescription() {
            return Description;
        }

        public String getImageUrl() {
            return ImageUrl;
        }
    }
}
