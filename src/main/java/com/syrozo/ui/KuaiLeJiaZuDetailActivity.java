/*
 * Shows one family's profile and a list of comments for it. launch passes a FamilyBean in the
 * intent, and onCreate fills the header from that bean, paints the hot value with a vertical
 * gradient and requests page 1 of comments for the bean's id. The reply comes through
 * mFamilyListener, which stores the StarCommentListBean that StarCommentListAdapter reads and then
 * refreshes the list. The two speak labels work as a pair: clicking either one gives it the
 * selected look and resets the other.
 */
package com.syrozo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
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
import com.syrozo.http.bean.StarCommentBean;
import com.syrozo.http.bean.StarCommentListBean;
import com.syrozo.ui.widget.UserIconView;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

public class KuaiLeJiaZuDetailActivity extends BaseActivity implements View.OnClickListener {

  private static final String FAMILY_BEAN = "family_bean";

  @InjectView(R.id.action_bar)
  TwoImageActionBar mActionBar;
  @InjectView(R.id.usericon)
  UserIconView mIconImageView;
  @InjectView(R.id.fans_num)
  TextView mFansNumView;
  @InjectView(R.id.hot_value)
  TextView mHotValueView;
  @InjectView(R.id.star_speak)
  TextView mStarSpeakView;
  @InjectView(R.id.user_speak)
  TextView mUserSpeakView;
  @InjectView(R.id.topic_listview)
  ListView mTopicListview;

  private LayoutInflater mLayoutInflater;

  /**
   * Null until the first successful load; the adapter treats null, or null comments, as an empty
   * list, and each completion replaces the bean whole.
   */
  protected StarCommentListBean mStarCommentListBean;

  private StarCommentListAdapter mStarCommentListAdapter;

  /**
   * Built once and reused for the photo in every comment row; the header icon is loaded without
   * this config.
   */
  private ImageLoadUtil.DisplayConfig mIconDisplayConfig = new ImageLoadUtil.DisplayConfig.Builder()
      .buildRounded();

  public static void launch(Activity activity, FamilyBean bean) {
    Intent intent = new Intent(activity, KuaiLeJiaZuDetailActivity.class);
    intent.putExtra(FAMILY_BEAN, bean);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_kuailejiazu_detail);
    ButterKnife.inject(this);
    mLayoutInflater = LayoutInflater.from(this);
    // The extra must be present, because name, photo, fansNum, hotValue and id are all read from
    // it with no fallback.
    FamilyBean mFamilyBean = (FamilyBean) getIntent().getSerializableExtra(FAMILY_BEAN);
    mActionBar.setTitle(mFamilyBean.name);
    mActionBar.setLeftImage(R.drawable.actionbar_back);
    mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Makes this activity the click listener for both speak labels; onClick tells them apart by
    // view id.
    setListener();
    ImageLoadUtil.getDefault().displayImage(mFamilyBean.photo, mIconImageView.getIconImageView());
    mFansNumView.setText("粉丝数：" + mFamilyBean.fansNum);
    // 获取TextView的Paint
    // 第一步：创建LinearGradient类对象，其参数前四个为渐变的起始点和结束点，后面的则是渐变的颜色：开始颜色和结束颜色。最后一参数是Shader.TileMode的三种模式：CLAMP、REPEAT、MIRROR。
    Shader shader = new LinearGradient(0, 0, 0, 90, Color.parseColor("#0374b1"),
        Color.parseColor("#6bb5f7"), Shader.TileMode.CLAMP);
    // A shader on the TextView's paint draws the text with the gradient instead of its solid
    // colour, and CLAMP keeps the end colour for any part of the glyphs below y = 90.
    mHotValueView.getPaint().setShader(shader);
    mHotValueView.setText(new StringBuilder().append(mFamilyBean.hotValue).toString());
    mStarSpeakView.setText(new StringBuilder().append(mFamilyBean.name).append("说").toString());
    mUserSpeakView.setText("我对" + mFamilyBean.name + "说");
    // Only the first page is requested; the result reaches the list through mFamilyListener.
    reLoadDate(mFamilyBean.id, 1);

    mStarCommentListAdapter = new StarCommentListAdapter();
    mTopicListview.setAdapter(mStarCommentListAdapter);
    mTopicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StarCommentBean bean = (StarCommentBean) mTopicListview.getItemAtPosition(position);

      }
    });

  }

  /**
   * Same listener type the family list screen uses, here implementing the star-comment callbacks;
   * the start callback does nothing.
   */
  BusinessController.FamilyListener mFamilyListener = new BusinessController.FamilyListener() {

    @Override
    public void getStarCommentListStart(Account account) {}

    @Override
    public void getStarCommentListComplete(Account account, final StarCommentListBean listbean) {
      // The adapter reads this field, so it is assigned on the UI thread, just before the
      // refresh.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mStarCommentListBean = listbean;
          mStarCommentListAdapter.notifyDataSetChanged();
        }
      });
    }

    @Override
    public void getStarCommentListFail(Account account, SyroZoException e) {
      // A failure leaves mStarCommentListBean as it was, so the list keeps its previous rows, or
      // none at all on a first load.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(KuaiLeJiaZuDetailActivity.this, "获取列表失败", Toast.LENGTH_LONG).show();
        }
      });
    }
  };

  /**
   * Uses the logged-in account; starId is the family bean's id, and pageunm is the page number,
   * which onCreate passes as 1.
   */
  private void reLoadDate(int starId, int pageunm) {
    BusinessController.getInstance().getStarCommentList(
        AccountManager.getInstance().getLoginAccount(), starId, pageunm, mFamilyListener);
  }

  private void setListener() {
    mStarSpeakView.setOnClickListener(this);
    mUserSpeakView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Only the two speak labels register this listener, so any other id falls through with no
    // effect.
    switch (v.getId()) {
      case R.id.star_speak:
        setStarSpeakView();
        break;
      case R.id.user_speak:
        setUserSpeakView();
        break;
    }

  }

  /**
   * Swaps the two label styles so the user label takes the kuailejiazu_detail_button_ing
   * background and the selected text colour. setStarSpeakView is its exact mirror, so after either
   * click exactly one label looks selected.
   */
  private void setUserSpeakView() {
    mStarSpeakView.setBackgroundResource(R.drawable.kuailejiazu_detail_button);
    mStarSpeakView.setTextColor(Color.parseColor("#818181"));
    mUserSpeakView.setBackgroundResource(R.drawable.kuailejiazu_detail_button_ing);
    mUserSpeakView.setTextColor(Color.parseColor("#577081"));
  }

  private void setStarSpeakView() {
    mStarSpeakView.setBackgroundResource(R.drawable.kuailejiazu_detail_button_ing);
    mStarSpeakView.setTextColor(Color.parseColor("#577081"));
    mUserSpeakView.setBackgroundResource(R.drawable.kuailejiazu_detail_button);
    mUserSpeakView.setTextColor(Color.parseColor("#818181"));
  }

  /**
   * An inner class that reads mStarCommentListBean directly, so assigning a new bean and calling
   * notifyDataSetChanged is enough to show it.
   */
  private class StarCommentListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // Example: a bean with 5 comments gives 5 rows; no bean, or null comments, gives 0.
      if (mStarCommentListBean != null && mStarCommentListBean.comments != null) {
        return mStarCommentListBean.comments.size();
      }
      return 0;
    }

    @Override
    public Object getItem(int position) {
      if (mStarCommentListBean != null && mStarCommentListBean.comments != null) {
        return mStarCommentListBean.comments.get(position);
      } else {
        return Integer.valueOf(position);
      }
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // A recycled row carries its ViewHolder as its tag, so the nine lookups run only when a row
      // is first inflated.
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(R.layout.kuailejiazu_detail_listview_item, null);
        holder = new ViewHolder();
        holder.photo = (ImageView) convertView.findViewById(R.id.photo);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.zanNum = (TextView) convertView.findViewById(R.id.zan_num);
        holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
        holder.imag_1 = (ImageView) convertView.findViewById(R.id.imag_1);
        holder.imag_2 = (ImageView) convertView.findViewById(R.id.imag_2);
        holder.imag_3 = (ImageView) convertView.findViewById(R.id.imag_3);
        holder.comment = (TextView) convertView.findViewById(R.id.comment);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // No null check here, because positions passed to getView stay below getCount, which is
      // nonzero only when the bean and its comments exist.
      StarCommentBean starCommentBean = mStarCommentListBean.comments.get(position);
      // Photo and name come from the bean's star field and are the same on every row, while time
      // and text come from each comment.
      FamilyBean bean = mStarCommentListBean.star;
      ImageLoadUtil.getDefault().displayImage(bean.photo, holder.photo, mIconDisplayConfig);
      holder.name.setText(bean.name);

      // timeFormat1 turns the comment's createTime into display text, using this activity as the
      // context.
      holder.time.setText(AndroidUtil.timeFormat1(KuaiLeJiaZuDetailActivity.this,
          starCommentBean.createTime));

      holder.comment.setText(starCommentBean.content);

      return convertView;
    }

    class ViewHolder {
      ImageView photo;
      TextView name;
      TextView time;
      TextView zanNum;
      TextView commentNum;
      ImageView imag_1;
      ImageView imag_2;
      ImageView imag_3;
      TextView comment;
    }
  }

}
