/*
 * Serializable holder for one ProfessionalAreas string, null until set through its setter.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

public class ExpertResponse implements Serializable {

    private String ProfessionalAreas;

    public String getProfessionalAreas() {
        return ProfessionalAreas;
    }

    public void setProfessionalAreas(String ProfessionalAreas) {
        this.ProfessionalAreas = ProfessionalAreas;
    }
}
