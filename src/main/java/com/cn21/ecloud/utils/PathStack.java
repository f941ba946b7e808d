/*
 * Models a folder path as a stack of id/name pairs and tells listeners after each change. push and
 * pop change the tail of the list, then call notifyListeners. The read methods peekId, peekName,
 * getIdList, findNameById and toPath do not notify.
 */
package com.cn21.ecloud.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PathStack implements java.io.Serializable {

    private ArrayList<StackEntry> entries = new ArrayList<>(10);

    /**
     * Transient, so it is not serialized. After deserialization it is null until addListener runs
     * again, which notifyListeners tolerates.
     */
    private transient ArrayList<StackListener> listeners = null;

    public void addListener(StackListener listener) {
        if (null == listeners)
            listeners = new ArrayList<>();
        this.listeners.add(listener);
    }

    private void notifyListeners() {
        if (null != listeners) {
            for (StackListener listener : listeners) {
                listener.onStackChanged(PathStack.this);
            }
        }
    }

    public void push(long id, String name) {

        entries.add(new StackEntry(id, name));
        notifyListeners();
    }

    public void pop() {
        // Popping an empty stack does nothing and notifies no one.
        if (!entries.isEmpty()) {
            entries.remove(entries.size() - 1);
            notifyListeners();
        }
    }

    /**
     * Returns null rather than throwing when the stack is empty.
     */
    public Long peekId() {
        if (!entries.isEmpty()) {
            return entries.get(entries.size() - 1).id;
        } else {
            return null;
        }
    }

    public String peekName() {
        if (!entries.isEmpty()) {
            return entries.get(entries.size() - 1).name;
        } else {
            return null;
        }
    }

    public int size() {
        return entries.size();
    }

    public List<Long> getIdList() {
        List<Long> result = new ArrayList<>(entries.size());
        for (StackEntry entry : entries) {
            result.add(entry.id);
        }
        return result;
    }

    /**
     * Entries "a" and "b" give "/a/b/" when absoult is true and "a/b/" otherwise. A null name
     * still adds its separator.
     */
    public String toPath(boolean absoult) {
        StringBuffer buffer = new StringBuffer();
        if (absoult) {
            buffer.append(File.separator);
        }
        for (StackEntry entry : entries) {
            if (entry.name != null) {
                buffer.append(entry.name);
            }
            buffer.append(File.separator);
        }
        return buffer.toString();
    }

    /**
     * Searches from the bottom, so with duplicate ids the oldest entry's name wins.
     */
    public String findNameById(long id) {
        for (StackEntry entry : entries) {
            if (entry.id == id) {
                return entry.name;
            }
        }
        return null;
    }

    class StackEntry implements java.io.Serializable {

        Long id;

        String name;

        StackEntry(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface StackListener {

        void onStackChanged(PathStack stack);
    }
}
