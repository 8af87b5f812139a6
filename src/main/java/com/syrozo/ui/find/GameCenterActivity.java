/*
 * Shows a game list with a banner pager as its header, loads both through a shared controller, and
 * lets each row launch, install or download its game. onCreate builds the header pager and the
 * list adapter, then init shows a progress dialog and starts both requests. Their callbacks switch
 * to the UI thread to fill the lists and close the dialog. Each row's button picks its action from
 * the installed packages and the downloaded file. Downloads report through a static listener class
 * that updates the row found in mapView and a status-bar notification. The game list, list
 * adapter, row map and notification manager are static, so that listener and the two broadcast
 * receivers reach them without an activity instance.
 */
package com.syrozo.ui.find;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.GameBannerBean;
import com.syrozo.http.bean.GameBean;
import com.syrozo.ui.widget.BannelViewPager;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.TL;
import com.tianyue.R;
import com.viewpagerindicator.CirclePageIndicator;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ProgressDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import example.filedownload.pub.DownloadTask;
import example.filedownload.pub.DownloadTaskListener;
import example.filedownload.pub.DownloadUtil;
import example.filedownload.pub.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * UseSparseArrays silences the lint hint for the HashMap keyed by Integer below, and InflateParams
 * covers the inflate calls that pass a null parent.
 */
@SuppressLint({ "UseSparseArrays", "InflateParams" })
public class GameCenterActivity extends BaseActivity implements ISimpleDialogListener {
    public static final int NUM = 2;

    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;
    @InjectView(R.id.pull_to_refresh_listview)
    PullToRefreshListView pullListView;
    // Created in init; every callback checks that it exists and is still visible before dismissing
    // it.
    public ProgressDialogFragment mDialogFragment;
    // Assigned in preDownload; updateProcess and finishDownload use it, so they rely on
    // preDownload having run first.
    public static NotificationManager mNotificationManager;
    // Each callback that touches views posts its work through runOnUiThread, so it works whichever
    // thread the controller calls from.
    BusinessController.GameCenterListener listener = new BusinessController.GameCenterListener() {

        @Override
        public void getGameCenterStart(Account account) {
        }

        @Override
        public void getGameCenterListFail(Account account, SyroZoException e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        // The counter is shared with the banner failure callback, so the dialog
                        // closes only on the second failure: the first failure takes it from 0 to
                        // 1 and the second from 1 to 2. It only counts while the dialog is still
                        // visible.
                        if (atomicInt.incrementAndGet() == 2) {
                            mDialogFragment.dismiss();
                        }
                    }
                }
            });

        }

        @Override
        public void getGameCenterListComplete(Account account, final List<GameBean> gameBeanList) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A success closes the dialog at once, without the counter, so one successful
                    // request is enough.
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        mDialogFragment.dismiss();
                    }
                    // The contents are replaced in place because the adapter reads this same
                    // static list object.
                    mGameBeanList.clear();
                    mGameBeanList.addAll(gameBeanList);
                    // onDestroy nulls the static adapter, so a reply that arrives after the screen
                    // is gone skips the refresh.
                    if (mGameListItemAdapter != null) {
                        mGameListItemAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public void getGameCenterBannerComplete(Account account, final List<GameBannerBean> gameBannerBeanList) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        mDialogFragment.dismiss();
                    }
                    // Old pages are dropped first because getGameAdapterView appends one per
                    // banner; without the clear, a second reply would double the pages.
                    mListImageView.clear();
                    mGameBannerList.clear();
                    mGameBannerList.addAll(gameBannerBeanList);
                    // Pages must line up by index with mGameBannerList, since instantiateItem
                    // reads both lists at the same position.
                    getGameAdapterView();
                    mGameCenterAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void getGameCenterBannerFail(Account account, SyroZoException e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialogFragment != null && mDialogFragment.isVisible()) {
                        if (atomicInt.incrementAndGet() == 2) {
                            mDialogFragment.dismiss();
                        }
                    }
                }
            });
        }
    };

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, GameCenterActivity.class);
        context.startActivity(intent);
    }

    // Set in onCreate and read by the static download listener when it reports a finished
    // download.
    public static Account mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_grame_center);
        ButterKnife.inject(this);
        mAccount = AccountManager.getInstance().getLoginAccount();
        initActionBar();

        // The banner list is still empty here, so no pages are built; the banner callback builds
        // them later.
        getGameAdapterView();

        // The banner header is inflated with no parent and added to the list before setAdapter,
        // which older ListView versions require.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_find_grame_center_head,
                null);
        viewPager = (BannelViewPager) view.findViewById(R.id.game_center_ViewPager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.game_center_indicator);
        mGameCenterAdapter = new GameCenterAdapter();
        viewPager.setAdapter(mGameCenterAdapter);
        mIndicator.setViewPager(viewPager);
        pullListView.getRefreshableView().addHeaderView(view);
        // Pulling is turned off, so the widget acts as a plain list with a header.
        pullListView.setPullToRefreshEnabled(false);

        mGameListItemAdapter = new GameListItemAdapter();
        pullListView.setAdapter(mGameListItemAdapter);
        // Runs last because its callbacks use both adapters, which must exist by then.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Row labels depend on installed packages and files on disk, which can change while the
        // screen is away, for example after the installer runs.
        if (mGameListItemAdapter != null) {
            mGameListItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the static adapter stops the download listener and the receivers from refreshing
        // a dead list; clearing mapView stops callbacks from writing into this screen's row views.
        mGameListItemAdapter = null;
        mapView.clear();
    }

    // Sets the title to "游戏" (games), hides the right image and makes the left image close the
    // screen.
    private void initActionBar() {
        mActionBar.setTitle("游戏");
        mActionBar.setRightImageVisibility(View.GONE);

        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /** 游戏中心列表 */
    static List<GameBean> mGameBeanList = new ArrayList<GameBean>();
    /** 轮播图列表 */
    List<GameBannerBean> mGameBannerList = new ArrayList<GameBannerBean>();
    /** 轮播ViewPage 适配器 */
    GameCenterAdapter mGameCenterAdapter;
    /** 轮播图 */
    BannelViewPager viewPager;
    CirclePageIndicator mIndicator;
    /** 游戏列表适配器 */
    static GameListItemAdapter mGameListItemAdapter;
    /** 轮播图 ListImageView */
    List<View> mListImageView = new ArrayList<View>();
    // Counts failed requests for the dialog; init replaces it before each round.
    public AtomicInteger atomicInt = new AtomicInteger(0);

    // A fresh counter per round keeps failures from an earlier round out of the count.
    public void init() {
        atomicInt = new AtomicInteger(0);
        // Touching outside does not cancel the dialog, so it stays until a callback dismisses it.
        mDialogFragment = (ProgressDialogFragment) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment.createBuilder(
                getApplicationContext(), getSupportFragmentManager()).setCancelableOnTouchOutside(false)).setMessage(
                R.string.dialog_waitting).show();
        // Both requests use the same listener, and each reply is handled on its own.
        BusinessController.getInstance().getGameCenterList(BaseApplication.mAccount, listener);
        BusinessController.getInstance().getGameBannerList(BaseApplication.mAccount, listener);
    }

    /**
     * 初始化轮播页面view
     */
    public void getGameAdapterView() {
        // Builds one page view per banner and appends it to mListImageView; the image is loaded
        // later, in instantiateItem.
        for (int i = 0; i < mGameBannerList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.activity_benqihuati_banner, null);
            final ImageView view2 = (ImageView) view.findViewById(R.id.banner_imageview);
            mListImageView.add(view);
        }
    }

    // Pages are the views built in advance in mListImageView; getCount follows that list, not the
    // banner list.
    class GameCenterAdapter extends PagerAdapter {
        private ImageLoadUtil.DisplayConfig displayConfig;

        public GameCenterAdapter() {
            displayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
            displayConfig.stubImageRes = R.drawable.game_center_banner;
        }

        @Override
        public int getCount() {
            return mListImageView.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // The removed view stays in mListImageView and is added back when the pager needs this
            // page again.
            view.removeView(mListImageView.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListImageView.get(position));
            final ImageView view2 = (ImageView) mListImageView.get(position).findViewById(R.id.banner_imageview);
            // The image is requested every time the page is added, with the stub drawable set in
            // the constructor.
            ImageLoadUtil.getDefault().displayImage(mGameBannerList.get(position).url, view2, displayConfig);
            return mListImageView.get(position);
        }
    }

    static List<View> listConvertView = new ArrayList<View>();

    /** 游戏列表适配器 */
    @SuppressLint("InflateParams")
    class GameListItemAdapter extends BaseAdapter {
        public GameListItemAdapter() {
            displayConfig = new ImageLoadUtil.DisplayConfig.Builder().build();
        }

        private ImageLoadUtil.DisplayConfig displayConfig;
        int state;

        @Override
        public int getCount() {
            return mGameBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGameBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list index serves as the id; rows have no separate key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view without a tag gets a new layout and holder; a tagged one reuses the holder
            // kept in its tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_find_grame_center_list_item,
                        null);
                // The holder goes into the activity-wide hodler field, so that field always points
                // to the row bound most recently.
                hodler = new HodlerView();
                hodler.icon = (CircleImageView) convertView.findViewById(R.id.game_icon);
                hodler.name = (TextView) convertView.findViewById(R.id.game_name);
                hodler.dowmTime = (TextView) convertView.findViewById(R.id.game_downtime);
                hodler.dowmBtn = (Button) convertView.findViewById(R.id.game_down_btn);
                hodler.progress = (ProgressBar) convertView.findViewById(R.id.game_progress);
                hodler.progressText = (TextView) convertView.findViewById(R.id.game_progress_text);
                convertView.setTag(hodler);
            } else {
                hodler = (HodlerView) convertView.getTag();
            }
            // 加载网络图片
            ImageLoadUtil.getDefault().displayImage(mGameBeanList.get(position).icon_url, hodler.icon, displayConfig);
            // 填充相应的文字信息
            hodler.name.setText(mGameBeanList.get(position).game_name);
            // For example, a download_count of 1200 shows "1200次下载" (1200 downloads).
            hodler.dowmTime.setText(mGameBeanList.get(position).download_count + "次下载");
            updateDownBtn(hodler, position);
            // A new listener each time binds the click to the position the view shows now, not the
            // one it showed before being reused.
            hodler.dowmBtn.setOnClickListener(new BtnOnClickListener(position, hodler));
            // A reused view may still be mapped under its old position; removing it by value first
            // keeps each view under only the position it now shows. For example, a view moving
            // from row 3 to row 10 loses key 3 and gains key 10, so download updates for row 3 no
            // longer land on row 10.
            mapView.values().remove(convertView);
            mapView.put(position, convertView);
            return convertView;
        }

    }

    // Maps list position to the row view now showing it, so the static download listener can find
    // a row's holder through the view's tag.
    static Map<Integer, View> mapView = new HashMap<Integer, View>();

    // The label follows a fixed order: an installed package gives "启动" (launch), an existing APK
    // file gives "安装" (install), and anything else gives "下载" (download). The button is shown and
    // the progress hidden by default. A task in downloadMap under this position with any state but
    // 4 swaps them, and state 2 also fills the percent. For example, state 2 at 37 percent sets
    // the bar to 37 and the text to "37%".
    public void updateDownBtn(HodlerView hodler, int position) {
        if (doType(mGameBeanList.get(position).package_name)) {
            hodler.dowmBtn.setText("启动");
        } else if (DownloadUtil.getInstance().isExistsApk(mGameBeanList.get(position).download_url)) {
            hodler.dowmBtn.setText("安装");
        } else {
            hodler.dowmBtn.setText("下载");
        }
        hodler.dowmBtn.setVisibility(View.VISIBLE);
        hodler.progress.setVisibility(View.GONE);
        hodler.progressText.setVisibility(View.GONE);
        if (DownloadUtil.getInstance().downloadMap.containsKey(position)) {
            DownloadTask downloadTask = DownloadUtil.getInstance().downloadMap.get(position);
            int state = downloadTask.getState();
            if (state != 4) {
                hodler.dowmBtn.setVisibility(View.GONE);
                hodler.progress.setVisibility(View.VISIBLE);
                hodler.progressText.setVisibility(View.VISIBLE);
            }
            if (state == 2) {
                hodler.progress.setProgress((int) downloadTask.getDownloadPercent());
                hodler.progressText.setText(downloadTask.getDownloadPercent() + "%");
            }
        }
    }

    /**
     * 下载的 位置
     */
    public int currentPosition;

    // Holds the row's position and holder from the bind that created it.
    public class BtnOnClickListener implements View.OnClickListener {
        int mPosition;
        HodlerView mHodlerView;

        public BtnOnClickListener(int position, HodlerView hodlerView) {
            mPosition = position;
            this.mHodlerView = hodlerView;
        }

        @Override
        public void onClick(View v) {
            // The game is read at click time from the current list by the stored position.
            GameBean gameBean = mGameBeanList.get(mPosition);
            if (doType(gameBean.package_name)) {

                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity, and then the click does nothing.
                Intent intent = getPackageManager().getLaunchIntentForPackage(mGameBeanList.get(mPosition).package_name);
                if (intent != null) {
                    startActivity(intent);
                }
            } else if (DownloadUtil.getInstance().isExistsApk(gameBean.download_url)) {
                Utils.installAPK(getContext(), mPosition, gameBean.download_url);
            } else {
                // Off wifi, the position is saved in currentPosition and also sent as the dialog's
                // request code, and the download starts only from onPositiveButtonClicked.
                if (!AndroidUtil.isWifiConnected(getApplicationContext())) {
                    currentPosition = mPosition;
                    SimpleDialogFragment.SimpleDialogBuilder dialog = SimpleDialogFragment.createBuilder(
                            getApplicationContext(), getSupportFragmentManager());
                    dialog.setPositiveButtonText("下载");
                    dialog.setNegativeButtonText("取消");
                    dialog.setRequestCode(mPosition);
                    dialog.setMessage("您没有连接wifi，可能会产生较大流量，确认下载吗？");
                    dialog.setCancelableOnTouchOutside(false);
                    dialog.show();
                } else {
                    // On wifi the download starts at once; the listener gets the position so it
                    // can find the row and use it as the notification id.
                    DownloadTaskListenerImp taskListenerImp = new DownloadTaskListenerImp();
                    taskListenerImp.setPosition(mPosition);
                    DownloadUtil.getInstance().startDownload(getContext(), mPosition,
                            mGameBeanList.get(mPosition).download_url, taskListenerImp);
                }
            }
        }
    }

    // Row views cached once per inflated row and kept in its tag.
    class HodlerView {
        CircleImageView icon;
        TextView name;
        TextView dowmTime;
        Button dowmBtn;
        ProgressBar progress;
        TextView progressText;
    }

    public HodlerView hodler;

    // Scans every installed package and returns true on the first exact name match.
    // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
    // pakagename must not be null, since equals is called on it. This scan runs on every bind and
    // every click.
    private boolean doType(String pakagename) {

        boolean type = false;

        List<PackageInfo> pakageInfos = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : pakageInfos) {
            String pakage = packageInfo.packageName;
            if (pakagename.equals(pakage)) {
                type = true;
                break;
            }
        }
        return type;

    }

    // Static, so it keeps no activity reference; it reaches the row through mapView and the game
    // through mGameBeanList by position, and setPosition must be called before the download
    // starts.
    public static class DownloadTaskListenerImp implements DownloadTaskListener {
        int postion;
        /**
         * Percent at the last update, used to throttle updates to steps of at least 5.
         */
        long currentPercent;
        Notification notification;
        HodlerView hodlerView;

        @Override
        public void updateProcess(DownloadTask mgr) {
            // For example, with currentPercent at 10, a task at 14 changes nothing, while 15
            // updates the row and notification and moves currentPercent to 15.
            if (mgr.getDownloadPercent() - currentPercent >= 5) {
                // The row is null when it is not on screen or the screen was destroyed; then only
                // the notification changes.
                View view = mapView.get(postion);
                if (view != null) {
                    hodlerView = (HodlerView) view.getTag();
                    hodlerView.progress.setProgress((int) mgr.getDownloadPercent());
                    hodlerView.progressText.setText(mgr.getDownloadPercent() + "%");
                }
                // A fresh RemoteViews each time carries only the new title and percent.
                notification.contentView = new RemoteViews(BaseApplication.app.getBaseContext().getPackageName(),
                        R.layout.notification_receive_message);
                notification.contentView.setTextViewText(R.id.title,
                        "正在下载  " + mGameBeanList.get(postion).game_name);
                notification.contentView.setTextViewText(R.id.msg, mgr.getDownloadPercent() + "%");
                // The list position is the notification id, so each game keeps one notification
                // and later calls replace it.
                mNotificationManager.notify(postion, notification);
                currentPercent = mgr.getDownloadPercent();
            }
        }

        @Override
        public void errorDownload(int error) {
            // The partial file's path is built as in finishDownload, from APK_ROOT and the name
            // taken from the URL.
            TL.d(TL.TAG, "下载错误-------" + error);
            // The part saved so far is dropped, and the row shows its button again to download anew.
            new File(Utils.APK_ROOT + Utils.getFileNameFromUrl(mGameBeanList.get(postion).download_url)).delete();
            if (mGameListItemAdapter != null) {
                mGameListItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void finishDownload(final DownloadTask mgr) {
            // 下载完成准备安装界面刷新按钮
            BaseApplication.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Only a download whose size equals its total counts as complete; otherwise
                    // nothing happens here.
                    if (mgr.getDownloadSize() == mgr.getTotalSize()) {
                        View view = mapView.get(postion);
                        if (view != null) {
                            hodlerView = (HodlerView) view.getTag();
                            hodlerView.dowmBtn.setVisibility(View.VISIBLE);
                            hodlerView.progress.setVisibility(View.GONE);
                            hodlerView.progressText.setVisibility(View.GONE);
                        }
                        if (mGameListItemAdapter != null) {
                            mGameListItemAdapter.notifyDataSetChanged();
                        }
                        // Dropping the task from downloadMap lets updateDownBtn show this row's
                        // button again.
                        DownloadUtil.getInstance().downloadMap.remove(Integer.valueOf(mgr.getPosition()));
                        Intent intent = new Intent();
                        String path = Utils.APK_ROOT + Utils.getFileNameFromUrl(mgr.getUrl());
                        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("position", postion);
                        // The installer intent carries the APK file and a read grant, and it is
                        // used for both the layout's click and the notification's content intent,
                        // so tapping the notification opens the installer.
                        intent.setClassName("com.android.packageinstaller",
                                "com.android.packageinstaller.PackageInstallerActivity");
                        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.app.getBaseContext(),
                                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notification.contentView.setOnClickPendingIntent(R.id.notification_layout, pendingIntent);
                        notification.contentIntent = pendingIntent;
                        notification.contentView.setTextViewText(R.id.title, mGameBeanList.get(postion).game_name
                                + " 下载完成");
                        notification.contentView.setTextViewText(R.id.msg, "点击安装");
                        mNotificationManager.notify(postion, notification);
                        // The installer is also opened right away, besides the notification.
                        Utils.installAPK(BaseApplication.app.getBaseContext(), postion, mgr.getUrl());

                        // Reports one more download of this game for the account saved in
                        // onCreate, passing no listener.
                        BusinessController.getInstance().addDownloadCount(mAccount, mGameBeanList.get(postion).app_id,
                                null);
                    }
                }
            });
        }

        @Override
        public void preDownload() {
            // Must run before updateProcess and finishDownload, which reuse the notification and
            // manager created here.
            TL.d(TL.TAG, "preDownload-------------");
            View view = mapView.get(postion);
            if (view != null) {
                hodlerView = (HodlerView) view.getTag();
                hodlerView.dowmBtn.setVisibility(View.GONE);
                hodlerView.progress.setVisibility(View.VISIBLE);
                hodlerView.progressText.setVisibility(View.VISIBLE);
            }
            // Uses the launcher icon, with "开始下载" (download starting) as the ticker and "准备下载"
            // (preparing download) in the title.
            notification = new Notification(R.drawable.ic_launcher, "开始下载", System.currentTimeMillis());
            RemoteViews remoteViews = new RemoteViews(BaseApplication.app.getBaseContext().getPackageName(),
                    R.layout.notification_receive_message);
            notification.contentView = remoteViews;
            notification.contentView.setTextViewText(R.id.title, "准备下载  " + mGameBeanList.get(postion).game_name);
            mNotificationManager = (NotificationManager) BaseApplication.app.getBaseContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(postion, notification);
            DownloadUtil.getInstance().setState(postion, 1);

        }

        @Override
        public void setPosition(int position) {
            // This one value is the list index, the mapView key and the notification id.
            postion = position;
        }

    }

    // requestCode holds the position given to setRequestCode, and currentPosition was saved in the
    // same click that opened the dialog.
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        DownloadTaskListenerImp taskListenerImp = new DownloadTaskListenerImp();
        taskListenerImp.setPosition(requestCode);
        DownloadUtil.getInstance().startDownload(getContext(), currentPosition,
                mGameBeanList.get(currentPosition).download_url, taskListenerImp);
    }

    // Cancelling starts nothing, and the row keeps its download label.
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    // A package-added broadcast refreshes the list so the new game's button reads launch; other
    // actions, or a destroyed screen with no adapter, leave it alone.
    public static class ApkInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                if (mGameListItemAdapter != null) {
                    mGameListItemAdapter.notifyDataSetChanged();

                }
            }

        }

    }

    // On a connectivity change, wifi being up resumes downloads for the static game list with a
    // new listener, and anything else pauses through pauseDownload.
    public static class NetstateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null on a device without wifi, which counts as not
            // connected here.
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                TL.d(TL.TAG, "wifi已经连接--------------");
                DownloadUtil.getInstance().continueDownload(BaseApplication.app.getBaseContext(),
                        GameCenterActivity.mGameBeanList, new DownloadTaskListenerImp());
            } else {
                TL.d(TL.TAG, "wifi断开连接--------------");
                DownloadUtil.getInstance().pauseDownload(0);
            }
        }
    }
}
