/*
 * Immutable key and value; ordering looks only at the key and puts null keys first, while equals
 * and hashCode compare both key and value.
 */
package org.syvirel.common;

/**
 * A key and its value; pairs sort by key.
 */
public class KeyValuePair<K extends Comparable<K>, V> implements Comparable<KeyValuePair<K, V>> {
	private final K mKey;
	private final V mValue;

	public KeyValuePair(K key, V value) {
		mKey = key;
		mValue = value;
	}

	public K getKey() {
		return mKey;
	}

	public V getValue() {
		return mValue;
	}

	@Override
	public int compareTo(KeyValuePair<K, V> another) {
		// A null key sorts before any non-null key, and two null keys compare as 0; for example, a
		// null key against the key "a" gives -1.
		if (mKey == null) {
			return another.mKey == null ? 0 : -1;
		}
		return another.mKey == null ? 1 : mKey.compareTo(another.mKey);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mKey == null) ? 0 : mKey.hashCode());
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		KeyValuePair<?, ?> other = (KeyValuePair<?, ?>) obj;
		return (mKey == null ? other.mKey == null : mKey.equals(other.mKey))
				&& (mValue == null ? other.mValue == null : mValue.equals(other.mValue));
	}

	@Override
	public String toString() {
		// A null key or value prints as the text null; for example, key a with a null value gives
		// a=null.
		return mKey + "=" + mValue;
	}
}
