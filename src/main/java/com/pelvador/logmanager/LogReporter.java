/*
 * Builds analytics pings and sends them as HTTP GET requests through a shared OkHttp client that
 * is created lazily. getInstance creates the singleton and the client. init fills the device,
 * version and business-unit fields and picks the event-code prefix, and initExtra stores an
 * optional extra string. Each onCollection overload prefixes the event code, resolves the session
 * id, merges the common fields into the caller's JSON and Base64-encodes it. It then hands the
 * result to report, which formats the query URL and enqueues the call without reading the
 * response.
 */
package com.pelvador.logmanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvador.httpclient.utils.OKHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogReporter {
    public static final String TAG = LogReporter.class.getName();

    // 业务部门: saas类业务
    public static final int UNIT_SAAS = 0;
    // 业务部门: paas类
    public static final int UNIT_PAAS = 1;
    // 业务部门： 课堂
    public static final int UNIT_CLASS = 2;
    // 客户端类型: APP
    public static final int PLANTFORM_APP = 1;
    // 客户端类型: SDK
    public static final int PLANTFORM_SDK = 5;

    // 请求地址
    public static final String HOST = "https://pingback.example/msdk.gif";

    //sdk初始化
    public static final String LOG_EVENT_INITSDK = "2001";
    //推流
    public static final String LOG_EVENT_INITLSS_PUSH = "2002";
    //拉流
    public static final String LOG_EVENT_INITLSS_WATCH = "2003";
    //点播观看
    public static final String LOG_EVENT_INITVOD = "2004";
    //文档观看
    public static final String LOG_EVENT_INITOPS = "2005";
    //im初始化
    public static final String LOG_EVENT_INITIM = "2006";
    //直播视频信息(观看人数与圈粉人数)
    public static final String LOG_EVENT_INITILSS = "2007";
    //直播设置用户的id
    public static final String LOG_EVENT_SETUSERID = "2008";
    // 请求错误
    public static final String LOG_ERROR_NET = "-1";
    public static final String LOG_ERROR_EXCEPTION = "-2";
    //开发环境
    private boolean debugMode = true;
    /**
     * The placeholders take, in order, the host, event code, request id, session id, business unit
     * and Base64 payload; the %d slot needs an int, which mBu supplies.
     */
    public static final String hostFormat = "%s?k=%s&id=%s&s=%s&bu=%d&token=%s";//上报路径

    /**
     * postData需要的字段在这里注明
     */
    private String mHost = HOST;
    private String mPhone;// 设备型号 如htc one x a
    private String mVersion;// SDK版本号（非app版本） 如1.2.0
    private int mBu = UNIT_PAAS;     // 业务部门
    private String mAppId;                   //第三方开发者appid
    private String mUserId;
    private String mOS;                               //系统版本
    private String mCN;                               //网络类型
    private String mIMEI;
    private int mPlantform = PLANTFORM_SDK; // 客户端类型
    private String mError;             // 错误信息 请求失败时所携带的内容

    /**
     * postData之外需要用的字段在这里注明
     */
    private String keyHead = "28"; //code公共头 PAAS 28 SAAS 29 课堂 50
    private static OkHttpClient okHttpClient;

    //单例模式
    private static LogReporter mInstance;

    /**
     * 设置userid
     * @param userid 第三方 ID
     */
    public void setUserid(String userid) {
        this.mUserId = userid;
    }

    /**
     * 设置观看的直播id
     * @param joinId joinId 观看直播id
     */
    public void setJoinid(String joinId) {
        LogInfo.getInstance().setJoinId(joinId);
    }

    /**
     * 设置error
     * @param error 错误信息
     */
    public void setErr(String error) {
        mError = error;
    }

    /**
     * 设置模式
     * @param debug true 测试环境 false 正式环境
     */
    public void setDebug(boolean debug) {
        debugMode = debug;
    }

    // 获取单例
    public static LogReporter getInstance() {
        // The shared OkHttp client is built once, together with the first instance.
        if (mInstance == null) {
            mInstance = new LogReporter();
            okHttpClient = OKHttpUtils.createOkClient();
        }
        return mInstance;
    }

    /**
     * @param context   上下文
     * @param host      上报域名
     * @param version   sdk版本号
     * @param bu        bu
     * @param appId   appId
     * @param uid       userId
     */
    public void init(Context context, String host, String version, int bu, String appId, String uid) {
        // A null or empty host keeps the current one, which starts as HOST.
        if (!TextUtils.isEmpty(host)) {
            mHost = host;
        }
        mVersion = version;
        mBu = bu;
        switch (bu) {
            case UNIT_SAAS:
                keyHead = "29";
                break;
            case UNIT_PAAS:
                keyHead = "28";
                break;
            case UNIT_CLASS:
                keyHead = "50";
                break;
            default:
                break;
        }
        mAppId = appId;
        mUserId = uid;
        // Model, OS version, network type and IMEI are read only here, so a later network change
        // is not reflected in cn until init runs again.
        mPhone = Build.MANUFACTURER + Build.MODEL;
        mOS = "android " + LogTool.getSystemVersion();
        mCN = LogTool.getNetworkType(context);
        mIMEI = LogTool.getIMEI(context);
    }

    private String extraInfo;

    public void initExtra(Bundle extra) {
        if (extra != null) {
            extraInfo = extra.getString(LogConstants.KEY_EXTRA);
        }
    }
    /**
     * The common fields are written into the caller's own JSONObject, so that object is modified
     * in place; a null argument starts from an empty object.
     */
    private String toJsonString(boolean isSuccess, JSONObject collectionParam) throws JSONException {
        JSONObject jsonObject;
        if (collectionParam != null) {
            jsonObject = collectionParam;
        } else {
            jsonObject = new JSONObject();
        }
        jsonObject.put("cv",mVersion);
        jsonObject.put("dt",mPhone);
        jsonObject.put("os",mOS);
        jsonObject.put("cn",mCN);
        jsonObject.put("imei",mIMEI);
        jsonObject.put("pf",mPlantform);
        jsonObject.put("app_id",mAppId);
        jsonObject.put("log_v", BuildConfig.VERSION_NAME);
        jsonObject.put(LogConstants.KEY_EXTRA, extraInfo);
        // uid comes from LogInfo only when the caller gave none or an empty one, e.g. {"uid":""}
        // gets the joined id.
        if (!jsonObject.has("uid") || TextUtils.isEmpty(jsonObject.optString("uid"))) {
            jsonObject.put("uid", LogInfo.getInstance().getUid());
        }
        // err carries whatever setErr last stored and is added only for failed reports.
        if (!isSuccess){
            jsonObject.put("err",mError);
        }
        String collectionStr = jsonObject.toString();
        // NO_WRAP keeps the Base64 text free of line breaks so it fits in one URL query value.
        return new String(Base64.encode(collectionStr.getBytes(), Base64.NO_WRAP));
    }

    public void onCollection(String k,String session_id,boolean isSuccess,JSONObject jsonObject) {
        try {
            // The error codes "-1" and "-2" are sent unchanged; any other code gets the unit
            // prefix, e.g. "2001" becomes "292001" with bu UNIT_SAAS and "282001" with UNIT_PAAS.
            if (!LOG_ERROR_NET.equals(k) && !LOG_ERROR_EXCEPTION.equals(k)) {
                k = keyHead + k;
            }
            String sessionId = session_id;
            // A null or empty session id falls back to the one LogInfo received through
            // initBaseData.
            if(TextUtils.isEmpty(session_id)){
                sessionId = LogInfo.getInstance().getSession_id();
            }
            report(k,sessionId,toJsonString(isSuccess,jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onCollection(String k, boolean isSuccess, JSONObject jsonObject) {
        onCollection(k, null, isSuccess, jsonObject);
    }

    /**
     * Shorthand for a successful report that uses LogInfo's session id.
     */
    public void onCollection(String k, JSONObject jsonObject) {
        onCollection(k, null, true, jsonObject);
    }

    /**
     * 上报base64编码(base64Data)
     */
    private void report(String k,String s,String base64Data) {
        // For example, event "2001", session "abc" and bu 1 give
        // <host>?k=282001&id=Android<current ms>&s=abc&bu=1&token=<Base64 JSON>.
        String events = String.format(hostFormat, mHost,k,"Android" + System.currentTimeMillis(), s,mBu,base64Data);
        // debugMode starts true, so every report carries test=1 until setDebug(false) is called.
        if (debugMode) {
            events += "&test=1"; //标记上报日志为测试环境
        }
        Request request = new Request.Builder().url(events).get().build();
        // Reports are dropped without any message if no client exists. Failures are ignored, and
        // each response is closed unread.
        if (okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        }
    }
}
