package cz.tordalia.analyst.symmetry;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A plane in 3D: the points x with normal·x = distance. The normal is kept as given; callers
 * normalize it where a unit normal is needed.
 */
public class Plane {

    /**
     * Below this, 1 + from·to counts as zero: the vectors are opposite.
     */
    private static final double OPPOSITE_TOLERANCE = 1e-12;

    private final Vector3d normal;
    private final double distance;

    /**
     * @param normal the plane's normal, copied
     * @param distance the value of normal·x for the plane's points
     */
    public Plane(Vector3d normal, double distance) {
        this.normal = new Vector3d(normal);
        this.distance = distance;
    }

    /**
     * Copies a plane.
     *
     * @param plane the plane to copy
     */
    public Plane(Plane plane) {
        this(plane.normal, plane.distance);
    }

    /**
     * @return the plane's own normal, not a copy
     */
    public Vector3d getNormal() {
        return normal;
    }

    /**
     * @return the value of normal·x for the plane's points
     */
    public double getDistance() {
        return distance;
    }

    /**
     * @return a new point, normal·distance
     */
    public Point3d getPlanePoint() {
        Point3d point = new Point3d(normal);
        point.scale(distance);
        return point;
    }

    /**
     * @param value what to add to the distance
     * @return a new plane with the same normal and the distance plus value
     */
    public Plane shift(double value) {
        return new Plane(normal, distance + value);
    }

    /**
     * @return a new plane with the normal and the distance negated: the same points
     */
    public Plane flip() {
        Vector3d flipped = new Vector3d(normal);
        flipped.negate();
        return new Plane(flipped, -distance);
    }

    /**
     * @param point the point to measure
     * @return the signed distance normal·point − distance
     */
    public double getPointDistance(Point3d point) {
        return normal.x * point.x + normal.y * point.y + normal.z * point.z - distance;
    }

    /**
     * @param point the point to project
     * @return a new point, point moved along the normal by minus its signed distance
     */
    public Point3d projectToPlane(Point3d point) {
        Point3d projected = new Point3d();
        projected.scaleAdd(-getPointDistance(point), normal, point);
        return projected;
    }

    /**
     * @param point the point to reflect
     * @return a new point, point moved along the normal by minus twice its signed distance
     */
    public Point3d reflectPointOverPlane(Point3d point) {
        Point3d reflected = new Point3d();
        reflected.scaleAdd(-2 * getPointDistance(point), normal, point);
        return reflected;
    }

    /**
     * Mirrors a unit vector over the plane, v − 2(v·n)n, taken as the in-plane part n×(v×n)
     * less the normal part (v·n)n and normalized, which keeps axis cases exact.
     *
     * @param vector the unit vector to reflect
     * @return a new unit vector
     */
    public Vector3d reflectUnitVectorOverPlane(Vector3d vector) {
        Vector3d crossed = new Vector3d();
        crossed.cross(vector, normal);
        Vector3d reflected = new Vector3d();
        reflected.cross(normal, crossed);
        reflected.scaleAdd(-vector.dot(normal), normal, reflected);
        reflected.normalize();
        return reflected;
    }

    /**
     * The rotation about the axis from×to that turns the unit vector from onto the unit vector
     * to: I + [v]× + [v]×²/(1 + c), v = from×to, c = from·to. When from is opposite to to, it
     * is the half turn I + 2[a]×² about a unit axis a perpendicular to from.
     *
     * @param to the unit vector to turn onto
     * @param from the unit vector to turn
     * @param result the matrix to fill, or null for a new one
     * @return result, or the new matrix
     */
    public static Matrix4d getRotationAroundAxis(Vector3d to, Vector3d from, Matrix4d result) {
        Vector3d axis = new Vector3d();
        axis.cross(from, to);
        double cosine = from.dot(to);
        boolean opposite = 1 + cosine < OPPOSITE_TOLERANCE;
        if (opposite) {
            axis.cross(from, Math.abs(from.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
            axis.normalize();
        }
        Matrix3d skew = new Matrix3d(0, -axis.z, axis.y, axis.z, 0, -axis.x, -axis.y, axis.x, 0);
        Matrix3d rotation = new Matrix3d();
        rotation.mul(skew, skew);
        rotation.mul(opposite ? 2 : 1 / (1 + cosine));
        if (!opposite) {
            rotation.add(skew);
        }
        rotation.m00 += 1;
        rotation.m11 += 1;
        rotation.m22 += 1;
        if (result == null) {
            result = new Matrix4d();
        }
        result.set(rotation);
        return result;
    }

    /**
     * The matrix that turns other's normal onto this plane's normal and, when translate is
     * true, then moves other's plane point onto this plane's point, carrying other onto this
     * plane.
     *
     * @param other the plane to align
     * @param translate whether to add the translation
     * @return a new matrix
     */
    public Matrix4d getAlignmentMatrix(Plane other, boolean translate) {
        Matrix4d alignment = getRotationAroundAxis(normal, other.normal, null);
        if (translate) {
            Point3d otherPoint = other.getPlanePoint();
            alignment.transform(otherPoint);
            Vector3d translation = new Vector3d(getPlanePoint());
            translation.sub(otherPoint);
            alignment.setTranslation(translation);
        }
        return alignment;
    }
}
