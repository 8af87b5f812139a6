/*
 * Shows the signed-in account's item counts and links to six item screens. onCreateView inflates
 * the layout and binds the views. onActivityCreated then sets the action bar title, makes the
 * action bar toggle the side menu and registers this fragment as click listener on the six rows.
 * Each onResume reloads the counts from BusinessController and refreshes the message badge. The
 * loaded bean is kept in a field so later row clicks can pass its coin, flower and handclap values
 * to the screens they open.
 */
package com.syrozo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.BusinessController.BoxListener;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.MyBoxItemsBean;
import com.syrozo.ui.box.BoxAddressActivity;
import com.syrozo.ui.box.BoxFlowerActivity;
import com.syrozo.ui.box.BoxHandclapActivity;
import com.syrozo.ui.box.BoxMoneyActivity;
import com.syrozo.ui.box.BoxMyPresentActivity;
import com.syrozo.ui.box.BoxMyPrizeActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.MessageCountManager;
import com.tianyue.R;

public class BoxFragment extends MainActivityChildFragment implements OnClickListener {

    public final static String FLOWER_NUMBER = "flower_number";
    public final static String HANDCLAP_NUMBER = "HANDCLAP_number";
    public final static String MONEY_NUMBER = "money_number";

    @InjectView(R.id.ll_box_money)
    LinearLayout mBoxMoneyView;
    @InjectView(R.id.ll_box_flower)
    LinearLayout mBoxFlowerView;
    @InjectView(R.id.ll_box_handclap)
    LinearLayout mBoxHandclapView;
    @InjectView(R.id.ll_box_prize)
    LinearLayout mBoxPrizeView;
    @InjectView(R.id.ll_box_present)
    LinearLayout mBoxPresentView;
    @InjectView(R.id.ll_box_address)
    LinearLayout mBoxAddressView;
    @InjectView(R.id.box_money)
    TextView mBoxMoneyNumber;
    @InjectView(R.id.box_flower)
    TextView mBoxFlowerNumber;
    @InjectView(R.id.box_handclap)
    TextView mBoxHandclapNumber;
    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;

    /**
     * Starts as an empty bean, so a row clicked before the first load completes passes default
     * counts instead of failing on null. Each successful load replaces it.
     */
    protected MyBoxItemsBean mBoxItensBean = new MyBoxItemsBean();

    public static BoxFragment newInstance() {
        BoxFragment f = new BoxFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so container's layout params are not applied.
        // Views are bound right after, before any later lifecycle step reads them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_box, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first show, so counts changed on another screen appear
        // on return.
        reLoadDate();
        refreshMessageCount();
    }

    /**
     * Requests the items of the account that AccountManager reports as logged in. The listener
     * receives either the bean or a failure.
     */
    private void reLoadDate() {

        BusinessController.getInstance().getMyItems(AccountManager.getInstance().getLoginAccount(), new BoxListener() {
            @Override
            public void getMyItemsStart(Account account) {
                super.getMyItemsStart(account);
            }

            @Override
            public void getMyItemsComplete(Account account, final MyBoxItemsBean bean) {
                // The field is updated in the callback itself, while the three label updates are
                // handed to runOnUiThread inside a Runnable.
                mBoxItensBean = bean;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each label is the count joined to a fixed suffix, so a coin value of 12
                        // becomes "12乐币".
                        mBoxMoneyNumber.setText(bean.coin + "乐币");
                        mBoxFlowerNumber.setText(bean.flower + "鲜花");
                        mBoxHandclapNumber.setText(bean.handclap + "鼓掌");
                    }
                });
            }

            @Override
            public void getMyItemsFail(Account account, SyroZoException he) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load only shows a toast; the labels and the stored bean keep
                        // their previous values.
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * All six rows share this fragment as listener, and onClick tells them apart by view id.
     */
    private void setListener() {
        mBoxMoneyView.setOnClickListener(this);
        mBoxFlowerView.setOnClickListener(this);
        mBoxHandclapView.setOnClickListener(this);
        mBoxPrizeView.setOnClickListener(this);
        mBoxPresentView.setOnClickListener(this);
        mBoxAddressView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setTitle("我的物品");
        mActionBar.setLeftImage(R.drawable.actionbar_menu);
        // A click on the action bar closes the side menu if it is showing and opens it otherwise.
        mActionBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMenuShowing()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        setListener();
    }

    public void refreshMessageCount() {

        // The action bar's left view is handed to MessageCountManager as the root on which the
        // unread count is shown.
        View viewBadgerRoot = mActionBar.getLeftView();
        MessageCountManager.getInstance().refreshCount(viewBadgerRoot);
    }

    @Override
    public void onClick(View v) {
        // The money, flower and handclap screens receive the matching count from the last loaded
        // bean. The prize, present and address screens get only the activity, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.ll_box_money:
                BoxMoneyActivity.lanuch(getActivity(), mBoxItensBean.coin);
                break;
            case R.id.ll_box_flower:
                BoxFlowerActivity.lanuch(getActivity(), mBoxItensBean.flower);
                break;
            case R.id.ll_box_handclap:
                BoxHandclapActivity.lanuch(getActivity(), mBoxItensBean.handclap);
                break;
            case R.id.ll_box_prize:
                BoxMyPrizeActivity.lanuch(getActivity());
                break;
            case R.id.ll_box_present:
                BoxMyPresentActivity.lanuch(getActivity());
                break;
            case R.id.ll_box_address:
                BoxAddressActivity.lanuch(getActivity());
                break;
            default:
                break;
        }
    }
}
