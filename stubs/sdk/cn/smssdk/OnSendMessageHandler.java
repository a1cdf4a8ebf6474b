package cn.smssdk;

/** Stand-in for Mob SMSSDK: asked before a code is sent; true means the app handles the number itself. */
public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
