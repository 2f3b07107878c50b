/*
 * Plain holder pairing an app code with its package and launch-class names.
 */
package com.zenlanor.cma.dbconfig;

public final class AppInfo {
    // 统一编码
    public String code;

    // 包名
    public String packageName;

    // 启动类
    public String className;
}
