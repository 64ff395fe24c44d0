/*
 * Reads one length-prefixed packet from a stream, then hands out its big-endian fields through a
 * shared read position. read must come first: it fills the buffer and consumes the id, the type
 * and the extra two-byte field, so readByte and readInt then return the payload that follows.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据包读取工具类
 * <p>用于解析协议缓存.
 * 协议缓存结构:
 * <li>前2个字节:表示整个数据包的长度</li>
 * <li>随后依次为2个字节的编号、2个字节的类型和2个字节的附加字段</li>
 * <li>其余为数据</li>
 */
public final class PacketReader extends PacketBase {
  private byte[] buffer = null;

  public final void read(InputStream in) {
    // Reset first, so an empty or failed read leaves id and type at -1 and buffer null, and each
    // packet is read from its first byte.
    packetId = -1;
    packetType = -1;
    readPos = -1;
    buffer = null;
    try {
      int first = in.read();
      if (first != -1) {
        buffer = new byte[2];
        buffer[0] = (byte) first;
        buffer[1] = (byte) in.read();
        // readPos is -1 here, so this reads the two length bytes at index 0 and 1.
        int packetLength = readShort();
        buffer = null;
        // Lengths under 8 leave buffer null. Values above 32767 come back negative from readShort,
        // so they are dropped too.
        if (packetLength >= 8) {
          //数据包总长度减去保存长度的2个字节就是携带信息的长度
          packetLength -= 2;

          readPos = -1;
          buffer = new byte[packetLength];
          readBuffer(in, buffer);
          packetId = readShort();
          packetType = readShort();
          Environment.log("socket receive............." + packetId + "........" + packetType);
          // Skipping this field puts the next readByte on the first payload byte.
          readShort();
        }
      }
    }
    catch (IOException e) {
      buffer = null;
    }
  }

  /**
   * Loops because InputStream.read may return fewer bytes than asked. End of stream throws, which
   * read catches and turns into a null buffer.
   */
  private static void readBuffer(InputStream in, byte[] buf) throws IOException {
    int remain = buf.length;
    int got = 0;
    for (int offset = 0; offset < remain; offset += got) {
      got = in.read(buf, offset, remain - offset);
      if (got == -1) {
        throw new IOException();
      }
    }
  }

  public final byte readByte() {
    readPos++;
    if (readPos >= buffer.length) {
      Environment.log("ProtocolRequest.readByte():数据包没有更多数据可以读取", new ArrayIndexOutOfBoundsException());
    }
    return buffer[readPos];
  }

  private short readShort() {
    return (short) (((readByte() & 0xff) << 8) | ((readByte() & 0xff)));
  }

  public final int readInt() {
    return (((readByte() & 0xff) << 24) | ((readByte() & 0xff) << 16) | ((readByte() & 0xff) << 8) | ((readByte() & 0xff)));
  }
}
