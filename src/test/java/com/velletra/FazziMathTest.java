/*
 * Checks the fixed-point math, where ONE is 1/1 and 1 is 1/1024, as the root case shows. It covers
 * sine and cosine over the circle and fixed-point multiply and square root. Deltas allow for
 * rounding.
 */
package com.velletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FazziMathTest {
	@Test
	public void sineAndCosineFollowTheCircle() {
		assertEquals(0, FazziMath.sin(0));
		assertEquals(FazziMath.ONE, FazziMath.sin(FazziMath.DEGREE_90));
		assertEquals(-FazziMath.ONE, FazziMath.sin(FazziMath.DEGREE_270), 2);
		assertEquals(FazziMath.ONE, FazziMath.cos(0), 2);
		assertEquals(0, FazziMath.sin(FazziMath.DEGREE_180), 8);
		// sin 45° is about 0.7071, and 0.7071 × 1024 ≈ 724.
		assertEquals(724, FazziMath.sin(FazziMath.DEGREE_45), 6);
		// Angles repeat every DEGREE_360.
		assertEquals(FazziMath.sin(100), FazziMath.sin(100 + FazziMath.DEGREE_360));
		assertTrue(FazziMath.sin(FazziMath.DEGREE_180 + 100) < 0);
	}

	@Test
	public void fixedPointMultiplyAndRoot() {
		// 3 × 0.5 = 1.5, which is 1536 in this scale.
		assertEquals(1536, FazziMath.mul(3 * FazziMath.ONE, FazziMath.ONE / 2));
		// 2000 × 512 / 1024 = 1000.
		assertEquals(1000, FazziMath.mul(2000, 512));
		assertEquals(2 * FazziMath.ONE, FazziMath.sqrt(4 * FazziMath.ONE), 8);
		assertEquals(3 * FazziMath.ONE, FazziMath.sqrt(9 * FazziMath.ONE), 8);
		assertEquals(0, FazziMath.sqrt(0));
		assertEquals("the root of 1/1024 is 1/32", 32, FazziMath.sqrt(1));
	}
}
