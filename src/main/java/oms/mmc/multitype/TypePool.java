/*
 * Maps item classes to binders, a class's index serving as its view type; MultiTypePool implements
 * it.
 */
package oms.mmc.multitype;

import oms.mmc.binder.BaseItemBinder;

public interface TypePool {

    void register(Class<?> clazz, BaseItemBinder itemBinder);

    /** The view type of the class, or -1 when no binder takes it. */
    int indexOf(Class<?> clazz) throws ProviderNotFoundException;

    BaseItemBinder getBinderAt(int index);

    <T extends BaseItemBinder> T getBinderOf(Class<?> clazz);

    void clear();
}
