/*
 * Sends signed, form-encoded POST requests to several servers, and plain GET downloads, all
 * through one shared OkHttpClient with 10-second timeouts. Every post method takes the same path:
 * getKey picks a key, the JSON becomes a string, SyroZoUtil.sign combines the key, VERSION and the
 * data, and the four values go out as the form fields sign, key, ver and data. Each server has a
 * blocking variant, which returns the Response or throws SyroZoException, and a variant that
 * enqueues the call with a Callback and returns the Request at once. Each request is tagged with
 * the account's uuid, so cancelAll can stop an account's requests as a group.
 */
package com.syrozo.http;

import android.text.TextUtils;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.exception.SyroZoException;
import com.syrozo.util.SyroZoUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpProtocolHelper {

	/**
	 * 正式服务器地址，用于登陆、注册等
	 */
	public static final String SERVER_HOST_RELEASE = "http://sdk2.app.example";
	
	/**
	 * 测试服务器地址，用于登陆、注册等
	 */
	public static final String SERVER_HOST_TEST = "http://testsdk2.app.example";//client sdk
	
	/**
	 * postToServer uses this base URL; it is set to the release value, and setting it to
	 * SERVER_HOST_TEST sends every postToServer call to the test host.
	 */
	public static final String SERVER_HOST = SERVER_HOST_RELEASE;
	
	/**
	 * 测试环境，http请求消息推送服务地址
	 */
	public final static String SESSION_SERVER_HOST_TEST = "testsession.app.example";
	
	/**
	 * 测试环境，http请求消息推送服务端口
	 */
	public final static int SESSION_SERVER_PORT_TEST = 21001;
	
	/**
	 * 正式环境，http请求消息推送服务地址
	 */
	public final static String SESSION_SERVER_HOST_RELEASE = "session.app.example";
	
	/**
	 * 正式环境，http请求消息推送服务端口号
	 */
	public final static int SESSION_SERVER_PORT_RELEASE = 21001;
	
	/**
	 * Like SERVER_HOST, each selected *_HOST constant in this class takes its release variant.
	 */
	public final static String SESSION_SERVER_HOST = SESSION_SERVER_HOST_RELEASE;
	public final static int SESSION_SERVER_PORT = SESSION_SERVER_PORT_RELEASE;
	
	/**
	 * 测试环境，附件上传服务器地址
	 */
	public final static String ATTACHMENT_UPLOAD_SERVER_HOST_TEST = "http://testfile.app.example/file/upload";
	
	/**
	 * 正式环境，附件上传服务器地址
	 */
	public final static String ATTACHMENT_UPLOAD_SERVER_HOST_RELEASE = "http://file.app.example/file/upload";
	
	public final static String ATTACHMENT_UPLOAD_SERVER_HOST = ATTACHMENT_UPLOAD_SERVER_HOST_RELEASE;
	
	/**
	 * 测试环境 ， 附件获取服务器地址
	 */
	public final static String ATTACHMENT_SERVER_HOST_TEST = "http://testfile1.app.example/";
	
	/**
	 * 正式环境 ， 附件获取服务器地址
	 */
	public final static String ATTACHMENT_SERVER_HOST_RELEASE = "http://file.app.example/";
	
	public final static String ATTACHMENT_SERVER_HOST = ATTACHMENT_SERVER_HOST_RELEASE;
	
	/**
	 * 正式环境 ， 支付服务器地址
	 */
	public static final String PAY_SERVER_HOST_RELEASE = "http://pay.app.example";
	
	/**
	 * 测试环境 ， 支付服务器地址
	 */
	public static final String PAY_SERVER_HOST_TEST = "http://pay.app.example";
	
	public static final String PAY_SERVER_HOST = PAY_SERVER_HOST_RELEASE;
	
	/**
	 * 正式环境 ， 互动服务器地址
	 */
	public static final String HD_SERVER_HOST_RELEASE = "http://hd.app.example";
	
	/**
	 * 测试环境 ， 互动服务器地址
	 */
	public static final String HD_SERVER_HOST_TEST = "http://testhd.app.example";
	
	public static final String HD_SERVER_HOST = HD_SERVER_HOST_RELEASE;
	
	/**
	 * 正式环境 ， 社区服务器地址 
	 */
	public static final String SNS_SERVER_HOST_RELEASE = "http://snsbiz.app.example";
	
	/**
	 * 测试环境 ， 社区服务器地址 
	 */
	public static final String SNS_SERVER_HOST_TEST = "http://testsnsbiz.app.example";
	
	public static final String SNS_SERVER_HOST = SNS_SERVER_HOST_RELEASE;

	/**
	 * Sent as the ver field and also fed into the signature, so changing it changes every sign
	 * value.
	 */
	public final static String VERSION = "1.0";
	
	/**
	 * All calls go through this one client, so they share its timeouts and connection pool and can
	 * be cancelled by tag.
	 */
	private final OkHttpClient mClient;
	
	private static class SingletonHolder {
		static final HttpProtocolHelper INSTANCE = new HttpProtocolHelper();
	}
	
	public static HttpProtocolHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private HttpProtocolHelper() {
		mClient = new OkHttpClient();
		
		configureTimeouts();
	}
	
	/**
	 * Each 10-second limit applies on its own: one to connecting, one to writing the body and one
	 * to reading the response.
	 */
	private void configureTimeouts() {
		mClient.setConnectTimeout(10, TimeUnit.SECONDS);
		mClient.setWriteTimeout(10, TimeUnit.SECONDS);
		mClient.setReadTimeout(10, TimeUnit.SECONDS);
	}
	
	public void cancelRequest() {
	}
	
	/**
	 * Cancels every queued or running call whose tag equals the given value; all requests here are
	 * tagged with an account uuid, so passing a uuid stops that account's calls.
	 */
	public void cancelAll(String tag) {
		mClient.cancel(tag);
	}
	
	/**
	 * Blocking post to SNS_SERVER_HOST plus path, so call it off the main thread. On success the
	 * caller owns the Response and must close its body. On a status outside 200 to 299 the body is
	 * closed here, and a SyroZoException naming the path is thrown. An IOException is wrapped in a
	 * SyroZoException.
	 */
	public Response postToSNSServer(Account account, String path, JSONObject jsonObject) throws SyroZoException {
		String key = getKey();
		String data;
		// A null object is sent as {}, so the data field always holds JSON object text.
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		// The key is read once and reused, because the same value must go into both the signature
		// and the key field.
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		// The tag comes from the account argument, but getKey reads the logged-in account, so the
		// key and the tag can come from different accounts.
		Request request = new Request.Builder()
		.url(SNS_SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		try {
			Response response = mClient.newCall(request).execute();
			
			// The Response is not returned on this path, so its body is closed here to release the
			// connection.
			if (!response.isSuccessful()) {
				response.body().close();
				throw new SyroZoException(path + " call fail!");
			}
			
			return response;
		} catch (IOException e1) {
			throw new SyroZoException(e1);
		}
	}
	
	/**
	 * Builds the same request as the blocking SNS post but enqueues it and returns the Request at
	 * once; the Callback receives the response or the failure on an OkHttp dispatcher thread and
	 * must check the status and close the body itself.
	 */
	public Request postToSNSServer(Account account, String path, JSONObject jsonObject, Callback callback) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(SNS_SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		mClient.newCall(request).enqueue(callback);
		
		return request;
	}
	
	/**
	 * Same as the blocking SNS post, but sent to SERVER_HOST.
	 */
	public Response postToServer(Account account, String path, JSONObject jsonObject) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		try {
			Response response = mClient.newCall(request).execute();
			
			if (!response.isSuccessful()) {
				response.body().close();
				throw new SyroZoException(path + " call fail!");
			}
			
			return response;
		} catch (IOException e1) {
			throw new SyroZoException(e1);
		}
	}
	
	/**
	 * Enqueued form of postToServer, with the same Callback rules as the enqueued SNS post.
	 */
	public Request postToServer(Account account, String path, JSONObject jsonObject, Callback callback) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		mClient.newCall(request).enqueue(callback);
		
		return request;
	}
	
	/**
	 * Blocking post to HD_SERVER_HOST, with the same status and error handling as postToSNSServer.
	 */
	public Response postToHDServer(Account account, String path, JSONObject jsonObject) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(HD_SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		try {
			Response response = mClient.newCall(request).execute();
			
			if (!response.isSuccessful()) {
				response.body().close();
				throw new SyroZoException(path + " call fail!");
			}
			
			return response;
		} catch (IOException e1) {
			throw new SyroZoException(e1);
		}
	}
	
	/**
	 * Enqueued post to HD_SERVER_HOST; the Callback handles the status and the body.
	 */
	public Request postToHDServer(Account account, String path, JSONObject jsonObject, Callback callback) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(HD_SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		mClient.newCall(request).enqueue(callback);
		
		return request;
	}
	
	/**
	 * Blocking post to PAY_SERVER_HOST, with the same handling as postToSNSServer.
	 */
	public Response postToPayServer(Account account, String path, JSONObject jsonObject) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(PAY_SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		try {
			Response response = mClient.newCall(request).execute();
			
			if (!response.isSuccessful()) {
				response.body().close();
				throw new SyroZoException(path + " call fail!");
			}
			
			return response;
		} catch (IOException e1) {
			throw new SyroZoException(e1);
		}
	}
	
	/**
	 * Enqueued post to PAY_SERVER_HOST.
	 */
	public Request postToPayServer(Account account, String path, JSONObject jsonObject, Callback callback) throws SyroZoException {
		String key = getKey();
		String data;
		if (jsonObject != null) {
			data = jsonObject.toString();
		} else {
			data = "{}";
		}
		
		String sign = SyroZoUtil.sign(key, VERSION, data);
		
		RequestBody formBody = new FormEncodingBuilder()
		.add("sign", sign)
		.add("key", key)
		.add("ver", VERSION)
		.add("data", data)
		.build();
		
		Request request = new Request.Builder()
		.url(PAY_SERVER_HOST + path)
		.post(formBody)
		.tag(account.getUuid())
		.build();
		
		mClient.newCall(request).enqueue(callback);
		
		return request;
	}
	
	/**
	 * Unsigned GET of an absolute url, enqueued with the account tag so cancelAll can stop it; the
	 * Callback must check the status and close the body.
	 */
	public void getRemoteFile(Account account, String url, Callback callback) {
		Request request = new Request.Builder()
		.tag(account.getUuid())
		.url(url)
		.get()
		.build();
		
		mClient.newCall(request).enqueue(callback);
	}
	
	/**
	 * Returns the logged-in account's session key when it is non-empty; otherwise it builds a new
	 * random key on each call, so two requests made without a session get different keys.
	 */
	public String getKey() {
		Account account = AccountManager.getInstance().getLoginAccount();
		String key;
		
		if (!TextUtils.isEmpty(account.getSessionKey())) {
			key = account.getSessionKey();
		} else {
			// nextInt(Integer.MAX_VALUE) returns 0 to 2147483646, so the fallback key is a decimal
			// string of up to ten digits, such as "83521".
			Random r = new Random();
			key = String.valueOf(r.nextInt(Integer.MAX_VALUE));
		}
		
		return key;
	}

}
