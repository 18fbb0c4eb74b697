/*
 * Pins down ToolUtil's wire helpers. encodePacket must lay a GamePacket into a 272-byte frame at
 * fixed offsets, mixing big-endian and low-byte-first fields, and must leave the packet unchanged.
 * The int, long and short codecs must round-trip. GBK C-strings are measured and read within a
 * limit. Seat bits map to indexes and turn counts. Score bitmaps get one slot for the sign and one
 * for each digit.
 */
package com.fendatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.priledor.GamePacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

/** The packet frame and the number codecs both ends of the wire rely on. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilTest {

	@Test
	public void encodePacketLaysOutTheFrame() {
		GamePacket packet = new GamePacket();
		packet.separator = -1;
		packet.cmd = 833;
		packet.headerA = 1;
		packet.seat = 2;
		packet.headerC = 3;
		packet.headerD = 4;
		packet.valueA = 0x01020304;
		packet.valueB = -2;
		packet.data[0] = 9;
		packet.count = 7;
		packet.index = 0x1234;
		packet.extraShort = 0x0506;
		packet.valueC = 11;
		packet.valueD = 12;
		// The expected layout is a header in bytes 0 to 7, then valueA at 8, valueB at 12, the 240
		// data bytes at 16 to 255, count at 256, index and extraShort low byte first at 260 and
		// 262, and valueC and valueD at 264 and 268, which ends at 272.
		byte[] frame = ToolUtil.encodePacket(packet);
		assertEquals(272, frame.length);
		assertEquals(-1, ToolUtil.readShortBE(frame, 0));
		assertEquals(833, ToolUtil.readShortBE(frame, 2));
		assertArrayEquals(new byte[] {1, 2, 3, 4}, java.util.Arrays.copyOfRange(frame, 4, 8));
		assertEquals(0x01020304, ToolUtil.readIntBE(frame, 8));
		assertEquals(-2, ToolUtil.readIntBE(frame, 12));
		// data[0] lands at byte 16, straight after the 16-byte header.
		assertEquals(9, frame[16]);
		assertEquals(7, ToolUtil.readIntBE(frame, 256));
		// The message number goes low byte first.
		assertEquals(0x1234, ToolUtil.readShortLE(frame, 260));
		assertEquals(0x0506, ToolUtil.readShortLE(frame, 262));
		assertEquals(11, ToolUtil.readIntBE(frame, 264));
		assertEquals(12, ToolUtil.readIntBE(frame, 268));
		// Framing leaves the packet as it was: the same packet sent again gives the same frame.
		assertArrayEquals(frame, ToolUtil.encodePacket(packet));
	}

	@Test
	public void numbersStringsAndSeats() {
		byte[] bytes = new byte[16];
		ToolUtil.writeIntLE(bytes, 0, -513);
		assertEquals(-513, ToolUtil.readIntLE(bytes, 0));
		ToolUtil.writeLongLE(bytes, 4, -5_000_000_000L);
		assertEquals(-5_000_000_000L, ToolUtil.readLongLE(bytes, (short) 4));
		// The same two bytes 0xff, 0x7f read as 0xff7f big-endian and as 0x7fff low byte first.
		assertEquals((short) 0xff7f, ToolUtil.readShortBE(new byte[] {(byte) 0xff, 0x7f}, 0));
		assertEquals((short) 0x7fff, ToolUtil.readShortLE(new byte[] {(byte) 0xff, 0x7f}, 0));

		byte[] text = new byte[32];
		byte[] name = "张三".getBytes(Charset.forName("GBK"));
		System.arraycopy(name, 0, text, 2, name.length);
		// "张三" is 4 bytes in GBK, copied in at offset 2. With a limit of 16 the length stops at
		// the zero byte after it, giving 4. With a limit of 3 it is capped at 3.
		assertEquals(4, ToolUtil.cStringLength(text, 2, 16));
		assertEquals(3, ToolUtil.cStringLength(text, 2, 3));
		assertEquals("张三", ToolUtil.readGbkString(text, 2, 16));

		// Seats are bits 1, 2, 4, 8; the delta counts steps from the first to the second.
		assertEquals(3, ToolUtil.bitIndex((byte) 8));
		// Seat 8 has index 3 and seat 1 has index 0, so (0 − 3 + 4) mod 4 gives 1. From seat 2
		// (index 1) it gives 3, and the same seat gives 0.
		assertEquals(1, ToolUtil.directionDelta((byte) 8, (byte) 1));
		assertEquals(3, ToolUtil.directionDelta((byte) 2, (byte) 1));
		assertEquals(0, ToolUtil.directionDelta((byte) 4, (byte) 4));
	}

	@Test
	public void scoreBitmapHasASlotForTheSignAndEachDigit() {
		Bitmap[] digits = new Bitmap[11];
		for (int i = 0; i < 11; i++) {
			digits[i] = Bitmap.createBitmap(108, 131, Bitmap.Config.ARGB_8888);
		}
		// 305 has three digits plus a sign slot, so it needs four slots of 108 pixels plus 10. -42
		// has two digits plus the sign, so it needs three slots. The same array is passed for both
		// digit sets.
		assertEquals(4 * 108 + 10, ToolUtil.createScoreBitmap(305, digits, digits).getWidth());
		assertEquals(3 * 108 + 10, ToolUtil.createScoreBitmap(-42, digits, digits).getWidth());
	}
}
