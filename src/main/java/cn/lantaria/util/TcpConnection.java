/*
 * One thread per video channel. run connects (reusing the given socket if it is already
 * connected), sends cmd, then passes each chunk read to the current TcpResult until the stream
 * ends or close() is called. An exception becomes an error code: a timeout counts at any time, but
 * other errors count only before reading starts. close() sets the closed flag and closes the
 * socket, so any report is suppressed. tcpResult is read again for each chunk, so a listener set
 * after start() gets only later chunks.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * 视频通道：连接视频服务器，发送请求命令，把读到的每块数据连同本连接的通道交给 TcpResult.onSuccess。
 * 连接失败时发送广播 action "socketClose"，附加值 closeindex（通道）和 error："timeouterror"（超时）、
 * "iperror"（未知主机、被拒绝或不可达）、"porterror"（端口错误）。数据流结束或 close() 不算失败，不发广播。
 */
public class TcpConnection extends Thread {

	public static final String ACTION_CLOSE = "socketClose";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	public interface TcpResult {
		void onSuccess(byte[] message, int channeltag);

		void onFailed(String message);

		void onSoundSuccess(byte[] message);
	}

	public Socket socket;
	private final String ip;
	private final int port;
	private final String cmd;
	private final int channeltag;
	private final Context context;
	private volatile TcpResult tcpResult;
	private volatile boolean closed = false;

	public TcpConnection(String ip, int port, String cmd, Socket socket, int channeltag, Context context) {
		super("tcp-video-" + channeltag);
		// A daemon thread, so an open channel does not keep the process alive.
		setDaemon(true);
		this.ip = ip;
		this.port = port;
		this.cmd = cmd;
		this.socket = socket;
		this.channeltag = channeltag;
		// The application context is kept so the thread holds no reference to an activity.
		this.context = context == null ? null : context.getApplicationContext();
	}

	public void setTcpResult(TcpResult tcpResult) {
		this.tcpResult = tcpResult;
	}

	@Override
	public void run() {
		String error = null;
		boolean reading = false;
		// close() called before the thread starts makes run return without connecting or
		// reporting.
		if (closed) {
			return;
		}
		try {
			if (socket == null || socket.isClosed()) {
				socket = new Socket();
			}
			if (!socket.isConnected()) {
				socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			}
			// If no data arrives for 15 s while reading, the read throws SocketTimeoutException
			// and the channel reports "timeouterror".
			socket.setSoTimeout(READ_TIMEOUT);
			OutputStream out = socket.getOutputStream();
			// The command is encoded with the platform default charset.
			out.write(cmd.getBytes());
			out.flush();
			InputStream in = socket.getInputStream();
			reading = true;
			byte[] buf = new byte[8192];
			int n;
			while (!closed && (n = in.read(buf)) != -1) {
				TcpResult r = tcpResult;
				if (n > 0 && r != null) {
					// The buffer is reused by the next read, so each chunk is handed over as its
					// own copy.
					r.onSuccess(Arrays.copyOf(buf, n), channeltag);
				}
			}
		} catch (SocketTimeoutException e) {
			error = "timeouterror";
		} catch (IllegalArgumentException e) {
			// InetSocketAddress throws IllegalArgumentException for a port outside 0–65535.
			error = reading ? null : "porterror";
		} catch (IOException e) {
			// unknown host, refused, unreachable; once reading, the stream has ended (or was closed)
			error = reading ? null : "iperror";
		} finally {
			closeSocket();
		}
		// After close(), errors caused by the socket being closed under the read are neither
		// reported to the listener nor broadcast.
		if (closed || error == null) {
			return;
		}
		TcpResult r = tcpResult;
		if (r != null) {
			r.onFailed(error);
		}
		if (context != null) {
			Intent intent = new Intent(ACTION_CLOSE);
			// setPackage limits the broadcast to this app's own receivers.
			intent.setPackage(context.getPackageName());
			intent.putExtra("closeindex", channeltag);
			intent.putExtra("error", error);
			context.sendBroadcast(intent);
		}
	}

	private void closeSocket() {
		Socket s = socket;
		if (s != null && !s.isClosed()) {
			try {
				s.close();
			} catch (IOException e) {
				// already gone
			}
		}
	}

	/** 停止该通道：关闭 socket，之后不发广播。 */
	public void close() {
		closed = true;
		// Closing the socket makes a blocked read throw; interrupt() alone does not unblock socket
		// I/O.
		closeSocket();
		interrupt();
	}
}
