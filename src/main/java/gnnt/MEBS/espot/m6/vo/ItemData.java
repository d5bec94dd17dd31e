/*
 * Holds one row of a detail list: up to two name/value pairs, with isSingleDataLine telling the
 * row whether the second pair is used. Only the line type is set by the constructor; the pairs are
 * filled through setters and stay null until set.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * 委托详情中的一行数据：单行只有第一组名称和值，否则一行两组
 */
public class ItemData {
    private boolean isSingleDataLine;//是否一行只显示一组数据
    private String firstName;
    private String firstValue;
    private String secondName;
    private String secondValue;

    /**
     * There is no setter for the line type, so it cannot change after construction.
     */
    public ItemData(boolean isSingleDataLine) {
        this.isSingleDataLine = isSingleDataLine;
    }

    public boolean getIsSingleDataLine() {
        return isSingleDataLine;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    /**
     * The second pair stays null unless set, and is used only by rows built with isSingleDataLine
     * false.
     */
    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }
}
