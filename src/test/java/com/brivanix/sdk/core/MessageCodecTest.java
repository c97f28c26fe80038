package com.brivanix.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivanix.sdk.api.DmBaseProfile;
import com.brivanix.sdk.api.DmFspMsg;
import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.udp.UdpPacket;
import com.brivanix.sdk.utils.SSIDTranslator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

	private static PacketHeader roundTrip(PacketHeader packet) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		packet.write(new DataOutputStream(bytes));
		return PacketHeader.readPacket(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void badBodiesAreParseErrors() throws Exception {
		PacketHeader empty = new PacketHeader(5, 0, null);
		PacketHeader garbage = new PacketHeader(7, 0, "Protocol:XYZ/1;Destination:a;{}".getBytes());
		PacketHeader noCommand = new PacketHeader(10, 0, "{\"x\":1}".getBytes());
		PacketHeader grantWithoutList = new PacketHeader(2, 0, "{\"isGranted\":true}".getBytes());
		Object[][] cases = {{"user", empty}, {"grant", empty}, {"command", empty}, {"message", empty},
				{"text", empty}, {"message", garbage}, {"command", noCommand}, {"user", noCommand},
				{"grant", grantWithoutList}};
		for (Object[] c : cases) {
			PacketHeader p = (PacketHeader) c[1];
			try {
				if (c[0] == "user") MessageCodec.parseUser(p);
				else if (c[0] == "grant") MessageCodec.parseGrantResponse(p);
				else if (c[0] == "command") MessageCodec.parseCommand(p);
				else if (c[0] == "message") MessageCodec.parseMessage(p);
				else MessageCodec.parseText(p);
				fail(c[0] + " parsed " + p.getType());
			} catch (MessageCodec.MessageException expected) {
			}
		}
		PacketHeader denied = roundTrip(MessageCodec.grantPacket(false, 5, null));
		assertEquals(1, denied.getType());
		assertEquals(5, denied.getSubType());
		MessageCodec.GrantResponse response = MessageCodec.parseGrantResponse(denied);
		assertFalse(response.isGranted);
		assertEquals(5, response.reason);
		assertNull(response.userList);
	}

	@Test
	public void groupNoticeAndUserMessageKeepTheirFormAcrossTheWire() throws Exception {
		DmUserHandle user = new DmUserHandle(new DmBaseProfile(new JSONObject("{\"nick\":\"Ann\",\"imei\":\"a-1\"}")));
		user.setIpAddr("10.0.0.7");
		JsonGroupMessage notice = new JsonGroupMessage(2);
		notice.setUser(user);
		PacketHeader packet = roundTrip(MessageCodec.notifyPacket(notice.toString()));
		assertEquals(4, packet.getType());
		JsonGroupMessage read = (JsonGroupMessage) MessageCodec.parseMessage(packet);
		assertEquals(2, read.getOp());
		assertEquals(user, read.getUser());
		assertTrue(read.isSentBy("10.0.0.7"));

		DmFspMsg msg = new DmFspMsg("MESSAGE", "10.0.0.1", "10.0.0.7");
		msg.appendBody(new JSONObject().put("lap", 2));
		packet = MessageCodec.messagePacket(msg.packetize());
		packet.setPeer("10.0.0.1");
		packet = roundTrip(packet);
		assertEquals(7, packet.getType());
		assertEquals("10.0.0.1", packet.getPeer());
		DmFspMsg back = (DmFspMsg) MessageCodec.parseMessage(packet);
		assertEquals("10.0.0.1", back.getEnvelopeDestination());
		assertEquals(2, back.getContent().getInt("lap"));
	}

	@Test
	public void ssidsAndBeaconsDecodeOnlyWhatWasEncoded() {
		SSIDTranslator.SsidInfo info = SSIDTranslator.decode("\"" + SSIDTranslator.encode(31637, "Racer") + "\"");
		assertEquals("Racer", info.nick);
		assertEquals(31637, info.port);
		info = SSIDTranslator.decode(SSIDTranslator.encode(0, "Bob_2", true));
		assertEquals("Bob_2", info.nick);
		assertTrue(info.clear);
		String longName = SSIDTranslator.encode(9999, "a very long player name indeed");
		assertTrue(longName.length() <= 32);
		assertEquals(9999, SSIDTranslator.decode(longName).port);
		assertNull(SSIDTranslator.decode("HomeNet"));
		assertNull(SSIDTranslator.decode("DM_x_y"));

		byte[] bytes = new UdpPacket(1, "{\"NICK\":\"Ann\"}".getBytes()).toBytes();
		UdpPacket back = new UdpPacket(bytes, bytes.length);
		assertTrue(back.isValid());
		assertEquals("{\"NICK\":\"Ann\"}", new String(back.getBody()));
		assertFalse(new UdpPacket(new byte[] {1, 2, 3}, 3).isValid());
	}
}
