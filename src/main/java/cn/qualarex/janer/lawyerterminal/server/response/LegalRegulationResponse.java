/*
 * Parses regulations as an id and a name; the outer class only names the nested type.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 法律法规
 */
public class LegalRegulationResponse implements Serializable {

    /**
     * 法规
     */
    public static class LegalRegulationBean implements Serializable {

        /**
         * An absent or null Id key leaves 0.
         */
        private int Id;
        private String Name;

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
    }
}
