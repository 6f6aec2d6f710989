/*
 * Connects a TCP socket to the address and port held in Model_date, sends one request for the
 * user's data, then serves as a two-way link until closed. Replies and failures leave as
 * broadcasts with action "com.socket" and the extra key "getvalue", where "err" marks any failure.
 * A background thread reads reply lines, while this thread becomes a Looper thread whose
 * revHandler writes outgoing messages. revHandler is null until run() creates it, and close()
 * quits that looper and closes the streams.
 */
package com.evletor.Intent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evletor.Model.Model_date;
import com.evletor.server.SocketService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class My_Socket implements Runnable {
	Model_date mydate;
	Context context;
	private Socket socket;
	BufferedReader br = null;
	OutputStream os = null;
	Boolean value = false;
	/**
	 * Created inside run() on the socket thread after Looper.prepare, so senders must check for
	 * null before posting.
	 */
	public Handler revHandler;// 用来接收其他线程发来的值

	public My_Socket(Context mycontext) {
		context = mycontext;
		mydate = new Model_date(context);

	}

	public void close() {// 用来关闭套接字的所有接口！！！

		// Both streams exist only after a successful connect, so this closes no socket if the
		// connection was never made. A running looper is quit as well.
		if (revHandler != null)
			revHandler.getLooper().quit();
		if (br != null && os != null)
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				br.close();
				os.close();
				socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

	}

	/**
	 * Each broadcast carries exactly one extra, keyed by title, so receivers tell an "err" result
	 * from a data line by its value.
	 */
	public void send(String title, String value) {
		// 用来发送广播的
		Intent intent = new Intent("com.socket");
		intent.putExtra(title, value);
		context.sendBroadcast(intent);

	}

	@Override
	public void run() {
		// 建立线程专门用来socket json来往

		socket = new Socket();
		try {
			Log.d("socket", "得到id：" + mydate.SocketIp + "得到端口：" + mydate.SocketP);
			// The 10000 ms connect timeout raises SocketTimeoutException, which the outer catch
			// turns into an "err" broadcast.
			if (mydate.SocketIp != null && mydate.SocketP != 0) {
				socket.connect(new InetSocketAddress(mydate.SocketIp,
						mydate.SocketP), 10000);
				br = new BufferedReader(new InputStreamReader(socket
						.getInputStream(), "utf-8"));

				os = socket.getOutputStream();
			}

			try {// 请求接收所有数据规则为（0x001 用户名 最后更新时间mysql时间串）
				// The frame ends with "/", like every handler write, so for user "amy" the bytes
				// are "0x001-amy-0000/" in gbk.
				os.write(("0x001-"
						+ mydate.My_getvalue("username", "null")
						+ "-0000/").getBytes("gbk"));
				Log.d("socket", "====【发送请求】===>");
			} catch (Exception e) {// 未连上（没有地址或端口）时同样按连接失败处理
				e.printStackTrace();
				send("getvalue", "err");
				close();
				return;
			}
			// 用来接收从服务器端返回来的东西
			new Thread() {
				@Override
				public void run() {
					do {
						// Reads only while the service flag is on, and loops until the
						// "closesocket" preference becomes true or this socket is closed, waiting
						// 2000 ms after each read.
						if (SocketService.IsStartSocket) {
							try {
								// readLine blocks until a newline arrives and returns null once
								// the server ends the stream, in which case nothing is broadcast.
								String mygetstr = br.readLine();
								if (mygetstr != null)
									send("getvalue", mygetstr);
								try {
									sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} while (!mydate.My_getBvalue("closesocket", false) && !socket.isClosed());

				};
			}.start();
			// 用来发送从其它线程来的信息的
			Looper.prepare();
			mydate.My_setBvalue("IsOpenSendHandler", true);
			Log.d("socket", "【线程接收器已经开启】");
			revHandler = new Handler() {
				// 在有消息传递过来的时候调用
				public void handleMessage(android.os.Message msg) {
					// 837 is the only code acted on; any other message is passed straight to the
					// superclass.
					if (msg.what == 837) {

						try {
							os = socket.getOutputStream();
							os.write((msg.obj.toString() + "/").getBytes("gbk"));
							Log.d("socket", "==>线程得到值给服务器：" + msg.obj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					super.handleMessage(msg);

				};
			};
			// Blocks this thread until close() quits the looper, so the catch blocks below only
			// see failures from connecting and the first write.
			Looper.loop();

		} catch (SocketException toe) {// 连接异常
			Log.d("socket", "网络异常");
			send("getvalue", "err");
			close();
		} catch (SocketTimeoutException stoe) {// 超时异常
			Log.d("socket", "连接超时");
			send("getvalue", "err");
			close();

		} catch (IOException io) {
			io.printStackTrace();
			Log.d("socket", "连接报错");
			send("getvalue", "err");
			close();
		}

	}

}
