/*
 * Plane-geometry helpers on PointF and radians: offset points along a slope, Euclidean distance,
 * quadrant lookup, and an angle conversion that combines an angle with a quadrant.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {

    public static void addOffsetPoints(PointF point, float t, Double slope, List<PointF> offsetPoints) {

        float originalX = point.x;
        float originalY = point.y;
        // With a null slope the offset is horizontal, so the points become (x + t, y) and (x - t,
        // y).
        float beta = t;
        float offsetY = 0f;

        if (slope != null) {
            // Slope 1, t = √2: alpha = π/4, so beta = 1 and offsetY = 1, giving (x + 1, y + 1) and
            // (x - 1, y - 1).
            float alpha = (float) Math.atan(slope);
            beta = (float) (Math.cos(alpha) * t);
            offsetY = (float) (Math.sin(alpha) * t);
        }

        PointF matchPoint = new PointF(originalX + beta, originalY + offsetY);
        PointF matchPoint1 = new PointF(originalX - beta, originalY - offsetY);

        offsetPoints.add(matchPoint);
        offsetPoints.add(matchPoint1);
    }

    public static float distance(PointF pointA, PointF pointB) {
        // Euclidean distance; for example, (0, 0) to (3, 4) gives 5.
        return (float) Math.sqrt(Math.pow(pointA.x - pointB.x, 2) + Math.pow(pointA.y - pointB.y, 2));
    }

    // Quadrant of pointA around pointB with y pointing down; -1 when on an axis.
    public static int quadrant(PointF pointA, PointF pointB) {
        if (pointA.x > pointB.x) {
            if (pointA.y > pointB.y) {
                return 4;
            } else if (pointA.y < pointB.y) {
                return 1;
            }
        } else if (pointA.x < pointB.x) {
            if (pointA.y > pointB.y) {
                return 3;
            } else if (pointA.y < pointB.y) {
                return 2;
            }
        }
        return -1;
    }

    public static double quadrantAngle(double angle, int quadrant) {
        // Angle -π/6 in quadrant 2 is shifted to π/3, then adding π/2 gives 5π/6.
        if (angle < 0) {
            angle += Math.PI / 2;
        }
        return angle + (quadrant - 1) * Math.PI / 2;
    }
    public static double radiansToDegrees(double angle) {
        // π gives 180.
        return angle / (Math.PI * 2) * 360;
    }
}
