/*
 * Keeps item classes and their binders in two parallel lists, so a class's position is both its
 * view type and the index of its binder; every change must keep the two lists the same length.
 */
package oms.mmc.multitype;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.binder.BaseItemBinder;

public class MultiTypePool implements TypePool {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<BaseItemBinder> binders = new ArrayList<>();

    /** Registering a class again replaces its binder. */
    @Override
    public void register(Class<?> clazz, BaseItemBinder itemBinder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            // Replacing in place keeps the class's index, so view types already handed out stay
            // valid.
            binders.set(index, itemBinder);
        } else {
            classes.add(clazz);
            binders.add(itemBinder);
        }
    }

    /** The exact class first, else the first registered superclass or interface of it; -1 when none. */
    @Override
    public int indexOf(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        // Registration order decides among supertypes: with Object then CharSequence registered, a
        // String resolves to Object.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public BaseItemBinder getBinderAt(int index) {
        return binders.get(index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseItemBinder> T getBinderOf(Class<?> clazz) {
        int index = indexOf(clazz);
        if (index < 0) {
            throw new ProviderNotFoundException(clazz);
        }
        return (T) binders.get(index);
    }

    @Override
    public void clear() {
        classes.clear();
        // Both lists empty together, so indices restart from 0 on the next register.
        binders.clear();
    }
}
