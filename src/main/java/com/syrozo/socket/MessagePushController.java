/*
 * Connects the long-polling service to the rest of the app for the message channel. Outgoing
 * SocketMessage packets go through send or sendChatMessage. Each packet the service delivers comes
 * back through onReceive into onPush, which switches on the message ID. The isLogin flag is set
 * only by the login-success reply (12001) and cleared by login failure, reconnects, disconnects
 * and the expiry, not-logged-in and logged-elsewhere pushes; a non-visitor can only send the login
 * request while it is false. Results reach the UI as events on the message event bus, and chat
 * state is written to the account's local message store; connecting triggers a socket login, and
 * heartbeats count unanswered beats to force a reconnect.
 */
package com.syrozo.socket;

import android.widget.Toast;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseApplication;
import com.syrozo.controller.BusinessController;
import com.syrozo.controller.MessagingController;
import com.syrozo.db.model.MessageModel;
import com.syrozo.event.message.ChatRecordChangeEvent;
import com.syrozo.event.message.ConnectMessageServiceEvent;
import com.syrozo.event.message.LoginMessageServiceEvent;
import com.syrozo.event.message.LoginSquareMessageServiceEvent;
import com.syrozo.event.message.LogoutSquareMessageServiceEvent;
import com.syrozo.event.message.PushNewFriendOrFansCountEvent;
import com.syrozo.event.message.ReceiveAdMessageEvent;
import com.syrozo.event.message.ReceiveCardOwnerMessageEvent;
import com.syrozo.event.message.ReceiveMessageEvent;
import com.syrozo.event.message.ReceiveShareCardMessageEvent;
import com.syrozo.event.message.ReceiveTopicMessageEvent;
import com.syrozo.event.message.SendMessageEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.ChatRecordBean;
import com.syrozo.http.bean.GroupBean;
import com.syrozo.http.bean.GroupInfoBean;
import com.syrozo.http.bean.LoginBean;
import com.syrozo.http.bean.UserBean;
import com.syrozo.service.LongPollingService;
import com.syrozo.socket.bean.LoginSquareMessageResponseBody;
import com.syrozo.socket.bean.PushMessageCountRequestBody;
import com.syrozo.socket.bean.ReceiveAdMessageRequestBody;
import com.syrozo.socket.bean.ReceiveCardOwnerMessageRequestBody;
import com.syrozo.socket.bean.ReceiveMessageRequestBody;
import com.syrozo.socket.bean.ReceiveMessageResponseBody;
import com.syrozo.socket.bean.ReceiveShareCardMessageRequestBody;
import com.syrozo.socket.bean.ReceiveTopicMessageRequestBody;
import com.syrozo.socket.bean.SendMessageResponseBody;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.login.LoginActivity;
import com.syrozo.util.ActivitysHelper;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.GsonUtil;
import com.syrozo.util.NotificationCenter;
import com.syrozo.util.PendingIntentUtil;
import com.syrozo.util.TL;
import com.syrozo.util.ToastUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton listener for LongPollingService. The constructor registers it, so the first
 * getInstance call is what starts routing the service's callbacks here.
 */
public class MessagePushController implements LongPollingService.LongPollingServiceListener {
    public static final String TAG = "MessagePusherManager";
    /**
     * Outgoing IDs are compared with SocketMessage.getMessageID in send. Per the log text in
     * onPush, the server's replies to login, square login and logout, and chat sends come back as
     * 12xxx on success and 13xxx on failure, written there as plain literals.
     */
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_LOGIN = 11001; // 登录请求
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_CHAT = 11002; // 发送信息
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_HEART = 11004; // 发送心跳请求
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_LOGOUT = 11005; // 发送退出请求
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_LOGIN_SQUARE = 11010; // 登陆广场
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_LOGOUT_SQUARE = 11011; // 退出广场
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_PRIVATE_CHAT_RESPONSE = 11009; // 已收到私信通知
    public static final int MESSAGE_SOCKET_PROTOCOL_SEND_SHARE_CARD = 11017;
    /**
     * Pushed IDs are matched in onPush. The 11006, 11008 and 11020 cases also clear isLogin; 11014
     * does not.
     */
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_CHAT = 11003; // 收到消息推送
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_NOLOGIN = 11006; // 未登录
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_KEY_EXPIRE = 11008; // 授权过期
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_NOLOGIN_SQUARE = 11014; // 未登录房间
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_OTHER_LOGIN = 11020; // 已在其他地方登录
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_SQUARE_NOTICE = 11012; // 广场公告
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_SQUARE_TIP = 11013; // 房间推送
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_GROUP_TIP = 11015; // 同萌会推送
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_SQUARE_USER_GET_CARD = 11016; // 有用户获得盟卡推送
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_SHARE_CARD = 11018; // 用户获奖感言推送
    public static final int MESSAGE_SOCKET_PROTOCOL_RECEIVE_NEW_FANS_LISTENER_COUNT = 11019; // 推送新增好友数量接口

    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards.
     */
    private static MessagePushController sInstance;
    /**
     * Counts heartbeats sent since the last heartbeat reply (12004) or the last connect. For a
     * non-visitor, onHeartTime restarts the connection once it exceeds 2, which is on the third
     * unanswered beat.
     */
    private final AtomicInteger mHeartTimeOutCounter = new AtomicInteger(0);

    private MessagePushController() {
        // Registers this instance with the service, so incoming packets and connection changes
        // reach onPush and the hooks at the end of the class.
        setLongPollingServiceListener();
    }

    /**
     * Synchronized on the class, so two threads calling at once cannot each create an instance.
     */
    public synchronized static MessagePushController getInstance() {
        if (sInstance == null) {
            sInstance = new MessagePushController();
        }
        return sInstance;
    }

    /**
     * Called after a successful HTTP re-login and after missed heartbeats. The service is stopped
     * before it is started so the connection is brought up again rather than left as it was.
     */
    public void restartConnect(String msg) {
        LongPollingService.stopService(BaseApplication.app);
        LongPollingService.startService(BaseApplication.app);
    }

    /**
     * True only when the static service field is set and the service is also reported as running;
     * either check alone is not enough.
     */
    public boolean isConnectRunning() {
        return LongPollingService.service != null
                && LongPollingService.isServiceRunning(BaseApplication.app);
    }

    public void startConnect() {
        LongPollingService.startService(BaseApplication.app);
    }

    public void stopConnect() {
        LongPollingService.stopService(BaseApplication.app);
    }

    private void setLongPollingServiceListener() {
        LongPollingService.setLongPollingServiceListener(this);
    }

    /**
     * Whether the server has accepted the socket login on the current connection. It becomes true
     * only on the 12001 reply, so sends other than the login request are held back until then.
     */
    private boolean isLogin = false;

    /**
     * 发送tcp指令
     */
    public void sendChatMessage(long flag, Account account,
                                SocketMessage socketMessage) {
        // Takes the fast path when the service exists, the account is not a visitor, the socket
        // login is done and sendPackage reports success. In every other case the message
        // identified by its local flag is marked as failed.
        TL.d(TAG, "发送聊天消息到服务器:" + socketMessage.toString());
        // The && order means sendPackage is called only after the other three checks pass, so
        // nothing is written to the socket for a visitor or before login.
        if (LongPollingService.service != null && !account.isVistor()
                && isLogin
                && LongPollingService.service.sendPackage(socketMessage
                        .getBytes())) {
            return;
        }
        try {
            // On the fallback path, the stored message (or a new model carrying only the flag, if
            // none is stored) gets status -1 and is saved. A SendMessageEvent with -1 then tells
            // listeners the send failed. Any exception here, including one from the store, is
            // swallowed and no event is posted.
            MessageModel messageModel = account.getLocalMessageStore()
                    .getMessageByFlag(flag);
            if (messageModel == null) {
                messageModel = new MessageModel();
                messageModel.flag = flag;
            }
            // -1 is the failed state used throughout; the 12002 reply sets 1 for a sent message.
            messageModel.status = -1;
            account.getLocalMessageStore().updateMessage(messageModel);
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new SendMessageEvent(messageModel, - 1));
        } catch (Exception e) {
        }
    }

    /**
     * Same gate as the flag-based overload, but the caller already holds the model, so there is no
     * lookup and no new model is created.
     */
    public void sendChatMessage(MessageModel messageModel, Account account,
                                SocketMessage socketMessage) {
        TL.d(TAG, "发送聊天消息到服务器:" + socketMessage.toString());
        if (LongPollingService.service != null && !account.isVistor()
                && isLogin
                && LongPollingService.service.sendPackage(socketMessage
                        .getBytes())) {
            return;
        }
        try {
            // The caller's own model object is changed, so the caller sees the -1 status as well.
            messageModel.status = -1;
            account.getLocalMessageStore().updateMessage(messageModel);
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new SendMessageEvent(messageModel, - 1));
        } catch (Exception e) {
        }
    }

    /**
     * Routing depends on the account type. A visitor may send only square login and square logout.
     * A non-visitor may send anything once isLogin is true; before that, only the login request
     * gets through, so the handshake can start.
     */
    public void send(SocketMessage socketMessage) {
        TL.d(TAG, "发送消息到服务器:" + socketMessage.toString());
        if (LongPollingService.service != null) {
            Account account = AccountManager.getInstance().getLoginAccount();
            if (account.isVistor()) {
                if (socketMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_SEND_LOGIN_SQUARE
                        || socketMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_SEND_LOGOUT_SQUARE) {
                    if (LongPollingService.service.sendPackage(socketMessage
                            .getBytes())) {
                        return;
                    }
                }
            } else {
                // For a non-visitor with isLogin false, this check short-circuits and nothing is
                // written; only a login request goes on to the next check.
                if (isLogin
                        && LongPollingService.service.sendPackage(socketMessage
                        .getBytes())) {
                    return;
                }

                // If isLogin is true but sendPackage fails for a login request, the packet is
                // written a second time here.
                if (socketMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_SEND_LOGIN
                        && LongPollingService.service.sendPackage(socketMessage
                        .getBytes())) {
                    return;
                }
            }
        }

        // Reached when the service is null, the message was not permitted, or sendPackage returned
        // false. Only square login and login requests report this as a failure event. Any other
        // dropped message, heartbeats included, is dropped with no event.
        if (socketMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_SEND_LOGIN_SQUARE) {
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginSquareMessageServiceEvent(false));
        } else if (socketMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_SEND_LOGIN) {
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginMessageServiceEvent(false));
        }
    }

    /**
     * Dispatches on the message ID with an if-else chain. The account is read once up front for
     * the chat branches. IDs not listed fall through and are ignored.
     */
    private void onPush(SocketMessage pushMessage) {
        Account account = AccountManager.getInstance().getLoginAccount();
        if (pushMessage.getMessageID() == 12001) {
            TL.d(TAG, "收到服务器消息: 登录成功 " + pushMessage.toString());
            // The only place isLogin becomes true, which unlocks the non-login sends in send and
            // sendChatMessage.
            isLogin = true;
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginMessageServiceEvent(true));
        } else if (pushMessage.getMessageID() == 13001) {
            TL.d(TAG, "收到服务器消息: 登录失败 " + pushMessage.toString());
            isLogin = false;
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginMessageServiceEvent(false));
        } else if (pushMessage.getMessageID() == 12010) {
            TL.d(TAG, "收到服务器消息: 进入广场成功 " + pushMessage.toString());
            // On success, the room ID from the reply body is posted along with the result.
            LoginSquareMessageResponseBody loginSquareMessageResponseBody = pushMessage
                    .getContentBody(LoginSquareMessageResponseBody.class);
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginSquareMessageServiceEvent(true,
                            loginSquareMessageResponseBody.roomid));
        } else if (pushMessage.getMessageID() == 13010) {
            TL.d(TAG, "收到服务器消息: 进入广场失败 " + pushMessage.toString());
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginSquareMessageServiceEvent(false));
        } else if (pushMessage.getMessageID() == 12011) {
            TL.d(TAG, "收到服务器消息: 退出广场成功 " + pushMessage.toString());
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LogoutSquareMessageServiceEvent(true));
        } else if (pushMessage.getMessageID() == 13011) {
            TL.d(TAG, "收到服务器消息: 退出广场失败 " + pushMessage.toString());
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LogoutSquareMessageServiceEvent(false));
        } else if (pushMessage.getMessageID() == 12004) {
            TL.d(TAG, "收到服务器消息: 收到心跳答复 " + pushMessage.toString());
            // Any heartbeat reply resets the miss count, so a reconnect needs three beats in a row
            // to go unanswered.
            mHeartTimeOutCounter.set(0);
        } else if (pushMessage.getMessageID() == 12002) {
            TL.d(TAG, "收到服务器消息: 发送消息成功 " + pushMessage.toString());
            // Matches the server's acknowledgement to the local message by the flag the client
            // sent, stores the server msgid on it and marks it sent (1). If no local row exists, a
            // new model with only the flag is used, so listeners still get an event.
            SendMessageResponseBody sendMessageResponseBody = pushMessage
                    .getContentBody(SendMessageResponseBody.class);
            try {
                MessageModel messageModel = account.getLocalMessageStore()
                        .getMessageByFlag(sendMessageResponseBody.flag);
                if (messageModel == null) {
                    messageModel = new MessageModel();
                    messageModel.flag = sendMessageResponseBody.flag;
                }
                messageModel.messageId = sendMessageResponseBody.msgid;
                messageModel.status = 1;
                // A failed store write is ignored so the SendMessageEvent is still posted. Only a
                // SyroZoException from getting the store or looking up the message skips the
                // event.
                try {
                    account.getLocalMessageStore().updateMessage(messageModel);
                } catch (Exception e) {
                }
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(new SendMessageEvent(messageModel));
            } catch (SyroZoException e) {
                e.printStackTrace();
            }

        } else if (pushMessage.getMessageID() == 13002) {
            TL.d(TAG, "收到服务器消息: 发送消息失败 " + pushMessage.toString());
            // Same lookup as the success reply, but the model gets status -1 and the server's
            // error value is passed in the event.
            SendMessageResponseBody sendMessageResponseBody = pushMessage
                    .getContentBody(SendMessageResponseBody.class);
            try {
                MessageModel messageModel = account.getLocalMessageStore()
                        .getMessageByFlag(sendMessageResponseBody.flag);
                if (messageModel == null) {
                    messageModel = new MessageModel();
                    messageModel.flag = sendMessageResponseBody.flag;
                }
                messageModel.status = -1;
                try {
                    account.getLocalMessageStore().updateMessage(messageModel);
                } catch (Exception e) {
                }
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(new SendMessageEvent(messageModel,
                                sendMessageResponseBody.error));
            } catch (SyroZoException e) {
                e.printStackTrace();
            }

        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_CHAT) {
            TL.d(TAG, "收到服务器消息: 收到推送消息 " + pushMessage.toString());
            try {
                // The server msgid is used to drop duplicates. A message already stored is not
                // saved, acknowledged or announced again.
                final ReceiveMessageRequestBody receiveMessageBody = pushMessage
                        .getContentBody(ReceiveMessageRequestBody.class);
                final MessageModel messageM = account
                        .getLocalMessageStore().getMessageByMessageId(
                                receiveMessageBody.msgid);
                if (messageM == null) {
                    // The sender is parsed from the string form of the body's user field. userBean
                    // stays null when that field is absent.
                    final UserBean userBean = receiveMessageBody.user == null ? null
                            : GsonUtil.getInstance().parseIfNull(
                            UserBean.class, receiveMessageBody.user.toString());
                    final MessageModel messageModel = new MessageModel();
                    messageModel.messageId = receiveMessageBody.msgid;
                    messageModel.attachment = receiveMessageBody.attachment;
                    messageModel.msg = receiveMessageBody.content;
                    messageModel.targetType = receiveMessageBody.msgtype;
                    // For type 1, the target ID comes from the sender's uid; for types 2 and 3 it
                    // comes from the body's targetid. For example, msgtype 2 with targetid 55
                    // gives targetId 55. Any other type, or type 1 without a user, leaves targetId
                    // at its default.
                    if (messageModel.targetType == 1 && userBean != null) {
                        messageModel.targetId = userBean.uid;
                    } else if (messageModel.targetType == 2
                            || messageModel.targetType == 3) {
                        messageModel.targetId = receiveMessageBody.targetid;
                    }
                    messageModel.time = receiveMessageBody.datetime;
                    messageModel.type = receiveMessageBody.type;
                    if (receiveMessageBody.user != null) {
                        messageModel.user = receiveMessageBody.user.toString();
                    }
                    // Group info is looked up by targetid whatever the message type. On a cache
                    // miss it is fetched and cached first, and cacheAndNotification then runs from
                    // the listener callback instead of inline.
                    final GroupInfoBean groupInfoBean = account
                            .getLocalBusinessStore().getGroupInfo(
                                    receiveMessageBody.targetid);
                    if (groupInfoBean == null) {
                        BusinessController.getInstance().getTopicGroupInfo(
                                account, receiveMessageBody.targetid,
                                new BusinessController.TopicListener() {
                                    @Override
                                    public void getTopicInfoComplete(
                                            Account account,
                                            GroupInfoBean data) {
                                        try {
                                            try {
                                                // A failed save is ignored so the message is still
                                                // stored and notified.
                                                account.getLocalBusinessStore()
                                                        .saveGroupInfo(data);
                                            } catch (SyroZoException e1) {
                                            }
                                            cacheAndNotification(account,
                                                    receiveMessageBody,
                                                    messageModel, userBean,
                                                    data.group);
                                        } catch (SyroZoException e) {
                                        }
                                    }

                                    @Override
                                    public void getTopicInfoFail(
                                            Account account, SyroZoException e) {
                                        try {
                                            // If the fetch fails, the message is still processed,
                                            // with no group data for its chat record.
                                            cacheAndNotification(account,
                                                    receiveMessageBody,
                                                    messageModel, userBean,
                                                    null);
                                        } catch (SyroZoException e2) {
                                        }
                                    }
                                });
                    } else {
                        cacheAndNotification(account, receiveMessageBody,
                                messageModel, userBean, groupInfoBean.group);
                    }
                }
            } catch (SyroZoException e) {
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_SQUARE_NOTICE) {
            TL.d(TAG, "收到服务器消息: 收到推送公告 " + pushMessage.toString());
            // This branch and the next four only copy body fields into an event. A body that
            // parses to null is dropped without an event.
            final ReceiveAdMessageRequestBody receiveMessageBody = pushMessage
                    .getContentBody(ReceiveAdMessageRequestBody.class);
            if (receiveMessageBody != null) {
                ReceiveAdMessageEvent event = new ReceiveAdMessageEvent();
                event.bannerid = receiveMessageBody.bannerid;
                event.content = receiveMessageBody.content;
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(event);
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_SQUARE_TIP) {
            TL.d(TAG, "收到服务器消息: 收到粉丝同萌话题推送 " + pushMessage.toString());
            // Topic push from the square; the group branch below builds the same event.
            final ReceiveTopicMessageRequestBody receiveMessageBody = pushMessage
                    .getContentBody(ReceiveTopicMessageRequestBody.class);
            if (receiveMessageBody != null) {
                ReceiveTopicMessageEvent event = new ReceiveTopicMessageEvent();
                event.groupid = receiveMessageBody.groupid;
                event.title = receiveMessageBody.title;
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(event);
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_GROUP_TIP) {
            TL.d(TAG, "收到服务器消息: 收到同萌会话题推送 " + pushMessage.toString());
            // Same as the square tip but with isGroup set, so listeners can tell the two sources
            // apart.
            final ReceiveTopicMessageRequestBody receiveMessageBody = pushMessage
                    .getContentBody(ReceiveTopicMessageRequestBody.class);
            if (receiveMessageBody != null) {
                ReceiveTopicMessageEvent event = new ReceiveTopicMessageEvent();
                event.groupid = receiveMessageBody.groupid;
                event.title = receiveMessageBody.title;
                event.isGroup = true;
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(event);
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_SQUARE_USER_GET_CARD) {
            TL.d(TAG, "收到服务器消息: 收到用户获得盟卡消息 " + pushMessage.toString());
            // Forwards who got the card, the award ID and the trigger word to listeners.
            final ReceiveCardOwnerMessageRequestBody receiveMessageBody = pushMessage
                    .getContentBody(ReceiveCardOwnerMessageRequestBody.class);
            if (receiveMessageBody != null) {
                ReceiveCardOwnerMessageEvent event = new ReceiveCardOwnerMessageEvent();
                event.user = receiveMessageBody.user;
                event.awardid = receiveMessageBody.awardid;
                event.triggerword = receiveMessageBody.triggerword;
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(event);
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_SHARE_CARD) {
            TL.d(TAG, "收到服务器消息: 收到用户获奖感言 " + pushMessage.toString());
            // Forwards the winner, their award speech and the trigger word to listeners.
            final ReceiveShareCardMessageRequestBody receiveMessageBody = pushMessage
                    .getContentBody(ReceiveShareCardMessageRequestBody.class);
            if (receiveMessageBody != null) {
                ReceiveShareCardMessageEvent event = new ReceiveShareCardMessageEvent();
                event.user = receiveMessageBody.user;
                event.awardspeak = receiveMessageBody.awardspeak;
                event.triggerword = receiveMessageBody.triggerword;
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(event);
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_NEW_FANS_LISTENER_COUNT) {
            TL.d(TAG, "收到服务器消息: 收到新增好友数量消息 "
                    + pushMessage.toString());
            // Only the count (num) is passed on; listeners decide how to show it.
            final PushMessageCountRequestBody receiveMessageBody = pushMessage
                    .getContentBody(PushMessageCountRequestBody.class);
            if (receiveMessageBody != null) {
                PushNewFriendOrFansCountEvent event = new PushNewFriendOrFansCountEvent();
                event.newCount = receiveMessageBody.num;
                EventBusUtil.getInstance().getMessageEventBus()
                        .post(event);
            }
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_KEY_EXPIRE) {
            TL.d(TAG,
                    "收到服务器消息: 无权访问,重新登录，重新进行客户端登录 "
                            + pushMessage.toString());
            // Session expired: the socket login is marked lost and an HTTP login is tried up to 3
            // times before the user is sent back to the login screen.
            isLogin = false;
            loginHttp(3);
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_NOLOGIN) {
            TL.d(TAG, "收到服务器消息: 未登录，重新进行socket登录 "
                    + pushMessage.toString());
            // The server reports no socket login, so it is retried with the existing session key,
            // without an HTTP round trip.
            isLogin = false;
            loginSocket();
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_NOLOGIN_SQUARE) {
            TL.d(TAG, "收到服务器消息: 未登录房间 " + pushMessage.toString());
            // Reported to listeners the same way as a failed square login.
            EventBusUtil.getInstance().getMessageEventBus()
                    .post(new LoginSquareMessageServiceEvent(false));
        } else if (pushMessage.getMessageID() == MESSAGE_SOCKET_PROTOCOL_RECEIVE_OTHER_LOGIN) {
            TL.d(TAG, "收到服务器消息: 已在其他地方登录 " + pushMessage.toString());
            isLogin = false;
            // Logout, navigation and the toast are posted to the main handler so they run on the
            // main thread.
            BaseApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseApplication.app.logout();
                    LoginActivity.launch(BaseApplication.app);
                    ActivitysHelper.getInstance().closeExcept(
                            LoginActivity.class);
                    ToastUtils.show(BaseApplication.app, "您的账号在其他地方登录！", Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Visitors never log in on the socket. For other accounts, the session key goes into the login
     * request, which send lets through even while isLogin is false.
     */
    private void loginSocket() {
        Account account = AccountManager.getInstance().getLoginAccount();
        if (!account.isVistor()) {
            SocketMessage socketMessage = SocketMessage
                    .getLoginRequestMessage(account.getSessionKey());
            send(socketMessage);
        }
    }

    /**
     * Counts attempts down on failure: starting at 3, a run of failures calls login at 3, 2 and 1,
     * then gives up at 0 through reLoginFail. A completed call with a status other than 200 gives
     * up at once without using the remaining tries; status 200 restarts the connection.
     */
    private void loginHttp(final int tryCount) {
        final Account account = AccountManager.getInstance().getLoginAccount();
        if (tryCount > 0) {

            BusinessController.getInstance().login(account,
                    new BusinessController.UserListener() {
                        @Override
                        public void loginFail(Account account,
                                SyroZoException e, BaseBean data) {
                            loginHttp(tryCount - 1);
                        }

                        @Override
                        public void loginComplete(Account account,
                                LoginBean data) {
                            if (data.status == 200) {
                                restartConnect("重启连接");
                            } else {
                                reLoginFail();
                            }
                        }
                    });
        } else {
            reLoginFail();
        }
    }

    /**
     * Same teardown as the logged-elsewhere push but with a different toast: logs out, opens the
     * login screen and closes every other activity.
     */
    private void reLoginFail() {
        BaseApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseApplication.app.logout();
                LoginActivity.launch(BaseApplication.app);
                ActivitysHelper.getInstance().closeExcept(
                        LoginActivity.class);
                ToastUtils.show(BaseApplication.app, "请重新登录！", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Only msgtype 1 and 2 are stored here; any other msgtype, such as 3, skips the store and chat
     * record but still gets the events at the end. Types 6, 7 and 8 are saved as already sent
     * (status 1), with no chat record or notification. Other types also update the chat list and
     * may notify.
     */
    private void cacheAndNotification(Account account,
            ReceiveMessageRequestBody receiveMessageBody,
            MessageModel messageModel, UserBean userBean, GroupBean groupBean)
            throws SyroZoException {
        if (receiveMessageBody.msgtype == 1
                || receiveMessageBody.msgtype == 2) {
            if (messageModel.type == 6
                    || messageModel.type == 7
                    || messageModel.type == 8) {
                messageModel.status = 1;
                account.getLocalMessageStore().saveMessage(messageModel);
            } else {
                // Stored first, so the unread count asked for below includes this message.
                account.getLocalMessageStore().saveMessage(messageModel);
                // The record shows the sender's avatar and name for target type 1, or the group's
                // for target type 2; otherwise icon and name stay unset.
                ChatRecordBean bean = new ChatRecordBean();
                if (userBean != null
                        && messageModel.targetType == 1) {
                    bean.icon = userBean.avatar;
                    bean.name = userBean.nickname;
                } else if (groupBean != null
                        && messageModel.targetType == 2) {
                    bean.icon = groupBean.icon;
                    bean.name = groupBean.name;
                }
                bean.id = messageModel.targetId;
                bean.type = messageModel.targetType;
                bean.lastMsg = messageModel;

                MessagingController.getInstance().addChatRecord(account, bean,
                        null);

                // A notification is shown only when the app is not in the foreground and the
                // unread count is positive. Tapping it opens the messages view of MainActivity.
                if (!AndroidUtil.isRunningForeground(BaseApplication.app)) {
                    MessagingController.getInstance().getUnReadedCount(account,
                            new MessagingController.MessagingListener() {
                                @Override
                                public void getUnReadedComplete(long data) {
                                    if (data > 0) {
                                        NotificationCenter
                                                .getInstance()
                                                .notifyReceiveMessage(
                                                        account,
                                                        data,
                                                        true,
                                                        new PendingIntentUtil.NotificationRunnable() {
                                                            @Override
                                                            public void run() {
                                                                startMainActivity();
                                                            }
                                                        });
                                    }
                                }
                            });
                }
            }
        }
        // Only msgtype 1 is acknowledged to the server with its msgid. The ack comes after
        // storing, so a SyroZoException thrown above propagates and skips both the ack and the
        // events.
        if (receiveMessageBody.msgtype == 1) {
            ReceiveMessageResponseBody body = new ReceiveMessageResponseBody();
            body.msgid = receiveMessageBody.msgid;
            SocketMessage socketMessage = SocketMessage
                    .getReceiveMessageResponseMessage(body);
            send(socketMessage);
        }

        // Both events are posted for every message that reaches this point, including types 6 to 8
        // and msgtypes that were not stored.
        EventBusUtil.getInstance().getMessageEventBus()
                .post(new ChatRecordChangeEvent());
        EventBusUtil.getInstance().getMessageEventBus()
                .post(new ReceiveMessageEvent(messageModel));
    }

    private void startMainActivity() {
        // Started from the application object using the intent MainActivity provides for its
        // messages view.
        BaseApplication.app
                .startActivity(MainActivity.getShowMessagesFragmentIntent());
    }

    @Override
    public final void onReceive(SocketMessage data) {
        // Every packet from the service goes through onPush's dispatch.
        onPush(data);
    }

    @Override
    public final void onHeartTime() {
        // Each beat goes through send, which drops it for a visitor or for a non-visitor before
        // login. For visitors, the && short-circuits before the counter changes, so they never
        // reconnect. For others, after a connect the counter goes 1, 2, then 3 > 2 and the
        // connection restarts, unless a 12004 reply resets it in between.
        SocketMessage socketMessage = SocketMessage.getHeartRequestMessage();
        send(socketMessage);
        if (!AccountManager.getInstance().getLoginAccount().isVistor()
                && mHeartTimeOutCounter.incrementAndGet() > 2) {
            restartConnect("心跳超过3次没有答复,断开连接重连");
        }
    }

    @Override
    public void onCheck() {

    }

    @Override
    public final void onConnected() {
        // Resets the miss count before logging in, so a new connection does not inherit missed
        // beats from the old one.
        mHeartTimeOutCounter.set(0);
        loginSocket();
        EventBusUtil.getInstance().getMessageEventBus()
                .post(new ConnectMessageServiceEvent(true));
    }

    @Override
    public final void onConnectFail() {
        // Only reports the failure; isLogin is left as it is.
        EventBusUtil.getInstance().getMessageEventBus()
                .post(new ConnectMessageServiceEvent(false));
    }

    @Override
    public final void onReConnect() {
        // Login state belongs to one connection, so a reconnect needs a new 12001 reply.
        isLogin = false;
    }

    @Override
    public final void onDisConnect() {
        // Unlike onReConnect, this also tells listeners the connection is gone.
        isLogin = false;
        EventBusUtil.getInstance().getMessageEventBus()
                .post(new ConnectMessageServiceEvent(false));
    }
}
