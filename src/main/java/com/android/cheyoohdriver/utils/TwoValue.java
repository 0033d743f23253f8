/*
 * Immutable pair of two values of any types, either of which may be null, compared element by
 * element in equals and hashCode.
 */
package com.android.cheyoohdriver.utils;

public class TwoValue<F, S> {

	public final F first;
	public final S second;

	public TwoValue(F first, S second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TwoValue) {
			TwoValue<?, ?> p = (TwoValue<?, ?>) o;
			return safeEqual(p.first, first) && safeEqual(p.second, second);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// XOR of the element hashes with null counting as 0, so (a, b) and (b, a) hash the same.
		return (first == null ? 0 : first.hashCode())
				^ (second == null ? 0 : second.hashCode());
	}

	public static <A, B> TwoValue<A, B> create(A a, B b) {
		return new TwoValue<A, B>(a, b);
	}

	private boolean safeEqual(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

}
