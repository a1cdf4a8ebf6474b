/*
 * Models a user account for the cash-points feature and moves it to and from JSON.
 * parseUserFromJson merges a server object into an existing instance, and toJson writes the
 * instance back out. getRetain derives its value from createdAt and updatedAt instead of the
 * stored retain field. The two directions agree on key names and on encoding fbRed as 1 or 0, so a
 * toJson result parsed back restores the same values.
 */
package com.lorlator.chengyusuji.bean;

import com.lorlator.chengyusuji.util.JsonSafe;
import com.lorlator.chengyusuji.util.TimeUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  现金达人用户类
 */
public class CashPointUser implements Serializable {

    /**
     * Keeps the serialized form's version fixed at 1, so Java serialization accepts instances
     * written before compatible field changes; removing or retyping a field still needs care.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String openId;
    private String imsi;
    private String imei;
    private String qq;
    private String img;
    private String net;
    private String aVer;
    private String oVer;
    /**
     * Written by setRetain and parseUserFromJson, but getRetain and toJson do not read it; they
     * compute the value from createdAt and updatedAt.
     */
    private int retain;   // 存留时间
    private String ip;
    private String mac;
    private int shareCode;
    private String device;
    /**
     * Kept as a boolean in memory but exchanged with the server as the integer 1 or 0.
     */
    private boolean fbRed;
    private int relateNum;
    private double sharePoint;
    private double allPoint;
    private String updatedAt;
    private String createdAt;

    private String channel;
    private String screen;
    private String androidId;
    private String phone;
    private String wechat;
    private String alipay;
    private String nickName;
    /** 老师身份 **/
    private int teacher;

    /**
     * 从Json转化为类
     */
    public static void parseUserFromJson(CashPointUser user, JSONObject jsonObject) {
        // Merges the JSON into the given user in place; a null user or null JSON leaves everything
        // unchanged. Numeric fields use org.json's opt methods with the user's current value as
        // fallback, so a partial object such as {"allPoint":3.5} changes allPoint and keeps
        // relateNum, sharePoint and the rest.
        if (user == null || jsonObject == null) return;
        // Unlike most string fields, name does not get the current value passed in; an
        // empty-string default is used instead.
        user.setName(JsonSafe.optString(jsonObject, "name", ""));
        // Each following string read hands the current value to JsonSafe.optString as its last
        // argument, the same position where name and alipay pass an empty string.
        user.setOpenId(JsonSafe.optString(jsonObject, "openId", user.getOpenId()));
        user.setImsi(JsonSafe.optString(jsonObject, "imsi", user.getImsi()));
        user.setImei(JsonSafe.optString(jsonObject, "imei", user.getImei()));
        user.setQq(JsonSafe.optString(jsonObject, "qq", user.getQq()));
        user.setImg(JsonSafe.optString(jsonObject, "img", user.getImg()));
        user.setNet(JsonSafe.optString(jsonObject, "net", user.getNet()));
        user.setaVer(JsonSafe.optString(jsonObject, "aVer", user.getaVer()));
        user.setoVer(JsonSafe.optString(jsonObject, "oVer", user.getoVer()));
        // Reads the field directly rather than through getRetain, whose result is derived from the
        // dates and would not match the stored value.
        user.setRetain(jsonObject.optInt("retain", user.retain));
        user.setIp(JsonSafe.optString(jsonObject, "ip", user.getIp()));
        user.setMac(JsonSafe.optString(jsonObject, "mac", user.getMac()));
        user.setShareCode(jsonObject.optInt("shareCode", user.getShareCode()));
        user.setDevice(JsonSafe.optString(jsonObject, "device", user.getDevice()));
        // The current flag is encoded as 1 or 0 for the fallback, and only the integer 1 maps to
        // true, so 2 or -1 clears the flag while a missing key keeps it.
        user.setFbRed(jsonObject.optInt("fbRed", user.isFbRed() ? 1 : 0) == 1);
        user.setRelateNum(jsonObject.optInt("relateNum", user.getRelateNum()));
        user.setSharePoint(jsonObject.optDouble("sharePoint", user.getSharePoint()));
        user.setAllPoint(jsonObject.optDouble("allPoint", user.getAllPoint()));
        user.setUpdatedAt(JsonSafe.optString(jsonObject, "updatedAt", user.getUpdatedAt()));
        user.setCreatedAt(JsonSafe.optString(jsonObject, "createdAt", user.getCreatedAt()));
        user.setChannel(JsonSafe.optString(jsonObject, "channel", user.getChannel()));
        user.setScreen(JsonSafe.optString(jsonObject, "screen", user.getScreen()));
        user.setAndroidId(JsonSafe.optString(jsonObject, "androidId", user.getAndroidId()));
        user.setPhone(JsonSafe.optString(jsonObject, "phone", user.getPhone()));
        user.setWechat(JsonSafe.optString(jsonObject, "wechat", user.getWechat()));
        // alipay is given an empty-string default rather than the current value.
        user.setAlipay(JsonSafe.optString(jsonObject, "alipay", ""));
        user.setNickName(JsonSafe.optString(jsonObject, "nickName", user.getNickName()));
        // teacher falls back to 0, not to the current value, so an object without this key clears
        // the teacher identity.
        user.setTeacher(jsonObject.optInt("teacher", 0));
    }

    public String getAlipay() {
        return alipay;
    }

    public double getAllPoint() {
        return allPoint;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDevice() {
        return device;
    }

    public String getImei() {
        return imei;
    }

    public String getImg() {
        return img;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getNet() {
        return net;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public int getRelateNum() {
        return relateNum;
    }

    public int getRetain() {
        // Ignores the retain field: the result is whatever TimeUtil.getDaysDiff derives from
        // createdAt and updatedAt, and both are still null until set or parsed.
        return TimeUtil.getDaysDiff(createdAt, updatedAt);
    }

    public String getScreen() {
        return screen;
    }

    public int getShareCode() {
        return shareCode;
    }

    public double getSharePoint() {
        return sharePoint;
    }

    public int getTeacher() {
        return teacher;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getWechat() {
        return wechat;
    }

    public String getaVer() {
        return aVer;
    }

    public String getoVer() {
        return oVer;
    }

    public boolean isFbRed() {
        return fbRed;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setAllPoint(double allPoint) {
        this.allPoint = allPoint;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFbRed(boolean fbRed) {
        this.fbRed = fbRed;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRelateNum(int relateNum) {
        this.relateNum = relateNum;
    }

    /**
     * Stores into retain, which getRetain does not return, so a value set here is not visible
     * through the getter or in toJson.
     */
    public void setRetain(int retain) {
        this.retain = retain;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setShareCode(int shareCode) {
        this.shareCode = shareCode;
    }

    public void setSharePoint(double sharePoint) {
        this.sharePoint = sharePoint;
    }

    public void setTeacher(int teacher) {
        this.teacher = teacher;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setaVer(String aVer) {
        this.aVer = aVer;
    }

    public void setoVer(String oVer) {
        this.oVer = oVer;
    }

    /**
     * Writes every string field that is non-null and every numeric field unconditionally, so even
     * a fresh instance emits retain, shareCode, fbRed, relateNum, sharePoint, allPoint and
     * teacher.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (name != null) {
                jsonObject.put("name", name);
            }
            if (openId != null) {
                jsonObject.put("openId", openId);
            }
            if (imsi != null) {
                jsonObject.put("imsi", imsi);
            }
            if (imei != null) {
                jsonObject.put("imei", imei);
            }
            if (qq != null) {
                jsonObject.put("qq", qq);
            }
            if (img != null) {
                jsonObject.put("img", img);
            }
            if (net != null) {
                jsonObject.put("net", net);
            }
            if (aVer != null) {
                jsonObject.put("aVer", aVer);
            }
            if (oVer != null) {
                jsonObject.put("oVer", oVer);
            }
            // Uses the derived getRetain value, so the number sent reflects the dates and not
            // whatever setRetain stored.
            jsonObject.put("retain", getRetain());
            if (ip != null) {
                jsonObject.put("ip", ip);
            }
            if (mac != null) {
                jsonObject.put("mac", mac);
            }
            jsonObject.put("shareCode", shareCode);
            if (device != null) {
                jsonObject.put("device", device);
            }
            // Encodes the flag as 1 or 0, the form parseUserFromJson expects back.
            jsonObject.put("fbRed", fbRed ? 1 : 0);
            jsonObject.put("relateNum", relateNum);
            // org.json rejects NaN or infinite doubles with a JSONException, which jumps to the
            // catch below and leaves the later keys, such as allPoint and updatedAt, out of the
            // result.
            jsonObject.put("sharePoint", sharePoint);
            jsonObject.put("allPoint", allPoint);
            if (updatedAt != null) {
                jsonObject.put("updatedAt", updatedAt);
            }
            if (createdAt != null) {
                jsonObject.put("createdAt", createdAt);
            }
            if (channel != null) {
                jsonObject.put("channel", channel);
            }
            if (screen != null) {
                jsonObject.put("screen", screen);
            }
            if (androidId != null) {
                jsonObject.put("androidId", androidId);
            }
            if (phone != null) {
                jsonObject.put("phone", phone);
            }
            if (wechat != null) {
                jsonObject.put("wechat", wechat);
            }
            if (alipay != null) {
                jsonObject.put("alipay", alipay);
            }
            if (nickName != null) {
                jsonObject.put("nickName", nickName);
            }
            jsonObject.put("teacher", teacher);
        } catch (JSONException e) {
            // The exception is only printed; the method still returns the keys added before the
            // failure rather than failing the call.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
