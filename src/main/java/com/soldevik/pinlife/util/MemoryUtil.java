/*
 * Logs free JVM heap, shifted right by 10 into KB, via LogUtil.
 */
package com.soldevik.pinlife.util;

public class MemoryUtil {

    /**
     * 获取当前的虚拟机剩余内存的情况
     */
    public static void printMemoryInfo() {
        LogUtil.w("虚拟机剩余内存:" + (Runtime.getRuntime().freeMemory() >> 10) + "KB");
    }
}
