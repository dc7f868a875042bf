/*
 * Checks that the array and search inputs keep a half-open [lo, hi) range and refuse bounds
 * outside the array.
 */
package com.belvalor.dse.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BIFInputRulesTest {

	@Test
	public void arrayInputTakesHalfOpenRange() {
		BIFArrayInput<Object> in = new BIFArrayInput<>(new int[10], 2, 10, 0);
		assertEquals(2, in.getLo());
		assertEquals(10, in.getHi());
		assertEquals(BIFArrayInput.arrayInt, in.getArrayType());
	}

	@Test(expected = IllegalArgumentException.class)
	public void arrayInputRefusesLoAboveHi() {
		new BIFArrayInput<>(new long[10], 5, 3, 0);
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void arrayInputRefusesHiPastEnd() {
		// hi 11 is past the 10-element array and is refused, while hi equal to the length is
		// accepted above.
		new BIFArrayInput<>(new String[10], String.CASE_INSENSITIVE_ORDER, 0, 11, 0);
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void searchInputRefusesNegativeLo() {
		new BIFSearchArrayInput<>(new double[4], -1, 2, 1.0, BIFSearchArrayInput.findAny, 0);
	}
}
