/*
 * Static helpers shared across the game: a random source, small-font metrics fixed at class load,
 * little-endian int packing for byte arrays and streams, text width, image loading, and direction
 * and angle math between two points. The direction functions take the step from (x1,y1) to (x2,y2)
 * using y1 - y2, so a target with smaller y counts as positive. They bucket the ratio of that
 * difference to the distance and use the quadrant to pick the side. Every field is set in the
 * static initializer.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Static utility class
public final class GameUtil {

    public static final Random random;
    public static Font font;
    public static final int cjkCharWidth;
    public static final int sCharWidth;
    public static final int lineHeight;

    private static Font textFont;
    private static int[] octantMap;
    private static int[] identityMap;

    static {
        random = new Random();

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        cjkCharWidth = font.charWidth('\u5c0f');
        font.charWidth('\u9ed8');
        font.charWidth('2');
        sCharWidth = font.charWidth('s');
        // Line spacing is the small font's width for one wide ideograph plus 10 pixels; a width of
        // 12 gives 22.
        lineHeight = cjkCharWidth + 10;

        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        textFont.charWidth('\u4e2d');
        textFont.charWidth('m');

        int[][] unitTable = new int[][]{
            {FixedMath.parse("0"), FixedMath.parse("0.71"), FixedMath.parse("1.0")},
            {FixedMath.parse("0"), FixedMath.parse("0.71"), FixedMath.parse("1.0")},
            {FixedMath.parse("-1.0"), FixedMath.parse("-0.71"), FixedMath.parse("0")},
            {FixedMath.parse("-1.0"), FixedMath.parse("-0.71"), FixedMath.parse("0")}
        };

        int[][] indexTable = new int[][]{{0, 1, 2}, {4, 3, 2}, {6, 5, 4}, {6, 7, 0}};

        octantMap = new int[]{6, 5, 4, 3, 2, 1, 0, 7};
        identityMap = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    }

    /**
     * Stores value little-endian, lowest byte first: 0x01020304 becomes 04 03 02 01. Offsets
     * offset to offset+3 must lie inside the array.
     */
    public static void writeIntAt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8 & 255);
        bytes[offset + 2] = (byte) (value >> 16 & 255);
        bytes[offset + 3] = (byte) (value >> 24);
    }

    /**
     * Inverse of writeIntAt. Java bytes are signed, so each byte is lifted to 0..255 before the
     * OR, or a byte such as 0xFF (-1) would sign-extend and set every higher bit. The top byte
     * shifted by 24 lands in the sign bit, so bytes FF FF FF FF read back as -1.
     */
    public static int readIntAt(byte[] bytes, int offset) {
        byte raw0 = bytes[offset];
        byte raw1 = bytes[offset + 1];
        byte raw2 = bytes[offset + 2];
        byte raw3 = bytes[offset + 3];

        int part0;
        if (raw0 < 0) {
            part0 = raw0 + 256;
        } else {
            part0 = raw0;
        }

        int part1;
        if (raw1 < 0) {
            part1 = raw1 + 256;
        } else {
            part1 = raw1;
        }

        int part2;
        if (raw2 < 0) {
            part2 = raw2 + 256;
        } else {
            part2 = raw2;
        }

        int part3;
        if (raw3 < 0) {
            part3 = raw3 + 256;
        } else {
            part3 = raw3;
        }

        return part0 | part1 << 8 | part2 << 16 | part3 << 24;
    }

    // Reads a little-endian int; returns 0 if the read fails
    public static int readIntStream(DataInputStream stream) {
        int value = 0;

        try {
            int byte0 = stream.read();
            int byte1 = stream.read();
            int byte2 = stream.read();
            int byte3 = stream.read();
            // At end of stream read() returns -1 for each missing byte, and that -1 is summed in
            // as is; only an IOException leaves value at 0.
            value = (byte3 << 24) + (byte2 << 16) + (byte1 << 8) + byte0;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Sums per-character widths in the small font; an empty string gives 0 and a null string
     * throws.
     */
    public static int textWidth(String text) {
        int width = 0;

        for (int i = 0; i < text.length(); ++i) {
            width += font.charWidth(text.charAt(i));
        }

        return width;
    }

    public static Font getFont() {
        return font;
    }

    /**
     * Any failure to create the image, such as a missing path, yields null, so callers must test
     * the result.
     */
    public static Image loadImage(String path) {
        Image image;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            image = null;
        }

        return image;
    }

    /**
     * Halves with a right shift, which rounds down: width 5 gives x 2, and -5 would give -3.
     */
    public static void setCenterPoint(int width, int height, Point point) {
        point.x = width >> 1;
        point.y = height >> 1;
    }

    /**
     * Maps the step from (x1,y1) to (x2,y2) to a number from 0 to 7. Straight steps are decided
     * first: the same point, or a target straight toward larger y, gives 0; toward smaller y gives
     * 4, toward larger x 6, and toward smaller x 2.
     */
    public static int direction8(int x1, int y1, int x2, int y2) {
        byte result;
        int quadrant;
        if (x2 - x1 == 0 && y1 - y2 == 0) {
            result = 0;
        } else if (x2 - x1 == 0) {
            if (y1 - y2 > 0) {
                result = 4;
            } else {
                result = 0;
            }
        } else if (y1 - y2 == 0) {
            if (x2 - x1 > 0) {
                result = 6;
            } else {
                result = 2;
            }
        } else {
            // Quadrant 0 is x2 > x1 with y2 < y1, 1 is x2 < x1 with y2 < y1, 2 is x2 < x1 with y2
            // > y1, and 3 is x2 > x1 with y2 > y1.
            if (x2 - x1 > 0) {
                if (y1 - y2 > 0) {
                    quadrant = 0;
                } else {
                    quadrant = 3;
                }
            } else if (y1 - y2 > 0) {
                quadrant = 1;
            } else {
                quadrant = 2;
            }

            Math.sqrt((x2 - x1) * (x2 - x1) + (y1 - y2) * (y1 - y2));
            double length = FixedMath.sqrt(FixedMath.fromInt((x2 - x1) * (x2 - x1) + (y1 - y2) * (y1 - y2)));
            // ratio is the y difference over the FixedMath distance. Where bounds touch, the
            // earlier test wins, so exactly 0.95 gives 4 and exactly 0.3 gives 6 or 2.
            double ratio = FixedMath.fromInt(y1 - y2) / length;
            if (ratio <= -0.95D) {
                result = 0;
            } else if (ratio >= 0.95D) {
                result = 4;
            } else {
                byte diagonal;
                if (ratio >= -0.3D & ratio <= 0.3D) {
                    if (quadrant == 3 || quadrant == 0) {
                        result = 6;
                    } else {
                        result = 2;
                    }
                } else if (ratio < -0.3D & ratio > -0.95D) {
                    if (quadrant == 2) {
                        result = 1;
                    } else {
                        result = 7;
                    }
                } else if (ratio > 0.3D & ratio < 0.95D) {
                    if (quadrant == 0) {
                        diagonal = 5;
                    } else {
                        diagonal = 3;
                    }

                    result = diagonal;
                } else {
                    result = (byte) octantMap[0];
                }
            }
        }

        return result;
    }

    /**
     * Same scheme as direction8 with 16 numbers: straight steps give 0, 8, 12 and 4, double the
     * direction8 values, and each quadrant splits into three sectors by ratio bounds.
     */
    public static int direction16(int x1, int y1, int x2, int y2) {
        byte result;
        int quadrant;
        if (x2 - x1 == 0 && y1 - y2 == 0) {
            result = 0;
        } else if (x2 - x1 == 0) {
            if (y1 - y2 > 0) {
                result = 8;
            } else {
                result = 0;
            }
        } else if (y1 - y2 == 0) {
            if (x2 - x1 > 0) {
                result = 12;
            } else {
                result = 4;
            }
        } else {
            if (x2 - x1 > 0) {
                if (y1 - y2 > 0) {
                    quadrant = 0;
                } else {
                    quadrant = 3;
                }
            } else if (y1 - y2 > 0) {
                quadrant = 1;
            } else {
                quadrant = 2;
            }

            double length = FixedMath.sqrt(FixedMath.fromInt((x2 - x1) * (x2 - x1) + (y1 - y2) * (y1 - y2)));
            double ratio = FixedMath.fromInt(y1 - y2) / length;
            // Where two ranges share a bound, the earlier test wins, so exactly -0.8315 falls in
            // the 1 or 15 sector.
            if (ratio >= -1.0D && ratio <= -0.9808D) {
                result = 0;
            } else if (ratio >= 0.9808D && ratio <= 1.0D) {
                result = 8;
            } else if (ratio >= -0.1951D && ratio <= 0.1951D) {
                if (quadrant == 0 || quadrant == 3) {
                    result = 12;
                } else {
                    result = 4;
                }
            } else {
                byte sector;
                // Negative ratios, for a target at larger y, give 1, 2, 3 in quadrant 2 and 15,
                // 14, 13 otherwise, with the ratio nearest -1 giving 1 or 15.
                if (ratio >= -0.9808D && ratio <= -0.8315D) {
                    if (quadrant == 2) {
                        result = 1;
                    } else {
                        result = 15;
                    }
                } else if (ratio >= -0.8315D && ratio <= -0.5556D) {
                    if (quadrant == 2) {
                        result = 2;
                    } else {
                        result = 14;
                    }
                } else if (ratio >= -0.5556D && ratio <= -0.1951D) {
                    if (quadrant == 2) {
                        result = 3;
                    } else {
                        result = 13;
                    }
                } else if (ratio >= 0.1951D && ratio <= 0.5556D) {
                    // Positive ratios give 5, 6, 7 in quadrant 1 and 11, 10, 9 otherwise; for
                    // example 0.7 gives 6 in quadrant 1 and 10 in quadrant 0.
                    if (quadrant == 1) {
                        sector = 5;
                    } else {
                        sector = 11;
                    }

                    result = sector;
                } else if (ratio >= 0.5556D && ratio <= 0.8315D) {
                    if (quadrant == 1) {
                        sector = 6;
                    } else {
                        sector = 10;
                    }

                    result = sector;
                } else if (ratio >= 0.8315D && ratio <= 0.9808D) {
                    if (quadrant == 1) {
                        sector = 7;
                    } else {
                        sector = 9;
                    }

                    result = sector;
                } else {
                    result = (byte) identityMap[0];
                }
            }
        }

        return result;
    }

    /**
     * Returns a FixedMath angle measured from the +x direction and turning toward larger y: a
     * target straight right gives about 0, toward larger y about π/2, to the left about π, and
     * toward smaller y about 3π/2.
     */
    public static int angleBetween(int x1, int y1, int x2, int y2) {
        int distanceSquared = FixedMath.fromInt((x2 - x1) * (x2 - x1) + (y1 - y2) * (y1 - y2));
        int distance = FixedMath.sqrt(distanceSquared);
        // The value is scaled up by 8 before the integer division and scaled back down by 8 before
        // asin. Two equal points have no direction and take sine 0.
        int scaledSine = distance == 0 ? 0 : FixedMath.fromInt((FixedMath.fromInt(y1 - y2) << 3) / distance);
        int baseAngle = FixedMath.asin(scaledSine >> 3);
        int angle;
        // Equal x takes the left-hand branch, so two equal points, with sine 0, end at π plus asin
        // of 0 after the final flip.
        if (x2 - x1 > 0) {
            if (y1 - y2 <= 0) {
                angle = baseAngle + FixedMath.parse("6.2832");
            } else {
                angle = baseAngle;
            }
        } else {
            angle = FixedMath.parse("3.1416") - baseAngle;
        }

        // Subtracting from 2π reverses the turn so the angle grows toward larger y.
        angle = FixedMath.parse("6.2832") - angle;
        return angle;
    }

    /**
     * Counts whole 1005 ms units since the epoch; SmsOrder uses the difference of two calls as
     * elapsed time.
     */
    public static long getTimeSlot() {
        return System.currentTimeMillis() / 1005L;
    }
}
