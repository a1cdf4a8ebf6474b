package cn.smssdk;

/** Stand-in for Mob SMSSDK: receives the result of a verification (data: {phone, country}). */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
