package com.jalrevel.remotetimer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Process-wide singleton holding the one socket to the STB.
 */
public class SocketManager {
	private static final String TAG = "SocketManager";

	private static final int CONNECT_TIMEOUT = 5000;

	private static SocketManager mSocketManager = new SocketManager();

	private Socket mSocket = null;

	private SocketManager() { }

	public static SocketManager getInstance() {
		return mSocketManager;
	}

	/**
	 * Connects to the box and keeps the socket. Returns null when the address or port is wrong or
	 * nothing answers there.
	 */
	public Socket openSocket(String ipAddress, String portNumber) {
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(ipAddress, Integer.parseInt(portNumber)), CONNECT_TIMEOUT);
			mSocket = socket;
		} catch (IOException | IllegalArgumentException e) {
			e.printStackTrace();
			mSocket = null;
		}
		return mSocket;
	}

	public Socket getSocket() {
		return mSocket;
	}

	public void closeSocket() {
		try {
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mSocket = null;
	}
}
