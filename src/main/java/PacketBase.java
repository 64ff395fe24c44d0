/**
 * 数据包基类:编号、类型与读取位置
 */
public abstract class PacketBase {
  //数据包编号
  public int packetId = -1;
  //数据包类型
  public int packetType = -1;
  //最后读取的字节下标
  protected int readPos = -1;
}
