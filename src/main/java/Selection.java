/**
 * 选择器返回的结果:棋子行号与附加道具
 */
public final class Selection {
  public int row;
  public byte item;

  /**
   * Both values are stored as given, with no range check.
   */
  public Selection(int row, byte item) {
    this.row = row;
    this.item = item;
  }
}
