/*
 * Keeps one shared set of session, device and user fields and serializes them into a JSON string
 * for log reports. getInstance lazily creates the single instance. initStaticData sets the app and
 * device fields, initBaseData copies session fields from a JSON object, and setBiz or
 * setSaasHasBiz switch business fields on. toString writes short keys such as "s", "bu" and "ndi",
 * adding business and extra fields only when their flags or values are set. LogReporter reads uid
 * and session_id from this same instance to fill gaps in its reports.
 */
package com.pelvador.logmanager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInfo {
    public static final String DOC_K = "262001";
    // 业务部门: saas类业务
    public static final int UNIT_SAAS = 0;
    // 业务部门: paas类
    public static final int UNIT_PAAS = 1;
    // 客户端类型: APP
    public static final int PLANTFORM_APP = 1;
    // 客户端类型: SDK
    public static final int PLANTFORM_SDK = 5;

    /**
     * Created lazily by getInstance; because the constructor is private this is the only instance,
     * and initBaseData and initStaticData write to it directly.
     */
    private static LogInfo mLogInfo = null;

    private int unit = UNIT_PAAS;     // 业务部门
    private int plantform = PLANTFORM_SDK; // 客户端类型
    private String app_id;         // 第三方开发者appid
    private String host;//ip 域名
    private String session_id; //页面访问唯一id
    private String uid;                  //用户id
    private String imei;               //手机标识与终端有关
    private String ip;                  //用户ip
    public String vid;                //video_id
    private String third_party_user_id; //第三方用户id
    private String account_id;      //平台账号id
    private String app_name;  //产品id
    public String vfid;  //直播大流id
    public String guid;  //通道id
    public String roomId;
    public int vtype = 2; //观看类型

    private String biz_role; //用户的角色标识
    private String biz_id;          //子账号id 权限id
    private String biz_des01;     //直播的活动id
    private String biz_des02;   //元数据的合并类型
    /**
     * hasBiz is set only by setBiz and saasHasBiz only by setSaasHasBiz; nothing here resets them,
     * so once either is set, toString keeps emitting the business fields.
     */
    private boolean hasBiz = false; //是否有业务数据
    private boolean saasHasBiz = false; //是否拥有带有权限的业务数据

    private String extra;
    private LogInfo() {
    }

    public static LogInfo getInstance() {
        if (mLogInfo == null) {
            mLogInfo = new LogInfo();
        }
        return mLogInfo;
    }

    public int getUnit() {
        return unit;
    }
    public int getPlantform() {
        return plantform;
    }
    /**
     * Uses the same biz_id field as setBiz, so whichever of the two is called last decides the
     * biz_id that toString writes.
     */
    public void setSaasHasBiz(boolean bizParam,String id) {
        saasHasBiz = bizParam;
        biz_id = id;
    }

    public String getSession_id() {
        return session_id;
    }
    public String getUid() {
        return uid;
    }
    public String getIp() {
        return ip;
    }
    public String getThird_party_user_id() {
        return third_party_user_id;
    }

    public String getAccount_id() {
        return account_id;
    }
    public String getApp_name() {
        return app_name;
    }
    public String getApp_id() {
        return app_id;
    }
    public String getImei() {
        return imei;
    }
    public String getHost() {
        return host;
    }

    /**
     * The join id is stored as uid, which toString emits under "uid" and which LogReporter falls
     * back to when a report has no uid.
     */
    public void setJoinId(String joinId) {
        this.uid = joinId;
    }

    public void setBiz(String role, String ID, String videoid, String type) {
        biz_role = role;
        biz_id = ID;
        biz_des01 = videoid;
        biz_des02 = type;
        hasBiz = true;
    }
    @Override
    public String toString(){
        // If any put throws JSONException, the method returns "" instead of partial JSON.
        String dataCollection = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("s", session_id);
            jsonObject.put("bu", unit);
            jsonObject.put("aid", roomId);
            jsonObject.put("pf",plantform);
            jsonObject.put("uid",uid);
            jsonObject.put("vid",vid);
            jsonObject.put("vfid",vfid);
            jsonObject.put("app_id",app_id);
            jsonObject.put("ndi",imei);
            jsonObject.put("ip",ip);
            jsonObject.put("guid",guid);
            jsonObject.put("account_id",account_id);
            jsonObject.put("app_name",app_name);
            jsonObject.put("vtype",vtype);
            jsonObject.put("host",host);
            // With both flags set, the second put of biz_id overwrites the first with the same
            // value.
            if (hasBiz) {
                jsonObject.put("biz_role", biz_role);
                jsonObject.put("biz_id", biz_id);
                jsonObject.put("biz_des01", biz_des01);
            }
            if (saasHasBiz) {
                jsonObject.put("biz_id", biz_id);
            }
            if(!TextUtils.isEmpty(extra)){
                jsonObject.put("report_extra",extra);
            }
            dataCollection = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataCollection;
    }

    public void initBaseData(JSONObject logJson) {
        if (logJson != null) {
            mLogInfo.session_id = logJson.optString("session_id");
            // uid is replaced only when the key exists, so a uid set through setJoinId survives
            // JSON that lacks it; the other fields use optString and become "" when their keys are
            // missing.
            if(logJson.has("uid")){
                mLogInfo.uid=logJson.optString("uid");
            }
            mLogInfo.ip = logJson.optString("ip");
            mLogInfo.third_party_user_id = logJson.optString("third_party_user_id");
            mLogInfo.account_id = logJson.optString("account_id");
        }
    }
    public void initStaticData(String appid,String imei,String host,int plantForm,int unit){
        mLogInfo.unit = unit;
        mLogInfo.plantform = plantForm;
        mLogInfo.host = host;
        mLogInfo.imei = imei;
        mLogInfo.app_id = appid;
    }

    public void setExtraData(String extra) {
        this.extra = extra;
    }
}
