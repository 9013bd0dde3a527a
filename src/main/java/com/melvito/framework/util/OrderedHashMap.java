/*
 * HashMap that also keeps its keys in first-insertion order, so entries can be read and removed by
 * position. Putting an existing key again keeps its place. remove, removeAt and clear keep
 * keyOrder in step with the map.
 */
package com.melvito.framework.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class OrderedHashMap<K, V> extends HashMap<K, V> {
	private List keyOrder = new ArrayList();

	@SuppressWarnings("unchecked")
	@Override
	public V put(K key, V value) {
		if (!containsKey(key)) {
			keyOrder.add(key);
		}
		return super.put(key, value);
	}

	public V getByIndex(int index) {
		return super.get(keyAt(index));
	}

	public int indexOfKey(Object key) {
		return keyOrder.indexOf(key);
	}

	/**
	 * An index past the end gives null, so getByIndex then looks up the null key; a negative index
	 * makes ArrayList.get throw.
	 */
	public Object keyAt(int index) {
		if (index >= keyOrder.size() ) {
			return null;
		} else {
			return keyOrder.get(index);
		}
	}
	
	public Object removeAt(int index) {
		Object key = keyAt(index);
		removeFromOrder(indexOfKey(key));
		return super.remove(key);
	}

	@Override
	public V remove(Object key) {
		removeFromOrder(indexOfKey(key));
		return super.remove(key);
	}

	@Override
	public void clear() {
		keyOrder = new ArrayList();
		super.clear();
	}

	private void removeFromOrder(int index) {
		if (index < keyOrder.size() && index >= 0) {
			keyOrder.remove(index);
		}
	}
}
