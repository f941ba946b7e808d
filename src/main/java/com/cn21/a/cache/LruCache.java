/*
 * Stores values in a HashMap, each with an int priority, and evicts by priority rather than by
 * access order, since get never reorders anything. put goes through insert, which prunes once the
 * map nears maxSize. pruneEntries removes entries from both ends of a priority-sorted list. Every
 * public method synchronizes on the cache, so prune's calls to remove and clear reenter the same
 * lock. A maxSize of 0 turns pruning off.
 */
package com.cn21.a.cache;

import com.cn21.common.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LruCache<K, O> {

	protected Map<K, LruCache<K, O>.Entry> entries = new HashMap<K, LruCache<K, O>.Entry>();
	/* 最大容量 */
	protected int maxSize;
	/* 触发执行缓存裁剪的缓冲个数，必须大于等于0 */
	protected int trimSlack;
	/**
	 * This class never assigns this field, so it is 0 here. pruneEntries keeps entries at exactly
	 * this priority until the others run out.
	 */
	protected int defaultPriority;

	public LruCache(int maxSize, int trimSlack) throws IllegalArgumentException {
		if (maxSize < 0 || trimSlack < 0) {
			throw new IllegalArgumentException();
		}

		this.maxSize = maxSize;
		this.trimSlack = trimSlack;
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized O get(K key) {
		LruCache<K, O>.Entry en = entries.get(key);
		if (en != null) {
			return en.getObject();
		}
		return null;
	}

	public synchronized O remove(K key) {
		LruCache<K, O>.Entry en = entries.remove(key);
		if (en != null) {
			return en.getObject();
		}
		return null;
	}

	public synchronized boolean put(K key, O value) {
		return putWithPriority(key, value, defaultPriority);
	}

	public synchronized boolean putWithPriority(K key, O value, int priority) {
		return insert(key, new Entry(value, priority));
	}

	/**
	 * With maxSize 10 and trimSlack 2, 10 entries give over 2 and remove 2; 9 entries give over 1
	 * and remove 1.
	 */
	public synchronized int prune() {
		if (maxSize > 0) {
			int over = entries.size() + trimSlack - maxSize;
			if (over > 0) {
				return pruneEntries(over);
			}
		}
		return 0;
	}

	public synchronized boolean contains(K key) {
		return entries.containsKey(key);
	}

	private final boolean insert(K key, LruCache<K, O>.Entry en) {
		// A put fails only when the map is one short of maxSize or fuller, prune removes nothing
		// and the key is new; replacing an existing key always succeeds. With maxSize 10 and
		// trimSlack 0, nine entries give over -1, so a tenth new key is refused.
		if (maxSize > 0) {
			if (entries.size() + 1 >= maxSize && prune() == 0
					&& !contains(key)) {
				return false;
			}
		}
		entries.put(key, en);
		return true;
	}

	/**
	 * 裁剪队列使其数量不超过限定的个数
	 * 
	 * @param over
	 *            超过maxSize的部分个数
	 * @return 被移除的缓存总数
	 */
	private final int pruneEntries(int over) {
		// An excess as large as maxSize empties the whole map in one step.
		if (over >= maxSize) {
			int result = entries.size();
			clear();
			return result;
		}

		int canRemoveCount = over;
		if (canRemoveCount <= 0) {
			return 0;
		}

		int removeCount = 0;
		List<Map.Entry<K, LruCache<K, O>.Entry>> list = new ArrayList<Map.Entry<K, LruCache<K, O>.Entry>>(
				entries.entrySet());
		Collections.sort(list,
				new Comparator<Map.Entry<K, LruCache<K, O>.Entry>>() {

					@Override
					public int compare(Map.Entry<K, LruCache<K, O>.Entry> o1,
							Map.Entry<K, LruCache<K, O>.Entry> o2) {
						return o1.getValue().getPriority()
								- o2.getValue().getPriority();
					}

				});

		// -1 小于defaultPriority
		int leftBorder = 0;
		// Counts the entries below defaultPriority, then steps back one so leftBorder is the index
		// of the last such entry, or -1 if there is none.
		while (leftBorder < list.size()) {
			LruCache<K, O>.Entry en = list.get(leftBorder).getValue();
			if (en.getPriority() >= defaultPriority) {
				break;
			}
			leftBorder++;
		}
		leftBorder--;

		// 1 大于defaultPriority
		int rightBorder = list.size();
		for (int i = leftBorder + 1; i < list.size(); i++) {
			LruCache<K, O>.Entry en = list.get(i).getValue();
			if (en.getPriority() > defaultPriority) {
				rightBorder = i;
				break;
			}
		}

		// The larger side gives up its surplus first, and the rest is shared with the smaller side
		// taking any odd one. With 5 low and 1 high entries, removing 4 takes 4 low ones; removing
		// 6 gives leftLimit 4 + (6 - 4) / 2 = 5 low and 1 high.
		int rightLength = list.size() - rightBorder;
		int allRightLength = (leftBorder + 1) + rightLength;
		if (canRemoveCount <= allRightLength) {
			if (leftBorder + 1 > rightLength) {
				int leftLimit = leftBorder + 1 - rightLength;
				if (leftLimit >= canRemoveCount) {
					rightLength = 0;
					leftBorder = canRemoveCount;
				} else {
					leftLimit = leftLimit + (canRemoveCount - leftLimit) / 2;
					rightLength = canRemoveCount - leftLimit;
					leftBorder = leftLimit;
				}
			} else {
				int rightLimit = rightLength - (leftBorder + 1);
				if (rightLimit >= canRemoveCount) {
					rightLength = canRemoveCount;
					leftBorder = 0;
				} else {
					rightLength = rightLimit
							+ (canRemoveCount - rightLimit) / 2;
					leftBorder = canRemoveCount - rightLength;
				}
			}
		} else {
			// When more must go than there are non-default entries, every low and high entry goes,
			// plus the rest from the front of the default run. With 2 low, 1 high and 4 to remove,
			// leftBorder becomes 4 - 3 + 2 = 3.
			leftBorder = leftBorder + 1;
			leftBorder = canRemoveCount - allRightLength + leftBorder;
		}

		for (int i = 0; i < leftBorder; i++) {
			Logger2.debug("prune", list.get(i).getKey().toString());
			if (remove(list.get(i).getKey()) != null) {
				removeCount++;
			}
		}

		int size = list.size();
		int startIndex = size - rightLength;
		for (int i = startIndex; i < size; i++) {
			Logger2.debug("prune", list.get(i).getKey().toString());
			if (remove(list.get(i).getKey()) != null) {
				removeCount++;
			}
		}

		return removeCount;
	}

	class Entry {

		protected O value;
		protected int priority;

		Entry(O value, int priority) {
			this.value = value;
			this.priority = priority;
		}

		public O getObject() {
			return value;
		}

		public int getPriority() {
			return priority;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Logger2.debug(this.getClass().getSimpleName(),
				"**************** finalize() ****************");
		super.finalize();
	}

}
