package com.lorlator.chengyusuji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app's screens as a user would: opens what the app starts, waits, takes pictures. */
public final class AppDriver {
    private AppDriver() {
    }

    /** The permissions a user grants when the splash screen asks. */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Opens the launcher activity. */
    public static Activity launch() throws Exception {
        Class<?> splash = Class.forName("com.lorlator.chengyusuji.activity.SplashActivity");
        return open(new Intent(RuntimeEnvironment.getApplication(), splash));
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Waits for the activity to start another, and opens that one. */
    public static Activity next(Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
        await(condition, 20_000);
    }

    /** Runs the main looper until the condition holds (the given milliseconds at most). */
    public static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The WeChat app's part after the app asked for a sign-in: its answer (the granted code, or
     * null when the user cancels) goes to the app's WeChat entry screen through the SDK's own
     * channel, with the SDK's token, and that screen opens; the app's answer to it runs.
     */
    public static void weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.transaction = "login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WEIXIN_APP_ID";
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        if (!MMessageActV2.send(RuntimeEnvironment.getApplication(), args)) throw new AssertionError("not delivered");
        Activity entry = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        await(entry::isFinishing);
    }

    /** Writes a PNG of the activity's window to target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
