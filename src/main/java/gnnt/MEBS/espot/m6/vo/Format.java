package gnnt.MEBS.espot.m6.vo;

/**
 * 数值的显示格式，getInfo()为String.format使用的格式串
 */
public enum Format {
    NONE("%s"),//原样显示
    DOUBLE("%s"),//去掉末尾的0
    DOUBLE0("%.0f"),//不保留小数
    DOUBLE2("%.2f"),//保留2位小数
    YUAN("%.2f"),//金额，保留2位小数
    YUAN1("%.2f"),//金额，保留2位小数，0显示为--
    USD("$%.2f"),//美元
    INTEGER("%d"),//整数
    PERCENT("%s%%");//百分比，整数和小数都可以

    private String info;

    Format(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
