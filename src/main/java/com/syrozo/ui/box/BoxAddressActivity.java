/*
 * Shows the logged-in account's saved recipient addresses in a list and lets the user add, open or
 * delete them. Results arrive through BusinessController callbacks on mBoxListener, which store
 * the loaded MyContactsBean and refresh the adapter on the UI thread; the adapter reads that field
 * directly for its counts and rows. The action bar's right text toggles displayMode, which decides
 * whether each row shows its delete control, and a completed delete triggers a full reload. Load
 * and delete share one progress-dialog field: each start replaces the reference and the matching
 * finish dismisses it.
 */
package com.syrozo.ui.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.controller.BusinessController;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ContactBean;
import com.syrozo.http.bean.MyContactsBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

public class BoxAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Uses plain startActivity with no request code, so this screen returns no result to its
     * caller.
     */
    public static void lanuch(Context context) {
        Intent intent = new Intent(context, BoxAddressActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.address_list)
    ListView mAddressListView;
    @InjectView(R.id.add_address)
    LinearLayout mAddAddressView;
    @InjectView(R.id.action_bar)
    TwoImageActionBar mActionBar;
    private AddressListAdapter mAddressListAdapter;

    /**
     * Stays null until the first load completes; the adapter treats a null bean or a null list as
     * empty.
     */
    private MyContactsBean mContactsBean;
    /**
     * 0 is normal viewing; 1 is edit mode, in which rows show their delete control.
     */
    int displayMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_address);
        ButterKnife.inject(this);
        initActionBar();
        mAddAddressView.setOnClickListener(this);
        mAddressListAdapter = new AddressListAdapter();
        mAddressListView.setAdapter(mAddressListAdapter);
        // The clicked row's ContactBean comes from the adapter's getItem and is handed to
        // AddAddressActivity.
        mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ContactBean mContactBean = (ContactBean) mAddressListView.getItemAtPosition(position);
                AddAddressActivity.lanuch(BoxAddressActivity.this,mContactBean);
            }
        });
        // Loading starts only here; onResume does not reload, so later changes appear through
        // onActivityResult or a completed delete.
        reLoadDate();
    }

    /**
     * Asks BusinessController for the account's contacts; the outcome arrives on mBoxListener's
     * getMyContacts callbacks.
     */
    private void reLoadDate() {
        BusinessController.getInstance().getMyContacts(AccountManager.getInstance().getLoginAccount(), mBoxListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload; any other code, including RESULT_OK (-1), leaves
        // the list unchanged.
        if (resultCode == 1) {
            reLoadDate();
        }
    }

    private void initActionBar() {
        mActionBar.setTitle("我的收件信息");
        mActionBar.setRightImageVisibility(View.GONE);
        mActionBar.setRightTextVisibility(View.VISIBLE);
        mActionBar.setRightText("编辑");

        mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoxAddressActivity.this.finish();
            }
        });


        mActionBar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAddress();
            }
        });
    }

    /**
     * Toggles between view and edit mode and relabels the right text. notifyDataSetChanged redraws
     * every visible row so its delete control follows the new mode. Switching back to 编辑 saves
     * nothing by itself, since each deletion is sent when its row is tapped.
     */
    private void editAddress() {
        if (displayMode == 0) {
            displayMode = 1;
            mActionBar.setRightText("保存");
        } else {
            displayMode = 0;
            mActionBar.setRightText("编辑");
        }

        mAddressListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        // Only the add-address row is registered with this listener; it opens AddAddressActivity
        // without a contact.
        switch (view.getId()) {
            case R.id.add_address:
                AddAddressActivity.lanuch(BoxAddressActivity.this);
                break;
        }

    }

    private class AddressListAdapter extends BaseAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getCount() {
            // Returns 0 until a load has stored a bean with a non-null list.
            return mContactsBean != null && mContactsBean.list != null ? mContactsBean.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mContactsBean != null && mContactsBean.list != null ? mContactsBean.list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Inflates a fresh row on every call instead of reusing convertView, so state such as
            // the gray placeholder color never carries over from another row.
            convertView = inflater.inflate(R.layout.activity_box_my_address_list_item, null);
            TextView mName = (TextView) convertView.findViewById(R.id.name);
            TextView mAddress = (TextView) convertView.findViewById(R.id.address);

            ImageView mAddressEditImag = (ImageView) convertView.findViewById(R.id.address_edit);
            LinearLayout mAddressLessen = (LinearLayout) convertView.findViewById(R.id.address_lessen);
            if (mContactsBean != null && mContactsBean.list != null) {
                final ContactBean mContactBean = mContactsBean.list.get(position);
                mName.setText(mContactBean.user_name);
                final String userAddress;

                // When province and city are equal the city is left out: province A, city A,
                // county B, address C gives ABC, while city D gives ADBC. With no province, only
                // the address is shown.
                if (mContactBean.provice != null) {
                if (mContactBean.provice.equals(mContactBean.city)) {
                    userAddress = mContactBean.provice + mContactBean.county + mContactBean.address;
                } else {
                    userAddress = mContactBean.provice + mContactBean.city + mContactBean.county + mContactBean.address;
                }
            } else {
                userAddress = mContactBean.address;
            }

                // The placeholder and edit icon appear only when both the street address and the
                // province are empty; a row with just one of them shows the composed text.
                if (TextUtils.isEmpty(mContactBean.address) && TextUtils.isEmpty(mContactBean.provice)) {
                    mAddress.setText("请填写完整的收件信息");
                    mAddress.setTextColor(getResources().getColor(R.color.text_color_gray));
                    mAddressEditImag.setVisibility(View.VISIBLE);
                } else {
                    mAddress.setText(userAddress);
                }
                // Edit mode shows the delete control and binds its click to this row's contact; in
                // view mode the control is hidden and gets no listener.
                if (displayMode == 0) {
                    mAddressLessen.setVisibility(View.GONE);
                } else {
                    mAddressLessen.setVisibility(View.VISIBLE);
                    mAddressLessen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //删除地址。
                            BusinessController.getInstance().delMyContact(AccountManager.getInstance().getLoginAccount()
                                    , mContactBean
                                    , mBoxListener);

                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * One listener serves both the load and the delete calls; every callback moves to the UI
     * thread before touching views or fields.
     */
    BusinessController.BoxListener mBoxListener = new BusinessController.BoxListener() {
        // Holds the progress dialog from the most recent start callback; complete and fail dismiss
        // whatever it refers to at that time.
        private DialogFragment mDialogFragment;

        @Override
        public void getMyContactsStart(Account account) {
            BoxAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                   // Shows a progress dialog that a touch outside does not cancel.
                   DialogFragment fragment = ProgressDialogFragment.createBuilder(
                            BoxAddressActivity.this.getApplicationContext()
                            , getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false)
                            .setMessage(R.string.dialog_waitting)
                            .show();
                    mDialogFragment = fragment;
                }
            });

        }

        @Override
        public void getMyContactsComplete(Account account, final MyContactsBean bean) {
            BoxAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the whole bean and redraws the rows before closing the dialog.
                    mContactsBean = bean;
                    mAddressListAdapter.notifyDataSetChanged();
                    if (mDialogFragment != null)
                        mDialogFragment.dismiss();
                }
            });
        }

        @Override
        public void getMyContactsFail(Account account, SyroZoException e) {
            BoxAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure any previously loaded list is kept and only a toast is shown.
                    Toast.makeText(BoxAddressActivity.this, "加载地址失败", Toast.LENGTH_LONG).show();
                    if (mDialogFragment != null)
                        mDialogFragment.dismiss();
                }
            });

        }

        @Override
        public void delMyContactStart(Account account) {
            BoxAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogFragment fragment = ProgressDialogFragment.createBuilder(
                            BoxAddressActivity.this.getApplicationContext()
                            , getSupportFragmentManager())
                            .setCancelableOnTouchOutside(false)
                            .setMessage(R.string.dialog_waitting)
                            .show();
                    mDialogFragment = fragment;
                }
            });
        }

        @Override
        public void delMyContactComplete(Account account) {
            BoxAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialogFragment != null)
                        mDialogFragment.dismiss();
                    // Reloading goes through getMyContacts, whose start callback shows a new
                    // dialog and replaces mDialogFragment.
                    reLoadDate();
                }
            });

        }

        @Override
        public void delMyContactFail(Account account, SyroZoException e) {
            BoxAddressActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is not reloaded after a failed delete, so the row stays in place.
                    Toast.makeText(BoxAddressActivity.this, "删除地址失败", Toast.LENGTH_LONG).show();
                    if (mDialogFragment != null)
                        mDialogFragment.dismiss();
                }
            });

        }
    };

}
