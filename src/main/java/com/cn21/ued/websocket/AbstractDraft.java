/*
 * Gives concrete drafts shared default behaviour: a bare server handshake, automatic pong replies
 * to pings, and a socket policy reply. The handshake, frame and pong callbacks are empty hooks, so
 * subclasses override only what they need.
 */
package com.cn21.ued.websocket;

import com.cn21.ued.lib.websocket.client.ClientHandshake;
import com.cn21.ued.lib.websocket.exceptions.InvalidDataException;
import com.cn21.ued.lib.websocket.exceptions.InvalidHandshakeException;
import com.cn21.ued.lib.websocket.framing.Frame;
import com.cn21.ued.lib.websocket.framing.FramedataImpl1;
import com.cn21.ued.lib.websocket.handshake.Handshake;
import com.cn21.ued.lib.websocket.handshake.HandshakeBuilder;
import com.cn21.ued.lib.websocket.handshake.HandshakeImpl1Server;
import com.cn21.ued.lib.websocket.handshake.ServerHandshake;

import java.net.InetSocketAddress;

public abstract class AbstractDraft implements Draft {
	@Override
	public ServerHandshake createServerHandshake (WebSocket webSocket, ClientHandshake clientHandshake, Handshake h) throws InvalidDataException {
		// Both the client handshake and h are ignored; the caller always gets an empty server
		// handshake, whatever the request.
		return new HandshakeImpl1Server(); //Always serverhandshake 
	}
	
	
	@Override
	public void respondToPing( WebSocket webSocket, Frame frame ) {
		// Building the pong from the ping frame keeps its payload, so the peer gets its ping data
		// echoed back.
		FramedataImpl1 resp = new FramedataImpl1( frame );
		resp.setOpcode( Frame.Opcode.PONG );
		webSocket.sendFrame( resp );
	}
	
	@Override
	public String getPolicyResponse( WebSocket webSocket ) throws InvalidDataException {
		// The policy is tied to the port this socket is bound to, so an unbound socket cannot
		// answer and fails the handshake.
		InetSocketAddress locale = webSocket.getLocalSocketAddress();
		if( locale == null )
			throw new InvalidHandshakeException( "socket not bound" );
		StringBuffer buf = new StringBuffer(90);
		// Any domain is allowed, but only on the local port; for port 8080 the reply reads
		// to-ports="8080". The trailing zero character ends the policy reply.
		buf.append( "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"" );
		buf.append( locale.getPort() );
		buf.append( "\" /></cross-domain-policy>\0" );
		return buf.toString();
	}
	
	 @Override
	 public void onHandshake(WebSocket webSocket, Handshake handshake) throws InvalidDataException{

	 }
	 
	 @Override
	 public void onFrame(WebSocket webSocket, Frame frame){
		 
	 }
	 
	 @Override
	 public void onPongReceived(WebSocket webSocket, Frame pongFrame){
		 
		 
	 }
  
	 @Override
	 public void onHandshakeResponse (WebSocket webSocket, Handshake handshake, HandshakeBuilder responsehandshake) throws InvalidDataException {
	 }
	 

}
