/*
 * Keeps values both in a HashMap by key and in an ArrayList in insertion or chosen order, so
 * callers can look up by key or by position. Every put and remove updates both structures
 * together.
 */
package com.telvirix.toolset.container;

import java.util.ArrayList;
import java.util.HashMap;

public class HashArray<K, V> {
	
	private HashMap<K, V> mMap = new HashMap<K, V>();
	private ArrayList<V> mArray = new ArrayList<V>();
	
	public void put(K key, V value) {
		mMap.put(key, value);
		mArray.add(value);
	}
	
	/**
	 * index follows ArrayList.add rules: 0 up to the current size, otherwise
	 * IndexOutOfBoundsException.
	 */
	public void put(K key, V value, int index) {
		mMap.put(key, value);
		mArray.add(index, value);
	}
	
	public synchronized void remove(K key){
		if (mMap.get(key) != null) {
			// The value is looked up before the key leaves the map, because the list removal needs
			// it.
			mArray.remove(mMap.get(key));
			mMap.remove(key);
		}
	}

	public V getValue(K key) {
		return mMap.get(key);
	}

	public V getValue(int index) {
		return mArray.get(index);
	}

	public HashMap<K, V> getMap() {
		return mMap;
	}

	public ArrayList<V> getArray() {
		return mArray;
	}
	
	public int getIndex(V value){
		return mArray.indexOf(value);
	}
	
	public int getIndexFormKey(K key){
		return mArray.indexOf(mMap.get(key));
	}

	public void cleanData() {
		mArray.clear();
		mMap.clear();
	}
}
