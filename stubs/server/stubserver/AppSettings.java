package stubserver;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Stand-in: the default rows of the backend's settings table (axlz_ParamSettings), the same for
 * every user; what ParamSettingsManager's getters read, under the getter's name without get/is.
 */
final class AppSettings {
    private static final String IMG = "http://backend.example/img/";
    private static final String[][] ROWS = {
            {"splashImg", IMG + "splash.png"},
            {"welImg", IMG + "guide1.png|" + IMG + "guide2.png|" + IMG + "guide3.png|" + IMG + "guide4.png"},
            {"floatWindow", ""},
            {"forceUpdate", "0"},
            {"updateUrl", "http://downloads.example/app/latest.apk"},
            {"updateContent", "修复已知问题，提升稳定性"},
            {"pay", "0"},
            {"testFlag", "0"},
            {"easyPay", "1"},
            {"newUser", "1"},
            {"noTeacher", "0"},
            {"mgSettings", "1"},
            {"alipayOpen", "1"},
            {"quickSettingPhoneType", "1"},
            {"noMob", "0"},
            {"phonePass", ""},
            {"contactWay", "2"},
            {"qq", "10000"},
            {"qqWork", "10000"},
            {"qqQun", ""},
            {"wechat", "SupportDesk"},
            {"wechatWork", "SupportDesk"},
            {"commentNum", "0"},
            {"shareWay", "1"},
            {"wXPayWay", "0"},
            {"payOkNum", "3"},
            {"studentUpdateDay", "3"},
            {"studentPoint", "3"},
            {"tiXianTeacher", "0"},
            {"shareRank", "1"},
            {"notVideo", "0"},
            {"suoOpen", "0"},
            {"newNeedTaskNext", "0"},
            {"gridView", "[{\"img\":\"" + IMG + "newuser.png\",\"title\":\"新手试炼\",\"desc\":\"完成新手任务，0.1元无限次提现\","
                    + "\"url\":\"xiaolang://NewUserActivity\"},{\"img\":\"" + IMG + "sign.png\",\"title\":\"每日签到\","
                    + "\"desc\":\"玩游戏签到领红包\",\"url\":\"xiaolang://SignActivity\"},{\"img\":\"" + IMG + "zql.png\","
                    + "\"title\":\"任务大厅\",\"desc\":\"做任务领奖励\",\"url\":\"zql\"}]"},
            {"goodWebUrl", "app.example|docs.example|company.example"},
            {"redirectUrl", "http://app.example/"},
            {"shareUrl", "http://app.example/share?code=%s"},
            {"shareTitle", "一起来赚零花钱"},
            {"shareDesc", "我的邀请码%s，注册就送红包"},
            {"shareHx", "我在这里已经赚了89.3\n 记得去提现1元哦!!!"},
            {"shareKey", "YOUR_WEIXIN_APP_ID|YOUR_WEIXIN_APP_SECRET"},
            {"payTips", "提现1-3个工作日内到账|请填写正确的支付宝账号和姓名"},
            {"studentRule", IMG + "student.png|邀请好友，好友赚钱你也赚|好友每赚1元，你得0.1元"},
            {"studentAwards", "1|2|3"},
            {"dayWork", "[" + day(0, "每日游戏3次", "今日在游戏中领3次奖励(每次满0.4元)", "game1", 24, 2, 3, 0, "每日游戏奖励", 0)
                    + "," + day(0, "游戏赚满5元", "今日游戏奖励累计满5元", "game1", 25, 5, 50, 0, "游戏赚满奖励", 0)
                    + "," + day(0, "游戏充值1次", "今日在游戏中充值1次", "game1", 40, 3, 1, 0, "游戏充值奖励", 0)
                    + "," + day(0, "今日收徒1人", "今日邀请1位好友成为徒弟", "shareWxF", 42, 2, 1, 70, "收徒奖励", 0)
                    + "," + day(1, "徒弟玩游戏", "今日1位徒弟完成1个游戏", "shareWxF", 31, 1, 1, 70, "徒弟游戏奖励", 1) + "]"},
            {"findSettings", "[{\"title\":\"title\",\"desc\":\"发现\"}"
                    + find(1, "我玩", "yhl") + find(1, "享玩", "pcdd") + find(1, "淘金", "tj") + find(1, "闲玩", "xianw")
                    + find(1, "多游", "dy") + find(1, "爱玩", "ibx") + find(1, "游玩", "yxw") + find(1, "搜索赚", "mgxq")
                    + find(0, "任务大厅", "zql") + find(0, "任务游吧", "xzb") + find(0, "任务赚", "mrzd") + find(0, "任务多多", "bbt") + find(0, "悬赏任务", "xsw")
                    + find(0, "答题大厅", "xiaolang://TaskListActivity?title=答题大厅") + "]"},
            {"mindTop", "[{\"img\":\"" + IMG + "sign.png\",\"title\":\"签到\",\"url\":\"xiaolang://SignActivity\"},"
                    + "{\"img\":\"" + IMG + "student.png\",\"title\":\"收徒\",\"url\":\"shareWxF\"},"
                    + "{\"img\":\"" + IMG + "zql.png\",\"title\":\"任务大厅\",\"url\":\"zql\"},"
                    + "{\"img\":\"" + IMG + "share.png\",\"title\":\"分享\",\"url\":\"share\"}]"},
            {"mindSettings", "[{\"title\":\"填写邀请码\",\"url\":\"xiaolang://TeacherActivity\"},"
                    + "{\"title\":\"答题大厅\",\"url\":\"xiaolang://TaskListActivity\"},"
                    + "{\"title\":\"问卷调查\",\"url\":\"xiaolang://SurveyActivity\"},"
                    + "{\"title\":\"阅读赚\",\"url\":\"readPoint\"},"
                    + "{\"title\":\"购物返现\",\"url\":\"xiaolang://ShopListActivity\"},"
                    + "{\"title\":\"意见反馈\",\"url\":\"xiaolang://FeedBackActivity\"},"
                    + "{\"title\":\"曝光平台\",\"url\":\"xiaolang://BreakNewsActivity\"},"
                    + "{\"title\":\"加入QQ群\",\"url\":\"joinQQGroup\"},{\"title\":\"null\",\"url\":\"\"},"
                    + "{\"title\":\"联系客服\",\"url\":\"contactUs\"},{\"title\":\"清除缓存\",\"url\":\"clearCache\"}]"},
            {"qqDialog", "QQ红包请加QQ群领取|暂不加群|加入QQ群"},
            {"newSettings", "[{\"title\":\"签到一次\",\"desc\":\"完成一次签到\",\"url\":\"xiaolang://SignActivity\",\"need\":1,"
                    + "\"needChange\":13,\"taskNum\":0},{\"num\":1}]"},
            {"newNeedTask", "[]"},
            {"studentAwardTips", "[]"},
            {"pointImgs", "[]"},
            {"payGoTo", ""},
            {"openGoTo", ""},
            {"shopBanners", "[]"},
            {"badCode", ""}, {"noImei", ""}, {"noMac", ""}, {"noPay", ""}, {"noPoint", ""}, {"noShareCode", ""},
            {"teacherImei", ""}, {"aliPayGood", ""}, {"badUrls", ""}, {"clickPoint", ""}, {"searchPoint", ""}, {"gamePass", ""},
    };

    private AppSettings() {
    }

    /** A daily challenge: type 0 today's tab, 1 the students' tab; need counts records (points for sums). */
    private static String day(int type, String title, String desc, String url, int change, double point, double need,
            int needChange, String explain, int taskNum) {
        return "{\"type\":" + type + ",\"title\":\"" + title + "\",\"desc\":\"" + desc + "\",\"url\":\"" + url
                + "\",\"change\":" + change + ",\"point\":" + point + ",\"need\":" + need + ",\"needChange\":" + needChange
                + ",\"explain\":\"" + explain + "\",\"taskNum\":" + taskNum + "}";
    }

    /** A discover tile: type 1 the games' tab, 0 the tasks' tab; the url is the keyword UriUtil opens. */
    private static String find(int type, String title, String url) {
        String name = url.startsWith("xiaolang") ? "task" : url;
        return ",{\"title\":\"" + title + "\",\"desc\":\"\",\"url\":\"" + url + "\",\"img\":\"" + IMG + name
                + ".png\",\"type\":" + type + "}";
    }

    static void seed(Connection db) throws Exception {
        try (PreparedStatement ps = db.prepareStatement("INSERT INTO axlz_ParamSettings (name, value) VALUES (?, ?)")) {
            for (String[] row : ROWS) {
                ps.setString(1, row[0]);
                ps.setString(2, row[1]);
                ps.executeUpdate();
            }
        }
    }
}
