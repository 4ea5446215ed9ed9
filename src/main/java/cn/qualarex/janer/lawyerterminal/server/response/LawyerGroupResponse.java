/*
 * Parses members of a lawyer group, each with an id, a name and an image address. Setters let code
 * build or change a bean after parsing.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 律师组成员
 */
public class LawyerGroupResponse implements Serializable {

    /**
     * 成员
     */
    public static class LawyerGroupBean implements Serializable {

        private String Id;
        private String Name;
        /**
         * The address is kept as text exactly as received; an absent key leaves null.
         */
        private String ImageUrl;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }
}
