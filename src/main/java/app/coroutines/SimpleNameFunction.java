/*
 * A property reference whose get returns the simple class name of the bound receiver. getReflected
 * returns this same object after touching Reflection.factory.
 */
package app.coroutines;

import runtime.PropertyReferenceBase;
import runtime.Reflection;

import functions.DatabaseHolder;

import reflect.ReflectedCallable;

public final class SimpleNameFunction extends PropertyReferenceBase implements DatabaseHolder {
    @Override
    public final ReflectedCallable getReflected() {
        Reflection.factory.getClass();
        return this;
    }

    @Override // functions.DatabaseHolder
    public final Object get() {
        return this.receiver.getClass().getSimpleName();
    }

    public SimpleNameFunction(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
