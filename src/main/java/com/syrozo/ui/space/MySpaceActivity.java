/*
 * Shows the logged-in user's profile screen and lets the user open edit screens, log out, or
 * replace the avatar. onResume re-reads the login account each time the screen returns, so changes
 * made in the edit screens appear on return; a visitor account closes the screen instead. Changing
 * the avatar is a chain of callbacks: a click opens a list dialog, onListItemSelected starts the
 * camera or the gallery, and onActivityResult turns the answer into a temp file and starts a
 * square crop. handleCrop then uploads the cropped image, saves it on the account and posts a
 * SpaceChangeEvent. mCameraSaveUri carries the camera's output file from the dialog step to the
 * result step.
 */
package com.syrozo.ui.space;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.meg7.widget.CircleImageView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.event.SpaceChangeEvent;
import com.syrozo.http.bean.HonorBean;
import com.syrozo.ui.SettingActivity;
import com.syrozo.ui.guide.GuideActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.ImageLoadUtil;
import com.soundcloud.android.crop.Crop;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the click listener for every row wired in setViewListener, and as the list dialog's
 * listener, which is how the camera or album choice reaches onListItemSelected.
 */
public class MySpaceActivity extends BaseActivity implements View.OnClickListener,
        IListDialogListener {
    /**
     * Passed to EditMySpaceFieldActivity to say which field it edits; the nickname row is its only
     * use here.
     */
    public static final String ACTION_NICKNAME = "action_edit_username";
    @InjectView(R.id.usericon_set)
    ImageView mSetUserIcon;
    @InjectView(R.id.usericon)
    CircleImageView mUsericon;

    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;

    @InjectView(R.id.ll_headline)
    LinearLayout mHeadLine;
    @InjectView(R.id.ll_account)
    LinearLayout mAccountView;
    @InjectView(R.id.ll_honor)
    LinearLayout mHonorView;
    @InjectView(R.id.ll_level)
    LinearLayout mLevelView;
    @InjectView(R.id.ll_nickname)
    LinearLayout mNicknameView;
    @InjectView(R.id.ll_password)
    LinearLayout mPasswordView;
    @InjectView(R.id.ll_sex)
    LinearLayout mSexView;
    @InjectView(R.id.ll_setting)
    LinearLayout mSettingView;

    @InjectView(R.id.myspace_logout)
    TextView mLogoutButton;
    @InjectView(R.id.username)
    TextView mUsername;
    @InjectView(R.id.nickname)
    TextView mNickname;
    @InjectView(R.id.account_vip)
    TextView mVip;
    @InjectView(R.id.level_text)
    TextView mLevel;
    @InjectView(R.id.level_image)
    ImageView mLevelImage;
    @InjectView(R.id.sex_image)
    ImageView mSexImage;

    @InjectView(R.id.honor_image1)
    ImageView mHonorImage1;
    @InjectView(R.id.honor_image2)
    ImageView mHonorImage2;
    @InjectView(R.id.honor_image3)
    ImageView mHonorImage3;
    @InjectView(R.id.honor_image4)
    ImageView mHonorImage4;
    /**
     * Honors read by the last initView, used by the badge setup and by HonorListAdapter; it stays
     * null until the first onResume.
     */
    List<HonorBean> mHonorList;
    /**
     * Camera output file chosen in onListItemSelected; it is null when no SD-card temp dir exists,
     * and it is reset after every onActivityResult.
     */
    private Uri mCameraSaveUri;

    /**
     * Starts the screen from any Context with no extras, since everything shown is read from
     * AccountManager.
     */
    public static void lanuch(Context mContext) {
        Intent i = new Intent(mContext, MySpaceActivity.class);
        mContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myspace);
        // Must follow setContentView, because the views are looked up in the layout just set;
        // initActionBar and setViewListener then rely on the injected fields.
        ButterKnife.inject(this);
        initActionBar();
        setViewListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filling the views here rather than in onCreate makes edits done in the launched edit
        // screens show up when the user comes back.
        Account account = AccountManager.getInstance().getLoginAccount();
        // A visitor account has no profile to show, so the screen closes itself.
        if (account.isVistor()) {
            finish();
        } else {
            initView(account);
        }
    }

    private void initView(Account account) {
        ImageLoadUtil.getDefault().displayImage(account.getIcon(), mUsericon);
        mUsername.setText(account.getUserName());
        mNickname.setText(account.getNickname());
        if (account.isBoy()) {
            mSexImage.setImageResource(R.drawable.space_sex_boy);
        } else {
            mSexImage.setImageResource(R.drawable.space_sex_girl);
        }
        // When getVip() returns 3, for example, the label reads "VIP 3".
        mVip.setText("VIP " + account.getVip());
        mLevel.setText(account.getLevelName());
        ImageLoadUtil.getDefault().displayImage(account.getLevelImage(),
                mLevelImage);
        mActionBar.setTitle(account.getNickname());
        // hide password
        if (account.isThird()) {
            findViewById(R.id.ll_password).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_password).setVisibility(View.VISIBLE);
        }
        // Shows up to four honor badges, one per list entry in order: with 2 honors, only images 1
        // and 2 become visible. This code only makes badges visible and does not hide any. An
        // exception from getHonor or from image loading leaves the badges set so far as they are.
        try {
            mHonorList = account.getHonor();
            if (mHonorList != null && mHonorList.size() > 0) {
                mHonorImage1.setVisibility(View.VISIBLE);
                ImageLoadUtil.getDefault().displayImage(
                        mHonorList.get(0).img, mHonorImage1);
                if (mHonorList.size() > 1) {
                    mHonorImage2.setVisibility(View.VISIBLE);
                    ImageLoadUtil.getDefault().displayImage(
                            mHonorList.get(1).img, mHonorImage2);
                }
                if (mHonorList.size() > 2) {
                    mHonorImage3.setVisibility(View.VISIBLE);
                    ImageLoadUtil.getDefault().displayImage(
                            mHonorList.get(2).img, mHonorImage3);
                }
                if (mHonorList.size() > 3) {
                    mHonorImage4.setVisibility(View.VISIBLE);
                    ImageLoadUtil.getDefault().displayImage(
                            mHonorList.get(3).img, mHonorImage4);
                }
            }
        } catch (Exception e) {
        }
    }

    private void initActionBar() {
        // Only the left image is used, as a back button that finishes the screen.
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySpaceActivity.this.finish();
            }
        });
    }

    /**
     * Every one of these clicks goes to onClick, which dispatches on the view id.
     */
    private void setViewListener() {
        mSetUserIcon.setOnClickListener(this);
        mLogoutButton.setOnClickListener(this);
        mUsericon.setOnClickListener(this);
        mNicknameView.setOnClickListener(this);
        mSexView.setOnClickListener(this);
        mPasswordView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mHeadLine.setOnClickListener(this);
        mLevelView.setOnClickListener(this);
        mHonorView.setOnClickListener(this);
        mAccountView.setOnClickListener(this);
    }

    /**
     * Logs out at the application level, then starts the guide screen before calling closeExcept
     * with GuideActivity, so the guide is already started when the other screens are closed.
     */
    private void logout() {
        BaseApplication.app.logout();
        GuideActivity.launch(this);
        ActivitysHelper.getInstance().closeExcept(GuideActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The level, headline, account and honor rows all open EditMySpaceHeadLineActivity.
            case R.id.ll_level:
                EditMySpaceHeadLineActivity.lanuch(this);
                break;
            // Tapping the avatar or its set icon shows a two-item list; the chosen index arrives
            // in onListItemSelected, 0 for the first item and 1 for the second.
            case R.id.usericon:
            case R.id.usericon_set:
                ListDialogFragment.createBuilder(getContext(),
                        getSupportFragmentManager())
                        .setItems(new String[]{"拍照", "相册"})
                        .setCancelButtonText("关闭").show();
                break;
            case R.id.myspace_logout:
                logout();
                break;
            case R.id.ll_nickname:
                EditMySpaceFieldActivity.lanuch(this, ACTION_NICKNAME);
                break;
            case R.id.ll_sex:
                EditMySpaceSexActivity.lanuch(this);
                break;
            case R.id.ll_password:
                EditMySpacePasswordActivity.lanuch(this);
                break;
            case R.id.ll_headline:
                EditMySpaceHeadLineActivity.lanuch(this);
                break;
            case R.id.ll_account:
                EditMySpaceHeadLineActivity.lanuch(this);
                break;
            case R.id.ll_honor:
                EditMySpaceHeadLineActivity.lanuch(this);
                break;
            case R.id.ll_setting:
                SettingActivity.launch(this);
            default:
                break;
        }
    }

    /**
     * Feeds honor icons from mHonorList to a list, inflating a new row for each position without
     * reusing convertView.
     */
    public class HonorListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns zero when honors were never loaded, so an adapter used before initView shows
            // nothing.
            return mHonorList == null ? 0 : mHonorList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MySpaceActivity.this.getContext())
                    .inflate(R.layout.activity_otherspace_honorlist_item, null);
            ImageView mHonorView = (ImageView) view
                    .findViewById(R.id.honor_icon);
            ImageLoadUtil.getDefault().displayImage(
                    mHonorList.get(position).img, mHonorView);
            View bottomLine = view.findViewById(R.id.bottom_line);
            // Hides the bottom line for items past the last full group of five. With 12 honors,
            // (12/5)*5 = 10, so positions 10 and 11 lose the line. With 10 honors none do, and
            // with 3 honors all of them do.
            if (position >= (getCount() / 5) * 5) {
                bottomLine.setVisibility(View.GONE);
            }
            return view;
        }
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // 0 is the first dialog item and 1 the second; any other number does nothing.
        if (number == 0) {
            // 拍照裁剪
            // 如果存在外存卡就存在外存,如果不存在就开启相机
            File tmpFile = getTempFileWithSdCard();
            // Without an SD-card temp dir the camera starts with no output file, so
            // onActivityResult must then take the picture from the result intent.
            if (tmpFile == null) {
                Crop.camera(MySpaceActivity.this);
            } else {
                mCameraSaveUri = Uri.fromFile(tmpFile);
                Crop.camera(MySpaceActivity.this, mCameraSaveUri);
            }
        } else if (number == 1) {
            // 相册中选择裁剪
            Crop.pickImage(MySpaceActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A gallery pick goes straight to cropping by uri. For request code 8192, the camera's
        // picture is looked for in three places, in order: a uri in the result, then a Bitmap
        // under the "data" extra, then the file at mCameraSaveUri. Each path decodes with a 300 by
        // 300 target, rotates by the EXIF angle and goes through beginCropForBitmap.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // 选择了相册图片进行裁剪
            beginCropForUri(result.getData());
        } else if (requestCode == 8192
                && resultCode == RESULT_OK) {
            // 照相了,我们需要获取照相的数据
            if (result != null && result.getData() != null) {
                // 获取的uri，可以直接开始事项头像
                String path = AndroidUtil.getFromMediaUri(getContext(),
                        result.getData());
                // A uri that resolves to an empty path drops the result, and no crop starts.
                if (!TextUtils.isEmpty(path)) {
                    int angle = AndroidUtil.getExifRotation(path);
                    Bitmap b = AndroidUtil.decodeSampledBitmapFromFile(new File(
                            path), 300, 300);
                    b = AndroidUtil.rotaingBitmap(angle, b);
                    beginCropForBitmap(b);
                }
            } else if (result != null && result.getExtras() != null
                    && result.getExtras().get("data") != null
                    && result.getExtras().get("data") instanceof Bitmap) {
                // 获取的bitmap对象
                Bitmap b = (Bitmap) result.getExtras().get("data");
                // The extra carries no file path, so the EXIF angle is read using a fresh cache
                // temp file together with the bitmap itself.
                int angle = AndroidUtil.getExifRotation(getTempFile(), b);
                b = AndroidUtil.decodeSampledBitmapFromBitmap(b, 300, 300);
                b = AndroidUtil.rotaingBitmap(angle, b);
                beginCropForBitmap(b);
            } else if (mCameraSaveUri != null) {
                String path = mCameraSaveUri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    int angle = AndroidUtil.getExifRotation(path);
                    Bitmap b = AndroidUtil.decodeSampledBitmapFromFile(new File(
                            path), 300, 300);
                    b = AndroidUtil.rotaingBitmap(angle, b);
                    beginCropForBitmap(b);
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Cancel and error codes are passed on too; handleCrop decides what to do with each.
            handleCrop(resultCode, result);
        }
        // Cleared after every result, so a later camera answer can't pick up an older file.
        mCameraSaveUri = null;
    }

    /**
     * Returns null when the app has no SD-card crop dir. Otherwise it creates the dir if needed
     * and names a .jpg after the current time in milliseconds.
     */
    private File getTempFileWithSdCard() {
        File cropTmpDir = BaseApplication.app.getCropTmpDirWithSdCard();
        if (cropTmpDir == null) {
            return null;
        }
        if (!cropTmpDir.exists()) {
            cropTmpDir.mkdirs();
        }
        File file = new File(cropTmpDir, String.valueOf(System
                .currentTimeMillis()) + ".jpg");
        return file;
    }

    /**
     * Uses the same naming as getTempFileWithSdCard, but always in crop_image_cache under the app
     * cache dir, so it never returns null.
     */
    private File getTempFile() {
        File cropTmpDir = new File(getContext().getCacheDir(),
                "crop_image_cache");
        if (!cropTmpDir.exists()) {
            cropTmpDir.mkdirs();
        }
        File file = new File(cropTmpDir, String.valueOf(System
                .currentTimeMillis()) + ".jpg");
        return file;
    }

    /**
     * 根据uri开始事项crop事例
     *
     * @param source uri
     */
    private void beginCropForUri(Uri source) {
        // The crop writes to a fresh cache file, and it only starts when getContext() is a
        // BaseActivity; otherwise nothing happens.
        Uri outputUri = Uri.fromFile(getTempFile());
        if (getContext() instanceof BaseActivity) {
            new Crop(source).output(outputUri).asSquare()
                    .start((BaseActivity) getContext());
        }
    }

    /**
     * 根据bitmap开始事项crop事例
     *
     * @param b Bitmap
     */
    private void beginCropForBitmap(Bitmap b) {
        // Writes the bitmap to a cache JPEG at quality 100 so Crop can read it by file uri, then
        // crops into a second cache file. The finally block closes the stream even when compress
        // or flush throws. An IOException is printed and no crop starts.
        try {
            File tempFile = getTempFile();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            Uri source = Uri.fromFile(tempFile);
            Uri outputUri = Uri.fromFile(getTempFile());
            if (getContext() instanceof BaseActivity) {
                new Crop(source).output(outputUri).asSquare()
                        .start((BaseActivity) getContext());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪完成后上传头像，保存到登录账号并广播头像变更
     */
    private void handleCrop(int resultCode, Intent result) {
        // On success the cropped file's uri is uploaded, shown at once, and stored as the account
        // icon, so the next onResume displays it as well.
        if (resultCode == RESULT_OK) {
            Uri avatar = Crop.getOutput(result);
            uploadAvatarToServer(avatar);
            ImageLoadUtil.getDefault().displayImage(avatar.toString(), mUsericon);

            Account account = AccountManager.getInstance().getLoginAccount();
            account.setIcon(avatar.toString());
            AccountManager.getInstance().saveLoginAccount(account);
            // 设置头像,广播更改. 哪些界面感兴趣哪些界面自己改.
            EventBusUtil.getInstance().getCommonEventBus().post(new SpaceChangeEvent());
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR shows the crop error's message; any other code, such as a canceled
            // crop, matches neither check and changes nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null uri skips the upload; otherwise the login account and the uri are passed with null as
     * the last argument.
     */
    private void uploadAvatarToServer(Uri avatar) {
        if (null != avatar) {
            BusinessController.getInstance().uploadAvatar(
                    AccountManager.getInstance().getLoginAccount(), avatar, null);
        }
    }
}
