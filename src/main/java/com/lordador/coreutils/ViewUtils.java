package com.lordador.coreutils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;
import com.lordador.coreutils.view.annotation.event.OnClick;
import com.lordador.coreutils.view.annotation.event.OnItemClick;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Binds annotated members of an Activity, a support Fragment (views looked up in its getView())
 * or a View, walking the class and its superclasses up to the first android.* / java.* class.
 * An Activity's own @ContentView sets its layout first. A view that is not found leaves the field
 * null and its handlers unbound. Where several methods of one class take the same id, the one
 * declared last in the source wins (methods are bound in class-file order, each replacing the
 * listener before it); a subclass's handler wins over its superclass's.
 */
public class ViewUtils {

    public static void inject(Object target) {
        View root = null;
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            ContentView contentView = target.getClass().getAnnotation(ContentView.class);
            if (contentView != null) activity.setContentView(contentView.value());
            root = activity.getWindow().getDecorView();
        } else if (target instanceof Fragment) {
            root = ((Fragment) target).getView();
        } else if (target instanceof View) {
            root = (View) target;
        }
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || root == null) continue;
                View view = root.findViewById(inject.value());
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (Method method : declaredInOrder(c)) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (root == null || (onClick == null && onItemClick == null)) continue;
                method.setAccessible(true);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null) view.setOnClickListener(v -> call(method, target, v));
                    }
                }
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View view = root.findViewById(id);
                        if (view instanceof AdapterView) ((AdapterView<?>) view).setOnItemClickListener(
                                (parent, v, position, rowId) -> call(method, target, parent, v, position, rowId));
                    }
                }
            }
        }
    }

    private static void call(Method method, Object target, Object... args) {
        try {
            method.invoke(target, method.getParameterTypes().length == 0 ? new Object[0] : args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The class's methods in the order of its class file, which is the source order. */
    private static Method[] declaredInOrder(Class<?> c) {
        Method[] methods = c.getDeclaredMethods();
        final List<String> order = new ArrayList<String>();
        String name = c.getName();
        try (InputStream raw = c.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            DataInputStream in = new DataInputStream(raw);
            in.skipBytes(8);
            int count = in.readUnsignedShort();
            String[] utf8 = new String[count];
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                if (tag == 1) utf8[i] = in.readUTF();
                else if (tag == 5 || tag == 6) { in.skipBytes(8); i++; }
                else in.skipBytes(tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4);
            }
            in.skipBytes(6);
            in.skipBytes(2 * in.readUnsignedShort());
            for (int pass = 0; pass < 2; pass++) {
                int members = in.readUnsignedShort();
                for (int m = 0; m < members; m++) {
                    in.skipBytes(2);
                    String member = utf8[in.readUnsignedShort()];
                    in.skipBytes(2);
                    if (pass == 1) order.add(member);
                    for (int a = in.readUnsignedShort(); a > 0; a--) {
                        in.skipBytes(2);
                        in.skipBytes(in.readInt());
                    }
                }
            }
        } catch (Exception e) {
            return methods; // class file unreadable: reflection order
        }
        Arrays.sort(methods, Comparator.comparingInt(m -> order.indexOf(m.getName())));
        return methods;
    }
}
