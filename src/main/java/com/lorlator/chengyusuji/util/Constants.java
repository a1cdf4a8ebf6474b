/*
 * Gathers shared constants in one interface, whose fields are implicitly public, static and final.
 * Most are strings named as SharedPreferences keys; the rest are task field names, game-ranking
 * keys paired with time keys, an app ID, integer codes, a preload count, and an authorization
 * scope with its redirect address. These are compile-time constants, so they are copied into every
 * class that reads them, and a changed value only takes effect once those classes are recompiled.
 * A key whose value changes no longer finds data that was stored under the old value.
 */
package com.lorlator.chengyusuji.util;

public interface Constants {
    int NEXT_PRELOAD_COUNT = 6;
    String ZY_INSERT = "f05daf08fa7f08fa";
    String YM_INSERT = "27318319ce40173b";
    String WP_INSERT = "5cb87a584f248b1f";
    String SHAREDPREFERENCES_NAME = "5bc91b858bd461a6";
    String SHAREDPREFERENCES_KEY_FIRST_TASK = "9c51e9415a270fbd";
    /**
     * A few keys such as this one are readable words rather than opaque strings; both kinds are
     * plain strings and behave the same way as keys.
     */
    String SHAREDPREFERENCES_KEY_WXPAY = "wxPay";
    String SHAREDPREFERENCES_KEY_PAY_EASY = "payEasy";
    String SHAREDPREFERENCES_KEY_WX_NICKNAME = "47aab783e33446fd";
    String SHAREDPREFERENCES_KEY_WX_HEADIMGURL = "d1a7cd76412183d2";
    String SHAREDPREFERENCES_KEY_WX_OPENID = "new7053363a1cae2e7f";
    String SHAREDPREFERENCES_KEY_IMEI = "5ce44f13874ecb49";
    String SHAREDPREFERENCES_KEY_TX_TIME = "txt";
    String SHAREDPREFERENCES_KEY_FM_TIME = "fmt";
    String SHAREDPREFERENCES_KEY_TX = "txV";
    String SHAREDPREFERENCES_KEY_FM = "fm";
    /**
     * This value ends in an underscore and a digit, so it is a distinct key from the same prefix
     * alone or from the prefix with another suffix.
     */
    String SHAREDPREFERENCES_KEY_GAME_SUM = "d10e5a9b4cdc8883_5";
    String SHAREDPREFERENCES_KEY_SHOW_QQ_TIPS = "b5ae35c646943055";
    String SHAREDPREFERENCES_KEY_SHOW_WECHAT_TIPS = "b11ab27f6c45bc6f";
    String SHAREDPREFERENCES_KEY_SERVER_URL = "0d6a98ce744dfa9c";
    String SHAREDPREFERENCES_KEY_NEW_USER_FLAG = "aed588eacef38876";
    String SHAREDPREFERENCES_KEY_NEED_SHOW_ALIPAY_TIPS = "2f6f8d0b6d975972";
    String SHAREDPREFERENCES_KEY_NEED_SHOW_SHOP_TIPS = "f6aad4258b8c71ae";
    String REDIRECT_URL = "http://www.sina.com";
    /**
     * 新浪微博授权范围
     */
    String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    String SHAREDPREFERENCES_KEY_DATA_CHANGE = "dataChange";
    /**
     * 支付方式
     */
    String SHAREDPREFERENCES_KEY_PAY_FLAG = "8a68ddf66295fc96";
    String SHAREDPREFERENCES_KEY_REGISTER_STATUS = "9018d7d70adff4a9";
    String SHAREDPREFERENCES_KEY_VIDEO_AD_FLAG = "db5ae9425e4ef85a";
    String SHAREDPREFERENCES_KEY_DOWNOK = "284f3597cf1011a5";
    String SHAREDPREFERENCES_KEY_PHONE = "new211f98ac7a60a285";
    String SHAREDPREFERENCES_KEY_BAIDU_YUANYUANZHUAN = "65E8B17B12CB8CDB";
    String SHAREDPREFERENCES_KEY_OLD_USER = "oldUser";
    /**
     * 本地存储邀请人的code
     */
    String SHAREDPREFERENCES_KEY_SHARE_CODE = "cf6efdba810593ed";
    /**
     * 获取服务端地址的时间
     */
    String SHAREDPREFERENCES_KEY_GET_SERVER_URL_TIME = "d00eee0bd60c458c";
    String SHAREDPREFERENCES_KEY_MASK_CHA = "7c0cf5db74508148";
    String SHAREDPREFERENCES_KEY_MASK_TIAO = "d7c0eecf371a03fd";
    String SHAREDPREFERENCES_KEY_LOCAL_SHARE_WAY = "9c38b8597af19549";
    String SHAREDPREFERENCES_KEY_HASH = "54a1b23a411ddda4";
    int TEACHER_SELF = 495314;
    /**
     * 本地存储该用户属于哪个老师的
     */
    String SHAREDPREFERENCES_KEY_TEACHER = "4b6fdbee7a08d814";
    /**
     * 是否学生
     */
    String SHAREDPREFERENCES_KEY_STUDENT_FLAG = "2e0eb69576c65929";
    String SHAREDPREFERENCES_KEY_STUDENT_AWARD_FLAG = "192de0072c1a1d34";

    /**
     * 支付宝转账时间
     */
    String ALIPAY_TIME = "447367fc4a214292";
    String SHAREDPREFERENCES_KEY_CHANGE_NUM = "a4b0ee2d83cc996e";
    String DC_INSERT = "c5c5dede7c3d639a";
    String FIRST_OPEN = "newc0daa58b09a81efb";
    String LOGIN_WAY = "fc5186829be7eb2c";
    /**
     * 记录广告显示的时间戳
     */
    String SHAREDPREFERENCES_KEY_SPLASH_SHOW_TIME = "60e61d39fe8e1841";
    String SHAREDPREFERENCES_KEY_VIDEO_SHOW_TIME = "a19017931b3cfa66";
    String SHAREDPREFERENCES_KEY_VIDEO_SHOW_TIME_FIND = "63784c26a2f05716";
    String SHAREDPREFERENCES_KEY_CHANGE_SERVER = "dd328ad4306cbb44";

    String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    int BMOB_ERROR_CODE_NAME_EXIST = 202;
    /**
     * 保存上传应用列表的版本号
     */
    String SHAREDPREFERENCES_KEY_APP_LIST_HASH = "6dceb4c0fe9d3ccf";
    String SHAREDPREFERENCES_KEY_APP_VERSION = "08bbb80dfa6717a6";
    /**
     * 是否上传过应用列表
     */
    String SHAREDPREFERENCES_KEY_HAS_UPLOAD_APP_LIST = "453442f43cb7daea";
    /**
     * 是否同意用户协议
     */
    String SHAREDPREFERENCES_KEY_AGREE_XIEYI = "9492296c0776e64b";

    /**
     * 应用信息上传时间戳
     */
    String SHAREDPREFERENCES_KEY_APP_LIST_UPLOAD_TIME = "91601de09d46697c";
    String SHAREDPREFERENCES_KEY_OAID = "oaid";

    String SHAREDPREFERENCES_UPDATE_STUDENT_POINT = "605e8fdec574f4e1";

    String SHAREDPREFERENCES_UPDATE_STUDENT_STATUS = "992cbf1762557fdf";
    /**
     * 签到所得积分
     */
    String SHAREDPREFERENCES_KEY_SIGN_POINT = "45b8d54484a3384d";
    String SHAREDPREFERENCES_KEY_NEW_TASK_INDEX = "newTaskIndex";

    /**
     * Plain field names for one task entry: icon, img, title, content and point.
     */
    String TASK_ICON = "icon";
    String TASK_IMG = "img";
    String TASK_TITLE = "title";
    String TASK_CONTENT = "content";
    String TASK_POINT = "point";

    String IMEI_FLAG = "imeiFlag";

    String SHAREDPREFERENCES_KEY_SHOWJIASUCOMMENT = "eff9c00f56437c91";

    /**
     * Each game-ranking key is followed by a companion time key with its own short value, for
     * example GAME_RANK_PAY with grpTime; keep this pairing when a ranking type is added.
     */
    String GAME_RANK_SIMPLE = "gameRankSimple";
    String GAME_RANK_SIMPLE_TIME = "grspTime";
    String GAME_RANK_PAY = "gameRankPay";
    String GAME_RANK_PAY_TIME = "grpTime";
    String GAME_RANK_LITTLE = "gameRankLittle";
    String GAME_RANK_LITTLE_TIME = "grlTime";
    String GAME_RANK_SHARE = "gameRankShare";
    String GAME_RANK_SHARE_TIME = "grsTime";
    String GAME_RANK_VIDEO = "gameRankVideo";
    String GAME_RANK_VIDEO_TIME = "grvTime";

}
