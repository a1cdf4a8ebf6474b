package cn.smssdk;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Mob SMSSDK (SMS verification codes; not served by any registry). Sending a code
 * puts a fresh random code into the phone's inbox, which stands for the phone that receives the
 * SMS ({@link #readInbox}); submitting checks the typed code against it. A code works once.
 */
public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> inbox = new HashMap<>();

    /** Sends a new code to the phone. */
    public static synchronized void getVerificationCode(String country, String phone) {
        inbox.put(country + phone, String.format("%04d", random.nextInt(10000)));
    }

    /** Whether the code is the one last sent to the phone; a right code is used up. */
    public static synchronized boolean submitVerificationCode(String country, String phone, String code) {
        String sent = inbox.get(country + phone);
        if (sent != null && sent.equals(code)) {
            inbox.remove(country + phone);
            return true;
        }
        return false;
    }

    /** The phone's side: the last code sent to it, or null. */
    public static synchronized String readInbox(String country, String phone) {
        return inbox.get(country + phone);
    }
}
