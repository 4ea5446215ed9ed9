/*
 * Parses one regulation's name and full text, which LegalRegulationActivity puts in its title and
 * body.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

import java.io.Serializable;

/**
 * 法规详情
 */
public class RegulationDetailResponse implements Serializable {

    private String Name;
    private String Detail;

    public String getName() {
        return Name;
    }

    public String getDetail() {
        return Detail;
    }
}
