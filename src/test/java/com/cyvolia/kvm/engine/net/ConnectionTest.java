/*
 * Runs a Connection against a loopback server socket on a free port. One test checks the frame an
 * OutgoingMessage becomes on the wire, and how a reply frame reaches the PacketHandler as a
 * Packet. The other checks that the server closing the socket reaches onError with error mode 4.
 * The handler only fills the two queues; the tests wait on those queues with a timeout, because
 * callbacks arrive without the test calling into the connection.
 */
package com.cyvolia.kvm.engine.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	final BlockingQueue packets = new LinkedBlockingQueue();
	final BlockingQueue errors = new LinkedBlockingQueue();

	final PacketHandler handler = new PacketHandler() {
		@Override
		public void onPacket(Packet packet) {
			packets.add(packet);
		}

		@Override
		public void onError(Exception e, int errorMode, int errorId, String message) {
			errors.add(Integer.valueOf(errorMode));
		}
	};

	@Test
	public void sendsFramedMessageAndHandsReplyToHandler() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Connection connection = new Connection("test");
		assertTrue(connection.connect(handler, InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort()));
		Socket socket = server.accept();

		OutgoingMessage message = new OutgoingMessage(4, 1001, 256);
		message.writeInt(7);
		message.writeString("hi");
		connection.send(message);

		DataInputStream in = new DataInputStream(socket.getInputStream());
		// The length prefix counts what follows it, not itself: 1 byte of type, 2 of id, 4 for the
		// int 7, and 2 bytes of writeUTF length plus 2 for "hi", so 11 in all.
		assertEquals(3 + 4 + 2 + 2, in.readInt());
		assertEquals(4, in.readByte());
		assertEquals(1001, in.readShort());
		assertEquals(7, in.readInt());
		assertEquals("hi", in.readUTF());

		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(3 + 4 + 4);
		out.writeByte(4);
		// 40001 does not fit a signed short, so it comes back as (short) 40001, which is -25535.
		out.writeShort(40001);
		out.writeInt(42);
		out.writeUTF("ok");
		out.flush();

		Packet packet = (Packet) packets.poll(5, TimeUnit.SECONDS);
		assertEquals(4, packet.type);
		assertEquals((short) 40001, packet.getId());
		assertEquals(42, packet.readInt());
		assertEquals("ok", packet.readString());
		connection.close();
		socket.close();
		server.close();
	}

	@Test
	public void serverClosingTheLinkIsReportedAsEndOfStream() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Connection connection = new Connection("test");
		connection.connect(handler, InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());
		server.accept().close();

		assertEquals(Integer.valueOf(4), errors.poll(5, TimeUnit.SECONDS));
		server.close();
	}
}
