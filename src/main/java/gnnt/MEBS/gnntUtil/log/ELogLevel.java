/*
 * Log levels in rising order; GnntLog compares them by declaration order, so reordering the
 * constants changes which messages print.
 */
package gnnt.MEBS.gnntUtil.log;

/**
 * 日志级别，低于所设级别的日志不输出
 */
public enum ELogLevel {
    DEBUG,
    WARN,
    ERROR,
    /**
     * 不输出任何日志
     */
    NONE
}
