package gnnt.MEBS.HttpTrade.VO;

/**
 * 响应包基类。子类以字段名对应响应xml的元素名，由HTTPCommunicate通过反射填充。
 */
public abstract class RepVO {
}
