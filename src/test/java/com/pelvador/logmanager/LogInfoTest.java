/*
 * Checks LogInfo, the singleton that holds session data and serializes it to JSON under short
 * keys. initStaticData, initBaseData and setBiz fill it, and toString is parsed back to check each
 * key. A second test checks that the uid keeps the join id when the base data has no uid. Both
 * tests share the one instance, so values set in one can still be there in the other.
 */
package com.pelvador.logmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogInfoTest {

    @Test
    public void toStringCarriesSessionData() throws Exception {
        LogInfo info = LogInfo.getInstance();
        info.initStaticData("app1", "imei1", "host1", LogInfo.PLANTFORM_APP, LogInfo.UNIT_SAAS);
        info.initBaseData(new JSONObject().put("session_id", "s1").put("uid", "u1"));
        info.setBiz("role", "b1", "v1", "merge");
        // Empty extra data is expected to leave report_extra out of the JSON, as the assertFalse
        // below shows.
        info.setExtraData("");

        JSONObject json = new JSONObject(info.toString());
        // The JSON uses short keys: s holds the session id, bu the unit, pf the platform and ndi
        // the device id passed as imei1.
        assertEquals("s1", json.getString("s"));
        assertEquals(LogInfo.UNIT_SAAS, json.getInt("bu"));
        assertEquals(LogInfo.PLANTFORM_APP, json.getInt("pf"));
        assertEquals("app1", json.getString("app_id"));
        assertEquals("imei1", json.getString("ndi"));
        assertEquals("host1", json.getString("host"));
        assertEquals("u1", json.getString("uid"));
        assertEquals("role", json.getString("biz_role"));
        assertEquals("b1", json.getString("biz_id"));
        assertEquals("v1", json.getString("biz_des01"));
        assertFalse(json.has("report_extra"));

        info.setExtraData("more");
        assertEquals("more", new JSONObject(info.toString()).getString("report_extra"));
    }

    @Test
    public void initBaseDataKeepsJoinIdWhenUidIsMissing() throws Exception {
        LogInfo info = LogInfo.getInstance();
        // The join id must be set before initBaseData, because initBaseData only keeps it as the
        // uid when the JSON has no uid.
        info.setJoinId("join1");
        info.initBaseData(new JSONObject().put("session_id", "s2"));
        assertEquals("join1", info.getUid());
        assertEquals("s2", info.getSession_id());
    }
}
