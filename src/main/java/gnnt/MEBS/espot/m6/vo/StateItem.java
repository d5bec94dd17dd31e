/*
 * Pairs a numeric state id with its display text; both are set at construction and have no
 * setters.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * 状态项：编号和显示文字
 */
public class StateItem {
    private int id;
    private String value;

    public StateItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getID() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
