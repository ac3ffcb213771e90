/*
 * Integer fixed-point math with 10 fraction bits, where ONE = 1024 stands for 1.0. Angles are
 * measured in 1024ths of a full turn. sin reads a half-turn table and takes its sign from the
 * half-turn bit, and cos shifts the angle by a quarter turn. mul multiplies two fixed-point
 * values, and sqrt runs Newton's method on a widened value.
 */
package com.velletra;

public class FazziMath {
	private static final int SIGN_MASK = 0x200;
	private static final int INTERPOLATION_MASK = 0;
	public static final int COMA_POINT = 10;
	
	public static final int ONE = 1024;
	private static final int DEGREE_MASK = 511;
	public static final int DEGREE_45 = 128;

	public static final int DEGREE_30 = DEGREE_MASK/6;
	public static final int DEGREE_90 = 256;
	public static final int DEGREE_180 = DEGREE_90*2;
	public static final int DEGREE_270 = DEGREE_180+DEGREE_90;
	public static final int DEGREE_360 = DEGREE_180*2;

	
	private static final int TAB_POW = 10;
	private static final int TAB_SHIFT = 0;

	private static final int TAB_LEN = (1<<TAB_POW);
	private static final int TAB_MASK = TAB_LEN-1;
	 
	

	//half-period sine table, values scaled by ONE
	public static final int[] SIN = {
		0,6,12,18,25,31,37,43,50,56,62,69,75,81,87,94,100,106,112,119,125,131,137,144,150,156,162,168,175,181,187,193,199,205,212,218,224,230,236,242,248,254,260,267,273,279,285,291,297,303,309,315,321,327,333,339,344,350,356,362,368,374,380,386,391,397,403,409,414,420,426,432,437,443,449,454,460,466,471,477,482,488,493,499,504,510,515,521,526,531,537,542,547,553,558,563,568,574,579,584,589,594,599,604,609,615,620,625,629,634,639,644,649,654,659,664,668,673,678,683,687,692,696,701,706,710,715,719,724,728,732,737,741,745,750,754,758,762,767,771,775,779,783,787,791,795,799,803,807,811,814,818,822,826,829,833,837,840,844,847,851,854,858,861,865,868,871,875,878,881,884,887,890,894,897,900,903,906,908,911,914,917,920,922,925,928,930,933,936,938,941,943,946,948,950,953,955,957,959,962,964,966,968,970,972,974,976,978,979,981,983,985,986,988,990,991,993,994,996,997,999,1000,1001,1003,1004,1005,1006,1007,1008,1009,1010,1011,1012,1013,1014,1015,1016,1017,1017,1018,1019,1019,1020,1020,1021,1021,1022,1022,1022,1023,1023,1023,1023,1023,1023,1023,1024,1023,1023,1023,1023,1023,1023,1023,1022,1022,1022,1021,1021,1020,1020,1019,1019,1018,1017,1017,1016,1015,1014,1013,1012,1011,1010,1009,1008,1007,1006,1005,1004,1003,1001,1000,999,997,996,994,993,991,990,988,986,985,983,981,979,978,976,974,972,970,968,966,964,962,959,957,955,953,950,948,946,943,941,938,936,933,930,928,925,922,920,917,914,911,908,906,903,900,897,894,890,887,884,881,878,875,871,868,865,861,858,854,851,847,844,840,837,833,829,826,822,818,814,811,807,803,799,795,791,787,783,779,775,771,767,762,758,754,750,745,741,737,732,728,724,719,715,710,706,701,696,692,687,683,678,673,668,664,659,654,649,644,639,634,629,625,620,615,609,604,599,594,589,584,579,574,568,563,558,553,547,542,537,531,526,521,515,510,504,499,493,488,482,477,471,466,460,454,449,443,437,432,426,420,414,409,403,397,391,386,380,374,368,362,356,350,344,339,333,327,321,315,309,303,297,291,285,279,273,267,260,254,248,242,236,230,224,218,212,205,199,193,187,181,175,168,162,156,150,144,137,131,125,119,112,106,100,94,87,81,75,69,62,56,50,43,37,31,25,18,12,6,0
	};
	
	public static int sin(int degree){
		// Bit 512 is the half-turn bit and the low 9 bits index the table. For example, sin(256) =
		// SIN[256] = 1024 and sin(768) = -SIN[256] = -1024. Higher bits are ignored, so angles
		// wrap every 1024, and negative angles work through two's complement.
		int sign = ((degree & SIGN_MASK)==0) ? 1:-1;
		int angle = degree & (DEGREE_MASK);
		int interpolation = angle & INTERPOLATION_MASK ;
		int index = (angle & TAB_MASK) >> TAB_SHIFT;
		// With INTERPOLATION_MASK at 0, interpolation is always 0 and this reads SIN[index]. The
		// table has 513 entries, so index 511 stays in range.
		int sin = SIN[index]*(1 - interpolation) + SIN[index+1]*interpolation >>  TAB_SHIFT;
		return sign*sin;
	}
	public final static int cos(int degree){
		return sin(degree +  DEGREE_90);
	}

	public static int sqrt(long value) {
		long i = value >> COMA_POINT;
		int len = 0;
		while (i != 0) {
			i >>= 1;
			len++;
		}
		// The start guess comes from the bit length of the integer part. For value 4096 (4.0), len
		// is 3 and xk >> 32 starts at 1024 (1.0).
		long MAX_X = Math.max(1, 1l << (COMA_POINT + len / 2 + 64 - 33));
		long MIN_DELTA_X = 1l << (32-1);
		// Estimates keep 32 extra low bits, so xk >> 32 is the fixed-point result.
		long xx = value << 32;
		long xk = MAX_X;
	    do {
	        long xk_1 = xk;
	        // Newton step x = (x + v/x)/2. Dividing by the estimate without its extra bits and
	        // shifting left 10 puts the quotient back into the widened format. For 4.0, starting
	        // from 1.0, one step gives xk >> 32 = 2560, which is 2.5.
	        xk = xk + ((xx/ (xk>>32)) << COMA_POINT);
	        xk = ( xk >> 1);
	        
	        // Stops once a step moves the estimate by no more than half a unit of the result, so an
	        // estimate that only halves, as for zero, still reaches 0.
	        if( Math.abs(xk - xk_1) <= MIN_DELTA_X )
	        	break;
	    } while( true );
	    return (int)(xk >> 32);
	}

	public final static int mul(long a, long b){
		// The product is taken in long before the 10 fraction bits are shifted out, so mul(10,
		// 512) = 5. The shift rounds toward negative infinity, so mul(10, -1) = -1. The cast to
		// int keeps only the low 32 bits.
		return (int)((a * b) >> COMA_POINT);
	}
}
