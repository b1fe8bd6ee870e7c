/*
 * Adds, subtracts, multiplies and divides doubles through BigDecimal, so 0.1 + 0.2 gives 0.3
 * rather than 0.30000000000000004, and converts the result back to double.
 */
package com.telvirix.toolset.util;

import java.math.BigDecimal;
import java.math.MathContext;

public class MathUtil {
	public static double doubleAddDouble(double value1, double value2) {
		// Double.toString gives the shortest decimal form, so 0.1 enters as exactly 0.1 instead of
		// carrying its binary error.
		BigDecimal bigvalue1 = new BigDecimal(Double.toString(value1));
		BigDecimal bigvalue2 = new BigDecimal(Double.toString(value2));
		double temp = bigvalue1.add(bigvalue2).doubleValue();

		return temp;
	}

	public static double doubleASubDouble(double value1, double value2) {
		BigDecimal bigvalue1 = new BigDecimal(Double.toString(value1));
		BigDecimal bigvalue2 = new BigDecimal(Double.toString(value2));
		double temp = bigvalue1.subtract(bigvalue2).doubleValue();

		return temp;
	}

	public static double doubleAndDouble(double value1, double value2) {
		BigDecimal bigvalue1 = new BigDecimal(Double.toString(value1));
		BigDecimal bigvalue2 = new BigDecimal(Double.toString(value2));
		// The exact product is rounded only once, on conversion, so 1.1 times 3 gives 3.3.
		double temp = bigvalue1.multiply(bigvalue2).doubleValue();

		return temp;
	}

	public static double doubleDivDouble(double value1, double value2) {
		BigDecimal bigvalue1 = new BigDecimal(Double.toString(value1));
		BigDecimal bigvalue2 = new BigDecimal(Double.toString(value2));
		// Non-terminating quotients such as 1 / 3 are rounded to 34 digits; dividing by zero
		// throws ArithmeticException.
		double temp = bigvalue1.divide(bigvalue2, MathContext.DECIMAL128).doubleValue();

		return temp;
	}
}
