/*
 * Shows a list of families fetched through BusinessController for the logged-in account, and opens
 * the detail screen for the family the user taps. onCreate binds the views, starts the request and
 * attaches FamilyListAdapter. The result comes back through mFamilyListener, which stores the
 * FamilyListBean and tells the adapter to redraw. The adapter reads only that shared field, so the
 * list stays empty until the first successful load, and a failure only raises a toast.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.syrozo.http.bean.FamilyBean;
import com.syrozo.http.bean.FamilyListBean;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

public class KuaiLeJiaZuActivity extends BaseActivity {
  @InjectView(R.id.action_bar)
  TwoImageActionBar mActionBar;
  @InjectView(R.id.family_listview)
  ListView mFamilyListView;

  /**
   * Null until the first completion; every adapter method treats null, or a null list inside it,
   * as zero items.
   */
  private FamilyListBean mFamilyListBean;

  private LayoutInflater mLayoutInflater;
  private FamilyListAdapter mFamilyListAdapter;
  private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder()
      .buildRounded();

  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, KuaiLeJiaZuActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_kuailejiazu);
    // Injection must come after setContentView, because the views are looked up in the layout that
    // call installs.
    ButterKnife.inject(this);
    mActionBar.setTitle("快乐家族");
    mActionBar.setLeftImage(R.drawable.actionbar_back);
    mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Issues the fetch; the result arrives later through mFamilyListener and reaches the screen
    // only through the adapter set up below.
    reLoadDate();
    mLayoutInflater = LayoutInflater.from(this);
    mFamilyListAdapter = new FamilyListAdapter();
    mFamilyListView.setAdapter(mFamilyListAdapter);

    mFamilyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition asks the adapter, so this is the FamilyBean at that row of the loaded
        // list, and rows exist only once a list has loaded.
        FamilyBean bean = (FamilyBean) mFamilyListView.getItemAtPosition(position);
        KuaiLeJiaZuDetailActivity.launch(KuaiLeJiaZuActivity.this, bean);
      }
    });
  }

  BusinessController.FamilyListener mFamilyListener = new BusinessController.FamilyListener() {

    @Override
    public void getFamilyListStart(Account account) {}

    @Override
    public void getFamilyListComplete(Account account, final FamilyListBean listbean) {
      // The adapter reads this field, so it is assigned on the UI thread, just before
      // notifyDataSetChanged.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mFamilyListBean = listbean;
          mFamilyListAdapter.notifyDataSetChanged();
        }
      });
    }

    @Override
    public void getFamilyListFail(Account account, SyroZoException e) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(KuaiLeJiaZuActivity.this, "获取列表失败", Toast.LENGTH_LONG).show();
        }
      });
    }
  };

  /**
   * Uses the account that AccountManager reports as logged in, and each completion replaces the
   * whole list rather than appending to it.
   */
  private void reLoadDate() {
    BusinessController.getInstance().getFamilyList(AccountManager.getInstance().getLoginAccount(),
        mFamilyListener);
  }

  /**
   * An inner class, so it reads the activity's mFamilyListBean directly and sees each new bean as
   * soon as notifyDataSetChanged is called.
   */
  private class FamilyListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Example: a bean whose list holds 3 families gives 3 rows; no bean yet, or a bean with a
      // null list, gives 0.
      if (mFamilyListBean != null && mFamilyListBean.list != null) {
        return mFamilyListBean.list.size();
      }
      return 0;
    }

    @Override
    public Object getItem(int position) {
      if (mFamilyListBean != null && mFamilyListBean.list != null) {
        return mFamilyListBean.list.get(position);
      } else {
        return Integer.valueOf(position);
      }
    }

    @Override
    public long getItemId(int position) {
      // The position serves as the id; it is not tied to a family, so after a reload the same id
      // can belong to a different family.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // A recycled row already carries its ViewHolder as its tag, so the four findViewById lookups
      // run once per inflated row, not on every bind.
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(R.layout.activity_kuailejiazu_list_item, null);
        holder = new ViewHolder();
        holder.photo = (ImageView) convertView.findViewById(R.id.photo);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.fansNum = (TextView) convertView.findViewById(R.id.fansNum);
        holder.hotValue = (TextView) convertView.findViewById(R.id.hotValue);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // No null check is needed here, because getView is asked only for positions below getCount,
      // which is nonzero only when the bean and its list exist.
      FamilyBean bean = mFamilyListBean.list.get(position);
      ImageLoadUtil.getDefault().displayImage(bean.photo, holder.photo, mIconDisplayConfig);
      holder.name.setText(bean.name);

      // The count goes in front of a fixed suffix, so a fansNum of 120 shows as 120 followed by
      // that suffix; hotValue on the next line works the same way.
      holder.fansNum.setText(bean.fansNum + "粉丝");
      holder.hotValue.setText(bean.hotValue + "热力值");
      return convertView;
    }

    class ViewHolder {
      ImageView photo;
      TextView name;
      TextView fansNum;
      TextView hotValue;
    }
  };
}
