/*
 * Runs one MINA text-line socket client as a singleton, doing each connect, send and disconnect as
 * a task on a cached thread pool and reporting through a MessageHandler. setHandler and
 * setSocketAddress must come before connecting, since the connector is built with the handler and
 * every task calls it. Connect tasks set the shared future and session, sendMessage checks the
 * future, and disConnect disposes the connector and clears the future, so later sends fail and the
 * next connect builds a new connector.
 */
package com.telvirix.toolset.socket;

import com.telvirix.toolset.util.LogUtil;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ImConnect {

	/**
	 * The Thread objects below are only passed to this pool as Runnables and are never started
	 * themselves.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();
	private Thread connectThread;
	private Thread messageThread;
	private Thread dicConnectThread;
	private String address;
	private int port;
	private MessageHandler listener;
	private IoSession session;
	private NioSocketConnector connector;
	private InetSocketAddress socketAddress;
	private String message;
	private ConnectFuture future;
	private static ImConnect connect;;
	
	private ImConnect() {
		
	}
	
	public static ImConnect getConnect() {
		if (connect == null) {
			connect = new ImConnect();
		}
		return connect;
	}
	
	public void setHandler(MessageHandler listener) {
		this.listener = listener;
	}

	public void setSocketAddress(String address, int port) {
		this.address = address;
		this.port = port;
		// InetSocketAddress resolves the host name here, on the caller's thread.
		this.socketAddress = new InetSocketAddress(this.address, this.port);
	}

	private void configureConnector(NioSocketConnector connector) {
		connector.getFilterChain().addLast("logging", new LoggingFilter());

		// Lines are UTF-8 with the default delimiter, and a line over the 10240 limit is rejected
		// whether it is being decoded or encoded.
		TextLineCodecFactory lineCodecFactory = new TextLineCodecFactory(
				Charset.forName("UTF-8"), LineDelimiter.DEFAULT.getValue(),
				LineDelimiter.DEFAULT.getValue());
		lineCodecFactory.setDecoderMaxLineLength(10240);
		lineCodecFactory.setEncoderMaxLineLength(10240);
		connector.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(lineCodecFactory));

		connector.setHandler(listener);
	}

	public void connect() {
		connectThread = new Thread() {
			
			@Override
			public void run() {
				// Filters are added only to a newly made connector, so repeated connects reuse one
				// chain instead of stacking filters.
				if (connector == null || connector.isDisposed()) {
					connector = new NioSocketConnector();
					configureConnector(connector);
				}
				try {
					listener.onConnceting();
					future = connector.connect(socketAddress);
					// Waits at most 10 seconds; a failed connect makes getSession throw, which is
					// reported through connectFail, as is a connect still pending after the wait.
					if (!future.awaitUninterruptibly(10 * 1000)) {
						future.cancel();
						throw new IllegalStateException("connect timed out");
					}
					session = future.getSession();
				} catch (Exception e) {
					session = null;
					listener.connectFail();
				}
			}
		};
		pool.execute(connectThread);
	}
	public void connectAndLogin(final String message) {
		connectThread = new Thread() {
			
			@Override
			public void run() {
				if (connector == null || connector.isDisposed()) {
					connector = new NioSocketConnector();
					configureConnector(connector);
				}
				try {
					listener.onConnceting();
					future = connector.connect(socketAddress);
					// The wait result is not checked here; a failed connect throws from
					// getSession, and the login message is written only once a session is
					// obtained.
					future.awaitUninterruptibly(10 * 1000);
					session = future.getSession();
					session.write(message);
				} catch (Exception e) {
					session = null;
					listener.connectFail();
				}
			}
		};
		pool.execute(connectThread);
	}

	public void sendMessage(final String message) {
		this.message=message;
		// a new thread per call carries its own message
		messageThread = new Thread(){
			@Override
			public void run() {
				Thread.currentThread();
				// Read once into a local so that a concurrent disConnect nulling future cannot
				// break the check-then-write.
				ConnectFuture current = future;
				if (current != null && current.isConnected()) {
					System.out.println(message+"发送的消息");
					current.getSession().write(message + "\n");
				} else {
					listener.messageSendFail(message);
				}
			}
		};
		pool.execute(messageThread);
	}

	public void disConnect() {
		// The task is built once and resubmitted on each call, and it reads future when it runs,
		// not when it is submitted.
		if(dicConnectThread == null){
			dicConnectThread = new Thread(){
				@Override
				public void run() {
					if (future != null) {
						connector.dispose();
						future = null;
					} else {
						LogUtil.printInfoLog("socket未连接");
					}
					
				}
			};
		}
		pool.execute(dicConnectThread);
		
	}
	
	/**
	 * False before any successful connect and after a failed one, since session is then null.
	 */
	public boolean isConnect() {
		if(null != session){
			return session.isConnected();
		}
		return false;
	}
}
