package au.com.cysalix.othello.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoneGeometryTest {
    private static void assertNormal(StoneGeometry geom, int vertex, double x, double z) {
        assertEquals("x of " + vertex, x, geom.mNormals[vertex * 3], 1e-5);
        assertEquals("y of " + vertex, 0, geom.mNormals[vertex * 3 + 1], 1e-5);
        assertEquals("z of " + vertex, z, geom.mNormals[vertex * 3 + 2], 1e-5);
    }

    @Test
    public void eachProfilePointHasItsOwnNormal() {
        // As GLStone makes it: 24 slices of 6 profile points.
        int slices = 24, rings = 6;
        StoneGeometry geom = new StoneGeometry();
        geom.generate(slices, rings);
        // The centre and the first point face up; the rim's points face out from its centre, the
        // last two sideways.
        assertNormal(geom, 0, 0, 1);
        assertNormal(geom, 1, 0, 1);
        for (int point = 2; point < rings; point++) {
            double angle = point * Math.PI / 2 / (rings - 1);
            assertNormal(geom, point, Math.sin(angle), Math.cos(angle));
        }
        assertNormal(geom, rings, 1, 0);
        // The mirrored edge point of slice 0.
        assertNormal(geom, geom.mVertCount / 2 + rings, 1, 0);
    }
}
