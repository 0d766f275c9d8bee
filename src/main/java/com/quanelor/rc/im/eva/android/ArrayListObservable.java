/*
 * Wraps an ArrayList in java.util.Observable so that add, remove, set, clear or a full replacement
 * can notify observers. The notification is an UpdateDataToObserver naming the change type and the
 * affected item. Most mutators take a notify flag so changes can be made silently and announced
 * later. notifyObservers is overridden to call setChanged first, so every notification is actually
 * delivered.
 */
package com.quanelor.rc.im.eva.android;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 可被观察的列表数据：列表每次变动（增、删、改、清空）后通知观察者，通知数据为 {@link UpdateDataToObserver}。
 */
public class ArrayListObservable<T> extends Observable {
    /**
     * The same list object lives for the whole lifetime. putDataList copies into it rather than
     * replacing it, so holders of getDataList stay current.
     */
    private ArrayList<T> dataList = new ArrayList<>();

    /** 变动的类型 */
    public enum UpdateTypeToObserver {
        /**
         * unknow marks a full replacement, where no single item describes the change.
         */
        add, remove, set, clear, unknow
    }

    /** 通知给观察者的数据：变动类型和变动的那一项（可为空） */
    public static class UpdateDataToObserver<T> {
        private final UpdateTypeToObserver updateType;
        private final T extraData;

        public UpdateDataToObserver(UpdateTypeToObserver updateType, T extraData) {
            this.updateType = updateType;
            this.extraData = extraData;
        }

        public UpdateTypeToObserver getUpdateType() {
            return updateType;
        }

        public T getExtraData() {
            return extraData;
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it reach no observer.
     */
    public ArrayList<T> getDataList() {
        return dataList;
    }

    public T get(int index) {
        return dataList.get(index);
    }

    public void add(T item) {
        add(item, true);
    }

    public void add(T item, boolean notify) {
        dataList.add(item);
        if (notify) {
            notifyObservers(new UpdateDataToObserver<>(UpdateTypeToObserver.add, item));
        }
    }

    public void add(int index, T item) {
        add(index, item, true);
    }

    public void add(int index, T item, boolean notify) {
        dataList.add(index, item);
        if (notify) {
            notifyObservers(new UpdateDataToObserver<>(UpdateTypeToObserver.add, item));
        }
    }

    public T remove(int index, boolean notify) {
        T removed = dataList.remove(index);
        if (notify) {
            notifyObservers(new UpdateDataToObserver<>(UpdateTypeToObserver.remove, removed));
        }
        return removed;
    }

    /**
     * set always notifies, and the notification carries the new item, not the old one that is
     * returned.
     */
    public T set(int index, T item) {
        T old = dataList.set(index, item);
        notifyObservers(new UpdateDataToObserver<>(UpdateTypeToObserver.set, item));
        return old;
    }

    public void clear() {
        clear(true);
    }

    public void clear(boolean notify) {
        dataList.clear();
        if (notify) {
            notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.clear, null));
        }
    }

    /** 整体替换列表数据（列表对象不变，界面的 Adapter 可一直持有它） */
    public void putDataList(ArrayList<T> list, boolean notify) {
        // Passing the list from getDataList itself skips the clear, which would otherwise empty it
        // before addAll reads it. A null list leaves the data empty.
        if (list != dataList) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
        }
        if (notify) {
            notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.unknow, null));
        }
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * java.util.Observable only notifies after setChanged. Marking changed here makes both the
     * mutators and direct calls reach observers, which run synchronously on the calling thread.
     */
    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
