/*
 * Keeps an ordered registry of androidx.startup Initializer classes in two parallel lists that are
 * always changed together. init, fed by InitAopAspect, accepts a class only when its module name
 * is in ALL_INIT_NAME and the class directly implements Initializer. It then inserts the class by
 * module rank. getDependencies returns every entry ahead of a class, so each initializer depends
 * on all higher-ranked ones.
 */
package com.quanelor.cmc.init;

import android.util.Log;

import androidx.startup.Initializer;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java8.util.stream.StreamSupport;


public class InitUtils {

    // 模块名称，在 ALL_INIT_NAME 中的位置即初始化顺序，位置 0 表示初始化优先级最高
    public static final String IM = "IM";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String PREVIEW = "PREVIEW";

    private static final String TAG = "InitUtils";
    // 存储需要在当前组件中需要初始化的组件初始化器类
    private static final List<Class<? extends Initializer<?>>> PRIORITY = Lists.newArrayList();
    // Module index of each entry in PRIORITY, at the same position
    private static final List<Integer> PRIORITY_INDEX = Lists.newArrayList();

    private static final List<String> ALL_INIT_NAME = Lists.newArrayList(IM, NOTIFICATION, PREVIEW);

    public static List<Class<? extends Initializer<?>>> getDependencies(Class<? extends Initializer<?>> input) {
        Log.d(TAG, "PRIORITY长度:" + PRIORITY.size());
        int indexOf = PRIORITY.indexOf(input);
        if (indexOf != -1) {
            // The result is a view backed by PRIORITY, not a copy. A later insertion by init makes
            // this view throw ConcurrentModificationException when it is used. Only the first
            // occurrence of input counts.
            return PRIORITY.subList(0, indexOf);
        }

        return Lists.newArrayList();
    }

    public static void init(String moduleName, String initClassName) {
        Log.d(TAG, "PRIORITY初始化");
        int indexOf = ALL_INIT_NAME.indexOf(moduleName);
        if (indexOf != -1) {
            try {
                Class<?> aClass = Class.forName(initClassName);
                String initializerName = Initializer.class.getName();

                // getInterfaces lists only the interfaces the class itself declares. A class that
                // gets Initializer through a superclass or a superinterface is skipped without any
                // message.
                boolean match = StreamSupport.stream(Arrays.asList(aClass.getInterfaces())).anyMatch(e -> {
                    return e.getName().equals(initializerName);
                });

                if (match) {
                    // Insert after every registered entry whose module index is not larger, so
                    // modules stay in priority order whatever order they register in.
                    int position = 0;
                    // With ranks IM=0, NOTIFICATION=1 and PREVIEW=2, registering PREVIEW, then IM,
                    // then NOTIFICATION gives indexes [2], then [0,2], then [0,1,2]. Because the
                    // test is <=, entries of equal rank keep their order of registration. A second
                    // call with the same class inserts a second entry.
                    while (position < PRIORITY_INDEX.size() && PRIORITY_INDEX.get(position) <= indexOf) {
                        position++;
                    }
                    PRIORITY.add(position, (Class<? extends Initializer<?>>) Class.forName(initClassName));
                    PRIORITY_INDEX.add(position, indexOf);
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
