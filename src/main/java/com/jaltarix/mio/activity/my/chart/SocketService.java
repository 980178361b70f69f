/*
 * Keeps a TCP connection to a chat server alive from a bindable Android service. onCreate starts a
 * background thread that builds an encrypted authentication message, connects, sends it, starts a
 * reader thread and schedules a heartbeat check every 30 s on the service's Handler. Every
 * outgoing message goes through sendMsg, which bound clients also reach through the IBackService
 * binder; each write is one line ending in CRLF and updates sendTime. The reader turns each
 * received chunk into a local broadcast: "ok" becomes heart_beat_ACTION, and any other text
 * becomes message_ACTION carrying the text. If a heartbeat write fails, the reader is stopped, the
 * socket closed and a new connection thread started.
 */
package com.jaltarix.mio.activity.my.chart;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jaltarix.mio.IBackService;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.model.my.sixin.Auth;
import com.jaltarix.mio.model.my.sixin.Auth_data;
import com.jaltarix.mio.util.AesUtil;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Arrays;

public class SocketService extends Service {
	private static final String TAG = "SocketService";
	private WeakReference<Socket> mSocket;
	private ReadThread mReadThread;
	private LocalBroadcastManager mLocalBroadcastManager;
	private Handler mHandler = new Handler();
	/**
	 * Runs every 30 s but sends a heartbeat only when nothing was written for at least 30 s,
	 * because every successful sendMsg refreshes sendTime. For example, with the last write at t=0
	 * and a check at t=30000, 30000 >= 30000, so a heartbeat goes out.
	 */
	private Runnable heartBeatRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (System.currentTimeMillis() - sendTime >= 1000 * 30) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cmd", "heartBeat");
				String heart = null;
				LogUtil.i(TAG, "cmd:" + jsonObject.toString());
				try {
					heart = AesUtil.encrypt(jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.i(TAG, "cmd heart:" + heart);
				boolean isSuccess = sendMsg(heart);
				// A failed write means the connection is unusable, so the pending check is
				// dropped, the reader is stopped and its socket closed, and a fresh
				// InitSocketThread reconnects and reschedules the heartbeat.
				if (!isSuccess) {
					mHandler.removeCallbacks(heartBeatRunnable);
					mReadThread.release();
					releaseLastSocket(mSocket);
					new InitSocketThread().start();
				}
			}
			// Reposting itself on every run keeps the 30 s check cycle going whether or not a
			// heartbeat was sent.
			mHandler.postDelayed(this, 1000 * 30);
		}
	};
	/**
	 * Time of the last successful write, in milliseconds; the heartbeat check reads it.
	 */
	private long sendTime = 0L;
	/**
	 * Binder stub that lets bound clients write over the same socket; it returns false whenever
	 * sendMsg cannot write.
	 */
	private IBackService.Stub iBackService = new IBackService.Stub() {
		@Override
		public boolean sendMessage(String message) throws RemoteException {
			return sendMsg(message);
		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return iBackService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The connect step blocks, so it runs on its own thread, because Android rejects network
		// I/O on the main thread.
		new InitSocketThread().start();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the socket also ends the reader, whose blocking read then throws and leaves its
		// loop.
		mHandler.removeCallbacks(heartBeatRunnable);
		releaseLastSocket(mSocket);
	}

	/**
	 * Returns false when there is no socket yet, when the socket is closed or its output is shut
	 * down, or when the write throws. Otherwise it appends CRLF as the message delimiter and
	 * writes the bytes in the platform default charset.
	 */
	public boolean sendMsg(String msg) {
		if (null == mSocket || null == mSocket.get()) {
			return false;
		}
		Socket soc = mSocket.get();
		try {
			if (!soc.isClosed() && !soc.isOutputShutdown()) {
				OutputStream os = soc.getOutputStream();
				String message = msg + "\r\n";
				os.write(message.getBytes());
				os.flush();
				sendTime = System.currentTimeMillis();
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	private String aes_str;
	/**
	 * Runs on InitSocketThread. The order matters: the auth string is built first, the connection
	 * is made with a 10 s timeout, and auth is sent as the first message before the reader and
	 * heartbeat start. A failed connect is only printed, and nothing here retries it.
	 */
	private void initSocket() {
		get_auth_data();
		try {
			Socket so = new Socket();
			so.connect(new InetSocketAddress(URI.create(HttpUtil.toServer("http://private-letter.app.example")).getHost(), 5200), 10 * 1000);
			mSocket = new WeakReference<Socket>(so);
			boolean isSuccess = sendMsg(aes_str);
			LogUtil.i(TAG, "auth send:" + isSuccess);
			mReadThread = new ReadThread(so);
			mReadThread.start();
			mHandler.removeCallbacks(heartBeatRunnable);
			mHandler.postDelayed(heartBeatRunnable, 30 * 1000);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serialises an Auth with cmd "authentication" and the user's id and secret, then encrypts the
	 * JSON into aes_str. The id is parsed as a float and truncated, so "42.0" gives 42. A password
	 * shorter than ten characters throws, which is caught, and aes_str keeps its previous value.
	 */
	private void get_auth_data() {
		try {
			Auth auth = new Auth();//授权验证的Model
			auth.setCmd("authentication");
			Auth_data data = new Auth_data();
			data.setAuth_id((int) Float.parseFloat(CacheUtil.getUserId(this)));
			String pass = CacheUtil.getPassword(this);
			pass = pass.substring(0, 10);
			data.setSecret(pass);
			auth.setData(data);
			Gson gson = new Gson();
			String json = gson.toJson(auth);
			aes_str = AesUtil.encrypt(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter shadows the field, so callers can close either the service's socket or the
	 * reader's.
	 */
	private void releaseLastSocket(WeakReference<Socket> mSocket) {
		if (null != mSocket) {
			try {
				Socket sk = mSocket.get();
				if (null != sk) {
					if (!sk.isClosed()) {
						sk.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class InitSocketThread extends Thread {
		@Override
		public void run() {
			super.run();
			initSocket();
		}
	}

	/**
	 * Reads server pushes until the socket closes, the stream ends or release clears isStart.
	 */
	class ReadThread extends Thread {
		private WeakReference<Socket> mWeakSocket;
		private boolean isStart = true;

		public ReadThread(Socket socket) {
			mWeakSocket = new WeakReference<Socket>(socket);
		}

		public void release() {
			isStart = false;
			releaseLastSocket(mWeakSocket);
		}

		@Override
		public void run() {
			super.run();
			Socket socket = mWeakSocket.get();
			if (null != socket) {
				try {
					InputStream is = socket.getInputStream();
					// Each read is treated as one whole message of up to 1 MiB. trim strips the
					// CRLF, so "ok\r\n" compares equal to "ok".
					byte[] buffer = new byte[1024 * 1024];
					int length = 0;
					while (!socket.isClosed() && !socket.isInputShutdown()
							&& isStart) {
						if ((length = is.read(buffer)) != -1) {
							if (length > 0) {
								String message = new String(Arrays.copyOf(
										buffer, length)).trim();
								LogUtils.e("liu"+message);
								if (message.equals("ok")) {
									//发送广播:收到心跳应答
									Intent intent = new Intent("heart_beat_ACTION");
									mLocalBroadcastManager.sendBroadcast(intent);
									continue;
								}
								//发送广播:有新消息
								Intent intent = new Intent("message_ACTION");
								intent.putExtra("message", message);
								mLocalBroadcastManager.sendBroadcast(intent);
							}
						} else {
							// A read result of -1 means the server closed the stream, so the
							// thread ends.
							return;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
