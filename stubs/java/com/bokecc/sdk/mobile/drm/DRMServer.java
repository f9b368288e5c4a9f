// Stand-in for the CC video DRM server (com.bokecc.sdk.mobile.drm, not served by any registry): opens a local
// ServerSocket on 127.0.0.1 (any free port) that the player would fetch through; no decryption.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {

	private ServerSocket mServerSocket;

	public void start() {
		try {
			mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getPort() {
		return mServerSocket == null ? 0 : mServerSocket.getLocalPort();
	}

	public void stop() {
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mServerSocket = null;
	}
}
