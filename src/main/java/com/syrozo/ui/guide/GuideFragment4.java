/*
 * Final guide page offering a visitor entry and third-party login through ShareSDK with QQ or Sina
 * Weibo. A login click shows a progress dialog and starts platform authorization;
 * mPlatformActionListener dismisses the dialog on every outcome and, on success, passes the
 * platform's stored user data to BusinessController.thirdLogin. mUserListener then reports that
 * result by toast and, on success, opens MainActivity.
 */
package com.syrozo.ui.guide;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.syrozo.Account;
import com.syrozo.BaseFragment;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.ActivitysHelper;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.util.HashMap;

public class GuideFragment4 extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.login)
    Button mVistorLogin;
    @InjectView(R.id.qqlogin)
    TextView mQQLoginButton;
    @InjectView(R.id.weibologin)
    TextView mWeiboLoginButton;
    /**
     * Created only when authorization returns a non-empty user id and name, and marked as a
     * third-party account before being handed to thirdLogin.
     */
    Account mAccount;
    /**
     * Set on each QQ or Weibo click; a second click replaces the reference, so the listener
     * callbacks dismiss only the latest dialog.
     */
    private DialogFragment mDialogFragment;

    static GuideFragment4 newInstance() {
        GuideFragment4 newFragment = new GuideFragment4();

        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not applied.
        // Injection runs on that root, so the fields are ready before onActivityCreated uses them.
        View rootView = inflater.inflate(R.layout.fragment_start_4, null);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVistorLogin.setOnClickListener(this);
        mQQLoginButton.setOnClickListener(this);
        mWeiboLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Ids are compared against the injected views, so this relies on injection having run. The
        // visitor path opens MainActivity with false, then calls closeExcept on ActivitysHelper
        // with MainActivity.class.
        if (arg0.getId() == mVistorLogin.getId()) {
            MainActivity.launch(getActivity(), false);
            ActivitysHelper.getInstance().closeExcept(MainActivity.class);
        } else if (arg0.getId() == mQQLoginButton.getId()) {
            // The dialog cannot be dismissed by an outside touch, so it stays until a platform
            // callback closes it.
            mDialogFragment = ProgressDialogFragment
                    .createBuilder(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager())
                    .setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
            // initSDK runs before getPlatform on every click, while onDestroy stops the SDK once.
            ShareSDK.initSDK(getActivity());
            Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
            qq.setPlatformActionListener(mPlatformActionListener);
            qq.authorize();
        } else if (arg0.getId() == mWeiboLoginButton.getId()) {
            mDialogFragment = ProgressDialogFragment
                    .createBuilder(getActivity().getApplicationContext(), getActivity().getSupportFragmentManager())
                    .setCancelableOnTouchOutside(false).setMessage(R.string.dialog_waitting).show();
            ShareSDK.initSDK(getActivity());
            Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
            weibo.setPlatformActionListener(mPlatformActionListener);
            weibo.authorize();
        }
    }

    /**
     * Every callback dismisses the progress dialog through a nested runOnUiThread, whose inner
     * call passes 500 to BaseFragment's two-argument overload.
     */
    PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int arg0, Throwable arg1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogFragment != null) {
                                mDialogFragment.dismiss();
                            }
                        }
                    }, 500);
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int arg0, HashMap<String, Object> res) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogFragment != null) {
                                mDialogFragment.dismiss();
                            }
                        }
                    }, 500);
                }
            });
            // platfromName stays null for any platform other than Sina Weibo and QQ, and that null
            // is passed on to thirdLogin.
            int gender;
            String platfromName = null;
            if (SinaWeibo.NAME.equals(platform.getName())) {
                platfromName = "sina";
            } else if (QQ.NAME.equals(platform.getName())) {
                platfromName = "qq";
            }
            // Values are read from the platform's local store after authorization: the user id
            // travels as access_token and the token as access_secret, matching the order of
            // thirdLogin's arguments.
            String access_token = platform.getDb().getUserId();
            String access_secret = platform.getDb().getToken();
            String name = platform.getDb().getUserName();
            String gender_s = platform.getDb().getUserGender();
            String face = platform.getDb().getUserIcon();
            // Without both a user id and a name, no login request is made; the dialog is still
            // dismissed and the screen stays as it is.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(name)) {
                mAccount = new Account(name);
                mAccount.setThird(true);
                // Gender "m" maps to 1; any other value, including null or an empty string, maps
                // to 0.
                if ("m".equals(gender_s)) {
                    gender = 1;
                } else {
                    gender = 0;
                }
                BusinessController.getInstance().thirdLogin(mAccount, platfromName, access_token, access_secret, name,
                        gender, face, mUserListener);
            }
        }

        @Override
        public void onCancel(Platform platform, int arg0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialogFragment != null) {
                                mDialogFragment.dismiss();
                            }
                        }
                    }, 500);
                }
            });
        }
    };


    /**
     * Reports the result of thirdLogin. loginStart posts an empty runnable. loginComplete shows a
     * success toast, opens MainActivity with true, then calls closeExcept on ActivitysHelper with
     * MainActivity.class. loginFail only shows a failure toast.
     */
    BusinessController.UserListener mUserListener = new BusinessController.UserListener() {

        @Override
        public void loginStart(Account account) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void loginComplete(Account account, LoginBean loginBean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_LONG).show();
                    MainActivity.launch(getActivity(), true);
                    ActivitysHelper.getInstance().closeExcept(MainActivity.class);
                }
            });
        }

        @Override
        public void loginFail(Account account, SyroZoException e, BaseBean result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    };
    /**
     * stopSDK runs even if no login button was pressed and initSDK never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(getActivity());
    }
}
