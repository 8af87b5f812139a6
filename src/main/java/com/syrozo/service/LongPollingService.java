/*
 * An Android service that keeps one non-blocking TCP connection open on its own worker thread.
 * While the stop flag is clear, the thread waits for a network, connects, dispatches parsed
 * messages and connection events to one static listener, and reconnects after a drop. sendPackage
 * queues outgoing packets, and the worker thread writes them after waking its selector. Heartbeats
 * run on two clocks: an AlarmManager broadcast every 295 seconds restarts a Timer task that calls
 * the listener's onHeartTime at once and then every minute, under a partial wake lock. onDestroy
 * sets the stop flag, closes the socket and cancels the Timer, and that ends the worker loop.
 */
package com.syrozo.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.syrozo.exception.SyroZoException;
import com.syrozo.socket.SocketMessageParser;
import com.syrozo.socket.bean.SocketMessage;
import com.syrozo.util.NetworkUtil;
import com.syrozo.util.TL;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 长轮询链接
 */
public final class LongPollingService extends Service implements Runnable {

	/**
	 * Callbacks arrive on different threads: the worker thread raises connect, receive and
	 * disconnect events, the Timer thread raises onHeartTime, and broadcast receivers raise
	 * onCheck.
	 */
	public interface LongPollingServiceListener {
		/**
		 * 重新连接服务器
		 */
		void onReConnect();

		/**
		 * 心跳
		 */
		void onHeartTime();

		/**
		 * Raised by ConnectCheckReceiver for screen-on, media and power broadcasts; the service
		 * does nothing else with those events.
		 */
		void onCheck();

		/**
		 * 收到服务器消息
		 * 
		 * @param sm
		 */
		void onReceive(SocketMessage sm);

		/**
		 * 服务器链接成功
		 */
		void onConnected();

		/**
		 * 服务器链接失败
		 */
		void onConnectFail();

		/**
		 * 服务器断开连接
		 */
		void onDisConnect();

	}

	public static final String TAG = "LongPollingService";

	/**
	 * 连接的次数
	 * 
	 * */
	private final AtomicInteger mConnectCount = new AtomicInteger(0);

	/**
	 * 停止链接
	 */
	private final AtomicBoolean isStopConnect = new AtomicBoolean(false);

	/**
	 * Created together in connect and set to null together in disConnect; isConnect counts either
	 * being null as disconnected.
	 */
	private Selector mWriteReadSelector;
	private SocketChannel mSocketChannel;

	/**
	 * 心跳定时广播接收器
	 * 
	 * */
	private final MessageHeartCheckReceiver mMessageHeartReceiver = new MessageHeartCheckReceiver();

	private final ConnectCheckReceiver mConnectCheckReceiver = new ConnectCheckReceiver();

	/**
	 * Serves both the one-off broadcast sent after connect and the repeating alarm; the heart
	 * receiver tells them apart by the "Alarm" extra.
	 */
	private static final String ACTION_HEART = "com.syrozo.ippush.heart";
	/**
	 * 295000 ms, so each alarm is set 295 seconds after the heartbeat broadcast that scheduled it.
	 */
	private static final long ALARM_TIME = 295000L;
	// 1分钟
	private static final long HEART_TIME = 1 * 60 * 1000;
	/**
	 * Because this request code is fixed and used with FLAG_CANCEL_CURRENT, each new heartbeat
	 * PendingIntent replaces the previous one.
	 */
	private static final int REQUEST_CODE_HEART_ALARM = 38280;

	/**
	 * 要写入的数据列表
	 */
	private final Vector<Object> mWriteDataList = new Vector<Object>();

	/**
	 * 最后一次心跳的时间
	 * */
	private Calendar mLastHeartCalendar = null;

	/**
	 * 计时器
	 */
	private TimerTask mTimerTask;
	/**
	 * 定时器
	 */
	private final Timer mTimer = new Timer();

	/**
	 * CPU锁
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * 监听器
	 */
	private static LongPollingServiceListener sLongPollingServiceListener;

	/**
	 * 服务
	 */
	public static LongPollingService service;

	/**
	 * A null context is ignored and any exception from startService is swallowed, so a failed
	 * start gives no sign to the caller.
	 */
	public static void startService(Context context) {
		if (context != null) {
			try {
				TL.d(TAG, "启动LongPollingService服务");
				context.startService(new Intent(context, LongPollingService.class));
			} catch (Exception e) {
			}
		}
	}

	public static void stopService(Context context) {
		if (context != null) {
			try {
				TL.d(TAG, "停止LongPollingService服务");
				context.stopService(new Intent(context, LongPollingService.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Unlike startService, this needs a non-null context; it scans the running services for this
	 * class's name.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(LongPollingService.class.getName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static reference lets other code reach sendPackage; onDestroy clears it.
		service = this;
		initBroadListener();
		// The worker thread runs run() until isStopConnect is set.
		new Thread(this).start();
	}

	/**
	 * Any positive type from NetworkUtil counts as a usable network.
	 */
	private boolean isNetWorkEnable() {
		int networkType = NetworkUtil.getNetworkType(this);
		return networkType > 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mMessageHeartReceiver);
		this.unregisterReceiver(mConnectCheckReceiver);
		service = null;
		// The flag is set before disConnect so that the worker loop exits, rather than
		// reconnecting, when its select fails on the closed selector.
		isStopConnect.set(true);
		disConnect("服务被关闭");
		// After cancel the Timer takes no more tasks, so the heartbeat ends for good.
		mTimer.cancel();
	}

	/**
	 * 初始化广播接收者
	 * 
	 * */
	private void initBroadListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_HEART);
		// Registered before the worker thread starts, so the heart broadcast sent at the end of
		// connect reaches this receiver.
		this.registerReceiver(mMessageHeartReceiver, filter);

		IntentFilter connectFilter = new IntentFilter();
		connectFilter.addAction(Intent.ACTION_SCREEN_ON);
		connectFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		connectFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		connectFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		connectFilter.addAction(Intent.ACTION_MEDIA_EJECT);

		// This action is sticky, so registering also delivers the last battery intent at once and
		// raises onCheck right after creation.
		connectFilter.addAction(Intent.ACTION_BATTERY_CHANGED);// 当电池的状态发生改变，而且状态信息有效时不停的发出，
		// 接收者可以调用context.registerReceiver(null, new
		// IntentFilter(Intent.ACTION_BATTERY_CHANGED))得到当前电池的状态。
		connectFilter.addAction(Intent.ACTION_POWER_CONNECTED);// 接通电源时发出(插头插入时，但还没有开始充电)
		connectFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);// 断开电源时发出（拔掉插头时，但还没有停止充电）

		this.registerReceiver(mConnectCheckReceiver, connectFilter);
	}

	public static void setLongPollingServiceListener(LongPollingServiceListener longPollingServiceListener) {
		sLongPollingServiceListener = longPollingServiceListener;
	}

	@Override
	public void run() {
		// Each pass waits for a network, connects, serves until the link fails, then pauses 3
		// seconds before trying again.
		while (!isStopConnect.get()) {
			// Polls every 5 seconds while offline, and also leaves once the stop flag is set.
			while (!this.isNetWorkEnable() && !isStopConnect.get()) {// 不可用
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
				}
			}
			if (isStopConnect.get()) {
				break;
			}
			// getAndIncrement returns the old count, so the first pass (0) skips onReConnect and
			// every later pass raises it.
			if (mConnectCount.getAndIncrement() > 0) {
				TL.d(TAG, "重新连接Socket服务器");
				if (sLongPollingServiceListener != null) {
					sLongPollingServiceListener.onReConnect();
				}
			}
			// 连接服务器
			try {
				// A failure here is only reported to the listener and does not call disConnect; if
				// the fields do not form a live connection, the read loop is skipped and the pass
				// goes to the pause.
				this.connect();
				TL.d(TAG, "连接Socket服务器成功");
				if (sLongPollingServiceListener != null) {
					sLongPollingServiceListener.onConnected();
				}
			} catch (Exception e) {
				TL.d(TAG, "连接Socket服务器失败");
				if (sLongPollingServiceListener != null) {
					sLongPollingServiceListener.onConnectFail();
				}
			}
			// 侦听数据的接收
			while (this.isConnect() && !isStopConnect.get()) {
				try {
					// Blocks until data arrives, until sendPackage calls wakeup, or until
					// disConnect closes the selector, which throws.
					int size = mWriteReadSelector.select();
					if (isStopConnect.get()) {
						break;
					}

					if (size > 0) {
						Set<SelectionKey> keys = mWriteReadSelector.selectedKeys();
						Iterator<SelectionKey> iter = keys.iterator();
						while (iter.hasNext()) {
							SelectionKey key = iter.next();
							if (key.isReadable()) {
								// 有效消息
								SocketChannel sc = (SocketChannel) key.channel();
								// Each readable key gets a new parser, and messages whose id is 0
								// or less are dropped.
								SocketMessageParser mSocketMessageParser = new SocketMessageParser();
								SocketMessage socketMessage = mSocketMessageParser.parser(sc);
								if (socketMessage.getMessageID() > 0) {
									if (sLongPollingServiceListener != null) {
										sLongPollingServiceListener.onReceive(socketMessage);
									}
								}
							}
							// The key must be removed from the selected set; otherwise the next
							// select would report it again.
							iter.remove();
						}
					}

					// Only this thread writes. A packet leaves the head of the queue only after
					// all of its bytes are written, so a failed write leaves it queued.
					while (!mWriteDataList.isEmpty()) {
						// 写入数据
						byte[] data = (byte[]) mWriteDataList.get(0);
						ByteBuffer buffer = ByteBuffer.wrap(data);
						// In non-blocking mode a write may send only part of the buffer, so this
						// loops until every byte has gone.
						while (buffer.hasRemaining()) {
							mSocketChannel.write(buffer);
						}
						mWriteDataList.remove(0);
					}
				} catch (Exception e) {
					// Any read, parse or write error closes both channels and leaves the inner
					// loop, which leads to a reconnect.
					this.disConnect("与服务器通信中发生异常:" + e.getMessage());
					break;
				}
			}

			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 断开Socket连接
	 */
	public void disConnect(String msg) {
		// Called by the worker thread on error and by onDestroy. Close errors are ignored,
		// onDisConnect is raised even when nothing was open, and the AlarmManager alarm is left
		// set.
		try {
			TL.i(TAG, "断开Socket连接:" + msg);
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			if (mWriteReadSelector != null) {
				mWriteReadSelector.close();
				mWriteReadSelector = null;
			}

			if (mSocketChannel != null) {
				mSocketChannel.close();
				mSocketChannel = null;
			}
		} catch (Exception e) {
		}

		if (sLongPollingServiceListener != null) {
			sLongPollingServiceListener.onDisConnect();
		}
	}

	/**
	 * 连接Socket服务器
	 * 
	 * @throws Exception
	 */
	private void connect() throws Exception {
		TL.d(TAG, "开始连接Socket服务器");
		String sessionHost = "session.chat-host.example";
		int sessionPort = 21001;
		if (TextUtils.isEmpty(sessionHost) || sessionPort <= 0) {
			new SyroZoException("sessionHost or sessionPort is error");
		}

		// The host is resolved on each connect; SocketChannel.open(addr) connects in blocking mode
		// before the channel switches to non-blocking.
		final String sHostIP = InetAddress.getByName(sessionHost).getHostAddress();
		InetSocketAddress addr = new InetSocketAddress(sHostIP, sessionPort);
		mSocketChannel = SocketChannel.open(addr);
		// 加上网络的保活功能，对网络异常有补救的功能。
		mSocketChannel.socket().setKeepAlive(true);
		mSocketChannel.socket().setTcpNoDelay(true);
		// With SO_LINGER at 0 seconds, close resets the connection instead of doing a graceful
		// shutdown.
		mSocketChannel.socket().setSoLinger(true, 0);
		mSocketChannel.configureBlocking(false);

		mWriteReadSelector = Selector.open();
		// Only reads are registered; writes come from the queue after each select. The heart
		// broadcast sent next has no Alarm extra, so it starts the Timer heartbeat at once.
		mSocketChannel.register(mWriteReadSelector, SelectionKey.OP_READ);

		// 发送一个心跳广播到设定时间
		this.sendBroadcast(new Intent(ACTION_HEART));

	}

	/**
	 * 是否链接
	 * 
	 * @return
	 */
	private boolean isConnect() {
		return (mWriteReadSelector != null && mSocketChannel != null && mSocketChannel.isConnected() && mSocketChannel.socket() != null
				&& !mSocketChannel.socket().isOutputShutdown() && !mSocketChannel.socket().isInputShutdown());
	}

	/**
	 * 发送一个数据包
	 * 
	 * @param data
	 * @return
	 */
	public boolean sendPackage(byte[] data) {
		try {
			// The packet is only queued while connected; wakeup makes the blocked select return so
			// run writes it. true means the packet was queued, not that it was sent.
			if (this.isConnect() && mWriteReadSelector != null) {
				TL.d(TAG, "写入数据");
				mWriteDataList.add(data);
				mWriteReadSelector.wakeup();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 启用心跳CPU锁定
	 * 
	 */
	private void acquireWakeLock() {
		// Holds at most one lock; sendHeartPackage acquires it and releases it around the listener
		// call.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	/**
	 * 释放心跳CPU锁定
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * 心跳广播接收器
	 */
	private class MessageHeartCheckReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TL.d(TAG, "收到心跳广播");
			String action = intent.getAction();
			// 心跳事件
			if (ACTION_HEART.equals(action)) {
				// Alarm intents carry the time the alarm was set; the broadcast from connect has
				// none and gives -1. The value is used only in the Timer task's log.
				long alarmGroup = intent.getLongExtra("Group", -1);
				boolean isAlarm = intent.getBooleanExtra("Alarm", false);
				if (isAlarm) {
					mLastHeartCalendar = Calendar.getInstance();// 记录最后一次心跳的时间
				} else {
					mLastHeartCalendar = null;
				}
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				// Delay 0 sends a heartbeat at once, then every 60 s until the next heart
				// broadcast replaces the task; once stopped, no task is scheduled.
				if (!isStopConnect.get()) {
					mTimerTask = new MyCountDownTimer(alarmGroup);
					mTimer.schedule(mTimerTask, 0, HEART_TIME);
					resetHeartCounter();
				}
				return;
			}
		}
	}

	/**
	 * 重置心跳计数器
	 */
	private void resetHeartCounter() {
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_HEART).putExtra("Alarm", true).putExtra("Group", System.currentTimeMillis());
		// With FLAG_CANCEL_CURRENT and the fixed request code, this replaces the earlier
		// PendingIntent, and cancel clears any pending alarm before the new one is set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE_HEART_ALARM, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
		if (mLastHeartCalendar != null) {
			// Either way the alarm lands at about now plus 295 s: a heartbeat received at 10:00:00
			// sets the alarm for 10:04:55.
			mLastHeartCalendar.add(Calendar.SECOND, (int) (ALARM_TIME / 1000));
			alarmManager.set(AlarmManager.RTC_WAKEUP, mLastHeartCalendar.getTimeInMillis(), pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_TIME, pendingIntent);
		}
		TL.d(TAG, "设置心跳时间：" + ALARM_TIME);
	}

	/**
	 * 发送心跳包
	 */
	private void sendHeartPackage() {
		try {
			// The lock covers only the listener call, and the finally block releases it even if
			// onHeartTime throws.
			this.acquireWakeLock();// 获取CPU锁
			if (sLongPollingServiceListener != null) {
				sLongPollingServiceListener.onHeartTime();
			}
		} finally {
			this.releaseWakeLock();
		}
	}

	/**
	 * 定时计时器
	 * 
	 */
	private class MyCountDownTimer extends TimerTask {
		/**
		 * Used only for logging, to show which alarm started this task.
		 */
		private long alarmGroup;

		public MyCountDownTimer(long alarmGroup) {
			this.alarmGroup = alarmGroup;
		}

		@Override
		public void run() {
			TL.d(TAG, "alarmGroup---" + alarmGroup);
			sendHeartPackage();
		}
	}

	/**
	 * 检查服务器连接是否有效
	 * 
	 */
	private class ConnectCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for each matching system broadcast and leaves any reconnect decision to the
			// listener.
			if (sLongPollingServiceListener != null) {
				sLongPollingServiceListener.onCheck();
			}
		}
	}

}
