package stubserver;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Stand-in: the backend's settings rows (axlz_ParamSettings) that the survey, task-list, Alipay
 * and shop screens read (the "me" page's rows that lead to them are in AppSettings). Texts in "|"
 * parts as the screens split them.
 */
final class ScreenSettings {
    private static final String IMG = "http://backend.example/img/";
    private static final String[][] ROWS = {
            {"surveyTips", "认真完成问卷，审核通过后奖励到账；<font color=\"#ff0000\">乱填将扣除所有奖励</font>"},
            // the first type is the whole list (the task list starts on it without filtering)
            {"taskTypeList", "全部|下载|注册|关注"},
            // title|desc|step one|step one button
            {"aliPayTaoXian", "支付宝红包转账|每天可提交一次，审核通过后奖励到账"
                    + "|第一步：打开支付宝领取红包，用红包向指定账号转账|打开支付宝"},
            // title|desc|ok (scan)|cancel (pay)|back
            {"alipayDialog", "领支付宝红包|每天都能领，<font color=\"#ff0000\">最高99元</font>|扫码领红包|付款用红包|下次再说"},
            // step two|desc|step one|step one button|its link
            {"shopTips", "填写订单信息|购物后提交订单号，审核通过返现3%|第一步：领取支付宝红包再去购物|去购物|http://app.example/shop"},
            {"alipayRedList", "http://app.example/red/1|http://app.example/red/2"},
            {"alipayForUrl", "http://app.example/pay"},
            {"alipayInstallUrl", "http://downloads.example/alipay.apk"},
            {"shouKuan", IMG + "shoukuan.png"},
    };

    private ScreenSettings() {
    }

    static void seed(Connection db) {
        synchronized (db) {
            try (PreparedStatement ps = db.prepareStatement("INSERT OR REPLACE INTO axlz_ParamSettings (name, value) VALUES (?, ?)")) {
                for (String[] row : ROWS) {
                    ps.setString(1, row[0]);
                    ps.setString(2, row[1]);
                    ps.executeUpdate();
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
