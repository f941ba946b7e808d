/*
 * Keeps a set of Cancelables so one cancelAll call can cancel every one added since the last
 * cancelAll.
 */
package com.cn21.common.log;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 任务取消控制器。<br>
 * add之后，外部调用CancelController.cancelAll()会取消所有已添加的任务。
 */
public class CancelController {

    private HashSet<Cancelable> tasks = null;

    public CancelController() {
        super();
        tasks = new HashSet<Cancelable>();
    }

    public boolean add(Cancelable cancelable) {
        return tasks.add(cancelable);
    }

    public boolean remove(Cancelable cancelable) {
        return tasks.remove(cancelable);
    }

    /**
     * Each member's cancel is called, then the set is emptied; an AutoCancelTask's later remove
     * then simply returns false.
     */
    public void cancelAll() {
        Iterator<Cancelable> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            Cancelable cancelable = iterator.next();
            cancelable.cancel();
        }
        tasks.clear();
    }

}
