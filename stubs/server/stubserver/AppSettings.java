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
            {"gridView", "NewUserActivity"},
            {"goodWebUrl", "app.example|docs.example|company.example"},
            {"redirectUrl", "http://app.example/"},
            {"shareUrl", "http://app.example/share?code=%s"},
            {"shareTitle", "一起来赚零花钱"},
            {"shareDesc", "我的邀请码%s，注册就送红包"},
            {"shareHx", "我在这里已经赚了89.3\n 记得去提现1元哦!!!"},
            {"shareKey", "YOUR_WEIXIN_APP_ID"},
            {"payTips", "提现1-3个工作日内到账|请填写正确的支付宝账号和姓名"},
            {"studentRule", IMG + "student.png|邀请好友，好友赚钱你也赚|好友每赚1元，你得0.1元"},
            {"studentAwards", "1|2|3"},
            {"dayWork", "[{\"type\":0,\"title\":\"每日游戏\",\"desc\":\"今天在游戏中领取3次奖励\",\"url\":\"xiaolang://TaskListActivity\","
                    + "\"change\":24,\"point\":2,\"need\":3,\"needChange\":0,\"explain\":\"每日游戏奖励\",\"taskNum\":0}]"},
            {"findSettings", "[{\"title\":\"title\",\"desc\":\"发现\",\"url\":\"\",\"img\":\"\",\"type\":0},"
                    + "{\"title\":\"任务大厅\",\"desc\":\"做任务领奖励\",\"url\":\"zql\",\"img\":\"" + IMG + "zql.png\",\"type\":0}]"},
            {"mindTop", "[{\"img\":\"" + IMG + "sign.png\",\"title\":\"签到\",\"url\":\"xiaolang://SignActivity\"}]"},
            {"mindSettings", "[{\"title\":\"填写邀请码\",\"url\":\"xiaolang://TeacherActivity\"},"
                    + "{\"title\":\"曝光平台\",\"url\":\"xiaolang://BreakNewsActivity\"}]"},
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
