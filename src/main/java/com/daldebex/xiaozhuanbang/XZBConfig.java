/*
 * Holds the settings the SDK reads before opening its pages: app key, media id, user id, OAID,
 * user nickname, avatar URL and a debug switch. Values are set through the nested Builder, whose
 * build copies all seven into a new config. After that, only the user id, nickname, avatar URL and
 * OAID can change, through the refresh methods, so they can be supplied later than creation.
 */
package com.daldebex.xiaozhuanbang;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class XZBConfig {
    /**
     * 应用key
     */
    private String mAppKey;
    /**
     * 媒体方 id
     */
    private String mMediaId;
    /**
     * 用户id
     */
    private String mMediaUserId;
    /**
     * Android Q OAID
     */
    private String mOAID;
    /**
     * 媒体方会员昵称
     */
    private String mMediaUserNickName;
    /**
     * 媒体方会员头像
     */
    private String mMediaUserHeadImageUrl;
    /**
     * 是否为调试模式
     */
    private boolean mIsDebug;



    /**
     * The constructor is private, so a config can only come from Builder.build; it reads the
     * builder's fields once, and later builder calls do not change this instance.
     */
    private XZBConfig(Builder builder){
        mMediaId = builder.mMediaId;
        mOAID = builder.mOAID;
        mMediaUserId = builder.mMediaUserId;
        mMediaUserNickName = builder.mMediaUserNickName;
        mMediaUserHeadImageUrl = builder.mMediaUserHeadImageUrl;
        mIsDebug = builder.mIsDebug;
        mAppKey = builder.mAppKey;
    }

    public String getAppKey(){
        return mAppKey;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public String getMediaUserHeadImageUrl() {
        return mMediaUserHeadImageUrl;
    }

    public String getMediaUserId() {
        return mMediaUserId;
    }

    public String getMediaUserNickName() {
        return mMediaUserNickName;
    }

    public String getOAID() {
        return mOAID;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * 刷新用户信息，可在打开页面前调用
     */
    public void refreshMediaUserHeadImageUrl(String userHeadImageURL){
        // This changes the live config in place, and XZBSdk checks the config each time a page is
        // opened, so a value set here counts for the next open.
        mMediaUserHeadImageUrl = userHeadImageURL;
    }

    public void refreshMediaUserId(String userId){
        mMediaUserId = userId;
    }

    public void refreshMediaUserNickName(String userNick){
        mMediaUserNickName = userNick;
    }

    public void refreshOAID(String oaid){
        mOAID = oaid;
    }

    /**
     * Every text field starts as an empty string and debug as false, so an unset value reads as
     * empty rather than null. XZBSdk rejects an empty app key, media id or user id, and an empty
     * OAID on Android 10 and up.
     */
    public static class Builder{
        /**
         * 应用key
         */
        private String mAppKey = "";
        /**
         * 媒体方 id
         */
        private String mMediaId = "";
        /**
         * 用户id
         */
        private String mMediaUserId = "";
        /**
         * Android Q OAID
         */
        private String mOAID = "";
        /**
         * 媒体方会员昵称
         */
        private String mMediaUserNickName = "";
        /**
         * 媒体方会员头像
         */
        private String mMediaUserHeadImageUrl = "";
        /**
         * 是否为调试模式
         */
        private boolean mIsDebug = false;

        public Builder(){

        }

        public XZBConfig build(){
            return new XZBConfig(this);
        }

        /**
         * Each setter stores its value unchecked, null included, and returns this builder so calls
         * can be chained.
         */
        public Builder setAppKey(String appKey){
            mAppKey = appKey;
            return this;
        }

        public Builder setMediaId(String mediaId){
            mMediaId = mediaId;
            return this;
        }

        public Builder setMediaUserId(String userId){
            mMediaUserId = userId;
            return this;
        }

        public Builder setOaid(String oaid){
            mOAID = oaid;
            return this;
        }

        public Builder setMediaUserNickName(String nickName){
            mMediaUserNickName = nickName;
            return this;
        }

        public Builder setMediaUserHeadImageUrl(String headImageUrl){
            mMediaUserHeadImageUrl = headImageUrl;
            return this;
        }

        public Builder setDebug(boolean isDebug){
            mIsDebug = isDebug;
            return this;
        }

    }

    /**
     * Limits an int annotated with MODE to the two navigation constants below, 1 or 2; with source
     * retention the check is done only by tooling and leaves no trace in the built class.
     */
    @IntDef(
            {BOTTOM_NAVIGATION_MODE,FLOAT_NAVIGATION_MODE}
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface MODE{}

    public static final int BOTTOM_NAVIGATION_MODE = 0x1;
    public static final int FLOAT_NAVIGATION_MODE = 0x2;

}
