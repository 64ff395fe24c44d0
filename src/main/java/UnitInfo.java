/**
 * 阵法说明文字
 */
public final class UnitInfo {
  //名家阵法,与 em_name.png 的行一一对应
  public static String[] formationTexts = {
    "一字长蛇阵：五子一线，首尾相顾，以车当先。",
    "二龙出水阵：双炮分列两翼，马居中路，攻守兼备。",
    "天地三才阵：车马炮各守其位，三才并立，稳扎稳打。",
    "四门兜底阵：四面设伏，以双车压阵，敌难突围。",
    "五虎群羊阵：五虎齐出，以强攻弱，势不可挡。",
  };
  //自定义布阵,与 em_name1.png 的行一一对应
  public static String[] customTexts = {
    "先锋阵：以快马为先，抢占先机。",
    "铁壁阵：以重兵护守，以逸待劳。",
    "奇兵阵：虚实相间，出其不意。",
  };
}
