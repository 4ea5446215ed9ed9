/*
 * With Gson, the inherited member fields and these two fill from one JSON object; IsLeader is
 * false when absent.
 */
package cn.qualarex.janer.lawyerterminal.server.response;

/**
 * 成员信息：成员资料加积分与组长标记
 */
public class MineResponse extends LegalServiceResponseL.LegalServiceLBean.MemberBean {

    private String Score;
    private boolean IsLeader;

    public String getScore() {
        return Score;
    }

    public boolean isIsLeader() {
        return IsLeader;
    }
}
