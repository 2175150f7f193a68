package com.garvenor.utils;

import android.graphics.Point;

/**
 * Geometry of the rocker. Angles are in radians in screen coordinates (y grows downwards), as
 * Math.atan2 gives them: 0 points right, -PI/2 up and PI/2 down.
 */
public class MathUtils {

    /**
     * Distance between (x1, y1) and (x2, y2), cut to an int.
     */
    public static int getLength(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Direction from a to b.
     */
    public static float getRadian(Point a, Point b) {
        return (float) Math.atan2(b.y - a.y, b.x - a.x);
    }

    /**
     * The point at distance cutRadius from a in the direction of b.
     */
    public static Point getBorderPoint(Point a, Point b, int cutRadius) {
        return getBorderPoint(a, getRadian(a, b), cutRadius);
    }

    /**
     * The point at distance cutRadius from a in the direction radian.
     */
    public static Point getBorderPoint(Point a, double radian, int cutRadius) {
        return new Point(a.x + (int) (cutRadius * Math.cos(radian)), a.y + (int) (cutRadius * Math.sin(radian)));
    }
}
