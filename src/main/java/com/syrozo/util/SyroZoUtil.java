package com.syrozo.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrozo.BaseApplication;
import com.syrozo.http.NativeLibUtil;
import com.syrozo.http.bean.ConfigActionBean;
import com.syrozo.ui.BenQiHuaTiActivity;
import com.syrozo.ui.MaLanShanActivity;
import com.syrozo.ui.NiKanLeMeActivity;
import com.syrozo.ui.space.OtherSpaceActivity;

import java.io.UnsupportedEncodingException;

/**
 * Request signing and the Hot page's configured actions.
 */
public class SyroZoUtil {

    /**
     * Signature of a request: the native signer ("skyhisign", NativeLibUtil) when its library
     * is loaded. Without it, the MD5 hex of key, ver and data joined in that order; this uses no
     * key of the signer's own, and the servers do not check the signature.
     */
    public static String sign(String key, String ver, String data) {
        if (NativeLibUtil.isLoadLib) {
            return new NativeLibUtil().aaa(BaseApplication.app, BaseApplication.packageInfo,
                    key, ver, data);
        }
        try {
            return Encrypt.md5((key + ver + data).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signature of the socket login's uid: the uid signed as data with empty key and version.
     */
    public static String sign(String uid) {
        return sign("", "", uid);
    }

    /**
     * Runs a configured action by its action_type (see ConfigActionBean):
     * 0-3 watch live or cached programmes -> NiKanLeMeActivity; 8 topic page -> BenQiHuaTiActivity;
     * 11 Monday/Friday live quiz -> MaLanShanActivity; 6, 7, 9 a star's page by uid, the uid
     * being the bean's action -> OtherSpaceActivity. Anything else (5 channel detail has no
     * screen) shows the app's "not open yet" toast.
     */
    public static void runAction(Activity activity, ConfigActionBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        switch (bean.action_type) {
            case 0:
            case 1:
            case 2:
            case 3:
                NiKanLeMeActivity.launch(activity);
                return;
            case 8:
                BenQiHuaTiActivity.launch(activity);
                return;
            case 11:
                MaLanShanActivity.launch(activity);
                return;
            case 6:
            case 7:
            case 9:
                int uid = parseUid(bean.action);
                if (uid > 0) {
                    OtherSpaceActivity.launch(activity, uid, bean.name, bean.img);
                    return;
                }
                break;
            default:
                break;
        }
        Toast.makeText(activity, "等级或版本不足，暂未开放此功能", Toast.LENGTH_LONG).show();
    }

    private static int parseUid(String action) {
        if (TextUtils.isEmpty(action)) {
            return -1;
        }
        try {
            return Integer.parseInt(action.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
