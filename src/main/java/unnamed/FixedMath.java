/*
 * Fixed-point arithmetic on ints with 12 fraction bits, so 4096 stands for 1.0 and 6144 for 1.5.
 * Values come in through fromInt or parse, combine through multiply and divide, and leave through
 * round, while sqrt, sin, cos and asin are built on multiply and divide. multiply and divide strip
 * the signs, shed low bits while the operands are too large to shift, and restore the sign at the
 * end.
 */
package unnamed;

public abstract class FixedMath {
   private static int PRECISION = 12;
   private static int FRACTION_DIGITS = 4;
   private static int INTEGER_ONE;
   /**
    * Low 12 bits, the fraction part of a value.
    */
   private static int FP_MASK = 4095;
   private static int FRACTION_SCALE;
   private static int PI;
   private static int[] EXP_TABLE;
   private static int HALF_TURN;
   private static int ZERO = 0;

   /**
    * Rounds half away from zero: half is 0.5 (2048), given the value's sign before the shift. 1.5
    * (6144) gives 2, -1.5 gives -2, 1.25 (5120) gives 1.
    */
   public static int round(int value) {
      int half = divide(5 << PRECISION, 10 << PRECISION);
      if (value < 0) {
         half = -half;
      }

      return value + half >> PRECISION;
   }

   public static int fromInt(int value) {
      return value << PRECISION;
   }

   /**
    * Reads an optional minus sign, whole digits and a fraction cut or zero-padded to four digits.
    * For "2.5" the fraction becomes 5000, giving 8192 + (5001 << 12) / 10000 = 8192 + 2048 =
    * 10240. An empty string throws from charAt.
    */
   public static int parse(String text) {
      int negative = 0;
      if (text.charAt(0) == '-') {
         negative = 1;
      }

      int dot = text.indexOf(46);
      // With no dot this stays "-1", and the + 1 below turns its term into zero.
      String fraction = "-1";
      int end;
      if (dot >= 0) {
         for(fraction = text.substring(dot + 1, text.length()); fraction.length() < FRACTION_DIGITS; fraction = String.valueOf(fraction) + "0") {
         }

         if (fraction.length() > FRACTION_DIGITS) {
            fraction = fraction.substring(0, FRACTION_DIGITS);
         }

         end = dot;
      } else {
         end = text.length();
      }

      int whole;
      // negative doubles as the index where digits start, so "-.5" or ".5" has no whole digits and
      // uses 0.
      if (negative == end) {
         whole = 0;
      } else {
         whole = Integer.parseInt(text.substring(negative, end));
      }

      int fractionDigits = Integer.parseInt(fraction);
      int result = (whole << PRECISION) + ((fractionDigits + 1 << PRECISION) / FRACTION_SCALE);
      if (negative == 1) {
         result = -result;
      }

      return result;
   }

   private static int max(int a, int b) {
      return a >= b ? a : b;
   }

   /**
    * If either operand has no fraction bits, it multiplies by that whole number directly: 2.0
    * times 1.5 is 2 * 6144 = 12288 (3.0). Otherwise it multiplies the magnitudes piece by piece
    * (whole by whole, and each pairing with a fraction part) at the working precision. A negative
    * sum is taken as overflow and throws.
    */
   public static int multiply(int a, int b) {
      int negative = 0;
      int precision = PRECISION;
      int mask = FP_MASK;
      if ((a & mask) == 0) {
         return (a >> precision) * b;
      } else if ((b & mask) == 0) {
         return a * (b >> precision);
      } else {
         if (a < 0 && b > 0 || a > 0 && b < 0) {
            negative = 1;
         }

         if (a < 0) {
            a = -a;
         }

         if (b < 0) {
            b = -b;
         }

         // Drop precision until the operands are small enough not to overflow
         for(; max(a, b) >= 1 << 31 - precision; --precision) {
            a >>= 1;
            b >>= 1;
            mask >>= 1;
         }

         int fractionProduct = (a & mask) * (b & mask) >> precision;
         int result = ((a >> precision) * (b >> precision) << precision) + (fractionProduct + ((a & ~mask) * (b & mask) >> precision)) + ((a & mask) * (b & ~mask) >> precision) << PRECISION - precision;
         if (result < 0) {
            throw new ArithmeticException("Overflow");
         } else if (negative != 0) {
            return -result;
         } else {
            return result;
         }
      }
   }

   /**
    * Dividing by 1.0 returns a, and dividing by a whole number uses plain integer division, so a
    * zero b throws ArithmeticException there. Otherwise it computes (a << precision) / b after
    * shrinking both until the shift fits: 1.0 / 0.5 gives 16777216 / 2048 = 8192 (2.0).
    */
   public static int divide(int a, int b) {
      int negative = 0;
      int precision = PRECISION;
      if (b == INTEGER_ONE) {
         return a;
      } else if ((b & FP_MASK) == 0) {
         return a / (b >> precision);
      } else {
         if (a < 0 && b > 0 || a > 0 && b < 0) {
            negative = 1;
         }

         if (a < 0) {
            a = -a;
         }

         if (b < 0) {
            b = -b;
         }

         while(max(a, b) >= 1 << 31 - precision) {
            a >>= 1;
            b >>= 1;
            --precision;
         }

         int result = (a << precision) / b << PRECISION - precision;
         if (negative != 0) {
            return -result;
         } else {
            return result;
         }
      }
   }

   /**
    * Sixteen Newton steps starting from (value + 1.0) / 2. For 4.0 (16384) the first guess is
    * 10240 (2.5) and the next is 8396, moving toward 8192 (2.0).
    */
   public static int sqrt(int value) {
      int iterations = 16;
      if (value < 0) {
         throw new ArithmeticException("Bad Input");
      } else if (value == 0) {
         return 0;
      } else {
         // Newton iterations
         int guess = value + INTEGER_ONE >> 1;

         for(int i = 0; i < iterations; ++i) {
            guess = guess + divide(value, guess) >> 1;
         }

         if (guess < 0) {
            throw new ArithmeticException("Overflow");
         } else {
            return guess;
         }
      }
   }

   // Angle in radians; converted to degrees and approximated by a polynomial in degrees / 90
   public static int sin(int angle) {
      // Scales radians by 180 / HALF_TURN to get degrees, then wraps into 0..360 because % keeps
      // the dividend's sign.
      int degrees = multiply(angle, divide(180 << PRECISION, HALF_TURN));
      int wrapped = degrees % (360 << PRECISION);
      if (wrapped < 0) {
         wrapped = (360 << PRECISION) + wrapped;
      }

      int reduced = wrapped;
      int x;
      int xSquared;
      // From 90 to 270 degrees the angle becomes 180 minus itself, which lies in -90..90 and has
      // the same sine.
      if (wrapped >= 90 << PRECISION) {
         if (wrapped < 270 << PRECISION) {
            reduced = (180 << PRECISION) - wrapped;
            x = reduced / 90;
            xSquared = multiply(x, x);
            return multiply(multiply(multiply(multiply(-18, xSquared) + 326, xSquared) - 2646, xSquared) + 6434, x);
         }
      }

      // From 270 to 360 the angle is shifted down by 360 into -90..0.
      if (wrapped >= 270 << PRECISION) {
         if (wrapped < 360 << PRECISION) {
            reduced = -((360 << PRECISION) - wrapped);
         }
      }

      // Dividing a fixed-point value by the plain int 90 keeps the fixed-point scale, so x runs
      // from -1.0 to 1.0.
      x = reduced / 90;
      xSquared = multiply(x, x);
      return multiply(multiply(multiply(multiply(-18, xSquared) + 326, xSquared) - 2646, xSquared) + 6434, x);
   }

   /**
    * Works on the magnitude as HALF_TURN / 2 minus sqrt(1.0 - value) times a polynomial, then
    * negates the result for negative input; magnitudes above 1.0 throw.
    */
   public static int asin(int value) {
      int magnitude = value;
      if (value < 0) {
         magnitude = -value;
      }

      if (magnitude > INTEGER_ONE) {
         throw new ArithmeticException("Bad Input");
      } else {
         int negative = value < 0 ? 1 : 0;
         if (value < 0) {
            value = -value;
         }

         int polynomial = multiply(multiply(multiply(multiply(35, value) - 146, value) + 347, value) - 877, value) + 6434;
         int result = HALF_TURN / 2 - multiply(sqrt(INTEGER_ONE - value), polynomial);
         if (negative != 0) {
            return -result;
         } else {
            return result;
         }
      }
   }

   /**
    * Uses cos(a) = sin(HALF_TURN / 2 - a).
    */
   public static int cos(int angle) {
      return sin(HALF_TURN / 2 - angle);
   }

   static {
      INTEGER_ONE = 1 << PRECISION;
      FRACTION_SCALE = 10000;
      PI = 12868;
      EXP_TABLE = new int[]{INTEGER_ONE, 11134, 30266, 82270, 223636};
      HALF_TURN = PI;
   }
}
