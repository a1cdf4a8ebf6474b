package app.task.url;

public class ApiUrls {

    //接口服务器
    private static final String asoApiBase = "http://gateway.example";

    //上传文件服务器
    public static final String uploadBase = "http://storage.example/";
    //源文件
    public static final String resourceBase = "http://files.example";

    private static final String userBase = "http://portal.example";


    public static String getResourceBaseUrl() {
        return resourceBase;
    }

    public static String getAdPullUrl() {
        return asoApiBase + "/api/ad/pull";
    }

    public static String getAdPrizeUrl() {
        return asoApiBase + "/api/ad/prize";
    }

    public static String getUserQaUrl() {
        return userBase + "/qa";
    }

    public static String getEdUrl() {
        return userBase + "/ed?id=";
    }

    //文件上传
    public static String getUserImageUploadUrl() {
        return uploadBase + "upload/user/img";

    }

    //aso登陆
    public static String getLoginUrl() {
        return asoApiBase + "/user/login";
    }


    public static String getUserTaskInfoUrl() {
        return asoApiBase + "/task/user_task_info/";
    }


    //任务列表数据
    public static String getTaskListV2Url() {
        return asoApiBase + "/task/task_list/v2";
    }

    //用户失败原因
    public static String getFailReasonUrl() {
        return asoApiBase + "/user_task/fail_reason/";
    }

    //任务列表数据
    public static String getUpListV2Url() {
        return asoApiBase + "/task/up_list/v2";
    }

    //单个任务数据
    public static String getTaskInfoUrl() {
        return asoApiBase + "/task/info/";
    }

    //放弃任务
    public static String getGiveUpUrl() {
        return asoApiBase + "/v1/api/giveUp/";
    }

    //申请任务
    public static String getCpaApplyUrl() {
        return asoApiBase + "/cpa/task/apply/";
    }

    //放弃CPA任务
    public static String getCpaGiveUpTaskUrl() {
        return asoApiBase + "/cpa/task/give_up_task/";
    }

    //任务申述列表
    public static String getAppealListUrl() {
        return asoApiBase + "/task/appeal_list";
    }

    //提交任务申述
    public static String getAppealTaskUrl() {
        return asoApiBase + "/task/appeal_task";
    }

    //任务申述详情
    public static String getAppealInfoUrl() {
        return asoApiBase + "/task/appeal_info/";
    }

    //撤销申述
    public static String getCancelAppealUrl() {
        return asoApiBase + "/task/cacel_appeal/";
    }

    //ASO任务列表数据
    public static String getAsoUpListV2Url() {
        return asoApiBase + "/task/aso_up_list/v2";
    }

    //单个任务数据
    public static String getAsoInfoUrl() {
        return asoApiBase + "/task/aso_info/";
    }

    //任务申请
    public static String getTaskApplyV2Url() {
        return asoApiBase + "/task/apply/v2/";
    }

    //ASO用户任务列表数据
    public static String getAsoUserTaskInfoUrl() {
        return asoApiBase + "/task/aso_user_task_info/";
    }

    public static String getApplyStatusTaskUrl() {
        return asoApiBase + "/task/apply_status_task";
    }

    //获取下一步steps
    public static String getNextTaskUrl() {
        return asoApiBase + "/task/next/";
    }

    //CPA用户任务列表数据
    public static String getCpaUserTaskInfoUrl() {
        return asoApiBase + "/cpa/task/userTaskInfo/";
    }

    //单个任务数据
    public static String getCpaTaskInfoUrl() {
        return asoApiBase + "/cpa/task/info/";
    }

    public static String getApplyPlatformUrl() {
        return asoApiBase + "/task/apply_platform/";
    }

    //提交任务
    public static String getCommitTaskUrl() {
        return asoApiBase + "/task/commit_task";
    }

    public static String getGiveUpTaskUrl() {
        return asoApiBase + "/task/give_up_task";
    }

    //提交任务 CPA
    public static String getCpaCommitUrl() {
        return asoApiBase + "/cpa/task/commit";
    }

    //添加自定义申述理由
    public static String getAddAppealReasonUrl() {
        return asoApiBase + "/task/add_appeal_reson";
    }

    //获取myOrders列表数据
    public static String getMyOrdersUrl() {
        return asoApiBase + "/v1/api/myOrders";
    }

    //获取taskList列表数据
    public static String getTaskListUrl() {
        return asoApiBase + "/v1/api/taskList";
    }

    //创建订单
    public static String getCreateOrderUrl() {
        return asoApiBase + "/order/create";
    }

    //获取tab列表数据
    public static String getTabsV2Url() {
        return asoApiBase + "/task/tabs/v2";
    }

    //获取代办服务
    public static String getWaitDoUrl() {
        return asoApiBase + "/common/waitDo";
    }

    //获取tabtask列表数据
    public static String getTabTaskV2Url() {
        return asoApiBase + "/task/tab_task/v2";
    }

    //获取用户协议
    public static String getUserAgreementUrl() {
        return userBase + "/userAgreement?a=1";
    }

    //申请规则
    public static String getApplyRuleUrl() {
        return userBase + "/applyRule?a=1";
    }

    //申请阅读
    public static String getApplyReadUrl() {
        return userBase + "/applyRead?a=1";
    }

    //获取tabtask列表数据
    public static String getTabTaskV3Url() {
        return asoApiBase + "/task/tab_task/v3";
    }

    //ASO任务补量
    public static String getAsoBoostUrl() {
        return asoApiBase + "/api/aso/task/boost";
    }

    //获取vip购买页面表格数据
    public static String getVipBuyViewUrl() {
        return asoApiBase + "/userVip/vipBuyView";
    }

    //获取雇主vip购买页面表格数据
    public static String getEmployerVipBuyViewUrl() {
        return asoApiBase + "/userEmployerVip/vipBuyView";
    }

    //领取试用vip
    public static String getReceiveTryUseVipUrl() {
        return asoApiBase + "/userVip/receiveTryUseVip";
    }

    //获取公告信息
    public static String getProclamationUrl() {
        return asoApiBase + "/proclamation";
    }

    public static String getRecommendOneUrl() {
        return asoApiBase + "/recommend/one/v2";
    }

    //获取猜你喜欢列表数据
    public static String getRecommendSixUrl() {
        return asoApiBase + "/recommend/six/v2";
    }


    //与客服聊天-获取房间历史信息
    public static String getAdminRoomHistoryUrl() {
        return asoApiBase + "/adminMessage/getRoomHistoryMessages";
    }

    //获取房间历史信息
    public static String getUserRoomHistoryUrl() {
        return asoApiBase + "/UserMessage/getRoomHistoryMessages";
    }

    //与客服聊天-发送消息接口
    public static String getSendMessageToAdminUrl() {
        return asoApiBase + "/adminMessage/sendMessageToAdmin";
    }


    //与客服聊天——获取管理员房间信息
    public static String getAdminRoomStatusUrl() {
        return asoApiBase + "/adminMessage/getAdminRoomStatus";
    }

    //与客服聊天-判断是否有未读消息
    public static String getAdminHasNewMessageUrl() {
        return asoApiBase + "/adminMessage/hasNewMessage";
    }

    public static String getAdminQaUrl() {
        return asoApiBase + "/adminMessage/qa";
    }


    //消息中心-系统通知
    public static String getSystemMessageListUrl() {
        return asoApiBase + "/systemMessage/list";
    }

    //获取任务抢占当前跑马灯的状态
    public static String getTaskRaceCurrentUrl() {
        return asoApiBase + "/taskRace/current";
    }

    //获取下一场任务抢占时间
    public static String getTaskRaceLastUrl() {
        return asoApiBase + "/taskRace/last";
    }

    //获取任务抢占最终幸运奖励信息
    public static String getTaskRaceRewardUrl() {
        return asoApiBase + "/taskRace/reward";
    }

    //@提醒消息
    public static String getRemindMessageUrl() {
        return asoApiBase + "/remind/message";
    }

    //@提醒-获取有权限的用户
    public static String getRemindUserUrl() {
        return asoApiBase + "/remind/user";
    }

    //机器人自动回复客服消息
    public static String getAutoReplyQaUrl() {
        return asoApiBase + "/adminMessage/autoReplyQa";
    }

    //与雇主聊天-判断是否有未读消息
    public static String getUserHasNewMessageUrl() {
        return asoApiBase + "/UserMessage/hasNewMessage";
    }

    //与雇主聊天-发送消息接口
    public static String getUserMessageSendUrl() {
        return asoApiBase + "/UserMessage/send";
    }

    //与雇主聊天-获取消息中心
    public static String getUserMessageRoomsUrl() {
        return asoApiBase + "/UserMessage/rooms";
    }


    //获取请求用户关注的用户列表
    public static String getUserFocusListUrl() {
        return asoApiBase + "/user/focus_list/";
    }

    //获取雇主粉丝列表
    public static String getEmployerFansUrl() {
        return asoApiBase + "/employer_user/fans";
    }

    //取消关注用户
    public static String getCancelFocusUrl() {
        return asoApiBase + "/user/cancal_focus/";
    }

    //关注用户
    public static String getUserFocusUrl() {
        return asoApiBase + "/user/focus/";
    }
    /** 任务帖 */

    //获取任务的所有评论列表
    public static String getTaskDiscussListUrl() {
        return asoApiBase + "/task/discuss_list/";
    }

    public static String getDiscussUrl() {
        return asoApiBase + "/task/discuss";
    }

    public static String getSignInUrl() {
        return asoApiBase + "/api/cpa/task/signin";
    }

    public static String getReleaseSignInTaskUrl() {
        return asoApiBase + "/api/cpa/task/releasesignintask";
    }
    public static String getApplySignInTaskUrl() {
        return asoApiBase + "/api/cpa/task/applysignintask";
    }

    public static String getCpaSigninListUrl() {
        return asoApiBase + "/api/cpa/task/getsigninlist";
    }


    public static String getCpaListUrl() {
        return asoApiBase + "/api/cpa/task/getlist";
    }

    public static String getCpaBoostUrl() {
        return asoApiBase + "/api/cpa/task/boost";
    }
}
