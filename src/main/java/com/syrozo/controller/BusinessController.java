/*
 * Turns the app's account, friend, topic group, box, payment, exam, preview and game-centre
 * actions into asynchronous server requests, and reports each outcome through listener classes.
 * Most methods follow one path: they fire a Start callback, ask the account's remote store to send
 * a request with an OkHttp Callback, read the whole reply body, parse it with GsonUtil, and call a
 * Complete method when the bean is ok() or a Fail method otherwise. Methods that show cached data
 * first queue a Runnable on CommandQueueRunner. That Runnable reads the account's local store,
 * hands any cached bean to the listener, then fetches fresh data and writes it back to the cache,
 * so such listeners can get Complete twice. Successful login-type replies also copy the user's
 * profile into the Account, persist it through AccountManager and record the server clock in
 * BaseApplication.
 */
package com.syrozo.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseApplication;
import com.syrozo.event.RefreshFansAndFriendCountEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.github.kevinsawicki.http.HttpRequest;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.ContactBean;
import com.syrozo.http.bean.CurrentTopicBannerBean;
import com.syrozo.http.bean.CurrentTopicBean;
import com.syrozo.http.bean.CurrentTopicGuestBean;
import com.syrozo.http.bean.ExamFansListBean;
import com.syrozo.http.bean.ExamFriendsListBean;
import com.syrozo.http.bean.ExamInfoBean;
import com.syrozo.http.bean.ExamResultBean;
import com.syrozo.http.bean.FamilyListBean;
import com.syrozo.http.bean.FansOrListenerBean;
import com.syrozo.http.bean.FlagBean;
import com.syrozo.http.bean.FriendBean;
import com.syrozo.http.bean.FriendListBean;
import com.syrozo.http.bean.GameBannerBean;
import com.syrozo.http.bean.GameBannerList;
import com.syrozo.http.bean.GameBean;
import com.syrozo.http.bean.GameListBean;
import com.syrozo.http.bean.GetUserInfoBean;
import com.syrozo.http.bean.GroupInfoBean;
import com.syrozo.http.bean.GroupListBean;
import com.syrozo.http.bean.GroupUserListBean;
import com.syrozo.http.bean.GuestsBean;
import com.syrozo.http.bean.HotConfigActionsListBean;
import com.syrozo.http.bean.HotTopicListBean;
import com.syrozo.http.bean.HotUserListBean;
import com.syrozo.http.bean.IsFriendBean;
import com.syrozo.http.bean.IsJoinGroupTopicBean;
import com.syrozo.http.bean.ItemBean;
import com.syrozo.http.bean.JoinGroupBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.http.bean.MyBoxGiftBean;
import com.syrozo.http.bean.MyBoxItemsBean;
import com.syrozo.http.bean.MyBoxPrizeBean;
import com.syrozo.http.bean.MyContactsBean;
import com.syrozo.http.bean.NiKanLeMeBean;
import com.syrozo.http.bean.NiKanLeMeHistorysBean;
import com.syrozo.http.bean.OrderBean;
import com.syrozo.http.bean.PosterPraiseBean;
import com.syrozo.http.bean.ProductListBean;
import com.syrozo.http.bean.StarCommentListBean;
import com.syrozo.http.bean.TopRecordListBean;
import com.syrozo.store.LocalBusinessStore;
import com.syrozo.task.ClearMessageFromDBTask;
import com.syrozo.util.BitmapUtil;
import com.syrozo.util.Encrypt;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.FileUtil;
import com.syrozo.util.GsonUtil;
import com.syrozo.util.TL;
import com.syrozo.util.ToastUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own. Every piece of state it reads or writes lives in the Account passed
 * in, that account's local and remote stores, AccountManager or BaseApplication, so one shared
 * instance can serve any number of accounts.
 */
public class BusinessController {

	/**
	 * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, on the first
	 * getInstance call, and class initialisation is thread-safe without explicit locking.
	 */
	private static class SingletonHolder {
		public static final BusinessController INSTANCE = new BusinessController();
	}

	public static BusinessController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Private, so getInstance is the only way to obtain the controller.
	 */
	private BusinessController() {
	}

	/**
	 * Callbacks for login, profile, avatar, counts, ranking, praise and honour requests. Each
	 * method is an empty default, so a subclass overrides only the events it handles. Callbacks
	 * come from inside the request's Callback or the queued command, so a receiver that touches
	 * views must not assume it is on the thread that made the call.
	 */
	public static class UserListener {
		public void loginStart(Account account) {
		}

		public void loginComplete(Account account, LoginBean bean) {
		}

		/**
		 * bean is non-null only when the server answered with a parsable reply whose ok() was
		 * false; transport failures, start-up failures and unparsable bodies pass null, so
		 * receivers must null-check it before reading a status.
		 */
		public void loginFail(Account account, SyroZoException e, BaseBean bean) {
		}

		public void checkLoginStart(Account account) {
		}

		public void checkLoginComplete(Account account, LoginBean bean) {
		}

		public void checkLoginFail(Account account, SyroZoException e,
				BaseBean bean) {
		}

		public void getUserInfoStart(Account account) {
		}

		public void getUserInfoComplete(Account account, GetUserInfoBean bean) {
		}

		public void getUserInfoFail(Account account, SyroZoException e) {
		}

		public void uploadAvatarStart(Account account) {
		}

		/**
		 * avatarUrl is the url field from the upload host's JSON reply, delivered only after the
		 * second request that sets it on the profile has also succeeded.
		 */
		public void uploadAvatarComplete(String avatarUrl) {
		}

		/**
		 * Takes no cause: every failure path in uploadAvatar, from the multipart upload to the
		 * profile update, ends here without saying which step failed.
		 */
		public void uploadAvatarFail() {
		}

		public void getFansOrListenerStart(Account account) {
		}

		public void getFansOrListenerComplete(Account account, FansOrListenerBean bean) {
		}

		public void getFansOrListenerFail(Account account, Object object) {
		}

		public void editUserInfoStart(Account account) {
		}

		public void editUserInfoComplete(Account account) {
		}

		public void editUserInfoFail(Account account, SyroZoException e) {
		}

		public void editUserPasswordStart(Account account) {
		}

		public void editUserPasswordComplete(Account account) {
		}

		public void editUserPasswordFail(Account account, SyroZoException e) {
		}
		
		public void getMyTopRecordStart(Account account) {
		}

		public void getMyTopRecordComplete(Account account, TopRecordListBean listBean) {
		}

		public void getMyTopRecordFail(Account account, SyroZoException e) {
		}
		
		public void posterPraiseStart(Account account) {
		}

		public void posterPraiseComplete(Account account, PosterPraiseBean listBean) {
		}

		public void posterPraiseFail(Account account, SyroZoException e) {
		}

		/**
		 * position is echoed unchanged from the addHonor call so the receiver can tell which item
		 * the reply belongs to.
		 */
		public void addHonorComplete(Account account, int position) {
		}

		public void addHonorFail(Account account) {
		}
	}

	/**
	 * Callbacks for topic groups and the current-topic screens. addTopicStart and addTopicFail
	 * also serve as the start and failure signals for getCurrentTopicBanner, getCurrentGuest and
	 * getCurrentTopics, so a receiver sharing one listener cannot tell from these two alone which
	 * request they came from.
	 */
	public static class TopicListener {
		public void isJoinTopicGroupStart(Account account) {
		}

		/**
		 * groupUid is the uid passed to isJoinTopicGroup, echoed beside the reply so concurrent
		 * checks for several groups can be told apart.
		 */
		public void isJoinTopicGroupComplete(Account account, IsJoinGroupTopicBean bean, int groupUid) {
		}

		public void isJoinTopicGroupFail(Account account, SyroZoException e) {
		}

		public void addTopicStart(Account account) {
		}

		/**
		 * groupUid is echoed from the addTopicGroup call, while groupId, groupName and groupIcon
		 * are read from the group object in the server's JoinGroupBean reply.
		 */
		public void addTopicComplete(Account account, int groupUid,int groupId, String groupName, String groupIcon) {
		}
		
		/**
		 * bean is the rejected JoinGroupBean or a current-topic bean when the server answered but
		 * ok() was false, and null for transport, start-up or parse failures.
		 */
		public void addTopicFail(Account account, SyroZoException e, BaseBean bean) {
		}

		public void addCurrentTopicBannerComplete(Account account,CurrentTopicBannerBean currentTopicBannerBean) {}
		
		public void addCurrentTopicGuestComplete(Account account, CurrentTopicGuestBean currentTopicGuestBean) {}
		
		public void addCurrentTopicComplete(Account account, CurrentTopicBean currentTBean) {}

		public void delTopicStart(Account account) {
		}

		public void delTopicComplete(Account account) {
		}

		public void delTopicFail(Account account, SyroZoException e) {
		}

		public void getTopicsStart(Account account) {
		}

		public void getTopicsComplete(Account account, GroupListBean topicListBean) {
		}

		public void getTopicsFail(Account account, SyroZoException e) {
		}

		public void getTopicInfoStart(Account account) {
		}

		public void getTopicInfoComplete(Account account, GroupInfoBean data) {
		}

		public void getTopicInfoFail(Account account, SyroZoException e) {
		}

		public void getMyTopicsStart(Account account) {
		}

		public void getMyTopicsComplete(Account account, GroupListBean topicListBean) {
		}

		public void getMyTopicsFail(Account account, SyroZoException e) {
		}

		public void getTopicUsersStart(Account account) {
		}

		public void getTopicUsersComplete(Account account, GroupUserListBean topicUserListBean) {
		}

		public void getTopicUsersFail(Account account, SyroZoException e) {
		}

	}

	/**
	 * Callbacks for clearCache and the three hot lists. For the hot lists, Complete can fire
	 * twice, first with the cached bean and then with the server's, and Fail can fire from the
	 * cache step and still be followed by a network Complete.
	 */
	public static class CommonListener {

		public void clearCacheStart() {
		}

		public void clearCacheComplete() {
		}

		public void clearCacheFail(SyroZoException syroZoException) {
		}

		public void getHotTopicsStart(Account account) {
		}

		public void getHotTopicsComplete(Account account, HotTopicListBean hotTopicListBean) {
		}

		public void getHotTopicsFail(Account account, SyroZoException e) {
		}

		public void getHotUsersStart(Account account) {
		}

		public void getHotUsersComplete(Account account, HotUserListBean hotUserListBean) {
		}

		public void getHotUsersFail(Account account, SyroZoException e) {
		}


		public void getHotConfigActionsStart(Account account) {
		}

		public void getHotConfigActionsComplete(Account account, HotConfigActionsListBean hotConfigActionsListBean) {
		}

		public void getHotConfigActionsFail(Account account, SyroZoException e) {
		}
	}

	/**
	 * Callbacks for the family list and star comment list, both fetched from the network with
	 * nothing cached.
	 */
	public static class FamilyListener {

		public void getFamilyListStart(Account account) {		
		}

		public void getFamilyListComplete(Account account, FamilyListBean listbean) {
		}

		public void getFamilyListFail(Account account, SyroZoException e) {
		}

		public void getStarCommentListStart(Account account) {
		}

		public void getStarCommentListComplete(Account account, StarCommentListBean listbean) {
		}

		public void getStarCommentListFail(Account account, SyroZoException e) {
		}

	}

	/**
	 * Also used by getMyFans and getMyListener, which report fans and listened users through the
	 * same getFriends callbacks, so one receiver must not run two of those requests at once if it
	 * needs to tell the lists apart.
	 */
	public static class FriendListener {

		public void isFriendStart(Account account) {
		}

		public void isFriendComplete(Account account, boolean isFriend) {
		}

		public void isFriendFail(Account account, SyroZoException e) {
		}

		public void addFriendStart(Account account) {
		}

		public void addFriendComplete(Account account) {
		}

		public void addFriendFail(Account account, SyroZoException e) {
		}

		public void delFriendStart(Account account) {
		}

		public void delFriendComplete(Account account) {
		}

		public void delFriendFail(Account account, SyroZoException e) {
		}

		public void getFriendsStart(Account account) {
		}

		/**
		 * For an unpaged call or a first page this can fire twice, first with cached friends and
		 * then with the server's list; later pages get only the server list.
		 */
		public void getFriendsComplete(Account account, List<FriendBean> friends) {
		}

		public void getFriendsFail(Account account, SyroZoException e) {
		}

	}

	/**
	 * Callbacks for scaleBigImage; the File given to scaleBigImageComplete is the savePath the
	 * caller passed in, now holding the written JPEG.
	 */
	public static class ImageListener {
		public void scaleBigImageStart() {
		}

		public void scaleBigImageComplete(File savePath) {
		}

		public void scaleBigImageFail(SyroZoException e) {

		}
	}

	/**
	 * Callbacks for order creation and the product list; getProductListComplete may fire twice,
	 * cached then fresh.
	 */
	public static class PayListener {
		public void initOrderStart(Account account) {
		}

		public void initOrderComplete(Account account, OrderBean bean) {

		}

		public void initOrderFail(Account account, SyroZoException e) {

		}

		public void getProductListStart(Account account) {
		}

		public void getProductListComplete(Account account, ProductListBean listbean) {

		}

		public void getProductListFail(Account account, SyroZoException e) {

		}

	}
	
	/**
	 * Callbacks for the box items, prizes, gifts and contacts requests and their edits. Prize and
	 * gift results carry the page number so a receiver can tell a first page, which may come from
	 * cache, from later pages.
	 */
	public static class BoxListener {

		public void getMyItemsStart(Account account) {
		}

		public void getMyItemsComplete(Account account, MyBoxItemsBean bean) {
		}

		public void getMyItemsFail(Account account, SyroZoException e) {
		}
		
		public void getMyPrizesStart(Account account) {			
		}

		public void getMyPrizesComplete(Account account, MyBoxPrizeBean bean, int pagenum) {
		}

		public void getMyPrizesFail(Account account, SyroZoException e) {
		}

		public void getMyGiftsStart(Account account) {			
		}

		public void getMyGiftsComplete(Account account, MyBoxGiftBean bean, int pagenum) {
		}

		public void getMyGiftsFail(Account account, SyroZoException e) {
		}

		public void getMyContactsStart(Account account) {
		}

		public void getMyContactsComplete(Account account, MyContactsBean bean) {
		}

		public void getMyContactsFail(Account account, SyroZoException e) {
		}

		public void addMyContactStart(Account account) {
		}

		/**
		 * contactBean is the caller's own object passed to addMyContact; nothing from the server's
		 * reply is copied into it.
		 */
		public void addMyContactComplete(Account account,ContactBean contactBean) {
		}

		public void addMyContactFail(Account account, SyroZoException e) {
		}

		public void delMyContactStart(Account account) {
		}

		public void delMyContactComplete(Account account) {
		}

		public void delMyContactFail(Account account, SyroZoException e) {
		}

		public void updateMyContactStart(Account account) {
		}

		public void updateMyContactComplete(Account account) {
		}

		public void updateMyContactFail(Account account, SyroZoException e) {
		}

		public void setMyDetaultContactStart(Account account) {
		}

		public void setMyDetaultContactComplete(Account account) {
		}

		public void setMyDetaultContactFail(Account account, SyroZoException e) {
		}

		public void returnPresentStart(Account account) {
		}

		public void returnPresentComplete(Account account) {
		}

		public void returnPresentFail(Account account, SyroZoException e) {
		}

		public void getPrizeStart(Account account) {
		}

		/**
		 * bean is the ItemBean given to getPrize, with its status field set to 5 after the server
		 * accepts the request.
		 */
		public void getPrizeComplete(Account account, ItemBean bean) {
		}

		public void getPrizeFail(Account account, SyroZoException e) {
		}

	}

	/**
	 * Callbacks for the exam fan, friend, info and result requests; getExamResult and
	 * getExamViewResult both report through the getExamResult methods.
	 */
	public static class MalanshanListener {
		
		public void getExamFansListStart(Account account) {
		}

		public void getExamFansListComplete(Account account, ExamFansListBean listbean) {
		}

		public void getExamFansListFail(Account account, SyroZoException e) {
		}

		public void getExamFriendsListStart(Account account) {
		}

		public void getExamFriendsListComplete(Account account, ExamFriendsListBean listbean) {
		}

		public void getExamFriendsListFail(Account account, SyroZoException e) {
		}
		
		public void getExamInfoStart(Account account) {
		}

		public void getExamInfoComplete(Account account, ExamInfoBean listbean) {
		}

		public void getExamInfoFail(Account account, SyroZoException e) {
		}
		
		public void getExamResultStart(Account account) {
		}

		public void getExamResultComplete(Account account, ExamResultBean listbean) {
		}

		public void getExamResultFail(Account account, SyroZoException e) {
		}
		
	}

	/**
	 * Callbacks for getPreview, getPreviewGuests and getPreviewHistorys; each Complete may fire
	 * once from the local store and again from the server reply.
	 */
	public static class NiKanLeMeListener {
		
		public void getPreviewStart(Account account) {
		}

		public void getPreviewComplete(Account account, NiKanLeMeBean bean) {
		}

		public void getPreviewFail(Account account, SyroZoException e) {
		}

		public void getPreviewGuestsStart(Account account) {
		}

		public void getPreviewGuestsComplete(Account account, GuestsBean bean) {
		}

		public void getPreviewGuestsFail(Account account, SyroZoException e) {
		}

		public void getPreviewHistorysStart(Account account) {
		}

		public void getPreviewHistorysComplete(Account account, NiKanLeMeHistorysBean bean) {
		}

		public void getPreviewHistorysFail(Account account, SyroZoException e) {
		}
		
	}
	
	/**
	 * Game list and banner results arrive as plain lists taken out of the reply beans (gameList
	 * and data), not as the beans themselves.
	 */
	public static class GameCenterListener {
		
		public void getGameCenterStart(Account account) {
		}
		
		public void getGameCenterListComplete(Account account,List<GameBean> gameBeanList){
			
		}
		
		public void getGameCenterListFail(Account account,SyroZoException e){
			
		}
		
		public void getGameCenterBannerComplete(Account account,List<GameBannerBean> gameBannerBeanList){
			
		}
		
		public void getGameCenterBannerFail(Account account,SyroZoException e){
			
		}
		
		public void addDownloadCountComplete(Account account){
			
		}
	}
	
	/**
	 * A transport failure gives loginFail with the wrapped IOException and no bean. A parsed reply
	 * that is not ok() gives loginFail with the bean, so its status can be read. A body that
	 * parses to null gives "server error!" with no bean. A SyroZoException thrown while starting
	 * the request also goes to loginFail.
	 */
	public void login(final Account account, final UserListener listener) {
		// Start fires synchronously on the caller's thread before any request is built, so a
		// receiver can show progress before the outcome can possibly arrive.
		if (listener != null) {
			listener.loginStart(account);
		}
		try {
			// No credentials are passed here, so the remote store builds the request from the
			// account it belongs to. The store can throw SyroZoException before sending, which the
			// catch at the end turns into loginFail with no bean.
			account.getRemoteBusinessStore().login(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (listener != null) {
						listener.loginFail(account, new SyroZoException(e), null);
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// string() reads the whole body into memory and an OkHttp body can be consumed
					// only once, so the text is kept in content and everything below works from
					// it.
					String content = response.body().string();

					// A null result means the body did not yield a LoginBean and is handled below
					// as "server error!".
					LoginBean bean = GsonUtil.getInstance().parseIfNull(LoginBean.class, content);
					
					TL.d(TL.TAG, "account---"+bean);
					
					if (bean != null) {
						if (bean.ok()) {
							// The profile and session key are copied into the account and saved
							// before loginComplete, so the listener already sees the updated
							// account when it runs.
							setAccountAndSaveToCache(account, bean);

							if (listener != null) {
								listener.loginComplete(account, bean);
							}

						} else {
							if (listener != null) {
								// The rejected bean goes along with the exception so the receiver
								// can read the server's own status for the refusal.
								listener.loginFail(account, new SyroZoException("login error!"), bean);
							}
						}
					} else {
						if (listener != null) {
							listener.loginFail(account, new SyroZoException("server error!"), null);
						}
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.loginFail(account, e, null);
			}
		}
	}

	/**
	 * Same flow and account update as login, but through the store's checkLogin request; it
	 * reports through loginStart, loginComplete and loginFail rather than through the checkLogin
	 * callbacks.
	 */
	public void checkLogin(final Account account, final UserListener listener) {
		if (listener != null) {
			listener.loginStart(account);
		}
		try {
			account.getRemoteBusinessStore().checkLogin(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (listener != null) {
						listener.loginFail(account, new SyroZoException(e), null);
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String content = response.body().string();

					LoginBean bean = GsonUtil.getInstance().parseIfNull(LoginBean.class, content);
					if (bean != null) {
						if (bean.ok()) {
							setAccountAndSaveToCache(account, bean);

							if (listener != null) {
								listener.loginComplete(account, bean);
							}

						} else {
							if (listener != null) {
								listener.loginFail(account, new SyroZoException("login error!"), bean);
							}
						}
					} else {
						if (listener != null) {
							listener.loginFail(account, new SyroZoException("server error!"), null);
						}
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.loginFail(account, e, null);
			}
		}
	}

	/**
	 * Same flow as login on success, so a registered user is logged in at once. A transport
	 * failure is reported as "server error!" without the IOException, and a rejected reply is
	 * labelled "server error!" while still carrying its bean.
	 */
	public void register(final Account account, final UserListener listener) {
		if (listener != null) {
			listener.loginStart(account);
		}
		try {
			account.getRemoteBusinessStore().register(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (listener != null) {
						listener.loginFail(account, new SyroZoException(
								"server error!"), null);
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String content = response.body().string();

					LoginBean bean = GsonUtil.getInstance().parseIfNull(
							LoginBean.class, content);
					if (bean != null) {
						if (bean.ok()) {
							setAccountAndSaveToCache(account, bean);

							if (listener != null) {
								listener.loginComplete(account, bean);
							}

						} else {
							if (listener != null) {
								listener.loginFail(account, new SyroZoException(
										"server error!"), bean);
							}
						}
					} else {
						if (listener != null) {
							listener.loginFail(account, new SyroZoException(
									"server error!"), null);
						}
					}
				}

			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.loginFail(account, e, null);
			}
		}
	}

	/**
	 * Logs in with an identity from an external platform; platform, id, tokenid, nickname, sex and
	 * avatar go to the store unchanged, and success runs the same account update as login.
	 */
	public void thirdLogin(final Account account, String platform, String id, String tokenid,String nickname,
			int sex,String avatar, final UserListener 
			listener) {
		if (listener != null) {
			listener.loginStart(account);
		}
		try {
			account.getRemoteBusinessStore().thirdLogin(platform, id,
					tokenid,nickname, sex, avatar, new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.loginFail(account, new SyroZoException(e), null);
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();
							LoginBean bean = GsonUtil.getInstance().parseIfNull(
									LoginBean.class, content);
							
							if (bean != null) {
								if (bean.ok()) {
									setAccountAndSaveToCache(account, bean);

									if (listener != null) {
										listener.loginComplete(account, bean);
									}

								} else {
									if (listener != null) {
										listener.loginFail(account, new SyroZoException(
												"server error!"), bean);
									}
								}
							} else {
								if (listener != null) {
									listener.loginFail(account, new SyroZoException(
											"server error!"), null);
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.loginFail(account, e, null);
			}
		}
	}

	/**
	 * Called on each ok() reply from login, checkLogin, register and thirdLogin. It records the
	 * server clock first, then overwrites the account's profile fields from bean.user and the
	 * session key from bean.key, and finally persists the account. bean.user must be non-null,
	 * since its fields are read without a check.
	 */
	private void setAccountAndSaveToCache(Account account, LoginBean bean) {
		// servertime is stored as received, and serverTimeLag is recomputed from it and the device
		// clock at this moment, so the lag is only as current as the last successful login.
		BaseApplication.serverTime = bean.servertime;
		BaseApplication.serverTimeLag = bean.servertime - System.currentTimeMillis();
		// serverTimeLag is server time minus device time, so it is positive when the device clock
		// is behind. The warning fires once the lag's magnitude reaches 86,400,000 ms (one day). For example,
		// a server time of 1,000,086,400,000 against a device time of 1,000,000,000,000 gives
		// exactly 86,400,000 and warns. A device clock a day or more ahead of the server gives a
		// negative lag and warns as well.
		if (Math.abs(BaseApplication.serverTimeLag) >= 1000L * 60L * 60L * 24L) {
			// A Toast needs a thread with a Looper, and this method runs inside a network reply
			// callback, so the warning is posted to BaseApplication.mainHandler instead of being
			// shown here.
			BaseApplication.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Long toast warning that the device's time setting may keep the app from
					// working normally.
					ToastUtils.show(BaseApplication.app, "您的时间设置存在问题，可能会影响到应用的正常使用！", Toast.LENGTH_LONG);
				}
			});
		}
		// Every field is replaced with the reply's value rather than merged, so after login the
		// account mirrors the latest server profile.
		account.setUid(bean.user.uid);
		account.setIcon(bean.user.avatar);
		account.setNickname(bean.user.nickname);
		account.setSessionKey(bean.key);
		account.setSex(bean.user.sex);
		account.setLevel(bean.user.level);
		account.setLevelName(bean.user.levelName);
		account.setLevelImage(bean.user.levelImg);
		account.setInfo(bean.user.info);
		account.setVip(bean.user.vip);
		account.setBirth(bean.user.birth);
		account.setCity(bean.user.city);
		account.setContact(bean.user.contact);
		account.setProvince(bean.user.province);
		account.setScore(bean.user.score);
		account.setCurrentLevelScore(bean.user.currentLevelScore);
		account.setNextLevelScore(bean.user.nextLevelScore);
		account.setHonor(bean.user.honors);
		account.setAge(bean.user.age);
		// The last-login user name is stored before the account itself, and both go through
		// AccountManager, so the saved account carries the new session key from this reply.
		AccountManager.getInstance().saveLastLoginAccountUserName(account.getUserName());
		AccountManager.getInstance().saveLoginAccount(account);
	}

	/**
	 * Fire-and-forget: there is no listener, the reply is only logged, and a SyroZoException from
	 * starting the request is dropped.
	 */
	public void bindDevice(Account account,String token)
	{
		// The token goes to the store unchanged; the reply body is read and passed to TL.d under
		// the tag "demo", and no other outcome is reported.
		try {
			account.getRemoteBusinessStore().bindDevice(token,new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
					String result = response.body().string();
					TL.d("demo",result);
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					TL.d("demo","");
				}
			});
		} catch (SyroZoException e) {
		}
	}
	/**
	 * Takes no field values, so the request is built from state the remote store reads itself. The
	 * account is saved locally only after the server accepts the change.
	 */
	public void editUserInfo(final Account account, final UserListener listener) {
		if (listener != null) {
			listener.editUserInfoStart(account);
		}
		try {
			account.getRemoteBusinessStore().editUserInfo(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (listener != null) {
						listener.editUserInfoFail(account, new SyroZoException(e));
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String content = response.body().string();

					BaseBean result = GsonUtil.getInstance().parseIfNull(
							BaseBean.class, content);

					if (result != null && result.ok()) {
						// Saving only on ok() keeps the stored account in step with the server; on
						// failure the in-memory account keeps whatever the caller set, but the
						// stored copy is untouched.
						AccountManager.getInstance().saveLoginAccount(account);
						
						if (listener != null) {
							listener.editUserInfoComplete(account);
						}
					} else {
						if (listener != null) {
							// A rejected reply turns its status into the exception, while a body
							// that did not parse gives the fixed "server error!" message; the same
							// mapping recurs in most methods below.
							listener.editUserInfoFail(account,
									result != null ? new SyroZoException(result.status)
											: new SyroZoException(
													"server error!"));
						}
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.editUserInfoFail(account, e);
			}
		}
	}

	public void editUserPassword(final Account account,
			final String newPassWord, final UserListener listener) {
		if (listener != null) {
			listener.editUserPasswordStart(account);
		}
		try {
			account.getRemoteBusinessStore().editUserPassword(newPassWord,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.editUserPasswordFail(account,
										new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							BaseBean result = GsonUtil.getInstance()
									.parseIfNull(BaseBean.class, content);

							if (result != null && result.ok()) {
								// newPassWord already is the MD5 of the new password with the user
								// name appended (EditMySpacePasswordActivity), as the login stores it.
								account.setPassWord(newPassWord);
								// The account is persisted only after the server confirms, so a
								// failed change leaves both the in-memory and stored password as
								// they were.
								AccountManager.getInstance().saveLoginAccount(
										account);

								if (listener != null) {
									listener.editUserPasswordComplete(account);
								}
							} else {
								if (listener != null) {
									listener.editUserPasswordFail(
											account,
											result != null ? new SyroZoException(
													result.status)
													: new SyroZoException(
															"server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.editUserPasswordFail(account, e);
			}
		}
	}

	/**
	 * Cache first, then network, inside one queued command: the local copy for uid is shown if
	 * present, then the server is asked, and an ok() reply is shown and its raw text stored as the
	 * new cache entry for uid.
	 */
	public void getUserInfo(final Account account, final int uid,
			final UserListener listener) {
		if (listener != null) {
			listener.getUserInfoStart(account);
		}
		// getUserInfoStart has already fired on the caller's thread before the command is queued,
		// so it always precedes any cached or fresh result.
		CommandQueueRunner.getInstance().putCommand("getUserInfo",
				new Runnable() {
					@Override
					public void run() {
						try {
							GetUserInfoBean bean = account
									.getLocalBusinessStore().getUserInfo(uid);

							// A missing cache entry gives null and just skips this step; a
							// SyroZoException from the local store is swallowed so the network
							// fetch below still runs.
							if (listener != null && bean != null) {
								listener.getUserInfoComplete(account, bean);
							}

						} catch (SyroZoException e) {
						}
						try {
							account.getRemoteBusinessStore().getUserInfo(uid,
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getUserInfoFail(
														account,
														new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body()
													.string();

											GetUserInfoBean bean = GsonUtil
													.getInstance().parseIfNull(
															GetUserInfoBean.class,
															content);

											if (bean != null && bean.ok()) {
												if (listener != null) {
													// getUserInfoComplete can therefore fire twice,
													// cached then fresh. The cache write sits inside the
													// listener check, so with a null listener nothing is
													// stored.
													listener.getUserInfoComplete(
															account, bean);
													try {
														account.getLocalBusinessStore()
																.saveUserInfoCacheString(
																		uid,
																		content);
													} catch (SyroZoException e) {
														e.printStackTrace();
													}
												}
											} else {
												if (listener != null) {
													listener.getUserInfoFail(
															account,
															bean != null ? new SyroZoException(
																	bean.status)
																	: new SyroZoException(
																			"server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							// A store that cannot start the request reports getUserInfoFail, even
							// if cached data was already delivered just above.
							if (listener != null) {
								listener.getUserInfoFail(account, e);
							}
						}
					}
				});
	}

	/**
	 * Two-step upload inside a queued command. A multipart POST sends the image to a fixed upload
	 * host with the session key, the host's JSON reply yields the stored file's URL, and that URL
	 * is then sent for the account's uid through the remote store. Any failure, including an empty
	 * URL, ends in uploadAvatarFail with no cause.
	 */
	public void uploadAvatar(final Account account, final Uri uri,
			final UserListener listener) {
		if (listener != null) {
			listener.uploadAvatarStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("uploadAvatar",
				new Runnable() {
					@Override
					public void run() {

						// HttpRequest calls block until the host answers, bounded by the 30-second
						// read and connect timeouts set next, so this work belongs in the queued
						// command and not on the UI thread.
						HttpRequest httpRequest = HttpRequest
								.post("http://upload.example/file/upload");
						httpRequest.readTimeout(30000);
						httpRequest.connectTimeout(30000);
						// Stays false unless ok() returns true, so any exception thrown while
						// building or sending the request falls through to the failure branch
						// below.
						boolean uploaded = false;
						try {
							// Parts go out in this order: the session key from HttpProtocolHelper,
							// the image sent under the name file.jpg, and the type value "1". Only
							// uri.getPath() is used, so uri must point to a local file.
							httpRequest.part("key", HttpProtocolHelper
									.getInstance().getKey());
							httpRequest.part("file", "file.jpg", new File(uri
									.getPath()));
							httpRequest.part("type", "1");
							// ok() sends the request and is true only for HTTP 200; an
							// HttpRequestException, such as an unreadable file or a dropped
							// connection, is caught and leaves uploaded false.
							uploaded = httpRequest.ok();
						} catch (HttpRequest.HttpRequestException e) {
						}
						if (!uploaded) {
							if (listener != null) {
								listener.uploadAvatarFail();
							}
						} else {
							String url = null;
							try {
								// body() returns the reply already fetched by ok(). A malformed
								// body or read error leaves url null, and optString gives an empty
								// string when the field is absent, so both cases meet the isEmpty
								// check below.
								JSONObject json = new JSONObject(
										httpRequest.body());
								url = json.optString("url");
							} catch (JSONException e) {

							} catch (HttpRequest.HttpRequestException e) {

							}
							if (TextUtils.isEmpty(url)) {
								if (listener != null) {
									listener.uploadAvatarFail();
								}
							} else {
								// Copied into a final local so the anonymous Callback can hand the
								// uploaded URL to uploadAvatarComplete.
								final String currentAttachmentUrl = url;
								try {
									// The second request gives the server the uploaded URL for
									// account.getUid(); only an ok() reply to it counts as
									// success, so an uploaded file whose profile update fails is
									// still reported as a failure.
									account.getRemoteBusinessStore().uploadAvatar(account.getUid(),
											url, new Callback() {
												@Override
												public void onFailure(
														Request request,
														IOException e) {
													if (listener != null) {
														listener.uploadAvatarFail();
													}
												}

												@Override
												public void onResponse(
														Response response)
														throws IOException {
													String content = response
															.body().string();
													BaseBean bean = GsonUtil
															.getInstance()
															.parseIfNull(
																	BaseBean.class,
																	content);
													if (bean != null && bean.ok()) {
														if (listener != null) {
															listener.uploadAvatarComplete(currentAttachmentUrl);
														}
													}else{
														if(listener != null){
															listener.uploadAvatarFail();
														}
													}
												}
											});
								} catch (SyroZoException e) {
									if (listener != null) {
										listener.uploadAvatarFail();
									}
								}
							}					
						}
					}
				});
	}

	/**
	 * Decodes the image at imagePath scaled toward requestWidth by requestHeight, writes the
	 * result to savePath as JPEG and reports savePath, all inside a queued command.
	 */
	public void scaleBigImage(final File imagePath, final File savePath,
			final int requestWidth, final int requestHeight,
			final ImageListener listener) {
		if (listener != null) {
			listener.scaleBigImageStart();
		}
		CommandQueueRunner.getInstance().putCommand("scaleBigImage",
				new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap b = BitmapUtil.decodeSampledBitmapFromFile(
									imagePath, requestWidth, requestHeight);
							// A null bitmap, from a missing or undecodable file, is turned into an
							// IOException so it shares the single failure path below.
							if (b == null) {
								throw new IOException("cannot decode image");
							}
							FileOutputStream fos = new FileOutputStream(
									savePath);
							// finally closes the stream even when compress or flush throws; the
							// exception still propagates to the catch below after the close.
							try {
								// The output is JPEG whatever the source format, at quality 100,
								// the highest setting Bitmap.compress accepts.
								b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								fos.flush();
							} finally {
								fos.close();
							}
							if (listener != null) {
								listener.scaleBigImageComplete(savePath);
							}
						} catch (IOException e) {
							// Only IOException is caught here, including FileNotFoundException
							// when savePath cannot be opened; the listener receives it wrapped in
							// a SyroZoException.
							e.printStackTrace();
							if (listener != null) {
								listener.scaleBigImageFail(new SyroZoException(e));
							}
						}
					}

				});
	}

	/**
	 * type is passed to the server unchanged. getFansOrListenerFail takes an Object, and every
	 * call here passes a SyroZoException.
	 */
	public void getFansOrListenerCount(final Account account,final int type,
			final UserListener listener) {
		if (listener != null) {
			listener.getFansOrListenerStart(account);
		}
		try {
			// Network only, nothing cached; the parsed FansOrListenerBean is handed over whole on
			// success.
			account.getRemoteBusinessStore().getFansOrListenerCount(type,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.getFansOrListenerFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();
							
							// The raw reply goes to Android's debug log under the tag "demo"
							// before parsing.
							Log.d("demo", "getListenNum!!!:"+content);

							FansOrListenerBean bean = GsonUtil
									.getInstance().parseIfNull(
											FansOrListenerBean.class, content);

							if (bean != null && bean.ok()) {
								if (listener != null) {
									listener.getFansOrListenerComplete(account, bean);
								}
							} else {
								if (listener != null) {
									listener.getFansOrListenerFail(account,
											bean != null ? new SyroZoException(
													bean.status)
													: new SyroZoException(
															"server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getFansOrListenerFail(account, e);
			}
		}
	}
	
	
	/**
	 * Network only: asks whether targetUid is a friend and passes just the answer, not the bean,
	 * to the listener.
	 */
	public void isFriend(final Account account, final int targetUid, final FriendListener listener) {
		if (listener != null) {
			listener.isFriendStart(account);
		}
		try {
			account.getRemoteBusinessStore().isFriend(targetUid,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.isFriendFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							IsFriendBean bean = GsonUtil.getInstance().parseIfNull(
									IsFriendBean.class, content);

							if (bean != null && bean.ok()) {
								if (listener != null) {
									// Only the boolean from isFriend() reaches the listener; the
									// rest of the reply is dropped.
									listener.isFriendComplete(account, bean.isFriend());
								}
							} else {
								if (listener != null) {
									listener.isFriendFail(account,
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.isFriendFail(account, e);
			}
		}
	}

	/**
	 * Sends a friend request for targetUid; on success it notifies the common event bus as well as
	 * the listener.
	 */
	public void addFriend(final Account account, final int targetUid,
			final FriendListener listener) {
		if (listener != null) {
			listener.addFriendStart(account);
		}
		try {
			account.getRemoteBusinessStore().friendAdd(targetUid, new Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.addFriendFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();
							BaseBean bean = GsonUtil.getInstance().parseIfNull(
									BaseBean.class, content);
							if (bean != null && bean.ok()) {

							// RefreshFansAndFriendCountEvent goes out on the common event bus
							// before addFriendComplete runs, and only on success; a failed add
							// posts nothing.
							EventBusUtil.getInstance().getCommonEventBus().post(new RefreshFansAndFriendCountEvent());
							
								if (listener != null) {
									listener.addFriendComplete(account);
								}
							} else {
								if (listener != null) {
									listener.addFriendFail(account,
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}				
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.addFriendFail(account, e);
			}
		}
	}

	/**
	 * Mirror of addFriend for removal: fUid goes to the store, and a successful removal posts the
	 * same refresh event before delFriendComplete.
	 */
	public void delFriend(final Account account, final int fUid,
			final FriendListener listener) {
		if (listener != null) {
			listener.delFriendStart(account);
		}
		try {
			account.getRemoteBusinessStore().friendDel(fUid, new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (listener != null) {
						listener.delFriendFail(account, new SyroZoException(e));
					}
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String content = response.body().string();
					BaseBean bean = GsonUtil.getInstance().parseIfNull(
							BaseBean.class, content);
					if (bean != null && bean.ok()) {

					EventBusUtil.getInstance().getCommonEventBus().post(new RefreshFansAndFriendCountEvent());

						if (listener != null) {
							listener.delFriendComplete(account);
						}
					} else {
						if (listener != null) {
							listener.delFriendFail(account,
									bean != null ? new SyroZoException(
											bean.status)
											: new SyroZoException(
													"server error!"));
						}
					}
				}

			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.delFriendFail(account, e);
			}
		}
	}

	/**
	 * Unpaged friend list: cached friends are shown first, then the server's friendList reply,
	 * whose raw text replaces the friend cache when a listener is present.
	 */
	public void getFriends(final Account account, final FriendListener listener) {
		if (listener != null) {
			listener.getFriendsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getFriends",
				new Runnable() {
					@Override
					public void run() {

						try {
							List<FriendBean> friendBean = account
									.getLocalBusinessStore().getFriends();

							// A null list means nothing is cached yet, so only the network result
							// will arrive; a local-store exception is swallowed so the fetch still
							// runs.
							if (listener != null && friendBean != null) {
								listener.getFriendsComplete(account, friendBean);
							}
						} catch (SyroZoException e) {
						}
						try {

							account.getRemoteBusinessStore().friendList(
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getFriendsFail(account,
														new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body()
													.string();
											TL.d("getFriends",
													"getFriends------" + content);
											FriendListBean bean = GsonUtil
													.getInstance()
													.parseIfNull(
															FriendListBean.class,
															content);

											// A reply can be ok() with a null users list here, and
											// that null is passed on to getFriendsComplete as it
											// is.
											if (bean != null && bean.ok()) {
												if (listener != null) {
													listener.getFriendsComplete(
															account, bean.users);

													try {
														account.getLocalBusinessStore()
																.saveFriendsCacheString(
																		content);
													} catch (SyroZoException e) {
														e.printStackTrace();
													}
												}
											} else {
												if (listener != null) {
													listener.getFriendsFail(
															account,
															bean != null ? new SyroZoException(
																	bean.status)
																	: new SyroZoException(
																			"server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							if (listener != null) {
								// The start-up exception is wrapped in another SyroZoException
								// before reaching the listener, unlike login, which passes its
								// exception through as it is.
								listener.getFriendsFail(account, new SyroZoException(e));
							}
						}
					}
				});
	}

	/**
	 * 分页
	 */
	public void getFriends(final Account account, final int pageno,final int pagesize, final FriendListener listener) {
		// pageno decides whether the cache takes part: page 1 is shown from and saved to the local
		// friend cache, later pages come from the server only.
		if (listener != null) {
			listener.getFriendsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getFriends",
				new Runnable() {
					@Override
					public void run() {
						try {
							// Example: pageno 1 shows cached friends and then fresh ones; pageno 2
							// skips this block and shows only the server list.
							if (pageno == 1) {
								List<FriendBean> friendBean = account
										.getLocalBusinessStore().getFriends();
								if (listener != null && friendBean != null) {
									listener.getFriendsComplete(account, friendBean);
								}
							}
						} catch (SyroZoException e) {
							e.printStackTrace();

						}
						try {
							account.getRemoteBusinessStore().friendList(
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getFriendsFail(account,
														new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body()
													.string();
											TL.d("getFriends",
													"getFriends------" + content);
											FriendListBean bean = GsonUtil
													.getInstance()
													.parseIfNull(
															FriendListBean.class,
															content);

											if (bean != null && bean.ok()) {
												if (listener != null) {
													listener.getFriendsComplete(
															account, bean.users);

													try {
														// Only a first-page reply is written, so the cache
														// holds the same list that a later page-1 request
														// reads back.
														if (pageno == 1) {
															account.getLocalBusinessStore()
																	.saveFriendsCacheString(
																			content);
														}
													} catch (SyroZoException e) {
														e.printStackTrace();
													
													}
												}
											} else {
												if (listener != null) {
													listener.getFriendsFail(
															account,
															bean != null ? new SyroZoException(
																	bean.status)
																	: new SyroZoException(
																			"server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getFriendsFail(account, new SyroZoException(e));
							}
						}
					}
				});
	}

	/**
	 * Network only: asks whether the user belongs to group uid and passes the whole
	 * IsJoinGroupTopicBean along with uid.
	 */
	public void isJoinTopicGroup(final Account account, final int uid,
			final TopicListener listener) {
		if (listener != null) {
			listener.isJoinTopicGroupStart(account);
		}
		try {
			account.getRemoteBusinessStore().isJoinTopicGroup(uid,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.isJoinTopicGroupFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							IsJoinGroupTopicBean bean = GsonUtil.getInstance()
									.parseIfNull(IsJoinGroupTopicBean.class,
											content);

							if (bean != null && bean.ok()) {
								if (listener != null) {
									listener.isJoinTopicGroupComplete(account, bean, uid);
								}
							} else {
								if (listener != null) {
									listener.isJoinTopicGroupFail(account,
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}

					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.isJoinTopicGroupFail(account, e);
			}
		}
	}

	/**
	 * Joins a group identified by groupUid and groupId; on success the listener gets the group's
	 * id, name and icon from the reply.
	 */
	public void addTopicGroup(final Account account, final int groupUid,
			final int groupId, final TopicListener listener) {
		if (listener != null) {
			listener.addTopicStart(account);
		}
		try {
			account.getRemoteBusinessStore().topicGroupAdd(groupUid, groupId,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.addTopicFail(account, new SyroZoException(e), null);
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							JoinGroupBean bean = GsonUtil.getInstance()
									.parseIfNull(JoinGroupBean.class, content);
							if (bean != null) {
								if (bean.ok()) {

									if (listener != null) {
										// bean.group must be present in an ok() reply, since its
										// id, name and icon are read here without a null check.
										listener.addTopicComplete(
												account,
												groupUid,
												bean.group.id,
												bean.group.name,
												bean.group.icon);
									}
								} else {
									if (listener != null) {
										// A rejected join passes the bean so the receiver can read
										// the server's status; only the exception message is
										// fixed.
										listener.addTopicFail(account,
												new SyroZoException(
														"server error!"), bean);
									}
								}
							} else {
								if (listener != null) {
									listener.addTopicFail(account,
											new SyroZoException("server error!"), null);
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.addTopicFail(account, e, null);
			}
		}
	}

	
	
	/**
	 * Leaves group groupId on the server and, on success, starts clearing this account's stored
	 * messages for that group before calling delTopicComplete.
	 */
	public void delTopicGroup(final Account account, final int groupId,final TopicListener listener) {
		if (listener != null) {
			listener.delTopicStart(account);
		}
		try {
			account.getRemoteBusinessStore().topicGroupDel(groupId,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.delTopicFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();
							BaseBean bean = GsonUtil.getInstance().parseIfNull(
									BaseBean.class, content);
							if (bean != null && bean.ok()) {
								// 删除聊天记录
								final ClearMessageFromDBTask.ClearMessageTask task = new ClearMessageFromDBTask.ClearMessageTask();
								task.account = account;
								task.targetType = 2;
								task.targetId = groupId;
								new ClearMessageFromDBTask()
										.execute(new ClearMessageFromDBTask.ClearMessageTask[] { task });

								if (listener != null) {
									listener.delTopicComplete(account);
								}

							} else {
								if (listener != null) {
									listener.delTopicFail(account,
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}

					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.delTopicFail(account, e);
			}
		}
	}

	/**
	 * Paged and network only: targerUid, pageNo and pageSize go to the store unchanged and nothing
	 * is cached.
	 */
	public void getTopicGroups(final Account account, int targerUid,int pageNo, int pageSize, final TopicListener listener) {
		if (listener != null) {
			listener.getTopicsStart(account);
		}
		try {
			account.getRemoteBusinessStore().topicGroupList(targerUid,pageNo, pageSize, new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.getTopicsFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							GroupListBean bean = GsonUtil.getInstance()
									.parseIfNull(GroupListBean.class, content);
							if (bean != null && bean.ok()) {

								if (listener != null) {
									listener.getTopicsComplete(account, bean);

								}
							} else {
								if (listener != null) {
									listener.getTopicsFail(account,
											bean != null ? new SyroZoException(
													bean.status)
													: new SyroZoException(
															"server error!"));
								}
							}
						}

					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getTopicsFail(account, new SyroZoException(e));
			}
		}
	}

	/**
	 * Cache then network in a queued command. A local-store exception is reported as
	 * getMyTopicsFail but the network request still follows, so a Fail can come before a Complete.
	 */
	public void getMyTopicGroups(final Account account,
			final TopicListener listener) {
		if (listener != null) {
			listener.getMyTopicsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getMyTopics",
				new Runnable() {

					@Override
					public void run() {
						try {
							GroupListBean topicListBean = account
									.getLocalBusinessStore().getTopics();
							if (listener != null && topicListBean != null) {
								listener.getMyTopicsComplete(account,
										topicListBean);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getMyTopicsFail(account, e);
							}
						}

						try {
							account.getRemoteBusinessStore().myTopicGroupList(
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getMyTopicsFail(
														account,
														new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body()
													.string();

											GroupListBean bean = GsonUtil
													.getInstance()
													.parseIfNull(
															GroupListBean.class,
															content);
											if (bean != null && bean.ok()) {

												if (listener != null) {
													listener.getMyTopicsComplete(
															account, bean);
												}
												// Unlike getUserInfo, the save sits outside the
												// listener check, so the raw reply is cached even
												// when no listener was given.
												try {
													account.getLocalBusinessStore()
															.saveTopicsCacheString(
																	content);
												} catch (SyroZoException e) {
													e.printStackTrace();
												}
											} else {
												if (listener != null) {
													listener.getMyTopicsFail(
															account,
															bean != null ? new SyroZoException(
																	bean.status)
																	: new SyroZoException(
																			"server error!"));
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getMyTopicsFail(account,
										new SyroZoException(e));
							}
						}
					}
				});
	}

	/**
	 * Network only: fetches one group's details by targerGroupId and passes the GroupInfoBean
	 * whole.
	 */
	public void getTopicGroupInfo(final Account account, int targerGroupId,
			final TopicListener listener) {
		if (listener != null) {
			listener.getTopicInfoStart(account);
		}
		try {
			account.getRemoteBusinessStore().topicGroupInfo(targerGroupId,
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.getTopicInfoFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							GroupInfoBean bean = GsonUtil.getInstance()
									.parseIfNull(GroupInfoBean.class, content);

							if (bean != null && bean.ok()) {
								if (listener != null) {
									listener.getTopicInfoComplete(account, bean);
								}
							} else {
								if (listener != null) {
									listener.getTopicInfoFail(account,
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getTopicInfoFail(account, new SyroZoException(e));
			}
		}
	}

	/**
	 * Paged member list for groupId, network only; pageNo and pageSize go to the store unchanged.
	 */
	public void getTopicGroupUsers(final Account account, int groupId,int pageNo, int pageSize, final TopicListener listener) {
		if (listener != null) {
			listener.getTopicUsersStart(account);
		}
		try {
			account.getRemoteBusinessStore().topicGroupUserList(groupId,pageNo, pageSize, new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.getTopicUsersFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();
							GroupUserListBean bean = GsonUtil.getInstance()
									.parseIfNull(GroupUserListBean.class, content);
							if (bean != null && bean.ok()) {
								if (listener != null) {
									listener.getTopicUsersComplete(account,bean);
								}
							} else {
								if (listener != null) {
									listener.getTopicUsersFail(account,
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getTopicUsersFail(account, new SyroZoException(e));
			}
		}
	}

	/**
	 * Same cache-then-network shape as getMyTopicGroups: cached hot topics first, a local
	 * exception reported as Fail, then the server list, whose raw text is always cached on
	 * success.
	 */
	public void getHotTopics(final Account account, final CommonListener listener) {
		if (listener != null) {
			listener.getHotTopicsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getHotTopics",
				new Runnable() {
					@Override
					public void run() {
						try {
							HotTopicListBean topicListBean = account
									.getLocalBusinessStore().getHotTopics();
							if (listener != null && topicListBean != null) {
								listener.getHotTopicsComplete(account,
										topicListBean);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getHotTopicsFail(account, e);
							}
						}

						try {
							account.getRemoteBusinessStore().hotTopics(
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getHotTopicsFail(
														account,
														new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body()
													.string();

											HotTopicListBean bean = GsonUtil
													.getInstance()
													.parseIfNull(
															HotTopicListBean.class,
															content);
											if (bean != null && bean.ok()) {

												if (listener != null) {
													listener.getHotTopicsComplete(
															account, bean);
												}
												try {
													account.getLocalBusinessStore()
															.saveHotTopicsCacheString(
																	content);
												} catch (SyroZoException e) {
													e.printStackTrace();
												}
											} else {
												if (listener != null) {
													listener.getHotTopicsFail(
															account,
															bean != null ? new SyroZoException(
																	bean.status)
																	: new SyroZoException(
																			"server error!"));
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getHotTopicsFail(account,
										new SyroZoException(e));
							}
						}
					}
				});
	}
	
	/**
	 * Same flow as getHotTopics, for hot users, with its own cache read and save methods.
	 */
	public void getHotUsers(final Account account, final CommonListener listener) {
		if (listener != null) {
			listener.getHotUsersStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getHotUsers",
				new Runnable() {
					@Override
					public void run() {
						try {
							HotUserListBean topicListBean = account.getLocalBusinessStore().getHotUsers();
							if (listener != null && topicListBean != null) {
								listener.getHotUsersComplete(account,topicListBean);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getHotUsersFail(account, e);
							}
						}

						try {
							account.getRemoteBusinessStore().hotUsers(
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getHotUsersFail(account,new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body().string();
											HotUserListBean bean = GsonUtil.getInstance().parseIfNull(HotUserListBean.class,content);
											if (bean != null && bean.ok()) {

												if (listener != null) {
													listener.getHotUsersComplete(account, bean);
												}
												
												try {
													account.getLocalBusinessStore().saveHotUsersCacheString(content);
												} catch (SyroZoException e) {
													e.printStackTrace();
												}
											} else {
												if (listener != null) {
													listener.getHotUsersFail(account,
															bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getHotUsersFail(account,new SyroZoException(e));
							}
						}
					}
				});
	}

	/**
	 * Same flow as getHotTopics, for the hot config actions list, with its own cache read and save
	 * methods.
	 */
	public void getHotConfigActions(final Account account, final CommonListener listener) {
		if (listener != null) {
			listener.getHotConfigActionsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getHotConfigActions",
				new Runnable() {
					@Override
					public void run() {
						try {
							HotConfigActionsListBean topicListBean = account.getLocalBusinessStore().getHotConfigActions();
							if (listener != null && topicListBean != null) {
								listener.getHotConfigActionsComplete(account,topicListBean);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getHotConfigActionsFail(account, e);
							}
						}

						try {
							account.getRemoteBusinessStore().hotConfigActions(
									new Callback() {
										@Override
										public void onFailure(Request request,
												IOException e) {
											if (listener != null) {
												listener.getHotConfigActionsFail(account,new SyroZoException(e));
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body().string();
											HotConfigActionsListBean bean = GsonUtil.getInstance().parseIfNull(HotConfigActionsListBean.class,content);
											if (bean != null && bean.ok()) {

												if (listener != null) {
													listener.getHotConfigActionsComplete(account, bean);
												}
												
												try {
													account.getLocalBusinessStore().saveHotConfigActionsCacheString(content);
												} catch (SyroZoException e) {
													e.printStackTrace();
												}
											} else {
												if (listener != null) {
													listener.getHotConfigActionsFail(account,
															bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getHotConfigActionsFail(account,new SyroZoException(e));
							}
						}
					}
				});
	}

	/**
	 * 清除缓存
	 * 
	 * @param listener
	 */
	public void clearCache(final CommonListener listener) {
		if (listener != null) {
			listener.clearCacheStart();
		}
		// Deletes each entry in the image and voice-record temp directories through
		// FileUtil.deleteFileOrDir, then reports completion; the directories themselves are kept.
		CommandQueueRunner.getInstance().putCommand("clearCache",
				new Runnable() {
					@Override
					public void run() {

						try {
							// listFiles returns null when a directory is missing or unreadable,
							// and the resulting NullPointerException is caught by the broad catch
							// below and reported as clearCacheFail.
							for (File file : BaseApplication.app
									.getImageTmpDir().listFiles()) {
								FileUtil.deleteFileOrDir(file);
							}
							for (File file : BaseApplication.app
									.getVoiceRecordTmpDir().listFiles()) {
								FileUtil.deleteFileOrDir(file);
							}

							if (listener != null) {
								listener.clearCacheComplete();
							}

						} catch (Exception e) {
							if (listener != null) {
								listener.clearCacheFail(new SyroZoException(e));
							}
						}

					}
				});
	}

	/**
	 * Network only, using the account's own uid; the MyBoxItemsBean is passed whole and nothing is
	 * cached.
	 */
	public void getMyItems(final Account account, final BoxListener listener) {
		if (listener != null) {
			listener.getMyItemsStart(account);
		}
		try {
			account.getRemoteBusinessStore().getMyBoxItems(account.getUid(),
					new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							if (listener != null) {
								listener.getMyItemsFail(account, new SyroZoException(e));
							}
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();

							MyBoxItemsBean bean = GsonUtil.getInstance()
										.parseIfNull(MyBoxItemsBean.class, content);

							if (bean != null && bean.ok()) {
								if (listener != null) {
									listener.getMyItemsComplete(account, bean);
								}
							} else {
								if (listener != null) {
									listener.getMyItemsFail(account, 
											bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
								}
							}
						}

					});

		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getMyItemsFail(account, new SyroZoException(e));
			}
		}
	}
	
	public void getMyPrizes(final Account account, final int pagenum,final BoxListener listener) {
		if (listener != null) {
			// Nothing is queued without a listener. With one, page 1 first shows the cached
			// "MyPrizes" reply, and the server reply is only parsed and shown when its text
			// differs from that cache, so an unchanged first page yields a single Complete.
			CommandQueueRunner.getInstance().putCommand("getMyPrizes", new Runnable() {
				// Lives in this Runnable so the Callback can compare the server's text with what
				// was shown from cache; for pages after 1 it stays null, so those replies are
				// always processed.
				private String resultCache;
										
				@Override
				public void run() {
					try {
						if (pagenum == 1) {
							resultCache = account.getLocalBusinessStore().getCommonCacheString("MyPrizes");
						}
						
						// getMyPrizesStart fires only when nothing came from cache, so a cached
						// first page goes straight to Complete without a start state.
						if (resultCache != null) {
							MyBoxPrizeBean bean = GsonUtil.getInstance().parseIfNull(MyBoxPrizeBean.class, resultCache);
							
							// bean is null when the cached text no longer parses, and it is passed
							// on unchecked in that case.
							listener.getMyPrizesComplete(account, bean, pagenum);
							
						} else {
							listener.getMyPrizesStart(account);							
						}
					} catch (SyroZoException e) {							
					}
					try {
						account.getRemoteBusinessStore().getMyPrizeItems(account.getUid(), pagenum, new Callback() {

							@Override
							public void onFailure(Request arg0, IOException arg1) {
								listener.getMyPrizesFail(account, new SyroZoException(arg1));
							}

							@Override
							public void onResponse(Response response) throws IOException {
								String content = response.body().string();
								
								// Example: a cached text equal to the new body skips parsing,
								// callbacks and the cache write altogether; any difference, even
								// in whitespace, takes the full path below.
								if(resultCache == null 
										|| !resultCache.equals(content)) {
									
									MyBoxPrizeBean bean = GsonUtil.getInstance().parseIfNull(MyBoxPrizeBean.class, content);

										if (bean != null && bean.ok()) {
												listener.getMyPrizesComplete(account, bean, pagenum);

											// Only page 1 is written, under the key "MyPrizes", so
											// the cache always holds the first page that the next
											// page-1 call reads.
											if (pagenum == 1) {
												try {
													account.getLocalBusinessStore()
															.saveCommonCacheString(
																	content,"MyPrizes");
												} catch (SyroZoException e) {
													e.printStackTrace();
												}
											}
										} else {
											listener.getMyPrizesFail(account,
													bean != null ? new SyroZoException(bean.status)
															: new SyroZoException("server error!"));
										}
								}
							}
						});
					} catch (SyroZoException e) {
						// A store that cannot start the request gives getMyPrizesFail even when a
						// cached first page was already shown.
						listener.getMyPrizesFail(account, new SyroZoException(e));
					}
				}
			});
		}
	}
	
	public void getMyGifts(final Account account, final int pagenum, final BoxListener listener) {
		if (listener != null) {
			// Same flow as getMyPrizes for gifts: listener required, first page cached under
			// "MyGiftItems", and a reply identical to the cached text is ignored.
			CommandQueueRunner.getInstance().putCommand("getMyGiftItems",
					new Runnable() {
						private String resultCache;
						@Override
						public void run() {
							try {
								if (pagenum == 1) {
									resultCache = account.getLocalBusinessStore().getCommonCacheString("MyGiftItems");
								}
								if (resultCache != null) {
									MyBoxGiftBean bean = GsonUtil.getInstance().parseIfNull(MyBoxGiftBean.class, resultCache);
									listener.getMyGiftsComplete(account, bean, pagenum);
								}else {
									listener.getMyGiftsStart(account);
								}
									
							} catch (SyroZoException e) {
								
							}
							try {
								account.getRemoteBusinessStore().getMyGiftItems(account.getUid(),pagenum,
										new Callback() {
											@Override
											public void onFailure(Request request,
													IOException e) {
												listener.getMyGiftsFail(account, new SyroZoException(e));
											}

											@Override
											public void onResponse(Response response)
													throws IOException {																								
													String content = response.body()
															.string();
													if(resultCache == null 
															|| !resultCache.equals(content)) {
														MyBoxGiftBean bean = GsonUtil
																.getInstance()
																.parseIfNull(
																		MyBoxGiftBean.class,
																		content);
					
														if (bean != null && bean.ok()) {
															listener.getMyGiftsComplete(account,bean, pagenum);	
															if(pagenum == 1){
																try {
																	account.getLocalBusinessStore().saveCommonCacheString(content,"MyGiftItems");
																} catch (SyroZoException e) {
																	e.printStackTrace();
																}
															}																				
														} else {
															listener.getMyGiftsFail(account,
																	bean != null ? new SyroZoException(bean.status)
																			: new SyroZoException("server error!"));
														}
													}												
											}
										});
							} catch (SyroZoException e) {
								listener.getMyGiftsFail(account, new SyroZoException(e));
							}
						}
					});
		}
	}

	public void getMyContacts(final Account account, final BoxListener listener) {
		if (listener != null) {
			// Like getMyPrizes but without paging: the "MyBoxContacts" cache is read on each call,
			// and a server reply matching it exactly is not parsed or shown again.
			CommandQueueRunner.getInstance().putCommand("getMyBoxContacts", new Runnable() {
				private String resultCache;

				@Override
				public void run() {
					try {
						resultCache = account.getLocalBusinessStore().getCommonCacheString("MyBoxContacts");
						if (resultCache != null) {
							MyContactsBean bean = GsonUtil.getInstance().parseIfNull(MyContactsBean.class,resultCache);
							listener.getMyContactsComplete(account,bean);
						}else {
							listener.getMyContactsStart(account);
						} 
					} catch (SyroZoException e) {							
					}
					try {
						account.getRemoteBusinessStore().getMyBoxContacts(account.getUid(), new Callback() {

							@Override
							public void onFailure(Request arg0, IOException arg1) {
								listener.getMyContactsFail(account, new SyroZoException(arg1));								
							}

							@Override
							public void onResponse(Response response) throws IOException {
								String content = response.body().string();
								
								if(resultCache == null 
										|| !resultCache.equals(content)) {
									
									MyContactsBean bean = GsonUtil
											.getInstance().parseIfNull(MyContactsBean.class, content);
									if (bean != null && bean.ok()) {
										// Any differing ok() reply replaces the cache, so after a
										// successful edit the next call shows the new list first.
										listener.getMyContactsComplete(account,bean);	
											try {
												account.getLocalBusinessStore()
															.saveCommonCacheString(
																	content,"MyBoxContacts");
												} catch (SyroZoException e) {
													e.printStackTrace();
												}									
										} else {
											listener.getMyContactsFail(account,
												bean != null ? new SyroZoException(bean.status)
													: new SyroZoException("server error!"));
										}
								}
							}
						});
						
					} catch (SyroZoException e) {
						listener.getMyContactsFail(account,
								new SyroZoException(e));					
					}
				}
			});
		}
	}
	
	public void addMyContact(final Account account, final ContactBean contactBean,final BoxListener listener) {
		if (listener != null) {
			listener.addMyContactStart(account);
		}
		try {
			// Sends the contact with the account's uid; the listener later gets the same
			// contactBean object back.
			account.getRemoteBusinessStore().addMyContact(account.getUid(),contactBean,
				new Callback() {
					@Override
					public void onResponse(Response response) throws IOException {
						String content = response.body().string();
						BaseBean bean = GsonUtil.getInstance().parseIfNull(BaseBean.class, content);
						if(bean!= null && bean.ok()){
							if(listener != null){
								// Nothing from the reply is copied into contactBean, so any value
								// only the server knows is absent from it.
								listener.addMyContactComplete(account,contactBean);
							}							
						}else{
							if(listener != null){
								listener.addMyContactFail(account, bean != null ? new SyroZoException(bean.status):new SyroZoException("server error!"));
							}						
						}
					}					
					@Override
					public void onFailure(Request arg0, IOException arg1) {
							if(listener != null){
								listener.addMyContactFail(account, new SyroZoException(arg1));
								}
				}
		});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.addMyContactFail(account, new SyroZoException(e));
			}
		}
	}
	
	public void updateMyContact(final Account account, final ContactBean bean,final BoxListener listener) {
		if (listener != null) {
			listener.updateMyContactStart(account);
		}
		try {
			// bean.id picks the contact and the whole bean carries its new values; bean must be
			// non-null, since its id is read before any request is made.
			account.getRemoteBusinessStore().updateMyContact(account.getUid(),bean.id,bean,
					new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							String content = response.body().string();
							// Inside onResponse, bean names the parsed reply and shadows the
							// ContactBean parameter; only the reply is checked here.
							BaseBean bean = GsonUtil.getInstance().parseIfNull(BaseBean.class, content);
							if(bean!= null && bean.ok()){
								if(listener != null){
									listener.updateMyContactComplete(account);
								}								
							}else{
								if(listener != null){
									listener.updateMyContactFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}							
							}
						}
						@Override
						public void onFailure(Request arg0, IOException arg1) {
								if(listener != null){
									listener.updateMyContactFail(account, new SyroZoException(arg1));
								}					
					}

			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.updateMyContactFail(account,new SyroZoException(e));
			}
		}
	}	
	
	public void delMyContact(final Account account, final ContactBean bean,final BoxListener listener) {
		if (listener != null) {
			listener.delMyContactStart(account);
		}
		try {
			// bean.id picks the contact to delete; the reply parsed below shadows the parameter
			// name, just as in updateMyContact.
			account.getRemoteBusinessStore().delMyContact(account.getUid(),
					bean.id, 
					new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							String content = response.body().string();
							BaseBean bean = GsonUtil.getInstance().parseIfNull(BaseBean.class, content);
							if(bean!= null && bean.ok()){
								if(listener != null){
									listener.delMyContactComplete(account);
								}								
							}else{
								if(listener != null){
									listener.delMyContactFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}		
							}
						}
						
						@Override
						public void onFailure(Request arg0, IOException arg1) {
								if(listener != null){
									listener.delMyContactFail(account, new SyroZoException(arg1));
								}							
						}
						});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.delMyContactFail(account,new SyroZoException(e));
			}
		}
	}

	public void setMyDefaultContact(final Account account,final ContactBean bean,
			final BoxListener listener) {
		if (listener != null) {
			listener.setMyDetaultContactStart(account);
		}
		try {
			// Marks contact bean.id as the default for the account's uid; as above, the reply
			// inside onResponse shadows the parameter name.
			account.getRemoteBusinessStore().setMyDefaultContact(account.getUid(),bean.id,new Callback() {

				@Override
				public void onResponse(Response response) throws IOException {
					String content = response.body().string();							
					BaseBean bean = GsonUtil.getInstance().parseIfNull(BaseBean.class, content);
					if(bean!= null && bean.ok()){
						if(listener != null){
							listener.setMyDetaultContactComplete(account);
						}								
					}else{
						if(listener != null){
							listener.setMyDetaultContactFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
						}			
					}
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					if(listener != null){
						listener.setMyDetaultContactFail(account, new SyroZoException(arg1));
					}							
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.setMyDetaultContactFail(account,new SyroZoException(e));
			}
		}
	}

	
	public void getProductList(final Account account ,final int type,final PayListener listener) {
		if (listener != null) {
			// Listener required. The cached list for type is shown first, otherwise Start fires;
			// the server reply is then always shown and cached under type, even when it matches
			// the cached list.
			CommandQueueRunner.getInstance().putCommand("getProductList",new Runnable() {
						@Override
						public void run() {
							// 首先从缓存中读取数据，并显示
							try {
								// Returns the parsed cached bean for this type, or null when none
								// is stored; a store exception is swallowed so the fetch still
								// runs.
								ProductListBean productListBean = account.getLocalBusinessStore().getProductListCacheString(type);
								if (productListBean != null) {
									listener.getProductListComplete(account , productListBean);
								} else {
									listener.getProductListStart(account);
								}
							} catch (SyroZoException e) {
							}

							try {
								account.getRemoteBusinessStore().getProductList(type,new Callback() {
									@Override
									public void onFailure(Request arg0,IOException e) {
										listener.getProductListFail(account,new SyroZoException(e));
									}
									@Override
									public void onResponse(Response response) throws IOException {
										String content = response.body().string();
										ProductListBean listbean = GsonUtil.getInstance().parseIfNull(ProductListBean.class, content);
										if (listbean != null && listbean.ok()) {
											listener.getProductListComplete(account, listbean);
											try {
												account.getLocalBusinessStore().saveProductListCacheString(content,type);
											} catch (SyroZoException e) {
												e.printStackTrace();
											}											
										} else {
											listener.getProductListFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
										}		
									}
								});
							} catch (SyroZoException e) {
								if (listener != null) {
									listener.getProductListFail(account,new SyroZoException(e));
								}
							}
						}
					});
		}
	}
	
	public void initOrder(final Account account, String item,String type,int num,double money,final PayListener listener) {
		if (listener != null) {
			listener.initOrderStart(account);
		}
		try {
			// item, type, num and money go to the store with the account's uid; the reply is an
			// OrderBean checked in two stages.
			account.getRemoteBusinessStore().initOrder(account.getUid(),item,type,num,money,new Callback() {

				@Override
				public void onResponse(Response response) throws IOException {
					String content = response.body().string();
									
					OrderBean bean = GsonUtil.getInstance().parseIfNull(OrderBean.class, content);
					if(bean!= null && bean.ok()){
						// Success needs both ok() and flag == 1; an ok() reply with any other flag
						// goes to initOrderFail carrying the reply's status.
						if(listener != null && bean.flag == 1){
							listener.initOrderComplete(account, bean);
						}else if(listener != null){
							listener.initOrderFail(account, bean != null ? new SyroZoException(bean.status):new SyroZoException("initOrder fail!"));
						}								
					}else{
						if(listener != null){
							listener.initOrderFail(account, bean != null ? new SyroZoException(bean.status):new SyroZoException("server error!"));
						}			
					}
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					if(listener != null){
						listener.initOrderFail(account, new SyroZoException(e));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.initOrderFail(account, new SyroZoException(e));
			}
		}
	}

	/**
	 * Network only: sends prizeId with the account's uid and reports plain success or failure.
	 */
	public void returnPresent(final Account account, int prizeId, final BoxListener listener) {
		if (listener != null) {
			listener.returnPresentStart(account);
		}
		try {
			account.getRemoteBusinessStore().returnPresent(account.getUid(),prizeId,new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
						String content = response.body().string();
						BaseBean bean = GsonUtil.getInstance().parseIfNull(BaseBean.class, content);
						if(bean!= null && bean.ok()){
							if(listener != null){
								listener.returnPresentComplete(account);
							}								
						}else{
							if(listener != null){
								listener.returnPresentFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
							}			
						}
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					if(listener != null){
						listener.returnPresentFail(account, new SyroZoException(e));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.returnPresentFail(account, new SyroZoException(e));
			}
		}
	}

	public void getPrize(final Account account, final ItemBean itemBean, final BoxListener listener) {
		if (listener != null) {
			listener.getPrizeStart(account);
		}
		try {
			// itemBean.id picks the prize; the caller's itemBean is updated in place on success
			// and handed back.
			account.getRemoteBusinessStore().getPrize(account.getUid(),itemBean.id,new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
						String content = response.body().string();
						BaseBean bean = GsonUtil.getInstance().parseIfNull(BaseBean.class, content);
						if(bean!= null && bean.ok()){
							if(listener != null){
								// status is set on the caller's own ItemBean, and only when a
								// listener exists, so with a null listener the object is left
								// unchanged even on success.
								itemBean.status = 5;
								listener.getPrizeComplete(account,itemBean);
							}								
						}else{
							if(listener != null){
								listener.getPrizeFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
							}			
						}
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					if(listener != null){
						listener.getPrizeFail(account, new SyroZoException(e));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getPrizeFail(account, new SyroZoException(e));
			}
		}
	}
	
	/**
	 * Network only; the FamilyListBean is passed whole and nothing is cached.
	 */
	public void getFamilyList(final Account account,final FamilyListener listener) {
		if (listener != null) {
			listener.getFamilyListStart(account);
		}
		try {
			account.getRemoteBusinessStore().getFamilyList(new Callback(){	
				@Override
				public void onResponse(Response response) throws IOException {
						String content = response.body().string();
						
						FamilyListBean listbean = GsonUtil.getInstance().parseIfNull(FamilyListBean.class, content);
						if (listbean != null && listbean.ok()) {
							if(listener != null){
								listener.getFamilyListComplete(account,listbean);
							}	
						} else {
							if(listener != null){
								listener.getFamilyListFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
							}	
						}
				}
				@Override
				public void onFailure(Request request, IOException e) {
					if(listener != null){
						listener.getFamilyListFail(account, new SyroZoException(e));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getFamilyListFail(account, new SyroZoException(e));
			}
		}
	}
	
	/**
	 * Fire-and-forget view count for id: the reply body goes to Android's debug log with the id,
	 * and failures and start-up errors are ignored.
	 */
	public void addGuestViewNum(final Account account, final int id) {
		try {
			account.getRemoteBusinessStore().addGuestViewNum(id,new Callback(){			
				@Override
				public void onResponse(Response response) throws IOException {
                  Log.d("demo","result :"+id+"   "+response.body().string());
				}
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					
				}
			});
	} catch (SyroZoException e) {

	}
  }
	
	/**
	 * Cached banner first, then the server's; start and failures go through addTopicStart and
	 * addTopicFail, and success through addCurrentTopicBannerComplete.
	 */
	public void getCurrentTopicBanner(final Account account, final TopicListener listener) {
		if (listener != null) {
			listener.addTopicStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getCurrentTopicBanner",
				new Runnable() {
					@Override
					public void run() {
						try {
							// A new LocalBusinessStore is built for this read, while the save
							// below uses account.getLocalBusinessStore().
							LocalBusinessStore localBusinessStore = new LocalBusinessStore(account);
							CurrentTopicBannerBean currentTopicBanner = localBusinessStore.getCurrentTopicBanner();
							if (listener != null && currentTopicBanner != null) {
								listener.addCurrentTopicBannerComplete(account,currentTopicBanner);
							}
						} catch (SyroZoException e) {
						}

						try {
							account.getRemoteBusinessStore().currentTopicBanner(
									new Callback() {
									
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.addTopicFail(account, new SyroZoException(e), null);
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body().string();
											CurrentTopicBannerBean bean = GsonUtil.getInstance().parseIfNull(CurrentTopicBannerBean.class, content);
											if (bean != null) {
												if (bean.ok()) {
													if (listener != null) {
														listener.addCurrentTopicBannerComplete(account,bean);
														try {
															// The parsed bean, not the raw text, is saved, and
															// only when a listener exists; a rejected reply
															// leaves the cache as it was.
															account.getLocalBusinessStore().saveCurrentTopicBanner(bean);
														} catch (SyroZoException e) {
															e.printStackTrace();
														}
													}
												} else {
													if (listener != null) {
														listener.addTopicFail(account,new SyroZoException("error server"),bean);
													}
												}
											} else {
												if (listener != null) {
													listener.addTopicFail(account,new SyroZoException("error server"), null);
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.addTopicFail(account, e, null);
							}
						}
					}
				});
	}	

	/**
	 * Same flow as getCurrentTopicBanner for the current guest, but the parsed bean is saved even
	 * without a listener and a save failure is silently dropped.
	 */
	public void getCurrentGuest(final Account account, final TopicListener listener) {
		if (listener != null) {
			listener.addTopicStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getCurrentGuest",
				new Runnable() {
					@Override
					public void run() {
						try {
							LocalBusinessStore localBusinessStore = account.getLocalBusinessStore();
							CurrentTopicGuestBean guestBean = localBusinessStore.getCurrentTopicGuestBean();
							if (listener != null && guestBean != null) {
								listener.addCurrentTopicGuestComplete(account,guestBean);
							}
						} catch (SyroZoException e) {
						}
						try {
							account.getRemoteBusinessStore().currentTopicGuest(
									new Callback() {
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.addTopicFail(account, new SyroZoException(e), null);
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body().string();
											CurrentTopicGuestBean bean = GsonUtil.getInstance().parseIfNull(CurrentTopicGuestBean.class, content);
											if (bean != null) {
												if (bean.ok()) {
													if (listener != null) {
														listener.addCurrentTopicGuestComplete(account,bean);
													}
													try {
														account.getLocalBusinessStore().saveCurrentTopicGuest(bean);
													} catch (SyroZoException e) {
													}
												} else {
													if (listener != null) {
														listener.addTopicFail(account,new SyroZoException("error server"),bean);
													}
												}
											} else {
												if (listener != null) {
													listener.addTopicFail(account,new SyroZoException("error server"), null);
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.addTopicFail(account, new SyroZoException(e), null);
							}
						}
					}
				});
	}

	/**
	 * Same flow for the current topic list. A local-store exception here is reported through
	 * addTopicFail with no bean, yet the network request still runs.
	 */
	public void getCurrentTopics(final Account account, final TopicListener listener) {
		if (listener != null) {
			listener.addTopicStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getCurrentTopics",
				new Runnable() {
					
					@Override
					public void run() {
						try {
							CurrentTopicBean topicBean = account
									.getLocalBusinessStore().getCurrentTopicBean();
							if (listener != null && topicBean != null) {
								listener.addCurrentTopicComplete(account,topicBean);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.addTopicFail(account, e, null);
							}
						}

						try {
							account.getRemoteBusinessStore().currentTopic(
									new Callback() {
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.addTopicFail(account, new SyroZoException(e), null);
											}
										}

										@Override
										public void onResponse(Response response)
												throws IOException {
											String content = response.body().string();
											TL.d(TL.TAG, "本期话题列表----"+content);
											CurrentTopicBean bean = GsonUtil.getInstance().parseIfNull(CurrentTopicBean.class, content);
											if (bean != null) {
												if (bean.ok()) {
													if (listener != null) {
														listener.addCurrentTopicComplete(account,bean);
													}
													try {
														// Saved whether or not a listener exists; a save
														// failure is dropped without a trace.
														account.getLocalBusinessStore().saveCurrentTopic(bean);
													} catch (SyroZoException e) {
													}
												} else {
													if (listener != null) {
														listener.addTopicFail(account,new SyroZoException("server error"),bean);
													}
												}
											} else {
												if (listener != null) {
													listener.addTopicFail(account,new SyroZoException("server error"), null);
												}
											}
										}

									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.addTopicFail(account, new SyroZoException(e), null);
							}
						}
					}
				});
  }

	//浏览话题
	public void sendTopPV(String topId,Account account){
		// Fire-and-forget page-view report. A failed request is ignored, and a SyroZoException is
		// only printed.
		try {
			// topId goes to the store unchanged and the reply text is passed to TL.d; nothing
			// reaches a listener.
			account.getRemoteBusinessStore().sendTopPV(
					topId,
					new Callback() {
						@Override
						public void onFailure(Request arg0,IOException e) {
							
						}

						@Override
						public void onResponse(Response response)
							throws IOException {
							String content = response.body().string();
							TL.d(TL.TAG, "话题浏览----"+content);
						}
				});
		} catch (SyroZoException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Network only, paged by pagenum for starId; the StarCommentListBean is passed whole and
	 * nothing is cached.
	 */
	public void getStarCommentList(final Account account, int starId,int pagenum,final FamilyListener listener) {
		if (listener != null) {
			listener.getStarCommentListStart(account);
		}
		try {
			account.getRemoteBusinessStore().getStarCommentList(starId,pagenum,new Callback(){

				@Override
				public void onResponse(Response response) throws IOException {					
						String content = response.body().string();
						StarCommentListBean listbean = GsonUtil.getInstance().parseIfNull(StarCommentListBean.class, content);	
						if (listbean != null && listbean.ok()) {
							if(listener != null){
								listener.getStarCommentListComplete(account,listbean);
							}	
						} else {
							if(listener != null){
								listener.getStarCommentListFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
							}	
						}
				}

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					if(listener != null){
						listener.getStarCommentListFail(account, new SyroZoException(arg1));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getStarCommentListFail(account, new SyroZoException(e));
			}
		}
	}

	public void getExamFansList(final Account account, final MalanshanListener listener) {
		if (listener != null) {
			// Nothing is queued without a listener. The "ExamFansList" cache is read on each call,
			// and a server reply matching it exactly is neither parsed nor shown again.
			CommandQueueRunner.getInstance().putCommand("ExamFansList", new Runnable() {
						private String resultCache;
						@Override
						public void run() {
							try {								
								resultCache = account.getLocalBusinessStore().getCommonCacheString("ExamFansList");
								if (resultCache != null) {
									ExamFansListBean listbean = GsonUtil.getInstance().parseIfNull(ExamFansListBean.class, resultCache);
									listener.getExamFansListComplete(account, listbean);
								}else {
									listener.getExamFansListStart(account);
								}								
							} catch (SyroZoException e) {								
							}
							try {
								account.getRemoteBusinessStore().getExamFansList(new Callback() {
									@Override
									public void onFailure(Request arg0,IOException e) {
										listener.getExamFansListFail(account,new SyroZoException(e));
									}
									@Override
									public void onResponse(Response response) throws IOException {
											String content = response.body().string();											
											if(resultCache == null 
													|| !resultCache.equals(content)) {											
												ExamFansListBean listbean = GsonUtil.getInstance().parseIfNull(ExamFansListBean.class, content);
												if (listbean != null && listbean.ok()) {
													listener.getExamFansListComplete(account, listbean);
													try {
														account.getLocalBusinessStore().saveCommonCacheString(
																content,"ExamFansList");
													} catch (SyroZoException e) {
														e.printStackTrace();
													}											
												} else {
													listener.getExamFansListFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
										           }	
											}												
									}
								});
							} catch (SyroZoException e) {
								listener.getExamFansListFail(account,new SyroZoException(e));
							}
						}
					});
		}
	}	
	

	public void getExamFriendsList(final Account account,final MalanshanListener listener) {
		// Queued even without a listener; Start fires from inside the command only when no cached
		// list exists, and the server reply is always shown and, with a listener, cached.
		CommandQueueRunner.getInstance().putCommand("getExamFriendsList",
				new Runnable() {
					@Override
					public void run() {
						try {
							ExamFriendsListBean bean = account.getLocalBusinessStore().getExamFriendsListCacheString();
							if (listener != null && bean != null) {
								listener.getExamFriendsListComplete(account, bean);
							} else {
								if (listener != null) {
									listener.getExamFriendsListStart(account);
								}
							}
						} catch (SyroZoException e) {

						}
						try {
							account.getRemoteBusinessStore().getExamFriendsList(
									new Callback() {
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.getExamFriendsListFail(account, new SyroZoException(e));
											}
										}
										@Override
										public void onResponse(Response response) throws IOException {
											String content = response.body().string();
											ExamFriendsListBean listbean = GsonUtil.getInstance().parseIfNull(ExamFriendsListBean.class, content);		
											if (listbean != null && listbean.ok()) {				
												if (listener != null) {
													listener.getExamFriendsListComplete(account, listbean);
													try {
														account.getLocalBusinessStore().saveExamFriendsListCacheString(content);
													} catch (SyroZoException e) {
														e.printStackTrace();
													}
												}
											} else {
												if (listener != null) {
													listener.getExamFriendsListFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getExamFriendsListFail(account, new SyroZoException(e));
							}
						}
					}
				});
	}
	
	
	public void getExamInfo(final Account account,final MalanshanListener listener) {
		// Same flow as getExamFriendsList for the exam info, sending the account's uid with the
		// request.
		CommandQueueRunner.getInstance().putCommand("getExamInfo",
				new Runnable() {
					@Override
					public void run() {
						// 首先从缓存中读取数据，并显示
						try {
							ExamInfoBean bean = account.getLocalBusinessStore().getExamInfoCacheString();
							if (listener != null && bean != null) {
								listener.getExamInfoComplete(account, bean);
							} else {
								if (listener != null) {
									listener.getExamInfoStart(account);
								}
							}
						} catch (SyroZoException e) {
						}
						try {
							account.getRemoteBusinessStore().getExamInfo(account.getUid(),new Callback() {
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.getExamInfoFail(account, new SyroZoException(e));
											}
										}
										@Override
										public void onResponse(Response response) throws IOException {
											String content = response.body().string();								
											ExamInfoBean listbean = GsonUtil.getInstance().parseIfNull(ExamInfoBean.class, content);								
											if (listbean != null && listbean.ok()) {				
												if (listener != null) {
													listener.getExamInfoComplete(account, listbean);
													try {
														account.getLocalBusinessStore().saveExamInfoCacheString(content);
													} catch (SyroZoException e) {
														e.printStackTrace();
													}
												}
											} else {
												if (listener != null) {
													listener.getExamInfoFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getExamInfoFail(account, new SyroZoException(e));
							}
						}
					}
				});
	}
	
	/**
	 * isOnlyGetCache picks the mode. With true, only a cache read for periods is queued and the
	 * method returns: no Start, no request, and no callback at all if that cache is empty. With
	 * false, periods and exams are sent with the uid and an ok() reply is cached under periods.
	 */
	public void getExamResult(final Account account, final String periods,JSONArray exams,final MalanshanListener listener,final boolean isOnlyGetCache) {
		if (isOnlyGetCache) {
			CommandQueueRunner.getInstance().putCommand("getExamResult",
					new Runnable() {
						@Override
						public void run() {
							try {
								ExamResultBean bean = account.getLocalBusinessStore().getExamResultCacheString(periods);
								if (listener != null && bean != null) {
									listener.getExamResultComplete(account, bean);
								}
							} catch (SyroZoException e) {
							}
						}
					});
			return;
		}else {
			// Start fires only in network mode, on the caller's thread, before the request below.
			if (listener != null) {
				listener.getExamResultStart(account);
			}
		}
		
		try {
			account.getRemoteBusinessStore().getExamResult(account.getUid(),periods,exams,new Callback() {
						@Override
						public void onFailure(Request arg0,IOException e) {
							if (listener != null) {
								listener.getExamResultFail(account, new SyroZoException(e));
							}
						}
						@Override
						public void onResponse(Response response) throws IOException {
							String content = response.body().string();
							ExamResultBean listbean = GsonUtil.getInstance().parseIfNull(ExamResultBean.class, content);				
							if (listbean != null && listbean.ok()) {
								if (listener != null) {
									listener.getExamResultComplete(account, listbean);
									try {
											// Keyed by periods, so results for different periods
											// are cached side by side.
											account.getLocalBusinessStore().saveExamResultCacheString(periods, content);
									} catch (SyroZoException e) {
											e.printStackTrace();
									}
								}
							} else {
								if (listener != null) {
									listener.getExamResultFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getExamResultFail(account, new SyroZoException(e));
			}
		}
	}
	
	public void getExamViewResult(final Account account, final String periods,final MalanshanListener listener) {
		// The cache read is queued and the request is started straight after without waiting, so
		// the cached result, getExamResultStart and the server result can reach the listener in
		// more than one order.
		CommandQueueRunner.getInstance().putCommand("getExamViewResult", new Runnable() {					
					@Override
					public void run() {
						// 首先从缓存中读取数据，并显示
						try {
							ExamResultBean bean = account.getLocalBusinessStore().getExamViewResultsultCacheString(periods);
							if (listener != null && bean != null) {
								listener.getExamResultComplete(account, bean);
							}
						} catch (SyroZoException e) {
						}
					}
				});
		if (listener != null) {
			listener.getExamResultStart(account);
		}
		try {
			account.getRemoteBusinessStore().getExamViewResult(account.getUid(),periods,new Callback() {
						@Override
						public void onFailure(Request arg0,IOException e) {
							if (listener != null) {
								listener.getExamResultFail(account, new SyroZoException(e));
							}
						}
						@Override
						public void onResponse(Response response) throws IOException {
							String content = response.body().string();
							ExamResultBean listbean = GsonUtil.getInstance().parseIfNull(ExamResultBean.class, content);						
							if (listbean != null && listbean.ok()) {				
								if (listener != null) {
									listener.getExamResultComplete(account, listbean);
									try {
										account.getLocalBusinessStore().saveExamViewResultCacheString(periods, content);
									} catch (SyroZoException e) {
										e.printStackTrace();
									}
								}
							} else {
								if (listener != null) {
									listener.getExamResultFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
								}
							}
						}
					});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getExamResultFail(account, new SyroZoException(e));
			}
		}
	}

	//粉丝
	public void getMyFans(final Account account, final int pageno,final int pagesize, final FriendListener listener) {
		// Paged fan list: page 1 is shown from cache and, after a good reply, the parsed bean
		// replaces that cache; pageno and pagesize go to fansList.
		if (listener != null) {
			listener.getFriendsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getMyFans",
				new Runnable() {
					@Override
					public void run() {
						try {
							if (pageno == 1) {
								List<FriendBean> friends = account.getLocalBusinessStore().getMyFans();
								if (listener != null && friends != null) {
									listener.getFriendsComplete(account, friends);
								}
							}
						} catch (SyroZoException e) {
							e.printStackTrace();
						}
						try {
							account.getRemoteBusinessStore().fansList(pageno,pagesize,
									new Callback() {
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.getFriendsFail(account, new SyroZoException(e));
											}
										}
										@Override
										public void onResponse(Response response) throws IOException {
											String content = response.body().string();
											TL.d(TL.TAG, "听众----"+content);
											TL.d("getMyFans", "getMyFans----"+content);
											FriendListBean bean = GsonUtil.getInstance().parseIfNull(FriendListBean.class, content);
											// A reply whose users list is null counts as a failure
											// here, unlike getFriends, which passes such a list
											// through.
											if (bean != null && bean.ok() && bean.users != null) {
												if (listener != null) {
													listener.getFriendsComplete(account, bean.users);
													try {
														if(pageno == 1){
															account.getLocalBusinessStore().saveMyFans(bean);
														}				
													} catch (SyroZoException e) {
														e.printStackTrace();
													}
												}
											} else {
												if (listener != null) {
													listener.getFriendsFail(account,
															bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getFriendsFail(account, new SyroZoException(e));
							}
						}
					}
				});
	}

	
	//收听
	public void getMyListener(final Account account, final int pageNo,final int pageSize, final FriendListener listener) {
		// Same paging and cache rules as getMyFans, for the users this account listens to, using
		// listenerList and its own cache.
		if (listener != null) {
			listener.getFriendsStart(account);
		}
		CommandQueueRunner.getInstance().putCommand("getMyListener",
				new Runnable() {
					@Override
					public void run() {
						try {
							if (pageNo == 1) {
							    List<FriendBean> friends = account.getLocalBusinessStore().getListener();
							
								if (listener != null && friends != null) {
									listener.getFriendsComplete(account, friends);
								}
							}
						} catch (SyroZoException e) {
						}
						try {
							account.getRemoteBusinessStore().listenerList(pageNo, pageSize,
									new Callback() {
										@Override
										public void onFailure(Request arg0,IOException e) {
											if (listener != null) {
												listener.getFriendsFail(account,new SyroZoException(e));
											}
										}
										@Override
										public void onResponse(Response response) throws IOException {
											String content = response.body().string();
											TL.d(TL.TAG, "收听----"+content);
											FriendListBean bean = GsonUtil.getInstance().parseIfNull(FriendListBean.class, content);
											if (bean != null && bean.ok() && bean.users != null) {
												if (listener != null) {
													listener.getFriendsComplete(account, bean.users);
												
													if (pageNo == 1) {
														try {
															account.getLocalBusinessStore().saveListener(bean);
														} catch (SyroZoException e) {
															e.printStackTrace();
														}
													}
												}
											} else {
												if (listener != null) {
													listener.getFriendsFail(account,
															bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
												}
											}
										}
									});
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.getFriendsFail(account, new SyroZoException(e));
							}
						}
					}
				});
	}
	
	//我的排名记录
	public void getMyTopRecord(final Account account,final int id, final UserListener listener){
		// Network only: id goes to the store unchanged and the TopRecordListBean is passed whole.
		if (listener != null) {
			listener.getMyTopRecordStart(account);
		}
		try {
			account.getRemoteBusinessStore().getMyTopRecord(id,new Callback(){
				@Override
				public void onResponse(Response response) throws IOException {
						String content = response.body().string();						
						TopRecordListBean listbean = GsonUtil.getInstance().parseIfNull(TopRecordListBean.class, content);					
						if (listbean != null && listbean.ok()) {
							if(listener != null){
								listener.getMyTopRecordComplete(account,listbean);
							}	
						} else {
							if(listener != null){
								listener.getMyTopRecordFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
							}	
						}
				}
				@Override
				public void onFailure(Request request, IOException e) {
					if(listener != null){
						listener.getMyTopRecordFail(account, new SyroZoException(e));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.getMyTopRecordFail(account, new SyroZoException(e));
			}
		}	
	}
	
	/**
	 * Network only: sends id with the account's uid and passes the PosterPraiseBean whole on
	 * success.
	 */
	public void posterPraise(final Account account,final int id, final UserListener listener){
		if (listener != null) {
			listener.posterPraiseStart(account);
		}
		try {
			account.getRemoteBusinessStore().posterPraise(account.getUid(),id,new Callback(){
				@Override
				public void onResponse(Response response) throws IOException {
						String content = response.body().string();						
						PosterPraiseBean listbean = GsonUtil.getInstance().parseIfNull(PosterPraiseBean.class, content);					
						if (listbean != null && listbean.ok()) {
							if(listener != null){
								listener.posterPraiseComplete(account,listbean);
							}	
						} else {
							if(listener != null){
								listener.posterPraiseFail(account,listbean != null ? new SyroZoException(listbean.status): new SyroZoException("server error!"));
							}	
						}
				}
				@Override
				public void onFailure(Request request, IOException e) {
					if(listener != null){
						listener.posterPraiseFail(account, new SyroZoException(e));
					}
				}
			});
		} catch (SyroZoException e) {
			if (listener != null) {
				listener.posterPraiseFail(account, new SyroZoException(e));
			}
		}	
	}
	
	/**************************你看乐么开始****************************************/
	
	public void getPreview(final Account account,final int id,final NiKanLeMeListener listener){
		// Cached preview for id first, then the server's; the parsed bean is saved under id, and
		// only when a listener exists.
		if(listener != null){
			listener.getPreviewStart(account);
		}
		
		CommandQueueRunner.getInstance().putCommand("getPreview", new Runnable() {
			
			@Override
			public void run() {
				try {
					NiKanLeMeBean bean = account.getLocalBusinessStore().getPreview(account, id);
					
					if(listener != null && bean != null){
						listener.getPreviewComplete(account, bean);
					}
				} catch (SyroZoException e1) {
				}
				
				try {
					account.getRemoteBusinessStore().getPreview(account,id,new Callback(){

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();	
							NiKanLeMeBean bean = GsonUtil.getInstance().parseIfNull(NiKanLeMeBean.class, content);
							if(bean != null && bean.ok()){
								if(listener != null){
									listener.getPreviewComplete(account, bean);
								
									try {
										account.getLocalBusinessStore().savePreview(id, bean);
									} catch (SyroZoException e) {
										e.printStackTrace();
									}
								}
							}else{
								if(listener != null){
									listener.getPreviewFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}
							}
						}
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							if(listener != null){
								listener.getPreviewFail(account, new SyroZoException(arg1));
							}
						}
					});
				} catch (SyroZoException e1) {
					if(listener != null){
						listener.getPreviewFail(account, new SyroZoException(e1));
					}
				}
			}
		});		
	}
	
	/**
	 * Same flow as getPreview for the guest list of preview id, with its own cache read and save.
	 */
	public void getPreviewGuests(final Account account,final int id,final NiKanLeMeListener listener){
		if(listener != null){
			listener.getPreviewGuestsStart(account);
		}
		
		CommandQueueRunner.getInstance().putCommand("getPreviewGuests", new Runnable() {
			
			@Override
			public void run() {
				try {
					GuestsBean bean = account.getLocalBusinessStore().getPreviewGuests(account, id);
					
					if(listener != null && bean != null){
						listener.getPreviewGuestsComplete(account, bean);
					}
				} catch (SyroZoException e1) {
				}
				
				try {
					account.getRemoteBusinessStore().getPreviewGuests(account,id, new Callback(){

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();	
							GuestsBean bean = GsonUtil.getInstance().parseIfNull(GuestsBean.class, content);
							if(bean != null && bean.ok()){
								if(listener != null){
									listener.getPreviewGuestsComplete(account, bean);
								
									try {
										account.getLocalBusinessStore().savePreviewGuests(id, bean);
									} catch (SyroZoException e) {
										e.printStackTrace();
									}
								}
							}else{
								if(listener != null){
									listener.getPreviewGuestsFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}
							}
						}
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							if(listener != null){
								listener.getPreviewGuestsFail(account, new SyroZoException(arg1));
							}							
						}
					});
				} catch (SyroZoException e1) {
					if(listener != null){
						listener.getPreviewGuestsFail(account, new SyroZoException(e1));
					}
				}
			}
		});	
		
	}
	
	/**
	 * Same flow as getPreview for the history list, which takes no id and is cached as a single
	 * entry.
	 */
	public void getPreviewHistorys(final Account account,final NiKanLeMeListener listener){
		if(listener != null){
			listener.getPreviewHistorysStart(account);
		}
		
		CommandQueueRunner.getInstance().putCommand("getPreviewHistorys", new Runnable() {
			
			@Override
			public void run() {
				try {
					NiKanLeMeHistorysBean bean = account.getLocalBusinessStore().getPreviewHistorys(account);
					
					if(listener != null && bean != null){
						listener.getPreviewHistorysComplete(account, bean);
					}
				} catch (SyroZoException e1) {
				}
				
				try {
					account.getRemoteBusinessStore().getPreviewHistorys(account,new Callback(){

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();	
							NiKanLeMeHistorysBean bean = GsonUtil.getInstance().parseIfNull(NiKanLeMeHistorysBean.class, content);
							if(bean != null && bean.ok()){
								if(listener != null){
									listener.getPreviewHistorysComplete(account, bean);
								
									try {
										account.getLocalBusinessStore().savePreviewHistorys(bean);
									} catch (SyroZoException e) {
										e.printStackTrace();
									}
								}
							}else{
								if(listener != null){
									listener.getPreviewHistorysFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}
							}
						}
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							if(listener != null){
								listener.getPreviewHistorysFail(account, new SyroZoException(arg1));
							}
						}
					});
				} catch (SyroZoException e1) {
					if(listener != null){
						listener.getPreviewHistorysFail(account, new SyroZoException(e1));
					}
				}
			}
		});	
		
	}
	
	/**************************你看乐么结束****************************************/
	
	/**************************游戏中心开始****************************************/
	
	public void getGameCenterList(final Account account,final GameCenterListener listener){
		// No Start callback: the cached game list, if any, goes straight to
		// getGameCenterListComplete. The listener gets bean.gameList, while the whole parsed bean
		// is what gets cached.
		CommandQueueRunner.getInstance().putCommand("getPreviewHistorys", new Runnable() {
			
			@Override
			public void run() {
				try {
					List<GameBean> bean = account.getLocalBusinessStore().getGameListBean();
					
					if(listener != null && bean != null){
						listener.getGameCenterListComplete(account, bean);
					}
				} catch (SyroZoException e1) {
				}
				
				try {
					account.getRemoteBusinessStore().getGameCenterList(new Callback(){

						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();	
							TL.d(TL.TAG, "游戏列表------"+content);
							GameListBean bean = GsonUtil.getInstance().parseIfNull(GameListBean.class, content);
							if(bean != null && bean.ok()){
								if(listener != null){
									listener.getGameCenterListComplete(account, bean.gameList);
								
									try {
										account.getLocalBusinessStore().saveGameListBean(bean);
									} catch (SyroZoException e) {
										e.printStackTrace();
									}
								}
							}else{
								if(listener != null){
									listener.getGameCenterListFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}
							}
						}
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							if(listener != null){
								listener.getGameCenterListFail(account, new SyroZoException(arg1));
							}
						}
					});
				} catch (SyroZoException e1) {
					if(listener != null){
						listener.getGameCenterListFail(account, new SyroZoException(e1));
					}
				}
			}
		});
	}
	
	public void getGameBannerList(final Account account,final GameCenterListener listener){
		CommandQueueRunner.getInstance().putCommand("getGameBannerList", new Runnable() {
			
			@Override
			public void run() {
				try {
					GameBannerList bean = account.getLocalBusinessStore().getGameBannerList();
					
					// A cache or reply whose data list is null is not shown; for the server reply
					// it is treated as a failure.
					if(listener != null && bean != null && bean.data != null ){
						listener.getGameCenterBannerComplete(account, bean.data);
					}
				} catch (SyroZoException e1) {
				}
				
				try {
					account.getRemoteBusinessStore().getGameCenterBanner(new Callback(){
						@Override
						public void onResponse(Response response)
								throws IOException {
							String content = response.body().string();	
							TL.d(TL.TAG, "游戏banner--------"+content);
							GameBannerList bean = GsonUtil.getInstance().parseIfNull(GameBannerList.class, content);
							if(bean != null && bean.ok() && bean.data != null){
								if(listener != null){
									listener.getGameCenterBannerComplete(account, bean.data);
								
									try {
										account.getLocalBusinessStore().saveGameBannerList(bean);
									} catch (SyroZoException e) {
										e.printStackTrace();
									}
								}
							}else{
								if(listener != null){
									listener.getGameCenterBannerFail(account,bean != null ? new SyroZoException(bean.status): new SyroZoException("server error!"));
								}
							}
						}
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							if(listener != null){
								listener.getGameCenterBannerFail(account, new SyroZoException(arg1));
							}
						}
					});
				} catch (SyroZoException e1) {
					if(listener != null){
						listener.getGameCenterBannerFail(account, new SyroZoException(e1));
					}
				}
			} 
		});
	}
	
	/**
	 * 添加游戏下载次数
	 * @param account
	 * @param appId
	 * @param listener
	 */
	public void addDownloadCount(final Account account,final String appId,final GameCenterListener listener){
		// Queued fire-and-forget: appId goes to the store and the reply text only reaches TL.d.
		CommandQueueRunner.getInstance().putCommand("addDownloadCount", new Runnable() {
			
			@Override
			public void run() {
				try {
					account.getRemoteBusinessStore().addDownloadCount(appId, new Callback() {
						
						@Override
						public void onResponse(Response arg0) throws IOException {
							String content = arg0.body().string();
							TL.d(TL.TAG, "下载次数----"+content);
						}
						
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							TL.d(TL.TAG, "下载次数失败----");
						}
					});
				} catch (SyroZoException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	/**************************游戏中心结束****************************************/
	
	public void addHonor(final Account account,final String name,final int wear,final int position,final UserListener listener){
		// No Start callback and no listener null check, so a listener is required. Success needs
		// ok() and flag == 1; every other outcome, including a start-up SyroZoException, gives
		// addHonorFail with no cause.
		try {
			account.getRemoteBusinessStore().addHonor(name,wear, new Callback() {
				
				@Override
				public void onResponse(Response arg0) throws IOException {
					String content = arg0.body().string();
					FlagBean bean = GsonUtil.getInstance().parseIfNull(FlagBean.class, content);
					// Example: an ok() reply with flag 0 goes to addHonorFail, the same as a
					// transport failure.
					if(bean != null && bean.ok() && bean.flag == 1){
						listener.addHonorComplete(account,position);
					}else{
						listener.addHonorFail(account);
					}
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					listener.addHonorFail(account);
				}
			});
		} catch (SyroZoException e) {
			listener.addHonorFail(account);
		}
	}
}
