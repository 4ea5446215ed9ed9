/*
 * Each server operation the lawyer app uses is wrapped in one method. The method builds the
 * address with getURL and starts an OkHttpUtils request, and the reply goes to the callback passed
 * in, so the method returns before the server answers. Lookups are GETs whose query strings are
 * joined from the arguments. Creations and account changes post form fields, status changes send a
 * JSON Patch body by PATCH, and upload sends multipart files. The shared state is the
 * "access_token" entry read through UtilSP. login, register, sendCode and verifyCode send no
 * Authorization header; all the others do.
 */
package cn.qualarex.janer.lawyerterminal.server;

import android.content.Context;

import cn.qualarex.janer.lawyerterminal.server.network.callback.AnswerListCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ChangePswCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ChangeStateCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.DiscoverCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.DiscoverItemCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ExpertCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ForgetPswCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.HomepageCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LawyerGroupCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalRegulationCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalRegulationDetailCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalServiceCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalServiceLCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LoginCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.MineCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.MyAnswerCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.NewsCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.PhoneListCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.PhoneServiceCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.RegisterCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ReplyCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.SendCodeCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ServiceScoreCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ToDoListCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UploadImgCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UsefulLinkCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UserInfoCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VerifyCodeCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ViewScoreCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VisitListCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VisitServiceCall;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Inherits mContext, which is used to read stored values, and getURL; every call here uses the
 * one-argument getURL, so each address is the domain followed by the path and query written in the
 * method.
 */
public class LawyerAction extends BaseAction {

    private final String CONTENT_TYPE = "application/json;charset=utf-8";
    private final String ENCODING = "utf-8";
    /**
     * Read once when this object is built. Only forgetPsw uses this copy.
     */
    private String token;

    public LawyerAction(Context c) {
        super(c);
        // Runs after super(c) has stored the context that UtilSP.get reads from; String.valueOf
        // turns whatever is stored under "access_token" into text, with "" passed as the default.
        token = String.valueOf(UtilSP.get(mContext, "access_token", ""));
    }

    /**
     * 登录：验证用户名和密码
     *
     * @param userName
     * @param password
     * @param loginCall
     */
    public void login(String userName, String password, String grantType, LoginCall loginCall) {
        // Sends the three values as form fields to the "token" path with no Authorization header;
        // the reply reaches only loginCall, and nothing in this method stores it.
        String url = getURL("token");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);
        paramsMap.put("grant_type", grantType);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(loginCall);
    }

    /**
     * 获取用户信息
     *
     * @param userInfoCall
     */
    public void userInfo(UserInfoCall userInfoCall) {
        // The token is read afresh on each call instead of taken from the token field, so a token
        // saved after this object was built is still sent; it goes into the header exactly as
        // stored, with no scheme prefix added here.
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Members/UserInfo");
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(userInfoCall);
    }

    /**
     * 注册
     *
     * @param phoneNumber
     * @param code
     * @param userName
     * @param password
     * @param registerCall
     */
    public void register(String phoneNumber, int code, String userName, String password, RegisterCall registerCall) {
        // Posts form fields with no Authorization header, like the other account-creation and code
        // calls.
        String url = getURL("api/users/Register");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phoneNumber);
        // The map holds only Strings, so the int code becomes its decimal text, e.g. 4821 becomes
        // "4821".
        paramsMap.put("Code", code + "");
        paramsMap.put("Username", userName);
        paramsMap.put("Password", password);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(registerCall);
    }

    /**
     * 获取验证码(发送验证码)
     *
     * @param phoneNumber
     * @param sendCodeCall
     */
    public void sendCode(String phoneNumber, SendCodeCall sendCodeCall) {
        // The number is appended to the query string as is, with no URL encoding, e.g. "5550100"
        // gives api/users/requestcode?phoneNumber=5550100 after the domain; no header is sent.
        String url = getURL("api/users/requestcode?phoneNumber=" + phoneNumber);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(sendCodeCall);
    }

    /**
     * 验证验证码
     *
     * @param phoneNumber
     * @param code
     * @param verifyCodeCall
     */
    public void verifyCode(String phoneNumber, String code, VerifyCodeCall verifyCodeCall) {
        // Unlike sendCode, the number and code travel as form fields of a POST rather than in the
        // URL; no Authorization header is sent.
        String url = getURL("api/users/validatecode");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phoneNumber);
        paramsMap.put("Code", code);
        OkHttpUtils.post().url(url)
                .params(paramsMap)
                .build()
                .execute(verifyCodeCall);
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @param confirmPwd
     * @param changePswCall
     */
    public void changePsw(String oldPwd, String newPwd, String confirmPwd, ChangePswCall changePswCall) {
        // All three passwords are sent as given; no check that NewPassword equals ConfirmPassword
        // is made in this method.
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Members/ChangePassword");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("OldPassword", oldPwd);
        paramsMap.put("NewPassword", newPwd);
        paramsMap.put("ConfirmPassword", confirmPwd);
        OkHttpUtils.post().addHeader("Authorization", newToken).url(url)
                .params(paramsMap)
                .build()
                .execute(changePswCall);
    }

    /**
     * 修改手机号：新号码及其验证码，返回修改后的成员
     *
     * @param phoneNumber
     * @param code
     * @param mineCall
     */
    public void changePhone(String phoneNumber, String code, MineCall mineCall) {
        // The reply is handed to a MineCall, the same callback class mine() uses, so one handler
        // type serves both the member lookup and this change.
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Members/ChangePhoneNumber");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phoneNumber);
        paramsMap.put("Code", code);
        OkHttpUtils.post().addHeader("Authorization", newToken).url(url)
                .params(paramsMap)
                .build()
                .execute(mineCall);
    }

    /**
     * 忘记密码(重置密码)
     *
     * @param phoneNumber
     * @param password
     * @param forgetPswCall
     */
    public void forgetPsw(String phoneNumber, String password, ForgetPswCall forgetPswCall) {
        // Sends the cached constructor token, not a fresh read.
        String url = getURL("api/users/forgetpassword");
        // Only PhoneNumber and Password are posted; unlike register and changePhone, no Code field
        // is included.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", phoneNumber);
        paramsMap.put("Password", password);
        OkHttpUtils.post().addHeader("Authorization", token).url(url)
                .params(paramsMap)
                .build()
                .execute(forgetPswCall);
    }


    /**
     * 首页信息展示
     *
     * @param homepageCall
     */
    public void homepage(HomepageCall homepageCall) {
        // Fetches api/Consultations with no filter; myReply narrows the same resource to one
        // member through its Search path.
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Consultations");
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(homepageCall);
    }

    /**
     * 个人中心信息
     *
     * @param Id
     * @param mineCall
     */
    public void mine(String Id, MineCall mineCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Id becomes a path segment, e.g. Id "7" gives api/Members/7; a null Id is concatenated as
        // the text "null".
        String url = getURL("api/Members/" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(mineCall);
    }

    /**
     * 专家
     *
     * @param Id
     * @param expertCall
     */
    public void expert(String Id, ExpertCall expertCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Filters by MemberId in the query string; the Id is not encoded, so it must already be
        // safe to place in a URL.
        String url = getURL("api/MemberInProfessionalAreas/Search?MemberId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(expertCall);
    }

    /**
     * 发现
     *
     * @param discoverCall
     */
    public void discover(DiscoverCall discoverCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // parentId is sent with an empty value; discoverItem uses the same path but fills in a
        // number, so the two are different requests.
        String url = getURL("api/CaseStudyCategories/search?parentId=");
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(discoverCall);
    }

    /**
     * 发现item
     *
     * @param currentIndex
     * @param discoverItemCall
     */
    public void discoverItem(int currentIndex, DiscoverItemCall discoverItemCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // currentIndex is an int written in decimal, e.g. 3 gives
        // api/CaseStudyCategories/search?parentId=3, and 0 gives parentId=0, which is not the same
        // as discover's empty parentId.
        String url = getURL("api/CaseStudyCategories/search?parentId=" + currentIndex);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(discoverItemCall);
    }

    /**
     * 处理案例服务（首页案例服务、我的处理案例）
     *
     * @param Id
     * @param legalServiceLCall
     */
    public void legalServiceL(String Id, LegalServiceLCall legalServiceLCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Lists cases whose LeaderId equals the given Id; legalService and serviceCase reach the
        // same Search path but let the caller pick the filter and add a Status.
        String url = getURL("api/Cases/Search?LeaderId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(legalServiceLCall);

    }


    /**
     * 案例信息
     *
     * @param Id
     * @param Type
     * @param status
     * @param legalServiceCall
     */
    public void legalService(String Id, String Type, String status, LegalServiceCall legalServiceCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Type must carry the query parameter name and its equals sign, since nothing is inserted
        // between Type and Id; e.g. Type "LeaderId=", Id "42" and status "1" give
        // api/Cases/Search?LeaderId=42&Status=1.
        String url = getURL("api/Cases/Search?" + Type + Id + "&Status=" + status);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(legalServiceCall);
    }

    /**
     * 查看所有团队成员
     *
     * @param Id
     * @param lawyerGroupCall
     */
    public void lawyerGroup(String Id, LawyerGroupCall lawyerGroupCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // The parameter is spelled leaderId here but LeaderId in legalServiceL; each string is
        // sent exactly as written.
        String url = getURL("api/Members/Search?leaderId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(lawyerGroupCall);
    }


    /**
     * 改变律师电话服务/ 咨询的预约状态
     * <p/>
     * type=Services或者其他（Appointments）
     *
     * @param Type
     * @param change
     * @param id
     * @param changeStateCall
     */
    public void changeState(String Type, String change, String id, ChangeStateCall changeStateCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Builds a one-operation JSON Patch array that replaces /status; change is inserted
        // without quotes or escaping, so it must itself be a JSON value, e.g. change "2" gives
        // "value":2, and a text status must arrive already quoted.
        String content = "[{\"op\":\"replace\",\"path\":\"/status\",\"value\":" + change + "}]";
        // Type is the resource path and id goes in the query after a slash, e.g. Type
        // "Appointments" and id "5" give api/Appointments/?id=5.
        String url = getURL("api/" + Type + "/" + "?id=" + id);
        // The body is given through requestBody rather than params, so the JSON text is the whole
        // payload and no form fields are sent.
        OkHttpUtils.patch()
                .requestBody(RequestBody.create(MediaType.parse("application/json"), content))
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(changeStateCall);
    }

    /**
     * 改变律师电话服务/ 咨询的预约状态
     * <p/>
     * type=Cases
     *
     * @param Type
     * @param change
     * @param id
     * @param MemberId
     * @param changeStateCall
     */
    public void distribution(String Type, String change, String id, String MemberId, ChangeStateCall changeStateCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Two replace operations, one for /status and one for /MemberId, go in a single patch;
        // unlike changeState, both values are wrapped in quotes, so change "2" and MemberId "9"
        // give "value":"2" and "value":"9". Neither value is escaped, so they must not contain
        // quotes or backslashes.
        String content = "[{\"op\":\"replace\",\"path\":\"/status\",\"value\"" + ":" + "\"" + change + "\"},"
                + "{\"op\":\"replace\",\"path\":\"/MemberId\",\"value\"" + ":" + "\"" + MemberId + "\"}]";
        // Same address form as changeState: resource path, a slash, then ?id= and the id.
        String url = getURL("api/" + Type + "/" + "?id=" + id);
        OkHttpUtils.patch()
                .requestBody(RequestBody.create(MediaType.parse("application/json"), content))
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(changeStateCall);
    }

    /**
     * 新闻详情
     *
     * @param Id
     * @param newsCall
     */
    public void newsDetails(String Id, NewsCall newsCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Queries case studies by CategoryId, whereas discover and discoverItem query the
        // categories themselves.
        String url = getURL("api/CaseStudies/Search?CategoryId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(newsCall);
    }

    /**
     * 取得所有法律法规
     *
     * @param legalRegulationCall
     */
    public void legalRegulation(LegalRegulationCall legalRegulationCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Fetches the whole Policies collection with no paging or filter parameters;
        // legalRegulationDetail fetches one entry by its Id.
        String url = getURL("api/Policies");
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(legalRegulationCall);
    }

    /**
     * 取得所有实用链接
     *
     * @param usefulLinkCall
     */
    public void usefulLink(UsefulLinkCall usefulLinkCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Same pattern as legalRegulation, for the Links collection.
        String url = getURL("api/Links");
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(usefulLinkCall);
    }

    /**
     * 取得法律法规明细
     *
     * @param Id
     * @param legalRegulationDetailCall
     */
    public void legalRegulationDetail(String Id, LegalRegulationDetailCall legalRegulationDetailCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Id is appended after a slash, e.g. "12" gives api/Policies/12.
        String url = getURL("api/Policies/" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(legalRegulationDetailCall);
    }

    /**
     * 图片上传
     *
     * @param Id
     * @param Type
     * @param filesList
     * @param uploadImgCall
     */
    public void upload(String Id, String Type, List<File> filesList, UploadImgCall uploadImgCall) {
        // id and type go along as plain form parts next to the files, and the token is read once
        // for whichever branch runs.
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", Id);
        paramsMap.put("type", Type);
        String url = getURL("api/upload");
        // The three size checks exclude one another, so at most one request goes out; with an
        // empty list or more than three files none matches, no request is made and uploadImgCall
        // is never called. filesList must not be null, because size() is read first.
        if (filesList.size() == 1) {
            OkHttpUtils.post().addHeader("Authorization", newToken)
                    .params(paramsMap)
                    .addFile("file", "file0.jpg", filesList.get(0))
                    .url(url)
                    .build()
                    .execute(uploadImgCall);
        }

        if (filesList.size() == 2) {
            OkHttpUtils.post()
                    .params(paramsMap)
                    .addFile("file", "file0.jpg", filesList.get(0))
                    .addFile("file", "file1.jpg", filesList.get(1))
                    .addHeader("Authorization", newToken)
                    .url(url)
                    .build()
                    .execute(uploadImgCall);
        }

        if (filesList.size() == 3) {
            OkHttpUtils.post()
                    .params(paramsMap)
                    .addFile("file", "file0.jpg", filesList.get(0))
                    .addFile("file", "file1.jpg", filesList.get(1))
                    .addFile("file", "file2.jpg", filesList.get(2))
                    .addHeader("Authorization", newToken)
                    .url(url)
                    .build()
                    .execute(uploadImgCall);
        }
    }


    /**
     * 服务案例列表
     *
     * @param Id
     * @param serviceCaseCall
     */
    public void serviceCase(String Id, String type, String status, LegalServiceLCall serviceCaseCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Same address rule as legalService, e.g. type "LeaderId=" with Id "42" and status "1"
        // gives api/Cases/Search?LeaderId=42&Status=1, but the reply goes to a LegalServiceLCall,
        // the callback type legalServiceL uses.
        String url = getURL("api/Cases/Search?" + type + Id + "&Status=" + status);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(serviceCaseCall);
    }

    /**
     * 预约信息
     *
     * @param Id
     * @param serviceCall
     */
    public void visitService(String Id, String type, String params, VisitServiceCall serviceCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // type picks the resource and params must end with the parameter name and "=", e.g. type
        // "Appointments", params "MemberId=" and Id "7" give api/Appointments/Search?MemberId=7;
        // lawConsultation builds the address the same way.
        String url = getURL("api/" + type + "/Search?" + params + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(serviceCall);
    }

    /**
     * 服务评分
     *
     * @param Id
     * @param serviceScoreCall
     */
    public void serviceScore(String Id, ServiceScoreCall serviceScoreCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Ratings filtered by MemberId; viewScore queries the same CaseRatings search by CaseId
        // instead.
        String url = getURL("api/CaseRatings/Search?MemberId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(serviceScoreCall);
    }


    /**
     * 新增电话服务/提供服务/新增上门服务
     *
     * @param PhoneNumber
     * @param params
     * @param Id
     * @param CaseId
     * @param AppointmentId
     * @param phoneServiceCall
     */
    public void phoneService(String PhoneNumber, String params, String Id, String CaseId, String AppointmentId, PhoneServiceCall phoneServiceCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // params is the path after api/, so one method posts to different resources, e.g.
        // "Services" posts to api/Services; all four values go as form fields in every case.
        String url = getURL("api/" + params);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PhoneNumber", PhoneNumber);
        paramsMap.put("Id", Id);
        paramsMap.put("CaseId", CaseId);
        paramsMap.put("AppointmentId", AppointmentId);
        OkHttpUtils.post().addHeader("Authorization", newToken).url(url)
                .params(paramsMap)
                .build()
                .execute(phoneServiceCall);
    }

    /**
     * 上门服务定位功能
     *
     * @param Id
     * @param CaseId
     * @param AppointmentId
     * @param Longitude     经度
     * @param Latitude      纬度
     * @param phoneServiceCall
     */
    public void uploadLocate(String Id, String CaseId, String AppointmentId, String Longitude, String Latitude, PhoneServiceCall phoneServiceCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Posts to the fixed api/ServiceOnSite path with Longitude and Latitude as text fields
        // exactly as the caller formats them, and reports through the same PhoneServiceCall type
        // as phoneService.
        String url = getURL("api/ServiceOnSite");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Longitude", Longitude);
        paramsMap.put("Latitude", Latitude);
        paramsMap.put("Id", Id);
        paramsMap.put("CaseId", CaseId);
        paramsMap.put("AppointmentId", AppointmentId);
        OkHttpUtils.post().addHeader("Authorization", newToken).url(url)
                .params(paramsMap)
                .build()
                .execute(phoneServiceCall);


    }


    /**
     * 提供服务列表
     *
     * @param Id
     * @param phoneListCall
     */
    public void phoneServiceList(String Id, PhoneListCall phoneListCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Lists services by appointmentId; visitServiceList requests exactly this URL and differs
        // only in handing the reply to a VisitListCall.
        String url = getURL("api/Services/Search?appointmentId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(phoneListCall);
    }

    /**
     * 提供服务列表
     *
     * @param Id
     * @param visitListCall
     */
    public void visitServiceList(String Id, VisitListCall visitListCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        String url = getURL("api/Services/Search?appointmentId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(visitListCall);
    }

    /**
     * 历史/在线服务================法律咨询
     *
     * @param Id
     * @param type
     * @param params
     * @param lawConsultationCall
     */
    public void lawConsultation(String Id, String type, String params, HomepageCall lawConsultationCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Builds the address exactly as visitService does, e.g. type "Consultations", params
        // "MemberId=" and Id "7" give api/Consultations/Search?MemberId=7, and hands the reply to
        // a HomepageCall, the callback type homepage uses.
        String url = getURL("api/" + type + "/Search?" + params + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(lawConsultationCall);
    }

    /**
     * 按成员查询咨询（我的回复）
     *
     * @param Id
     * @param myReplyCall
     */
    public void myReply(String Id, MyAnswerCall myReplyCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // This is the address lawConsultation builds from type "Consultations" and params
        // "MemberId=", but the reply goes to a MyAnswerCall.
        String url = getURL("api/Consultations/Search?MemberId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(myReplyCall);
    }


    /**
     *获取咨询的回复列表
     * @param Id
     * @param answerListCall
     */
    public void getAnswerList(String Id, AnswerListCall answerListCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Replies are looked up by consultationId, the value sendReply posts as ConsultationId
        // when it adds one.
        String url = getURL("api/ConsultationReplies/Search?consultationId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(answerListCall);
    }

    /**
     * 根据案例id查看评分
     *
     * @param Id
     * @param viewScoreCall
     */
    public void viewScore(String Id, ViewScoreCall viewScoreCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Here Id is a case id, so this lists the ratings of one case rather than of one member as
        // in serviceScore.
        String url = getURL("api/CaseRatings/Search?CaseId=" + Id);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(viewScoreCall);
    }

    /**
     * 添加回复
     *
     * @param ConsultationId
     * @param Detail
     * @param replyCall
     */
    public void sendReply(String uuid, String ConsultationId, String Detail, ReplyCall replyCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // The member id is read from the stored "Id" entry and cast, so that entry must hold a
        // String; unlike the token, it is not passed through String.valueOf.
        String memberId = (String) UtilSP.get(mContext, "Id", "");
        String url = getURL("api/ConsultationReplies");
        Map<String, String> paramsMap = new HashMap<>();
        // The value sent as the reply's Id is supplied by the caller through uuid; nothing here
        // generates it.
        paramsMap.put("Id", uuid);
        paramsMap.put("MemberId", memberId);
        paramsMap.put("ConsultationId", ConsultationId);
        paramsMap.put("Detail", Detail);
        OkHttpUtils.post().addHeader("Authorization", newToken)
                .params(paramsMap)
                .url(url)
                .build()
                .execute(replyCall);
    }


    /**
     * 待办事项
     *
     * @param Id
     * @param toDoListCall
     */
    public void toDoList(String Id, String status, ToDoListCall toDoListCall) {
        String newToken = String.valueOf(UtilSP.get(mContext, "access_token", ""));
        // Appointments for one member in one status, e.g. Id "7" and status "0" give
        // api/Appointments/Search?MemberId=7&Status=0; both values are joined in without encoding.
        String url = getURL("api/Appointments/Search?MemberId=" + Id + "&Status=" + status);
        OkHttpUtils.get()
                .addHeader("Authorization", newToken)
                .url(url)
                .build()
                .execute(toDoListCall);

    }


}
