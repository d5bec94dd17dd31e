/*
 * Holds one selectable value of a commodity property, together with its checked state and how the
 * value may be entered. The dictionary and input-type flags are kept as strings, so they are
 * tested by their text, such as "Y" or "1", not as booleans.
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * 商品属性的一个选项
 */
public class PropertyItem {
    private String value;//属性值
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;//是否选中
    /**
     * Only "Y" and "N" are given a meaning; other text is stored as is.
     */
    private String isValueDictionary;//"Y" 字典值，"N" 自由填写
    /**
     * Text other than "1" is not interpreted here.
     */
    private String inputType;//输入类型，"1" 为数字
    private String breedPropertyName;//品种属性名称

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getIsValueDictionary() {
        return isValueDictionary;
    }

    public void setIsValueDictionary(String isValueDictionary) {
        this.isValueDictionary = isValueDictionary;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getBreedPropertyName() {
        return breedPropertyName;
    }

    public void setBreedPropertyName(String breedPropertyName) {
        this.breedPropertyName = breedPropertyName;
    }
}
