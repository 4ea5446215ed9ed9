/*
 * Parses useful links, each with an id, a display name, an address and an ordinal, and a setter
 * for every field.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 实用链接
 */
public class UsefulLinkResponse implements Serializable {

    /**
     * 链接
     */
    public static class UsefulLinkBean implements Serializable {

        /**
         * An absent or null Id key leaves 0.
         */
        private int Id;
        private String Name;
        private String Url;
        /**
         * Nothing here sorts by Ordinal, which reads 0 when absent, so a missing value ties with a
         * real 0 when sorting by it.
         */
        private int Ordinal;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public int getOrdinal() {
            return Ordinal;
        }

        public void setOrdinal(int Ordinal) {
            this.Ordinal = Ordinal;
        }
    }
}
