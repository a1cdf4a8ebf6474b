package com.lorlator.chengyusuji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlator.pinyinjielong.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterActivity;
import stubserver.Servers;
import stubserver.StubServer;

/**
 * The start command (mvn -B test -Pstart): the app's start as a new user goes through it, against
 * the replacement servers. Splash (permissions granted) → guide → phone number and SMS code → main
 * screen and its five tabs; a PNG of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String PHONE = "13912345678";
    private final List<String> opened = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubServer server = Servers.startAll(0);
        server.useAsProxy();
        try {
            AppDriver.grantStartPermissions();
            Activity splash = AppDriver.launch();
            shot(splash, "1-splash");
            Activity guide = AppDriver.next(splash);
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                shot(guide, "2-guide-privacy");
                privacy.findViewById(R.id.ok).performClick();
            }
            shot(guide, "3-guide");
            guide.findViewById(R.id.guide_enter).performClick();

            RegisterActivity sms = (RegisterActivity) AppDriver.next(guide);
            sms.phoneView.setText(PHONE);
            sms.sendButton.performClick();
            sms.codeView.setText(SMSSDK.readInbox("86", PHONE));
            shot(sms, "4-sms-code");
            sms.submitButton.performClick();

            Activity main = AppDriver.next(guide);
            AppDriver.await(() -> true);
            BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
            int[] tabs = {R.id.item_news, R.id.item_today, R.id.item_student, R.id.item_find, R.id.item_mind};
            String[] names = {"news", "today", "student", "find", "mind"};
            for (int i = 0; i < tabs.length; i++) {
                nav.findViewById(tabs[i]).performClick();
                AppDriver.await(() -> true);
                shot(main, (5 + i) + "-main-" + names[i]);
            }
        } finally {
            server.stop();
            System.out.println("screens opened: " + opened);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        AppDriver.screenshot(activity, name);
        opened.add(activity.getClass().getSimpleName() + " (" + name + ".png)");
        System.out.println("opened " + activity.getClass().getSimpleName() + " -> target/screens/" + name + ".png");
    }
}
