/*
 * Turns user actions into chat traffic. It builds outgoing text, image, voice, GIF-face and
 * gesture messages, saves most of them locally, uploads media as an HTTP multipart post when
 * needed, and hands the wire form to MessagePushController over the socket. Most work is wrapped
 * in a Runnable and queued on CommandQueueRunner, or on CommandAsyncRunner for media uploads and
 * resends. Results go back through the nested listener classes, and failed sends are also posted
 * as a SendMessageEvent on the message event bus. For each send, the stored MessageModel and the
 * SendMessageRequestBody share one int flag. The class also reads stored conversations, chat
 * records and unread counts, plays voice clips from a disk cache or a download, and unpacks, lists
 * and decodes the GIF face packages kept on disk.
 */
package com.syrozo.controller;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syrozo.Account;
import com.syrozo.BaseApplication;
import com.syrozo.audio.AudioPlayer;
import com.syrozo.audio.AudioUtil;
import com.syrozo.db.LocalSqliteHelper;
import com.syrozo.db.model.MessageModel;
import com.syrozo.event.GifFaceChangeEvent;
import com.syrozo.event.message.SendMessageEvent;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.github.kevinsawicki.http.HttpRequest;
import com.syrozo.http.bean.ChatRecordBean;
import com.syrozo.http.bean.ChatRecordListBean;
import com.syrozo.socket.MessagePushController;
import com.syrozo.socket.bean.SendMessageRequestBody;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.store.RemoteFileStore;
import com.syrozo.ui.message.face.GifFace;
import com.syrozo.ui.widget.message.skyhicon.SkyHicon;
import com.syrozo.util.AndroidUtil;
import com.syrozo.util.EventBusUtil;
import com.syrozo.util.SyroZoUtil;
import com.syrozo.util.ZipUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Single shared controller with no fields of its own. All state lives in the Account, its local
 * message store, the socket controller and the callers' listeners.
 */
public class MessagingController {

	/**
	 * Private, so the only instance is the one SingletonHolder creates.
	 */
	private MessagingController() {
		
		super();
	}

	/**
	 * Returns the shared instance, which is created on the first call through SingletonHolder.
	 */
	public static MessagingController getInstance() {

		return SingletonHolder.INSTANCE;
	}

	/**
	 * Sends an existing MessageModel again, first re-uploading its attachment when that field
	 * parses to a URI. A model whose attachment does not parse to a URI skips the upload and goes
	 * out with a null attachment. No new local row or flag is created. Unlike the fresh-send
	 * methods, this passes the model itself, not a flag, to sendChatMessage.
	 */
	public void resendMessage(final Account account,
			final MessageModel messageModel, final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand("resendMessage",
				new Runnable() {

					@Override
					public void run() {

						String attachment = null;
						try {
							// A non-null result is the only thing that triggers an upload, so
							// AndroidUtil.parseUri decides whether this resend is treated as
							// media.
							Uri msgPicUri = AndroidUtil
									.parseUri(messageModel.attachment);
							if (msgPicUri != null) {
								HttpRequest request = HttpRequest
										.post("http://file.upload-host.example/file/upload");
								// Both the connect and the read time out after 30000 ms, so a
								// stalled upload ends in the catch block after about 30 s per
								// phase.
								request.readTimeout(30000);
								request.connectTimeout(30000);
								request.part("key", HttpProtocolHelper
										.getInstance().getKey());

								// The file part is chosen from the message type: type 2 uploads as
								// file.jpg and type 3 as file.mp3. Any other type posts the key
								// with no file part.
								if (messageModel.type == 2) {
									request.part("file", "file.jpg", new File(
											msgPicUri.getPath()));
								} else if (messageModel.type == 3) {
									request.part("file", "file.mp3", new File(
											msgPicUri.getPath()));
								}

								// The upload type code differs from the message type: message type
								// 2 maps to "1", and 3 maps to "2".
								if (messageModel.type == 2) {
									request.part("type", "1");
								} else if (messageModel.type == 3) {
									request.part("type", "2");
								}
								
								// request.ok() is true only for HTTP 200. Any other status takes
								// the failure path below.
								if (request.ok()) {
									JSONObject res = new JSONObject(request
											.body());
									// optString returns an empty string when "url" is absent, and
									// a JSON null comes back as the text "null". The check below
									// rejects both.
									attachment = res.optString("url");
									if (TextUtils.isEmpty(attachment)
											|| "null".equals(attachment)) {
										messageModel.status = -1;
										throw new Exception();
									}
								}else{
									messageModel.status = -1;
									throw new Exception();
								}
								
							}
						} catch (Exception exception) {
							// Every failure in the upload block ends here, including a JSON parse
							// error or an I/O error. The model is marked -1 and that status is
							// persisted. A SendMessageEvent with -1 is posted, and the method
							// returns without any socket traffic.
							messageModel.status = -1;
							// A store error while persisting the failed status is swallowed, so
							// the failure event below is still posted.
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {

							}

							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));
							return;
						}

						// The body reuses the model's stored flag, target type, target id, type
						// and text. The server therefore sees the same identifiers as on the first
						// attempt, with only the attachment URL refreshed.
						SendMessageRequestBody body = new SendMessageRequestBody();

						body.flag = messageModel.flag;
						body.msgtype = messageModel.targetType;
						body.targetid = messageModel.targetId;
						body.type = messageModel.type;
						body.content = messageModel.msg;
						body.attachment = attachment;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						// sendMessagesStart fires only once any upload has succeeded, right before
						// the socket hand-off.
						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								messageModel, account, socketMessage);
					}
				});
	}

	/**
	 * Queues a text message to one user. It builds and saves a pending model (targetType 1, type
	 * 1, status 0), reports whether the save worked, then sends over the socket. A failed local
	 * save is reported to the listener but does not stop the send.
	 */
	public void sendTextMessageToUser(final Account account,
			final int targetUserId, final String message,
			final MessagingListener listener) {

		CommandQueueRunner.getInstance().putCommand("sendTextMessageToUser",

		new Runnable() {

			@Override
			public void run() {

				// The flag is the low 32 bits of the epoch milliseconds. For example,
				// 1,700,000,000,000 ms casts to -807,049,216, so negative flags are normal. The
				// same value goes into both the model and the body.
				int tag = (int) System.currentTimeMillis();
				MessageModel messageModel = new MessageModel();
				messageModel.flag = tag;
				messageModel.msg = message;
				messageModel.isSend = 1;
				messageModel.targetType = 1;
				messageModel.status = 0;
				// "ME" marks the local user as author, isSend = 1 marks the row as outgoing, and
				// status 0 is the state before any failure sets -1.
				messageModel.user = "ME";
				messageModel.targetId = targetUserId;
				messageModel.time = System.currentTimeMillis();
				messageModel.type = 1;

				try {
					account.getLocalMessageStore().saveMessage(messageModel);

					if (listener != null) {
						listener.saveMessagesComplete(messageModel);
					}
				} catch (SyroZoException e) {
					// Only SyroZoException is caught here, and execution then continues to the
					// socket send with the same model.
					if (listener != null) {
						listener.saveMessagesFail(messageModel);
					}

				}

				SendMessageRequestBody body = new SendMessageRequestBody();
				body.flag = tag;
				// msgtype carries the target kind (1 user, 2 group, 3 square), matching the
				// model's targetType. type carries the content kind, which is 1 for text.
				body.msgtype = 1;
				body.targetid = targetUserId;
				body.type = 1;
				body.content = message;

				SocketMessage socketMessage = SocketMessage
						.getSendRequestMessage(body);
				

				if (listener != null) {
					listener.sendMessagesStart(messageModel);
				}
				// This overload receives the flag, not the model. Only resendMessage uses the
				// model overload.
				MessagePushController.getInstance().sendChatMessage(tag,
						account, socketMessage);

			}
		});
	}

	/**
	 * Same flow as sendTextMessageToUser, but for a group target: targetType and msgtype are both
	 * 2.
	 */
	public void sendTextMessageToGroup(final Account account,
			final int targetGroupId, final String message,
			final MessagingListener listener) {

		CommandQueueRunner.getInstance().putCommand("sendTextMessageToGroup",

		new Runnable() {

			@Override
			public void run() {

				// The flag comes from truncated epoch milliseconds, as in the user variant, and is
				// shared by the model and the body.
				int tag = (int) System.currentTimeMillis();
				MessageModel messageModel = new MessageModel();
				messageModel.flag = tag;
				messageModel.msg = message;
				messageModel.isSend = 1;
				messageModel.user = "ME";
				messageModel.targetType = 2;
				messageModel.status = 0;
				messageModel.targetId = targetGroupId;
				messageModel.time = System.currentTimeMillis();
				messageModel.type = 1;

				try {
					account.getLocalMessageStore().saveMessage(messageModel);

					if (listener != null) {
						listener.saveMessagesComplete(messageModel);
					}
				} catch (SyroZoException e) {
					if (listener != null) {
						listener.saveMessagesFail(messageModel);
					}

				}

				SendMessageRequestBody body = new SendMessageRequestBody();
				body.flag = tag;
				body.msgtype = 2;
				body.targetid = targetGroupId;
				body.type = 1;
				body.content = message;

				SocketMessage socketMessage = SocketMessage
						.getSendRequestMessage(body);

				if (listener != null) {
					listener.sendMessagesStart(messageModel);
				}
				MessagePushController.getInstance().sendChatMessage(tag,
						account, socketMessage);

			}
		});
	}

	/**
	 * Square text messages are never written to the local store. saveMessagesComplete is called
	 * directly with the in-memory model, then the socket send follows.
	 */
	public void sendTextMessageToSquare(final Account account,
			final int targetRoomId, final String message,
			final MessagingListener listener) {

		CommandQueueRunner.getInstance().putCommand("sendTextMessageToSquare",

		new Runnable() {

			@Override
			public void run() {

				int tag = (int) System.currentTimeMillis();

				MessageModel messageModel = new MessageModel();
				messageModel.flag = tag;
				messageModel.msg = message;
				messageModel.user = "ME";
				messageModel.isSend = 1;
				messageModel.targetType = 3;
				messageModel.status = 0;
				messageModel.targetId = targetRoomId;
				messageModel.time = System.currentTimeMillis();
				messageModel.type = 1;

				// The listener is told the save succeeded even though no store call happens on
				// this path.
				if (listener != null) {
					listener.saveMessagesComplete(messageModel);
				}

				SendMessageRequestBody body = new SendMessageRequestBody();

				body.flag = tag;
				body.msgtype = 3;
				body.type = 1;
				body.targetid = targetRoomId;
				body.content = message;

				SocketMessage socketMessage = SocketMessage
						.getSendRequestMessage(body);

				if (listener != null) {
					listener.sendMessagesStart(messageModel);
				}

				MessagePushController.getInstance().sendChatMessage(tag,
						account, socketMessage);

			}
		});
	}

	/**
	 * Reports getMessagesStart on the caller's thread before queueing. The queued command then
	 * opens a LocalSqliteHelper for the account's uuid and asks the local store for a cursor over
	 * this user conversation (target type 1), passing length through. The type argument is not
	 * used in the query; it is only handed back to getMessagesComplete.
	 */
	public void getMessagesCursorForUser(final Account account,
			final int targetUserId, final int length, final int type,
			final MessagingListener listener) {

		if (listener != null) {
			listener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand("getMessagesCursorForUser",
				new Runnable() {

					@Override
					public void run() {

						LocalSqliteHelper sqliteHelper = null;
						try {
							// A new helper is opened on each call. On success it goes to the
							// listener together with the cursor, and the listener is responsible
							// for closing both.
							sqliteHelper = new LocalSqliteHelper(
									account.getUuid());
							
							Cursor cursor = account.getLocalMessageStore()
									.getMessagesCursor(sqliteHelper,
											targetUserId,
											1, length);
							
							if (listener != null) {
								listener.getMessagesComplete(sqliteHelper, cursor,
										type);
							}
						} catch (SyroZoException exception) {
							
							// On failure the helper is closed here, because no listener will
							// receive it.
							if (sqliteHelper != null) {
								sqliteHelper.close();
							}
							
							if (listener != null) {
								listener.getMessagesFail();
							}
						}

					}
				});
	}

	/**
	 * Group counterpart of getMessagesCursorForUser. It queries with target type 2 and follows the
	 * same rules for who closes the helper.
	 */
	public void getMessagesCursorForGroup(final Account account,
			final int targetGroupId, final int length, final int type,
			final MessagingListener listener) {

		if (listener != null) {
			listener.getMessagesStart();
		}

		CommandQueueRunner.getInstance().putCommand(
				"getMessagesCursorForGroup", new Runnable() {

					@Override
					public void run() {

						LocalSqliteHelper sqliteHelper = null;

						try {
							sqliteHelper = new LocalSqliteHelper(
									account.getUuid());
							
							Cursor cursor = account.getLocalMessageStore()
									.getMessagesCursor(sqliteHelper,
											targetGroupId,
											2,
											length);
							
							if (listener != null) {
								listener.getMessagesComplete(sqliteHelper, cursor,
										type);
							}
						} catch (SyroZoException exception) {
							
							if (sqliteHelper != null) {
								sqliteHelper.close();
							}
							
							if (listener != null) {
								listener.getMessagesFail();
							}
						}

					}
				});
	}

	/**
	 * Queues an image send to a square room on CommandAsyncRunner. It saves a pending type 2 model
	 * whose attachment is the local URI, uploads the file, then sends the returned URL over the
	 * socket. Unlike square text and voice, this path does write the model to the local store.
	 */
	public void sendImageMessageToSquare(final Account account,
			final int targetRoomId, final Uri uri,
			final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand(
				"sendImageMessageToSquare", new Runnable() {

					@Override
					public void run() {
						int tag = (int) System.currentTimeMillis();

						MessageModel messageModel = new MessageModel();
						messageModel.flag = tag;
						// The model keeps the local URI string, and resendMessage parses this
						// field. The request body later carries the uploaded URL instead.
						messageModel.attachment = uri.toString();
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 3;
						messageModel.status = 0;
						messageModel.targetId = targetRoomId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 2;

						try {
							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (SyroZoException e) {
							// Unlike the user and group variants, a failed save here also sets
							// status -1 on the in-memory model. The upload and send still go
							// ahead.
							messageModel.status = -1;
							if (listener != null) {
								listener.saveMessagesFail(messageModel);
							}
						}

						String attachment = null;
						try {
							HttpRequest request = HttpRequest
									.post("http://file.upload-host.example/file/upload");

							request.readTimeout(30000);
							request.connectTimeout(30000);
							request.part("key", HttpProtocolHelper.getInstance()
									.getKey());
							// uri.getPath() is used as a filesystem path, so the URI must lead to
							// a readable local file. If it does not, the request throws and lands
							// in the catch block below.
							request.part("file", "file.jpg",
									new File(uri.getPath()));
							request.part("type", "1");

							// The acceptance rule matches resendMessage: an HTTP 200 response plus
							// a url field that is neither empty nor the text "null".
							if (request.ok()) {
								JSONObject res = new JSONObject(request.body());
								attachment = res.optString("url");
								if (TextUtils.isEmpty(attachment)
										|| "null".equals(attachment)) {
									messageModel.status = -1;
									throw new Exception();
								}
							}else{
								messageModel.status = -1;
								throw new Exception();
							}

						} catch (Exception exception) {
							// On failure the status -1 is persisted, a SendMessageEvent with -1 is
							// posted, and the method returns before any socket traffic. Store
							// errors while persisting are swallowed.
							messageModel.status = -1;

							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {
							}

							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));

							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();
						body.flag = tag;
						body.msgtype = 3;
						body.targetid = targetRoomId;
						body.type = 2;
						// Image bodies carry only the uploaded URL in attachment; content is left
						// unset.
						body.attachment = attachment;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);

					}
				});
	}

	/**
	 * User counterpart of sendImageMessageToSquare, with targetType and msgtype 1. A failed local
	 * save is reported to the listener but leaves status at 0 and does not stop the upload.
	 */
	public void sendImageMessageToUser(final Account account,
			final int targetUserId, final Uri uri,
			final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand("sendImageMessageToUser",
				new Runnable() {

					@Override
					public void run() {
						int tag = (int) System.currentTimeMillis();

						MessageModel messageModel = new MessageModel();
						messageModel.flag = tag;
						messageModel.attachment = uri.toString();
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 1;
						messageModel.status = 0;
						messageModel.targetId = targetUserId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 2;

						try {
							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.saveMessagesFail(messageModel);
							}
						}

						String attachment = null;
						try {
							HttpRequest request = HttpRequest
									.post("http://file.upload-host.example/file/upload");
							request.readTimeout(30000);
							request.connectTimeout(30000);
							request.part("key", HttpProtocolHelper.getInstance()
									.getKey());
							request.part("file", "file.jpg",
									new File(uri.getPath()));
							request.part("type", "1");
							if (request.ok()) {
								JSONObject res = new JSONObject(request.body());
								attachment = res.optString("url");
								if (TextUtils.isEmpty(attachment)
										|| "null".equals(attachment)) {
									messageModel.status = -1;
									throw new Exception();
								}
							}else{
								messageModel.status = -1;
								throw new Exception();
							}

						} catch (Exception exception) {
							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));

							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();
						body.flag = tag;
						body.msgtype = 1;
						body.targetid = targetUserId;
						body.type = 2;
						body.attachment = attachment;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);

					}
				});
	}

	/**
	 * Group counterpart of sendImageMessageToSquare, with targetType and msgtype 2. Save failures
	 * are handled as in the user variant.
	 */
	public void sendImageMessageToGroup(final Account account,
			final int targetGroupId, final Uri uri,
			final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand("sendImageMessageToGroup",
				new Runnable() {

					@Override
					public void run() {
						int tag = (int) System.currentTimeMillis();

						MessageModel messageModel = new MessageModel();
						messageModel.flag = tag;
						messageModel.attachment = uri.toString();
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 2;
						messageModel.status = 0;
						messageModel.targetId = targetGroupId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 2;

						try {
							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.saveMessagesFail(messageModel);
							}
						}

						String attachment = null;
						try {
							HttpRequest request = HttpRequest
									.post("http://file.upload-host.example/file/upload");
							request.readTimeout(30000);
							request.connectTimeout(30000);
							request.part("key", HttpProtocolHelper.getInstance()
									.getKey());
							request.part("file", "file.jpg",
									new File(uri.getPath()));
							request.part("type", "1");

							if (request.ok()) {
								JSONObject res = new JSONObject(request.body());
								attachment = res.optString("url");
								if (TextUtils.isEmpty(attachment)
										|| "null".equals(attachment)) {
									messageModel.status = -1;
									throw new Exception();
								}
							}else{
								messageModel.status = -1;
								throw new Exception();
							}

						} catch (Exception exception) {
							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));

							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();
						body.flag = tag;
						body.msgtype = 2;
						body.targetid = targetGroupId;
						body.type = 2;
						body.attachment = attachment;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);

					}
				});
	}

	/**
	 * Queues a voice clip to a square room. Like square text, it skips the local store and reports
	 * saveMessagesComplete directly. It then uploads the clip as file.mp3 with upload type "2" and
	 * sends a type 3 body carrying the recorded duration.
	 */
	public void sendVoiceMessageToSquare(final Account account,
			final int targetRoomId, final Uri uri, final int recoderTime,
			final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand(
				"sendVoiceMessageToSquare", new Runnable() {

					@Override
					public void run() {
						int tag = (int) System.currentTimeMillis();

						MessageModel messageModel = new MessageModel();
						messageModel.flag = tag;
						messageModel.attachment = uri.toString();
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 3;
						messageModel.status = 0;
						messageModel.targetId = targetRoomId;
						// The recorder time is kept as text in msg, and the same text is later
						// sent as the body's content. For example, recoderTime 7 becomes "7"; the
						// unit is whatever the caller passes.
						messageModel.msg = String.valueOf(recoderTime);
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 3;

						if (listener != null) {
							listener.saveMessagesComplete(messageModel);
						}

						String attachment = null;
						try {
							HttpRequest request = HttpRequest
									.post("http://file.upload-host.example/file/upload");
							
							request.readTimeout(30000);
							request.connectTimeout(30000);
							request.part("key", HttpProtocolHelper.getInstance()
									.getKey());
							request.part("file", "file.mp3", new File(uri.getPath()));
							request.part("type", "2");
							
							if (request.ok()) {
								JSONObject res = new JSONObject(request.body());
								attachment = res.optString("url");

								if (TextUtils.isEmpty(attachment)
										|| "null".equals(attachment)) {
									messageModel.status = -1;
									throw new Exception();
								}
							}else{
								messageModel.status = -1;
								throw new Exception();
							}
						} catch (Exception exception) {
							// On this path the model was never passed to saveMessage. Any
							// exception from updateMessage is swallowed, and the -1 event is still
							// posted.
							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));

							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();
						body.flag = tag;
						body.msgtype = 3;
						body.targetid = targetRoomId;
						body.type = 3;
						// content carries the duration text alongside the uploaded clip URL in
						// attachment.
						body.content = String.valueOf(recoderTime);
						body.attachment = attachment;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);

					}
				});
	}

	/**
	 * User variant of the voice send. The model is saved first (a failure is only reported), then
	 * the clip is uploaded and sent with targetType and msgtype 1.
	 */
	public void sendVoiceMessageToUser(final Account account,
			final int targetUserId, final Uri uri, final int recoderTime,
			final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand("sendVoiceMessageToUser",
				new Runnable() {

					@Override
					public void run() {
						int tag = (int) System.currentTimeMillis();

						MessageModel messageModel = new MessageModel();
						messageModel.flag = tag;
						messageModel.attachment = uri.toString();
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 1;
						messageModel.status = 0;
						messageModel.targetId = targetUserId;
						messageModel.msg = String.valueOf(recoderTime);
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 3;

						try {
							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.saveMessagesFail(messageModel);
							}
						}

						String attachment = null;
						try {
							HttpRequest request = HttpRequest
									.post("http://file.upload-host.example/file/upload");
							
							request.readTimeout(30000);
							request.connectTimeout(30000);
							request.part("key", HttpProtocolHelper.getInstance()
									.getKey());
							
							request.part("file", "file.mp3", new File(uri.getPath()));
							request.part("type", "2");
							
							if (request.ok()) {
								JSONObject res = new JSONObject(request.body());
								attachment = res.optString("url");

								if (TextUtils.isEmpty(attachment)
										|| "null".equals(attachment)) {
									messageModel.status = -1;
									throw new Exception();
								}
							}else{
								messageModel.status = -1;
								throw new Exception();
							}
						} catch (Exception exception) {
							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));

							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();
						body.flag = tag;
						body.msgtype = 1;
						body.targetid = targetUserId;
						body.type = 3;
						body.content = String.valueOf(recoderTime);
						body.attachment = attachment;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);

					}
				});
	}

	/**
	 * Group variant of the voice send, with targetType and msgtype 2. It uses the same
	 * save-then-upload order as the user variant.
	 */
	public void sendVoiceMessageToGroup(final Account account,
			final int targetGroupId, final Uri uri, final int recoderTime,
			final MessagingListener listener) {

		CommandAsyncRunner.getInstance().putCommand("sendVoiceMessageToGroup",
				new Runnable() {

					@Override
					public void run() {
						int tag = (int) System.currentTimeMillis();

						MessageModel messageModel = new MessageModel();
						messageModel.flag = tag;
						messageModel.attachment = uri.toString();
						messageModel.user = "ME";
						messageModel.msg = String.valueOf(recoderTime);
						messageModel.isSend = 1;
						messageModel.targetType = 2;
						messageModel.status = 0;
						messageModel.targetId = targetGroupId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 3;

						try {
							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (SyroZoException e) {
							if (listener != null) {
								listener.saveMessagesFail(messageModel);
							}
						}

						String attachment = null;
						try {
							
							HttpRequest request = HttpRequest
									.post("http://file.upload-host.example/file/upload");
							request.readTimeout(30000);
							request.connectTimeout(30000);
							request.part("key", HttpProtocolHelper.getInstance()
									.getKey());
							request.part("file", "file.mp3", new File(uri.getPath()));
							request.part("type", "2");

							if (request.ok()) {
								JSONObject res = new JSONObject(request.body());
								attachment = res.optString("url");

								if (TextUtils.isEmpty(attachment)
										|| "null".equals(attachment)) {
									messageModel.status = -1;
									throw new Exception();
								}
							}else{
								messageModel.status = -1;
								throw new Exception();
							}
						} catch (Exception exception) {
							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));

							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();
						body.flag = tag;
						body.msgtype = 2;
						body.targetid = targetGroupId;
						body.type = 3;
						body.attachment = attachment;
						body.content = String.valueOf(recoderTime);

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);

					}
				});
	}

	/**
	 * Queues a GIF face to a square room. No upload is needed: the face is named by series and
	 * sernumber, encoded as JSON in msg, saved locally and sent as type 9. Unlike square text,
	 * this square path does call saveMessage, and it runs on CommandQueueRunner rather than the
	 * async runner used for uploads.
	 */
	public void sendGifMessageToSquare(final Account account,
			final int targetRoomId, final int series, final int sernumber,
			final MessagingListener listener) {

		CommandQueueRunner.getInstance().putCommand("sendGifMessageToSquare",
				new Runnable() {

					@Override
					public void run() {
						MessageModel messageModel = new MessageModel();

						int tag = (int) System.currentTimeMillis();
						messageModel.flag = tag;
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 3;
						messageModel.status = 0;
						messageModel.targetId = targetRoomId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 9;

						try {

							// Both ids are stored as JSON strings. For example, series 3 with
							// sernumber 12 gives {"pkgid":"3","mapid":"12"}. This text becomes the
							// local msg and, below, the body's content.
							messageModel.msg = new JSONObject()
									.put("pkgid", String.valueOf(series))
									.put("mapid", String.valueOf(sernumber))
									.toString();

							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (Exception e) {

							// Any exception from building the JSON, saving, or the
							// saveMessagesComplete callback takes the same route as a failed
							// upload. The model is marked -1, updateMessage is attempted, a -1
							// SendMessageEvent is posted, and nothing is sent. saveMessagesFail is
							// not called on this path.
							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e2) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));
							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();

						body.flag = tag;
						body.msgtype = 3;
						body.targetid = targetRoomId;
						body.type = 9;
						body.content = messageModel.msg;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);
					}
				});
	}

	/**
	 * Group counterpart of sendGifMessageToSquare. The parameter named targetRoomId is used as the
	 * group id, with targetType and msgtype 2.
	 */
	public void sendGifMessageToGroup(final Account account,
			final int targetRoomId, final int series, final int sernumber,
			final MessagingListener listener) {

		CommandQueueRunner.getInstance().putCommand("sendGifMessageToGroup",
				new Runnable() {

					@Override
					public void run() {
						MessageModel messageModel = new MessageModel();

						int tag = (int) System.currentTimeMillis();
						messageModel.flag = tag;
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 2;
						messageModel.status = 0;
						messageModel.targetId = targetRoomId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 9;

						try {

							messageModel.msg = new JSONObject()
									.put("pkgid", String.valueOf(series))
									.put("mapid", String.valueOf(sernumber))
									.toString();

							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (Exception e) {

							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e2) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));
							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();

						body.flag = tag;
						body.msgtype = 2;
						body.targetid = targetRoomId;
						body.type = 9;
						body.content = messageModel.msg;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);
					}
				});
	}

	/**
	 * User counterpart of sendGifMessageToSquare. Here targetRoomId is used as the user id, with
	 * targetType and msgtype 1.
	 */
	public void sendGifMessageToUser(final Account account,
			final int targetRoomId, final int series, final int sernumber,
			final MessagingListener listener) {

		CommandQueueRunner.getInstance().putCommand("sendGifMessageToUser",
				new Runnable() {

					@Override
					public void run() {
						MessageModel messageModel = new MessageModel();
						
						int tag = (int) System.currentTimeMillis();
						messageModel.flag = tag;
						messageModel.user = "ME";
						messageModel.isSend = 1;
						messageModel.targetType = 1;
						messageModel.status = 0;
						messageModel.targetId = targetRoomId;
						messageModel.time = System.currentTimeMillis();
						messageModel.type = 9;

						try {

							messageModel.msg = new JSONObject()
									.put("pkgid", String.valueOf(series))
									.put("mapid", String.valueOf(sernumber))
									.toString();

							account.getLocalMessageStore().saveMessage(
									messageModel);

							if (listener != null) {
								listener.saveMessagesComplete(messageModel);
							}
						} catch (Exception e) {

							messageModel.status = -1;
							try {
								account.getLocalMessageStore().updateMessage(
										messageModel);
							} catch (Exception e2) {
							}
							EventBusUtil
									.getInstance()
									.getMessageEventBus()
									.post(new SendMessageEvent(messageModel, -1));
							return;
						}

						SendMessageRequestBody body = new SendMessageRequestBody();

						body.flag = tag;
						body.msgtype = 1;
						body.targetid = targetRoomId;
						body.type = 9;
						body.content = messageModel.msg;

						SocketMessage socketMessage = SocketMessage
								.getSendRequestMessage(body);

						if (listener != null) {
							listener.sendMessagesStart(messageModel);
						}

						MessagePushController.getInstance().sendChatMessage(
								tag, account, socketMessage);
					}
				});
	}

	/**
	 * Reports loginSquareStart on the caller's thread, then queues a visitor login request over
	 * the socket. No reply is handled in this method.
	 */
	public void loginSquare(final Account account,
			final MessagingListener listener) {

		if (listener != null) {
			listener.loginSquareStart();
		}

		CommandQueueRunner.getInstance().putCommand("loginSquare",
				new Runnable() {

					@Override
					public void run() {

						// For a visitor account, uid becomes the device id from
						// AndroidUtil.getUniqueID; for other accounts it stays empty. sign is
						// computed from whatever uid results. If either call throws, the values
						// set so far are kept and the request is still sent.
						String uid = "";
						String sign = "";
						try {
							if (account.isVistor()) {
								uid = AndroidUtil
										.getUniqueID(BaseApplication.app);
							}

							sign = SyroZoUtil.sign(uid);
						} catch (Exception e) {

						}

						SocketMessage socketMessage = SocketMessage
								.getVistorLoginRequestMessage(uid, sign);

						// Sent with plain send, because no flag or account accompanies a login
						// request.
						MessagePushController.getInstance().send(socketMessage);
					}
				});
	}

	/**
	 * Queues a visitor logout for the given room. Only logoutSquareStart is reported, on the
	 * caller's thread before queueing.
	 */
	public void logoutSquare(final Account account, final int roomId,
			final MessagingListener listener) {

		if (listener != null) {
			listener.logoutSquareStart();
		}

		CommandQueueRunner.getInstance().putCommand("logoutSquare",
				new Runnable() {

					@Override
					public void run() {

						SocketMessage socketMessage = SocketMessage
								.getVistorLogoutRequestMessage(roomId);

						MessagePushController.getInstance().send(socketMessage);
					}
				});
	}

	/**
	 * Plays a voice clip from either a remote URL or a local file URI. Everything runs on the
	 * caller's thread except the download callback.
	 */
	public void playVocie(final Account account, final Uri uri,
			final AudioPlayer audioPlayer, final MessagingListener listener) {

		// indexOf(...) == 0 is a prefix test, so both http and https schemes take the remote
		// branch.
		if (uri.getScheme().indexOf("http") == 0) {

			// First looks in the audio disk cache for an earlier download of this URL. A hit plays
			// at once and reports playVoiceComplete.
			Uri localUri = AudioUtil.getToDiskCache(uri.toString());

			if (localUri != null) {
				audioPlayer.playMp3(localUri);

				if (listener != null) {
					listener.playVoiceComplete();
				}
			} else {

				// On a cache miss the file is fetched through RemoteFileStore. The callback
				// arrives whenever OkHttp delivers the response, after this method has returned.
				new RemoteFileStore().getRemoteFile(account, uri.toString(),
						new Callback() {

							@Override
							public void onResponse(Response response)
									throws IOException {
								if (response.isSuccessful()) {
									try {
										// The response stream is written to the disk cache under
										// the URL, so the next call for the same URL takes the
										// cache-hit branch. The returned local URI is what gets
										// played. This path reports only failures and never calls
										// playVoiceComplete.
										Uri saveUri = AudioUtil
												.saveToDiskCache(
														uri.toString(), response.body().byteStream());
										audioPlayer.playMp3(saveUri);

									} catch (SyroZoException e) {
										if (listener != null) {
											listener.playVoiceFail(e);
										}
									}
								} else {
									if (listener != null) {
										// A non-2xx response has no exception to pass along, so
										// the listener receives null.
										listener.playVoiceFail(null);
									}
								}
							}

							@Override
							public void onFailure(Request request, IOException e) {
								if (listener != null) {
									listener.playVoiceFail(e);
								}
							}
						});
			}
		} else if (uri.getScheme().indexOf("file") == 0) {
			// A file URI plays directly. A scheme that is neither http-prefixed nor file does
			// nothing and calls no listener method.
			audioPlayer.playMp3(uri);

			if (listener != null) {
				listener.playVoiceComplete();
			}
		}

	}

	/**
	 * Sends a type 6 gesture to a square room directly on the caller's thread: no queue, no local
	 * model, no listener and no content.
	 */
	public void sendApplauseToSquare(final Account account,
			final int targetRoomId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 3;
		body.targetid = targetRoomId;
		body.type = 6;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Type 6 gesture to a group (msgtype 2), sent directly like sendApplauseToSquare.
	 */
	public void sendApplauseToGroup(final Account account, final int targetId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 2;
		body.type = 6;
		body.targetid = targetId;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Type 6 gesture to a user (msgtype 1), sent directly with no local record.
	 */
	public void sendApplauseToUser(final Account account, final int targetId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 1;
		body.type = 6;
		body.targetid = targetId;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Type 7 gesture to a square room, built and sent on the caller's thread with no local record.
	 */
	public void sendFlowersToSquare(final Account account,
			final int targetRoomId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 3;
		body.targetid = targetRoomId;
		body.type = 7;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Type 7 gesture to a group (msgtype 2), sent directly.
	 */
	public void sendFlowersToGroup(final Account account, final int targetId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 2;
		body.type = 7;
		body.targetid = targetId;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Type 7 gesture to a user (msgtype 1), sent directly.
	 */
	public void sendFlowersToUser(final Account account, final int targetId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 1;
		body.type = 7;
		body.targetid = targetId;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Type 8 gesture to a square room. This class has only a square variant for type 8.
	 */
	public void sendKissToSquare(final Account account, final int targetRoomId) {

		int tag = (int) System.currentTimeMillis();

		SendMessageRequestBody body = new SendMessageRequestBody();
		body.flag = tag;
		body.msgtype = 3;
		body.targetid = targetRoomId;
		body.type = 8;

		SocketMessage socketMessage = SocketMessage
				.getSendRequestMessage(body);

		MessagePushController.getInstance().sendChatMessage(tag, account,
				socketMessage);
	}

	/**
	 * Sends a share-card request directly over the socket. TextUtils.isEmpty covers both null and
	 * "", so either is replaced by the fixed default text.
	 */
	public void sendShareCard(final Account account, final int type,
			final String msg) {

		SocketMessage socketMessage = SocketMessage
				.getShardCardRequestMessage(type,
						TextUtils.isEmpty(msg) ? "哈哈！太开心了，终于抢到了！" : msg);

		MessagePushController.getInstance().send(socketMessage);

	}

	public void deleteMessages(List<MessageModel> messageModel) {

	}

	public void deleteMessage(MessageModel messageModel) {

	}

	/**
	 * Reports getChatRecordsStart on the caller's thread, then loads the chat record list from the
	 * local store in a queued command. The list goes to getChatRecordsComplete, or the
	 * SyroZoException goes to getChatRecordsFail.
	 */
	public void getChatRecords(final Account account,
			final MessagingListener listener) {

		if (listener != null) {
			listener.getChatRecordsStart();
		}

		CommandQueueRunner.getInstance().putCommand("getChatRecords",
				new Runnable() {

					@Override
					public void run() {
						try {
							ChatRecordListBean result = account
									.getLocalMessageStore().getChatRecords();

							if (listener != null) {
								listener.getChatRecordsComplete(result);
							}
						} catch (SyroZoException exception) {
							if (listener != null) {
								listener.getChatRecordsFail(exception);
							}
						}

					}
				});
	}

	/**
	 * Saves one chat record through saveToChatRecords in a queued command. Start is reported
	 * before queueing; complete or fail follows the store call, and success passes back the same
	 * bean.
	 */
	public void addChatRecord(final Account account,
			final ChatRecordBean result, final MessagingListener listener) {

		if (listener != null) {
			listener.addChatRecordStart();
		}

		CommandQueueRunner.getInstance().putCommand("addChatRecord",
				new Runnable() {

					@Override
					public void run() {
						try {
							account.getLocalMessageStore().saveToChatRecords(
									result);

							if (listener != null) {
								listener.addChatRecordComplete(result);
							}
						} catch (SyroZoException exception) {
							if (listener != null) {
								listener.addChatRecordFail(exception);
							}
						}

					}
				});
	}

	/**
	 * Removes one chat record through delToChatRecords, using the same start, complete and fail
	 * pattern as addChatRecord.
	 */
	public void delChatRecord(final Account account,
			final ChatRecordBean result, final MessagingListener listener) {

		if (listener != null) {
			listener.delChatRecordsStart();
		}

		CommandQueueRunner.getInstance().putCommand("delChatRecord",
				new Runnable() {

					@Override
					public void run() {
						try {
							account.getLocalMessageStore().delToChatRecords(
									result);

							if (listener != null) {
								listener.delChatRecordsComplete(result);
							}
						} catch (SyroZoException exception) {
							if (listener != null) {
								listener.delChatRecordsFail(exception);
							}
						}

					}
				});
	}

	/**
	 * Queues a count of unread messages for one conversation, given by target id and target type.
	 * There is no start callback, and a store failure reaches getUnReadedFail without its
	 * exception.
	 */
	public void getUnReadedCount(final Account account, final int targetId,
			final int targetType, final MessagingListener listener) {
		CommandQueueRunner.getInstance().putCommand("getUnReadedCount",
				new Runnable() {

					@Override
					public void run() {
						try {
							long count = account.getLocalMessageStore()
									.getUnReadedCountForInbox(targetId,
											targetType);
							if (listener != null) {
								listener.getUnReadedComplete(count);
							}
						} catch (SyroZoException exception) {
							if (listener != null) {
								listener.getUnReadedFail();
							}
						}

					}
				});
	}

	/**
	 * Overload without a target: it asks the store for the unread count across the whole inbox.
	 */
	public void getUnReadedCount(final Account account,
			final MessagingListener listener) {
		CommandQueueRunner.getInstance().putCommand("getUnReadedCount",
				new Runnable() {

					@Override
					public void run() {
						try {
							long count = account.getLocalMessageStore()
									.getUnReadedCountForInbox();
							if (listener != null) {
								listener.getUnReadedComplete(count);
							}
						} catch (SyroZoException exception) {
							if (listener != null) {
								listener.getUnReadedFail();
							}
						}

					}
				});
	}

	/**
	 * Queues setReadedForTarget with a single id. Store failures are dropped, and there is no
	 * callback either way.
	 */
	public void setReaded(final Account account, final int id) {
		CommandQueueRunner.getInstance().putCommand("setReaded",
				new Runnable() {

					@Override
					public void run() {
						try {
							account.getLocalMessageStore().setReadedForTarget(id);
						} catch (SyroZoException exception) {
							
						}

					}
				});
	}

	/**
	 * Overload that marks messages read by target id and target type. Failures are dropped
	 * silently.
	 */
	public void setReaded(final Account account, final int targetId,
			final int targetType) {
		CommandQueueRunner.getInstance().putCommand("setReaded",
				new Runnable() {

					@Override
					public void run() {
						try {
							account.getLocalMessageStore().setReadedForTarget(targetId,
									targetType);
						} catch (SyroZoException exception) {
							
						}

					}
				});
	}
	
	/**
	 * Copies the bundled face_cache.zip asset into the app's temp directory, then queues
	 * uncompressGifFaceFile on the copy. The nested finally blocks close the output before the
	 * input, and each stream is closed even if the copy throws.
	 */
	public void uncompressAssetsGifFace(final Account account) {
		CommandQueueRunner.getInstance().putCommand("uncompressAssetsGifFace",
				new Runnable() {

					@Override
					public void run() {
						try {
							// The copy goes to the app-wide getTmpDir(true), while the unzip
							// target is the per-account getTmpDir(account, true).
							InputStream in = BaseApplication.app.getAssets().open("face_cache.zip");
							File file = new File(BaseApplication.app.getTmpDir(true),
									"face_cache.zip");
							try {
								FileOutputStream out = new FileOutputStream(file);
								try {
									IOUtils.copy(in, out);
								} finally {
									out.close();
								}
							} finally {
								in.close();
							}
							// uncompressGifFaceFile queues its own command, so the unzip runs as a
							// later command rather than inside this one. An IOException anywhere
							// above skips the unzip entirely.
							uncompressGifFaceFile(account, file);
						} catch (IOException e) {

						}
					}
				});

	}

	/**
	 * Unzips the given archive into the account's temp directory. GifFaceChangeEvent is posted on
	 * the common event bus only when the unzip succeeds; any failure is dropped with no event.
	 */
	public void uncompressGifFaceFile(final Account account, final File file) {
		CommandQueueRunner.getInstance().putCommand("uncompressGifFaceFile",
				new Runnable() {

					@Override
					public void run() {
						try {
							ZipUtil.UnZipFolder(file.getAbsolutePath(), BaseApplication.app
									.getTmpDir(account, true).getAbsolutePath());
							EventBusUtil.getInstance().getCommonEventBus().post(new GifFaceChangeEvent());
						} catch (Exception e) {
							
						}
					}
				});
	}
	
	/**
	 * Scans the account's GIF face directory and builds one GifFace per subdirectory whose name
	 * parses as an integer package id. getAllFaceStart fires on the caller's thread before
	 * queueing.
	 */
	public void getAllGifFace(final Account account,final FaceListener listener) {
		
		if(listener!=null){
			listener.getAllFaceStart(account);
		}
		
		CommandQueueRunner.getInstance().putCommand("getAllGifFace",
				new Runnable() {

					@Override
					public void run() {
						List<GifFace> gifFaceList = new ArrayList<GifFace>();
						// The directory is listed once. Packages appear in the order listFiles
						// returns them, which Java does not specify.
						File[] files = BaseApplication.app.getGifFaceDir(account).listFiles();
						// Each subdirectory is handled in its own try block. A bad directory
						// reports getAllFaceFail, and the scan moves on to the next one.
						for (File seriesDirectory : files) {
							if (seriesDirectory.isDirectory()) {
								try{
									GifFace gifFace = new GifFace();
									// A non-numeric directory name throws NumberFormatException
									// here and takes the fail path for that directory.
									gifFace.packageId = Integer.valueOf(seriesDirectory.getName());
									for (File file : seriesDirectory.listFiles()) {
										if (file.isFile()) {
											// Any file whose name contains "logo" becomes the
											// package logo. If several match, the last one listed
											// wins.
											if (file.getName().contains("logo")) {
												gifFace.logoUri = Uri.fromFile(file);
											}else{
												// The icon list is created on the first non-logo
												// file of any kind, so a package holding only a logo
												// keeps icons null.
												if(gifFace.icons==null){
													gifFace.icons = new ArrayList<SkyHicon>();
												}
												
												// The suffix is everything after the last dot; a
												// name without a dot yields the whole name as its
												// suffix. Only "gif" files go on to produce icons,
												// and the png previews are skipped.
												String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1,
														file.getName().length());
												if ("gif".equals(suffix)) {
													// file names look like <package>_<index>.gif, with a matching .png preview
													int series = Integer.valueOf(file.getName().substring(0,file.getName().indexOf("_")));
													// For 3_12.gif, series is the text before the first
													// underscore (3), and sernumber is the text between
													// the last underscore and the last dot (12). A gif
													// name without an underscore throws and fails the
													// whole package.
													int sernumber = Integer.valueOf(file.getName().substring(file.getName().lastIndexOf("_") + 1,file.getName().lastIndexOf(".")));
													
														// The icon uses the directory's packageId, not the
														// series parsed from the file name. Its image URI
														// points at the sibling series_sernumber.png, for
														// example 3_12.png, whether or not that file exists.
														SkyHicon skyHicon = new SkyHicon(gifFace.packageId,sernumber,Uri.fromFile(new File(file.getParent(),series+"_"+sernumber+".png")));
														gifFace.icons.add(skyHicon);
												}
											}
										}
									}
									
									// getAllFaceComplete is called once per successful package
									// with the same growing list, so a listener sees partial lists
									// before the last call. With no packages it is never called.
									gifFaceList.add(gifFace);
									if(listener!=null){
										listener.getAllFaceComplete(account,gifFaceList);
									}
								}catch (Exception e) {
									if(listener!=null){
										listener.getAllFaceFail(account);
									}
								}
							}
						}
					}
				});
	}
	
	/**
	 * Reads <face dir>/<series>/<series>_<sernumber>.gif into memory and decodes it as a
	 * GifDrawable in a queued command. decodeGifStart fires on the caller's thread first.
	 */
	public void decodeGif(final Account account,final String series,final String sernumber,final GifListener listener) {
		if(listener!=null){
			listener.decodeGifStart(account);
		}
		
		CommandQueueRunner.getInstance().putCommand("decodeGif",
				new Runnable() {

					@Override
					public void run() {
						
						InputStream inputStream = null;
						try{
							// With series "3" and sernumber "12", the file read is <face
							// dir>/3/3_12.gif, the same layout getAllGifFace scans.
							String path = series+"_"+sernumber+".gif";
							File gifFile = new File(new File(BaseApplication.app
									.getGifFaceDir(account).getAbsolutePath(),series), path);
							inputStream = new FileInputStream(gifFile);
							// For a freshly opened FileInputStream, available() gives the bytes
							// left in the file, so the buffer is sized to the whole GIF.
							// IOUtils.read then fills it until it is full or the stream ends.
							byte[] gifData = new byte[inputStream.available()];
							IOUtils.read(inputStream, gifData);
							GifDrawable gifDrawable = new GifDrawable(gifData);
							if(listener!=null){
								listener.decodeGifComplete(account,gifDrawable);
							}
						}catch (Exception e) {
							if(listener!=null){
								listener.decodeGifFail(account,new SyroZoException(e));
							}
						}finally{
							// A close error is ignored, so it never replaces the complete or fail
							// callback already delivered.
							try {
								if(inputStream!=null){
									inputStream.close();
								}
							} catch (IOException ioException) {

							}
						}
					}
				});
	}
	
	/**
	 * Callback adapter for the messaging methods; subclasses override only what they need.
	 * loginSquareStart, logoutSquareStart, getMessagesStart and the chat-record start callbacks
	 * run on the caller's thread before queueing. sendMessagesStart and the remaining callbacks
	 * run inside the queued command or the download callback.
	 */
	public static class MessagingListener {
		
		public void loginSquareStart() {

		}

		public void logoutSquareStart() {

		}
		
		/**
		 * Called after a successful local save. It is also called for square text and voice
		 * messages, which are never saved.
		 */
		public void saveMessagesComplete(MessageModel model) {

		}

		/**
		 * Used by the text, image and voice sends. It receives the model that failed to save, and
		 * the send still continues afterwards.
		 */
		public void saveMessagesFail(MessageModel model) {

		}

		/**
		 * Fires just before the socket hand-off, and only after any upload has succeeded.
		 */
		public void sendMessagesStart(MessageModel model) {

		}

		public void getMessagesStart() {

		}

		/**
		 * The receiver owns helper and cursor and must close them. type is the caller's value,
		 * passed through unchanged.
		 */
		public void getMessagesComplete(LocalSqliteHelper helper,
				Cursor cursor, int type) {

		}

		public void getMessagesFail() {

		}

		public void playVoiceComplete() {

		}

		/**
		 * throwable is null when the download returned a non-2xx response.
		 */
		public void playVoiceFail(Throwable throwable) {

		}

		public void getChatRecordsStart() {

		}

		public void getChatRecordsComplete(ChatRecordListBean bean) {

		}

		public void getChatRecordsFail(SyroZoException exception) {

		}

		public void addChatRecordStart() {

		}

		public void addChatRecordComplete(ChatRecordBean bean) {

		}

		public void addChatRecordFail(SyroZoException exception) {

		}

		public void delChatRecordsStart() {

		}

		public void delChatRecordsComplete(ChatRecordBean bean) {

		}

		public void delChatRecordsFail(SyroZoException exception) {

		}

		/**
		 * count comes from whichever getUnReadedCount overload was called: one conversation or the
		 * whole inbox.
		 */
		public void getUnReadedComplete(long count) {

		}

		public void getUnReadedFail() {

		}
	}
	
	/**
	 * Callback adapter for getAllGifFace. Complete may fire several times, once per package, and
	 * fail may fire alongside it for other packages.
	 */
	public static class FaceListener {
		public void getAllFaceStart(Account account){
			
		}
		
		public void getAllFaceComplete(Account account,List<GifFace> faces){
			
		}
		
		public void getAllFaceFail(Account account){
			
		}
	}
	
	/**
	 * No-op callbacks for decodeGif. Failures arrive wrapped in SyroZoException.
	 */
	public static class GifListener {
		/**
		 * Called on the caller's thread before the decode is queued.
		 */
		public void decodeGifStart(Account account){
			
		}
		
		public void decodeGifComplete(Account account,GifDrawable gifDrawable){
			
		}
		
		public void decodeGifFail(Account account,SyroZoException exception){
			
		}
	}

	/**
	 * Holder-class idiom: the JVM initializes this class, and so builds INSTANCE, on the first
	 * getInstance call. Class-initialization locking gives a single instance even when several
	 * threads make that first call at once.
	 */
	private static class SingletonHolder {
		public static final MessagingController INSTANCE = new MessagingController();
	}

}
