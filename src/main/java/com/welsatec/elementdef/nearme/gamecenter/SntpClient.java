/*
 * Sends one client-mode SNTP packet and, from the four time stamps of the exchange, works out how
 * far the server's clock is from this device's. The result is kept as a pair: mNtpTime, the
 * server's time when the reply came, and mNtpTimeReference, the elapsedRealtime reading at that
 * moment, so the current server time is getNtpTime() + elapsedRealtime() - getNtpTimeReference().
 * Both fields change only after a reply has been read, so a failed request keeps the previous
 * result, 0 and 0 before any success.
 */
package com.welsatec.elementdef.nearme.gamecenter;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// A simple SNTP client (RFC 4330): asks a time server over UDP for the time.
public class SntpClient {
	private static final String TAG = "SntpClient";
	private static final int NTP_PORT = 123;
	private static final int NTP_PACKET_SIZE = 48;
	/**
	 * Byte offsets of the three 8-byte stamps in the 48-byte packet.
	 */
	private static final int ORIGINATE_TIME_OFFSET = 24;
	private static final int RECEIVE_TIME_OFFSET = 32;
	private static final int TRANSMIT_TIME_OFFSET = 40;
	// seconds from 1900 (NTP's era) to 1970 (Java's)
	private static final long OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L;

	private long mNtpTime;
	private long mNtpTimeReference;

	// Returns whether the server answered within timeout ms; then getNtpTime() holds its time.
	public boolean requestTime(String host, int timeout) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			buffer[0] = 3 << 3 | 3; // version 3, mode 3 (client)
			long requestTime = System.currentTimeMillis();
			// elapsedRealtime is monotonic, so the round trip is timed correctly even if the wall
			// clock is changed meanwhile; the response time below is derived from it.
			long requestTicks = SystemClock.elapsedRealtime();
			// The server copies this stamp into the originate field of its reply, which is read
			// back below.
			writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
			// The reply overwrites the same buffer; with no reply within timeout ms this throws
			// and the method returns false.
			socket.receive(new DatagramPacket(buffer, buffer.length));
			long responseTicks = SystemClock.elapsedRealtime();
			long responseTime = requestTime + (responseTicks - requestTicks);
			long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
			long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
			// Server 1000 ms ahead, 45 ms each way, 10 ms to answer: originate 0, receive 1045,
			// transmit 1055, response 100, so the offset is (1045 + 955) / 2 = 1000 and mNtpTime =
			// 1100.
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
			mNtpTime = responseTime + clockOffset;
			mNtpTimeReference = responseTicks;
			return true;
		} catch (Exception e) {
			Log.d(TAG, "request time failed: " + e);
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	public long getNtpTime() {
		return mNtpTime;
	}

	// the SystemClock.elapsedRealtime() reading that getNtpTime() belongs to
	public long getNtpTimeReference() {
		return mNtpTimeReference;
	}

	// NTP time stamps: seconds since 1900 and a 32-bit binary fraction, big-endian
	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = 0, fraction = 0;
		for (int i = 0; i < 4; i++) {
			// Masking with 0xff keeps bytes of 0x80 and above from sign-extending into the higher
			// bits.
			seconds = seconds << 8 | (buffer[offset + i] & 0xff);
			fraction = fraction << 8 | (buffer[offset + 4 + i] & 0xff);
		}
		// The fraction counts units of 1/2^32 s, so 0x80000000 gives 500 ms; any remainder is
		// truncated.
		return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000 + OFFSET_1900_TO_1970;
		// 1500 ms gives seconds 1 plus the 1970 offset and fraction 0x80000000; the loop fills
		// each field from its last byte backwards, giving big-endian order.
		long fraction = (time % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) seconds;
			buffer[offset + 4 + i] = (byte) fraction;
			seconds >>= 8;
			fraction >>= 8;
		}
	}
}
