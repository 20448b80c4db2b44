/*
 * Supplies one of four coordinate transforms that turn a position's x and y by a multiple of a
 * quarter turn while leaving z untouched. The factory is built on first use and maps levels 0 to 3
 * to the classes for 0, 90, 180 and 270 degrees.
 */
package au.com.cysalix.othello.lib;

public class Orientation {
    private static Factory<Transform, Integer> mFactory = null;

    public static Transform getTransform(int level) throws Exception {
        if (mFactory == null) {
            mFactory = new Factory<>();
            mFactory.register(OT000.class, 0);
            mFactory.register(OT090.class, 1);
            mFactory.register(OT180.class, 2);
            mFactory.register(OT270.class, 3);
        }

        return mFactory.create(level);
    }

    public interface Transform {
        float getX(float pos[]);
        float getY(float pos[]);
        float getZ(float pos[]);
    }

    public static class OT000 implements Transform {
        @Override
        public float getX(float pos[]) {
            return pos[0];
        }

        @Override
        public float getY(float pos[]) {
            return pos[1];
        }

        @Override
        public float getZ(float pos[]) {
            return pos[2];
        }
    }

    /**
     * Maps (x, y) to (-y, x): (1, 0) becomes (0, 1), a quarter turn counterclockwise when y points
     * up.
     */
    public static class OT090 implements Transform {
        @Override
        public float getX(float pos[]) {
            return -pos[1];
        }

        @Override
        public float getY(float pos[]) {
            return pos[0];
        }

        @Override
        public float getZ(float pos[]) {
            return pos[2];
        }
    }

    /**
     * Negates x and y, a half turn: (1, 2) becomes (-1, -2).
     */
    public static class OT180 implements Transform {
        @Override
        public float getX(float pos[]) {
            return -pos[0];
        }

        @Override
        public float getY(float pos[]) {
            return -pos[1];
        }

        @Override
        public float getZ(float pos[]) {
            return pos[2];
        }
    }

    /**
     * Maps (x, y) to (y, -x), the inverse of OT090: (0, 1) becomes (1, 0).
     */
    public static class OT270 implements Transform {
        @Override
        public float getX(float pos[]) {
            return pos[1];
        }

        @Override
        public float getY(float pos[]) {
            return -pos[0];
        }

        @Override
        public float getZ(float pos[]) {
            return pos[2];
        }
    }
}
