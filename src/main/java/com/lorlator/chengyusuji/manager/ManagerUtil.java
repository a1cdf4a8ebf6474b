package com.lorlator.chengyusuji.manager;

import android.content.Context;

public class ManagerUtil {

    /**
     * Whether a wall was opened since the last call; the flags are reset, so each opening answers
     * true once.
     */
    public static boolean isShow(Context context) {
        boolean show = false;
        if (TJManager.getInstance().isShow()) { TJManager.getInstance().setShow(false); show = true; }
        if (XSWManager.getInstance().isShow()) { XSWManager.getInstance().setShow(false); show = true; }
        if (MRZDManager.getInstance().isShow()) { MRZDManager.getInstance().setShow(false); show = true; }
        if (PDManager.getInstance().isShow()) { PDManager.getInstance().setShow(false); show = true; }
        if (MGYManager.getInstance().isShow()) { MGYManager.getInstance().setShow(false); show = true; }
        if (BBTManager.getInstance().isShow()) { BBTManager.getInstance().setShow(false); show = true; }
        if (XWManager.getInstance().isShow()) { XWManager.getInstance().setShow(false); show = true; }
        if (YHLManager.getInstance().isShow()) { YHLManager.getInstance().setShow(false); show = true; }
        if (YXManager.getInstance().isShow()) { YXManager.getInstance().setShow(false); show = true; }
        if (DYManager.getInstance().isShow()) { DYManager.getInstance().setShow(false); show = true; }
        if (XZBManager.getInstance().isShow()) { XZBManager.getInstance().setShow(false); show = true; }
        if (IBXManager.getInstance().isShow()) { IBXManager.getInstance().setShow(false); show = true; }
        return show;
    }
}
