package com.cylaza.desktop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Desktop stand-in for the outside web host whose Date header Tools.getNetworkTime reads: a local
 * HTTP server that answers every request with an empty 200 carrying this machine's time in its
 * Date header. The game reaches it through the JVM's standard proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the game's own code stays unchanged.
 */
public class TimeServer {
	private static ServerSocket server;

	/**
	 * Starts the server on http.proxyPort (0 picks a free port and writes it back) when
	 * http.proxyHost names this machine; returns the port, or -1 when the proxy is not set to it.
	 */
	public static synchronized int startIfProxied() {
		String host = System.getProperty("http.proxyHost");
		if (server != null) {
			return server.getLocalPort();
		}
		if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
			return -1;
		}
		try {
			server = new ServerSocket(Integer.parseInt(System.getProperty("http.proxyPort", "80")), 50,
					InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						answer(server.accept());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}, "time-server");
		thread.setDaemon(true);
		thread.start();
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		return server.getLocalPort();
	}

	private static void answer(Socket socket) throws IOException {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
				// request line and headers are read and ignored
			}
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nDate: " + format.format(new Date())
					+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.flush();
		} finally {
			socket.close();
		}
	}
}
