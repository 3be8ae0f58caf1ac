/*
 * Unchecked error from getBinderOf when neither the class nor a registered supertype has a binder.
 */
package oms.mmc.multitype;

public class ProviderNotFoundException extends RuntimeException {

    public ProviderNotFoundException(Class<?> clazz) {
        super("No item binder registered for " + clazz.getName() + "; register one with register(Class, binder)");
    }
}
