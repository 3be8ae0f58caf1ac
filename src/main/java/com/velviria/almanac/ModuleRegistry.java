/*
 * Keeps a static map from module path to a value. register adds or overwrites an entry, and
 * isRegistered reports false until that path has been registered.
 */
package com.velviria.almanac;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块注册表，记录已注册的模块/服务。
 * 
 * 各个模块在被初始化后可以写入注册信息，使得后续使用到该模块服务的相关代码根据该注册信息进行跳转等相关操作。
 */
public class ModuleRegistry {

    private static Map<String, String> modules;

    public static void register(String modulePath, String value) {
        if (modules == null) {
            modules = new HashMap<>();
        }
        modules.put(modulePath, value);
    }

    public static boolean isRegistered(String modulePath) {
        return modules != null && modules.containsKey(modulePath);
    }
}
