/*
 * Reports how many processors the JVM currently sees, which is at least one.
 */
package gnnt.MEBS.gnntUtil.tools;

/**
 * 设备信息
 */
public class DevicesInfo {

    /**
     * CPU核数
     */
    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
