/*
 * Keeps a registry from string keys to module classes and a cache of their instances, both guarded
 * by this object's lock. Registering a key drops any cached instance, and getModule builds one on
 * first use through the no-argument constructor. register, addModule, getService and
 * getVersionControl are aliases over these two steps.
 */
package oms.mmc.listener;

import android.content.Context;
import android.util.Base64;

import com.velviria.core.action.messagehandle.MessageHandler;

import oms.mmc.context.ContextHolder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用会话：按 KEY 登记模块类，首次取用时创建实例并缓存。
 */
public class HuangliListener {

    /** 推送消息的处理者，由 PushDispatcher 设置。 */
    public static volatile MessageHandler messageHandler;

    private final Map<String, Class<?>> moduleTypes = new HashMap<>();
    private final Map<String, Object> modules = new HashMap<>();

    public void addModule(Class<?> type) {
        // The class name is the key, so addModule(Foo.class) is read back with getModule(context,
        // Foo.class.getName()).
        putModule(type.getName(), type);
    }

    public synchronized void putModule(String key, Class<?> type) {
        moduleTypes.put(key, type);
        modules.remove(key);
    }

    public void register(String key, Class<?> type) {
        putModule(key, type);
    }

    /**
     * 取 KEY 对应的模块实例；没有登记时返回 null。
     */
    public synchronized Object getModule(Context context, String key) {
        Object module = modules.get(key);
        if (module == null) {
            Class<?> type = moduleTypes.get(key);
            if (type == null) {
                return null;
            }
            try {
                // Needs an accessible no-argument constructor; otherwise the reflection error
                // comes back wrapped in IllegalStateException.
                module = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + type.getName(), e);
            }
            modules.put(key, module);
        }
        // Runs on every call, not only at creation, so a ContextHolder module holds the most
        // recent non-null context passed in.
        if (module instanceof ContextHolder && context != null) {
            ((ContextHolder) module).setContext(context);
        }
        return module;
    }

    public Object getService(Context context, String key) {
        return getModule(context, key);
    }

    public Object getVersionControl(Context context, String key) {
        return getModule(context, key);
    }

    /** 习惯标签的存储形式：UTF-8 的 Base64（无换行），同一标签总得到同一串。 */
    public static String encrypt(String tag) {
        // A null tag throws NullPointerException; e.g. "ab" gives "YWI=".
        return Base64.encodeToString(tag.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
