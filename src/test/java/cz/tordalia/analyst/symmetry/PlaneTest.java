/*
 * Checks the Plane type, a plane given by a normal and a signed distance, through construction,
 * copying, shift and flip, projection, reflection of points and unit vectors, signed point
 * distance, and the matrices that turn one normal or plane onto another. The expected numbers pin
 * the conventions: the plane point is normal times distance, a point's signed distance is its dot
 * product with the normal minus the plane distance, and points reflect across that plane. Each
 * test builds its own planes, so no state is shared between tests.
 */
package cz.tordalia.analyst.symmetry;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class PlaneTest {

    @Test
    public void construction() {
        // Normalizing gives (-1,-1,-1)/√3, so the expected plane points below are multiples of
        // 1/√3 ≈ 0.577.
        Vector3d norm = new Vector3d(-1, -1, -1);
        norm.normalize();
        Plane p = new Plane(norm, -3);
        assertEquals(norm, p.getNormal());
        assertEquals(-3.0, p.getDistance());

        // The copy must reproduce both normal and distance; the normal is compared by component
        // values.
        p = new Plane(p);
        assertEquals(norm, p.getNormal());
        assertEquals(-3.0, p.getDistance());
    }
    
    @Test
    public void modification() {
        Vector3d norm = new Vector3d(-1, -1, -1);
        norm.normalize();

        Plane p = new Plane(norm, -3);
        // The plane point is normal times distance: (-1/√3)·(-3) = √3 ≈ 1.732 in each component.
        assertTrue(p.getPlanePoint().epsilonEquals(
                new Vector3d(1.7320508075688776, 1.7320508075688776, 1.7320508075688776), 0.001));
        
        // shift adds its argument to the distance, giving -2 and 2/√3 ≈ 1.155; the next assertion
        // expects -4 rather than -3, so shift must leave p itself unchanged.
        assertTrue(p.shift(1.0).getPlanePoint().epsilonEquals(
                new Vector3d(1.1547005383792517, 1.1547005383792517, 1.1547005383792517), 0.001));
        
        // Distance -3 - 1 = -4 gives 4/√3 ≈ 2.309.
        assertTrue(p.shift(-1.0).getPlanePoint().epsilonEquals(
                new Vector3d( 2.3094010767585034, 2.3094010767585034, 2.3094010767585034), 0.001));
        
        Vector3d n2 = new Vector3d(norm);
        n2.scale(-1.0);
        // flip reverses the normal and negates the distance; calling it twice on p and still
        // expecting distance 3 shows it returns a new plane instead of toggling p.
        assertEquals(n2, p.flip().getNormal());
        assertEquals(3.0, p.flip().getDistance());
    }    
    
    @Test
    public void projectToPlane() {
        // With normal (-1,0,0) and distance -3 the plane is x = 3, so projection replaces only the
        // x coordinate.
        Plane p = new Plane(new Vector3d(-1, 0, 0), -3);
        assertTrue(p.projectToPlane(new Point3d(9, 9, 9)).epsilonEquals(
                new Vector3d(3, 9, 9), 0.001));
        assertTrue(p.projectToPlane(new Point3d(-9, -9, -9)).epsilonEquals(
                new Vector3d(3, -9, -9), 0.001));
        assertTrue(p.projectToPlane(new Point3d(0, 0, 0)).epsilonEquals(
                new Vector3d(3, 0, 0), 0.001));

        // Distance 3 moves the plane to x = -3 under the same normal.
        p = new Plane(new Vector3d(-1, 0, 0), 3);
        assertTrue(p.projectToPlane(new Point3d(9, 9, 9)).epsilonEquals(
                new Vector3d(-3, 9, 9), 0.001));
        assertTrue(p.projectToPlane(new Point3d(-9, -9, -9)).epsilonEquals(
                new Vector3d(-3, -9, -9), 0.001));
        assertTrue(p.projectToPlane(new Point3d(0, 0, 0)).epsilonEquals(
                new Vector3d(-3, 0, 0), 0.001));

        Vector3d norm = new Vector3d(-1, -1, -1);
        norm.normalize();

        // All three points lie on the line through the origin along the normal, so each projects
        // onto the same plane point (√3, √3, √3).
        p = new Plane(norm, -3);
        assertTrue(p.projectToPlane(new Point3d(9, 9, 9)).epsilonEquals(
                new Vector3d(1.7320508075688776, 1.7320508075688776, 1.7320508075688776), 0.001));
        assertTrue(p.projectToPlane(new Point3d(-9, -9, -9)).epsilonEquals(
                new Vector3d(1.7320508075688776, 1.7320508075688776, 1.7320508075688776), 0.001));
        assertTrue(p.projectToPlane(new Point3d(0, 0, 0)).epsilonEquals(
                new Vector3d(1.7320508075688776, 1.7320508075688776, 1.7320508075688776), 0.001));
    }

    @Test
    public void reflectOverPlane() {
        // Reflection moves a point by twice its signed distance against the normal: (9,9,9) has
        // distance -6, so x becomes 9 - 12 = -3.
        Plane p = new Plane(new Vector3d(-1, 0, 0), -3);
        assertTrue(p.reflectPointOverPlane(new Point3d(9, 9, 9)).epsilonEquals(
                new Vector3d(-3, 9, 9), 0.001));
        assertTrue(p.reflectPointOverPlane(new Point3d(-9, -9, -9)).epsilonEquals(
                new Vector3d(15, -9, -9), 0.001));
        assertTrue(p.reflectPointOverPlane(new Point3d(0, 0, 0)).epsilonEquals(
                new Vector3d(6, 0, 0), 0.001));

        p = new Plane(new Vector3d(-1, 0, 0), 3);
        assertTrue(p.reflectPointOverPlane(new Point3d(9, 9, 9)).epsilonEquals(
                new Vector3d(-15, 9, 9), 0.001));
        assertTrue(p.reflectPointOverPlane(new Point3d(-9, -9, -9)).epsilonEquals(
                new Vector3d(3, -9, -9), 0.001));
        assertTrue(p.reflectPointOverPlane(new Point3d(0, 0, 0)).epsilonEquals(
                new Vector3d(-6, 0, 0), 0.001));

        Vector3d norm = new Vector3d(-1, -1, -1);
        norm.normalize();

        // For (9,9,9) the signed distance is -9√3 + 3 ≈ -12.588, and each component moves by
        // 2·(-12.588)/√3 ≈ -14.536, landing at ≈ -5.536.
        p = new Plane(norm, -3);
        assertTrue(p.reflectPointOverPlane(new Point3d(9, 9, 9)).epsilonEquals(
                new Vector3d(-5.535898384862248, -5.535898384862248, -5.535898384862248), 0.001));
        assertTrue(p.reflectPointOverPlane(new Point3d(-9, -9, -9)).epsilonEquals(
                new Vector3d(12.464101615137768, 12.464101615137768, 12.464101615137768), 0.001));
        assertTrue(p.reflectPointOverPlane(new Point3d(0, 0, 0)).epsilonEquals(
                new Vector3d(3.464101615137756, 3.464101615137756, 3.464101615137756), 0.001));
    }

    @Test
    public void reflectUnitVectorOverPlane() {
        // Unit vectors reflect as directions: only the component along the normal flips and the
        // distance plays no part, so (1,0,0) becomes (-1,0,0) although the plane sits at x = 3.
        Plane p = new Plane(new Vector3d(-1, 0, 0), -3);

        Vector3d n = new Vector3d(1, 0, 0);
        Vector3d nn = new Vector3d(-1, 0, 0);
        assertEquals(nn, p.reflectUnitVectorOverPlane(n));

        n = new Vector3d(1, 1, 1);
        n.normalize();
        nn = new Vector3d(-1, 1, 1);
        nn.normalize();
        assertTrue(p.reflectUnitVectorOverPlane(n).epsilonEquals(nn, 0.001));

        p = new Plane(new Vector3d(-1, -1, -1), 3);
        // Normalizing through the getter changes the plane only if getNormal returns the plane's
        // own vector; the expected results assume a unit normal.
        p.getNormal().normalize();
        n = new Vector3d(-1, -1, -1);
        n.normalize();
        nn = new Vector3d(1, 1, 1);
        nn.normalize();
        // A vector parallel to the normal is reversed entirely.
        assertEquals(nn, p.reflectUnitVectorOverPlane(n));

        p = new Plane(new Vector3d(-1, 0, -1), 3);
        p.getNormal().normalize();
        n = new Vector3d(1, 0, 0);
        nn = new Vector3d(0, 0, -1);
        // The component of (1,0,0) along the normal (-1,0,-1)/√2 is -1/√2; subtracting twice that
        // component, which is (1,0,1), leaves (0,0,-1).
        assertEquals(nn, p.reflectUnitVectorOverPlane(n));
    }

    @Test
    public void getPointDistance() {
        // Signed distance is normal·point minus distance: -9 - (-3) = -6 for (9,9,9).
        Plane p = new Plane(new Vector3d(-1, 0, 0), -3);
        assertEquals(-6.0, p.getPointDistance(new Point3d(9, 9, 9)));
        assertEquals(12.0, p.getPointDistance(new Point3d(-9, -9, -9)));
        assertEquals(3.0, p.getPointDistance(new Point3d(0, 0, 0)));

        p = new Plane(new Vector3d(-1, 0, 0), 3);
        assertEquals(-12.0, p.getPointDistance(new Point3d(9, 9, 9)));
        assertEquals(6.0, p.getPointDistance(new Point3d(-9, -9, -9)));
        assertEquals(-3.0, p.getPointDistance(new Point3d(0, 0, 0)));

        // This block and the next negate earlier blocks: flipping both normal and distance
        // describes the same plane from the other side, so each signed distance changes sign.
        p = new Plane(new Vector3d(1, 0, 0), 3);
        assertEquals(6.0, p.getPointDistance(new Point3d(9, 9, 9)));
        assertEquals(-12.0, p.getPointDistance(new Point3d(-9, -9, -9)));
        assertEquals(-3.0, p.getPointDistance(new Point3d(0, 0, 0)));

        p = new Plane(new Vector3d(1, 0, 0), -3);
        assertEquals(12.0, p.getPointDistance(new Point3d(9, 9, 9)));
        assertEquals(-6.0, p.getPointDistance(new Point3d(-9, -9, -9)));
        assertEquals(3.0, p.getPointDistance(new Point3d(0, 0, 0)));
    }

    @Test
    public void getRotationAroundAxis() {
        Plane p = new Plane(new Vector3d(1, 0, 0), 0);
        Vector3d n = new Vector3d(1, 0, 0);
        // The returned transform turns the second argument onto the first, passed null as third
        // argument throughout; each case rotates n in place and compares it with the normal.
        Plane.getRotationAroundAxis(p.getNormal(), n, null).transform(n);
        assertEquals(p.getNormal(), n);

        // Opposite vectors need a half turn, and neither they nor parallel ones yield a rotation
        // axis by cross product, so both are covered.
        n = new Vector3d(-1, 0, 0);
        Plane.getRotationAroundAxis(p.getNormal(), n, null).transform(n);
        assertEquals(p.getNormal(), n);

        n = new Vector3d(0, 1, 0);
        Plane.getRotationAroundAxis(p.getNormal(), n, null).transform(n);
        assertEquals(p.getNormal(), n);

        n = new Vector3d(0, -1, 0);
        Plane.getRotationAroundAxis(p.getNormal(), n, null).transform(n);
        assertEquals(p.getNormal(), n);

        n = new Vector3d(1, 1, 1);
        n.normalize();
        Plane.getRotationAroundAxis(p.getNormal(), n, null).transform(n);
        assertTrue(p.getNormal().epsilonEquals(n, 0.001));

        n = new Vector3d(-1, -1, -1);
        n.normalize();
        Plane.getRotationAroundAxis(p.getNormal(), n, null).transform(n);
        assertTrue(p.getNormal().epsilonEquals(n, 0.001));
    }

    @Test
    public void getAlignmentMatrix() {
        Vector3d n1 = new Vector3d(1, 0, 0);
        n1.normalize();
        Plane plane1 = new Plane(n1, 3);
        Vector3d n2 = new Vector3d(0, 1, 0);
        n2.normalize();
        Plane plane2 = new Plane(n2, 3);

        // Both planes have distance 3, so turning plane2's normal (0,1,0) onto (1,0,0) already
        // carries its point (0,3,0) to plane1's point (3,0,0).
        Point3d p = plane2.getPlanePoint();
        plane1.getAlignmentMatrix(plane2, true).transform(p);
        assertEquals(plane1.getPlanePoint(), p);

        n2 = new Vector3d(0, 1, 0);
        n2.normalize();
        // Distance -3 puts plane2's point at (0,-3,0); with translation on, the matrix must still
        // land it on (3,0,0).
        plane2 = new Plane(n2, -3);

        p = plane2.getPlanePoint();
        plane1.getAlignmentMatrix(plane2, true).transform(p);
        assertEquals(plane1.getPlanePoint(), p);

        // The plane point here is about 5.774 in each component, and only an approximate match is
        // asserted.
        n2 = new Vector3d(-1, -1, -1);
        n2.normalize();
        plane2 = new Plane(n2, -10);

        p = plane2.getPlanePoint();
        plane1.getAlignmentMatrix(plane2, true).transform(p);
        assertTrue(plane1.getPlanePoint().epsilonEquals(p, 0.001));

        n2 = new Vector3d(-1, -1, -1);
        n2.normalize();
        // Positive distance 10 puts the plane point on the other side of the origin, about -5.774
        // per component.
        plane2 = new Plane(n2, 10);

        p = plane2.getPlanePoint();
        plane1.getAlignmentMatrix(plane2, true).transform(p);
        assertTrue(plane1.getPlanePoint().epsilonEquals(p, 0.001));
    }

    @Test
    public void getAlignmentMatrixWithoutTranslation() {
        // Rotation alone turns plane2's point (0,−3,0) onto plane1's normal line at plane2's
        // distance, (−3,0,0), not onto plane1's point (3,0,0).
        Plane plane1 = new Plane(new Vector3d(1, 0, 0), 3);
        Plane plane2 = new Plane(new Vector3d(0, 1, 0), -3);
        Point3d p = plane2.getPlanePoint();
        plane1.getAlignmentMatrix(plane2, false).transform(p);
        assertEquals(new Point3d(-3, 0, 0), p);
    }
}
