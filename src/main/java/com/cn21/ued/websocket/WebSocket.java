/*
 * Gives drafts a minimal view of a connection: its local bound address and a way to send frames,
 * plus role and state enums.
 */
package com.cn21.ued.websocket;

import com.cn21.ued.lib.websocket.framing.Frame;

import java.net.InetSocketAddress;

public interface WebSocket {
	public enum Role {
		CLIENT, 
		SERVER
	}

	public enum ReadyState {
		NOT_YET_CONNECTED, CONNECTING, OPEN, CLOSING, CLOSED  
	}

	public InetSocketAddress getLocalSocketAddress();
	public void sendFrame( Frame frame );
}
