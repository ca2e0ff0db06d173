/*
 * All instances share one static single-thread executor with a daemon thread, so datagrams go out
 * in the order send was called. Each send opens and closes its own DatagramSocket, and failures
 * are only logged.
 */
package cn.lantaria.util;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** UDP 发送：每次 send 一个数据报，不在调用线程上发送（调用方在主线程）。 */
public class UdpClientSocket {

	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "udp-send");
			t.setDaemon(true);
			return t;
		}
	});

	public void send(final String host, final int port, final byte[] data) {
		SENDER.execute(new Runnable() {
			@Override
			public void run() {
				DatagramSocket socket = null;
				try {
					socket = new DatagramSocket();
					// The host lookup happens on the sender thread; data is read when the task
					// runs, so changes the caller makes before then are what gets sent.
					socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
				} catch (Exception e) {
					Log.w("UdpClientSocket", "send to " + host + ":" + port + " failed", e);
				} finally {
					if (socket != null) {
						socket.close();
					}
				}
			}
		});
	}
}
