/*
 * Serializable wrapper around a list of DiscoverBean records, each holding an id, name,
 * description, ordinal, parent id, parent object and image URL behind getter and setter pairs.
 * Nothing here fills or checks the list; it stays null until setListDiscover is called or a
 * deserializer sets the field.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;
import java.util.List;

public class DiscoverResponse implements Serializable {


    /**
     * The getter hands back this same list reference, so changes made by a caller show up here.
     */
    private List<DiscoverBean> listDiscover;

    public List<DiscoverBean> getListDiscover() {
        return listDiscover;
    }

    public void setListDiscover(List<DiscoverBean> listDiscover) {
        this.listDiscover = listDiscover;
    }

    /**
     * Plain record with no logic; int fields read 0 until set, the rest read null.
     */
    public static class DiscoverBean implements Serializable {
        /**
         * Typed Object, so nothing here fixes what structure it holds, separate from the int
         * ParentId below.
         */
        private Object Parent;
        private int Id;
        private String Name;
        private String Description;
        private int Ordinal;
        private int ParentId;
        private String ImageUrl;

        public Object getParent() {
            return Parent;
        }

        public void setParent(Object Parent) {
            this.Parent = Parent;
        }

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

        /**
         * Returns the String field typed as Object, so callers need a cast or toString to use it
         * as text.
         */
        public Object getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getOrdinal() {
            return Ordinal;
        }

        public void setOrdinal(int Ordinal) {
            this.Ordinal = Ordinal;
        }

        public int getParentId() {
            return ParentId;
        }

        public void setParentId(int ParentId) {
            this.ParentId = ParentId;
        }

        /**
         * Also returns a String field typed as Object; a null URL comes back as null.
         */
        public Object getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }
    }
}
