/*
 * PacketReader is fed byte streams built from int lists, and the tests check the id and type it
 * exposes and that a failed read resets both.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class PacketReaderTest {
  private static ByteArrayInputStream stream(int... values) {
    byte[] bytes = new byte[values.length];
    for (int i = 0; i < values.length; i++) {
      // Each int is narrowed to its low byte.
      bytes[i] = (byte) values[i];
    }
    return new ByteArrayInputStream(bytes);
  }

  /**
   * A complete 12-byte packet: the leading 0, 12 matches its length, and it carries id 1 and type
   * 2.
   */
  private static final int[] PACKET = {0, 12, 0, 1, 0, 2, 0, 0, 0, 0, 1, 0};

  @Test
  public void oneReaderReadsTwoPacketsInARow() {
    // Two packets back to back, 12 and 9 bytes long with those lengths in their first two bytes;
    // the first body's readInt gives 256 and the second's readByte gives 7.
    ByteArrayInputStream in = stream(0, 12, 0, 1, 0, 2, 0, 0, 0, 0, 1, 0, 0, 9, 0, 3, 0, 4, 0, 0, 7);
    PacketReader reader = new PacketReader();
    reader.read(in);
    assertEquals(1, reader.packetId);
    assertEquals(2, reader.packetType);
    assertEquals(256, reader.readInt());
    reader.read(in);
    assertEquals(3, reader.packetId);
    assertEquals(4, reader.packetType);
    assertEquals(7, reader.readByte());
  }

  /** After a good packet, a bad read must reset id and type to -1. */
  private static void assertNoPacket(ByteArrayInputStream in) {
    PacketReader reader = new PacketReader();
    reader.read(stream(PACKET));
    reader.read(in);
    assertEquals(-1, reader.packetId);
    assertEquals(-1, reader.packetType);
  }

  @Test
  public void aShortPacketATruncatedStreamAndAnEmptyOneGiveNoPacket() {
    // A packet declaring length 7, one declaring 12 but ending after 6 bytes, and an empty stream.
    assertNoPacket(stream(0, 7, 0, 1, 0, 2, 0));
    assertNoPacket(stream(0, 12, 0, 1, 0, 2));
    assertNoPacket(stream());
  }
}
