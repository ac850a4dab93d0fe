/*
 * Builds a polyline that runs parallel to a given one at a fixed signed distance, so that several
 * styled lines can be drawn side by side. Each segment is first shifted on its own along its
 * perpendicular, giving a start/end pair per segment. Neighbouring pairs are then joined by moving
 * both the end of one and the start of the next to the point where the two shifted segments cross,
 * if they cross near that end. Last, the pairs are flattened into one point list.
 */
package pl.norririo.framework.core_treespot_framework.router.tile

import android.util.Pair

class MathUtils {
    // this function
    // creates an offset zigzag of points by leftOffset from current points
    // returns the points in order: left1, right1, left2, right2 ... leftN, rightN
    companion object {
        /**
         * Fewer than two input points give an empty list, and two points give just one shifted
         * pair. The sign of leftOffset picks the side: a negative value shifts the line the other
         * way.
         */
        fun createOffsetPoints(points: List<Point>, leftOffset: Double): List<Point> {
            val offsetPoints = arrayListOf<Pair<Point, Point>>()

            for (i in 0 until points.size - 1) {
                val dx = points[i + 1].x - points[i].x
                val dy = points[i + 1].y - points[i].y
                // Segment length; a zero-length segment gets a zero unit vector, so its pair stays
                // on the original points.
                val hip = Math.sqrt(dx * dx + dy * dy)

                val unitDx = if (hip != 0.0) dx / hip else 0.0
                val unitDy = if (hip != 0.0) dy / hip else 0.0
                // Rotating the unit direction (ux, uy) a quarter turn gives (-uy, ux). Example:
                // from (0,0) to (10,0) with offset 2, the unit vector is (1,0), the perpendicular
                // is (0,1), and the pair becomes (0,2) and (10,2).
                val unitPerpX = -unitDy
                val unitPerpY = unitDx

                val leftX = points[i].x + unitPerpX * leftOffset
                val leftY = points[i].y + unitPerpY * leftOffset
                val rightX = points[i + 1].x + unitPerpX * leftOffset
                val rightY = points[i + 1].y + unitPerpY * leftOffset

                val leftPoint = Point(leftX, leftY)
                val rightPoint = Point(rightX, rightY)
                offsetPoints.add(Pair(leftPoint, rightPoint))
            }

            // Pairs are handled in order, and each join updates the start of the next pair in
            // place, so the next join uses that already-moved start point.
            for (i in 0 until offsetPoints.size - 1) {
                val segment = offsetPoints[i]
                val nextSegment = offsetPoints[i + 1]

                var point = intersection(segment.first, segment.second, nextSegment.first, nextSegment.second)

                if (point != null) {
                    val dx = point.x - segment.second.x
                    val dy = point.y - segment.second.y

                    // Snaps only when the crossing is within sqrt(40) times the offset of the
                    // segment end, compared squared. With offset 2 the limit is 160 squared, about
                    // 12.6 px. A crossing farther away leaves the gap between the pairs as it is.
                    if (dx * dx + dy * dy < leftOffset * leftOffset * 40) {
                        segment.second.x = point.x
                        segment.second.y = point.y

                        nextSegment.first.x = point.x
                        nextSegment.first.y = point.y
                    }
                }
            }

            val offsetPointsZigzag = arrayListOf<Point>()
            for (i in offsetPoints.indices) {
                // Skips a start point that compares equal to the end point just added, as happens
                // after a joint was snapped.
                if (offsetPointsZigzag.isEmpty() || offsetPointsZigzag[offsetPointsZigzag.size - 1] != offsetPoints[i].first) {
                    offsetPointsZigzag.add(offsetPoints[i].first)
                }

                offsetPointsZigzag.add(offsetPoints[i].second)
            }

            return offsetPointsZigzag
        }


        /**
         * Returns where segments xy1-xy2 and xy3-xy4 cross, or null if they do not.
         */
        private fun intersection(xy1: Point, xy2: Point, xy3: Point, xy4: Point): Point? {
            // Line AB represented as a1x + b1y = c1
            val a1 = xy2.y - xy1.y
            val b1 = xy1.x - xy2.x
            val c1 = a1 * xy1.x + b1 * xy1.y

            // Line CD represented as a2x + b2y = c2
            val a2 = xy4.y - xy3.y
            val b2 = xy3.x - xy4.x
            val c2 = a2 * xy3.x + b2 * xy3.y

            // A zero determinant means the lines are parallel or the same line, so there is no
            // single crossing point.
            val delta = a1 * b2 - a2 * b1
            if (delta == 0.0) {
                return null
            }

            // Cramer's rule on the two equations a*x + b*y = c.
            val x = (b2 * c1 - b1 * c2) / delta
            val y = (a1 * c2 - a2 * c1) / delta
            val minX1 = Math.min(xy1.x, xy2.x)
            val maxX1 = Math.max(xy1.x, xy2.x)
            val maxY1 = Math.max(xy1.y, xy2.y)
            val minY1 = Math.min(xy1.y, xy2.y)
            val minX2 = Math.min(xy3.x, xy4.x)
            val maxX2 = Math.max(xy3.x, xy4.x)
            val maxY2 = Math.max(xy3.y, xy4.y)
            val minY2 = Math.min(xy3.y, xy4.y)

            // The point must lie inside both segments' bounding boxes. This limits it to the
            // segments themselves, not their infinite lines.
            if (x < minX1 || x > maxX1 || y < minY1 || y > maxY1
                    || x < minX2 || x > maxX2 || y < minY2 || y > maxY2
            ) {
                return null
            }

            // do not return intersection on original points
            if (xy1 == xy3 || xy1 == xy4 || xy2 == xy3 || xy2 == xy4) {
                return null
            }

            return Point(x, y)
        }
    }
}
