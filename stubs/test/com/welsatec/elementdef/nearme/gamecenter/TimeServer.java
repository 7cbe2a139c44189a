package com.welsatec.elementdef.nearme.gamecenter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

// Stand-in for the time server (1.us.pool.ntp.org): answers SNTP requests on 127.0.0.1 port 123 with the time
// of its clock, which runs offsetMillis apart from the machine's.
public class TimeServer extends Thread {
	private static final long SECONDS_1900_TO_1970 = 2208988800L;
	private final DatagramSocket mSocket;
	private final long mOffsetMillis;

	public TimeServer(long offsetMillis) throws Exception {
		mOffsetMillis = offsetMillis;
		mSocket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
		start();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[48];
		while (!mSocket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				mSocket.receive(packet);
				ByteBuffer answer = ByteBuffer.wrap(buffer);
				long transmit = answer.getLong(40);
				long now = System.currentTimeMillis() + mOffsetMillis;
				long stamp = (now / 1000 + SECONDS_1900_TO_1970) << 32 | (now % 1000 << 32) / 1000;
				answer.put(0, (byte) (3 << 3 | 4)).put(1, (byte) 1); // version 3, mode 4 (server); stratum 1
				answer.putLong(24, transmit).putLong(32, stamp).putLong(40, stamp);
				mSocket.send(new DatagramPacket(buffer, buffer.length, packet.getSocketAddress()));
			} catch (Exception e) {
				// closed
			}
		}
	}

	public void close() {
		mSocket.close();
	}
}
