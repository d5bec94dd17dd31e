package gnnt.MEBS.espot.m6.vo;

/**
 * 页面刷新的类型
 */
public enum ERefreshType {
    SHOW,//页面显示
    REFRESH,//刷新
    DATA_CHANGE//数据变化
}
