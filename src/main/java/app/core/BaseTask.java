package app.core;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

/**
 * A signal task: finds the static method {@code methodName} with {@code argCount} parameters in
 * class {@code className} through the context's client class loader, then runs
 * {@link #execute()}, which by default loads the value (see {@link #loadValue()}). A task does
 * nothing below Android {@code minSdk}, without a client, or when the method is not there.
 */
public abstract class BaseTask implements Callable<Void> {

    protected final ExecutionContext context;
    protected final String className;
    protected final String methodName;
    protected final int argCount;
    protected final int minSdk;
    /** The value record a value task fills; null for a report task. */
    protected final Signals.Kind kind;
    /** The report record a report task fills; null for a value task. */
    protected final ReportData.Kind target;
    /** The method found, set before execute() runs. */
    protected Method method;

    protected BaseTask(ExecutionContext context, String className, String methodName, Signals.Kind kind,
            int argCount, int minSdk) {
        this(context, className, methodName, kind, null, argCount, minSdk);
    }

    protected BaseTask(ExecutionContext context, String className, String methodName, ReportData.Kind target,
            int argCount, int minSdk) {
        this(context, className, methodName, null, target, argCount, minSdk);
    }

    private BaseTask(ExecutionContext context, String className, String methodName, Signals.Kind kind,
            ReportData.Kind target, int argCount, int minSdk) {
        this.context = context;
        this.className = className;
        this.methodName = methodName;
        this.kind = kind;
        this.target = target;
        this.argCount = argCount;
        this.minSdk = minSdk;
    }

    @Override
    public Void call() throws Exception {
        if (Build.VERSION.SDK_INT < minSdk || context.getClient() == null) {
            return null;
        }
        method = findMethod(Class.forName(className, true, context.getClient()));
        if (method != null) {
            execute();
        }
        return null;
    }

    private Method findMethod(Class<?> type) {
        for (Method candidate : type.getDeclaredMethods()) {
            if (candidate.getName().equals(methodName) && candidate.getParameterTypes().length == argCount
                    && Modifier.isStatic(candidate.getModifiers())) {
                candidate.setAccessible(true);
                return candidate;
            }
        }
        return null;
    }

    /** The task's work; by default it loads the value. */
    protected void execute() throws IllegalAccessException, InvocationTargetException {
        loadValue();
    }

    /** Calls the method with no arguments and puts its result, as text, into the value record. */
    protected void loadValue() throws IllegalAccessException, InvocationTargetException {
        Object value = method.invoke(null);
        synchronized (kind) {
            kind.value = value == null ? null : value.toString();
        }
    }
}
