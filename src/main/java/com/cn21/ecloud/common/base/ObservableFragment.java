/*
 * Base fragment holding two registries, selection-mode observers and scroll listeners, which
 * subclasses can reach through the protected lists. dispatchScrolled and dispatchDirection forward
 * scroll events to every registered scroll listener, in registration order.
 */
package com.cn21.ecloud.common.base;

import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;

import java.util.ArrayList;

/**
 * 可为界面设置观察者
 */
public class ObservableFragment extends UsageTrackingFragment {
    protected final ArrayList<SelectionModeObserver> mObservers = new ArrayList<SelectionModeObserver>(3);

    protected final ArrayList<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

    /**
     * Rejects null with IllegalArgumentException and an already present observer (equals match)
     * with IllegalStateException. The check and the add share one lock, so two threads cannot both
     * add the same observer.
     */
    public void addObserver(SelectionModeObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer
                        + " is already registered.");
            }
            mObservers.add(observer);
        }
    }

    /**
     * Same rules as addObserver: null and duplicate listeners are rejected.
     */
    public void addScrollListener(ScrollListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (scrollListeners) {
            if (scrollListeners.contains(observer)) {
                throw new IllegalStateException("listener " + observer
                        + " is already registered.");
            }
            scrollListeners.add(observer);
        }
    }
    
    public void dispatchScrolled(float delta) {
    	if (scrollListeners != null) {
    		// Every listener receives the same delta.
    		for (ScrollListener l : scrollListeners) {
    			l.onScrolled(delta);
    		}
    	}
    }
    
    public void dispatchDirection(ScrollListener.ScrollDirection direction) {
    	if (scrollListeners != null) {
    		for (ScrollListener l : scrollListeners) {
    			l.onDirectionChanged(direction);
    		}
    	}
    }
}
