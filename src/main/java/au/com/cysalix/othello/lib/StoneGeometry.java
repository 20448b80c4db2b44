/*
 * Builds an indexed triangle mesh for a stone: a flat top centre, a rim rounded on a radius-4
 * quarter circle whose outer edge meets an equator at radius 28, swept around the z axis and
 * mirrored below z = 0. generate clears the arrays and then fills vertices, normals, triangle
 * indices and per-vertex colours in that order, because the later steps read mVertCount and the
 * earlier arrays. The top half holds vertex 0 plus rings points per slice, and the bottom half
 * repeats it with z negated, offset by half the vertex count.
 */
package au.com.cysalix.othello.lib;

/**
 * Generates/holds the stone geometry data
 */
public class StoneGeometry
{
  /**
   * The vertex count is 2*rings*slices+2 and the triangle count is 2*slices+4*(rings-1)*slices;
   * indices are stored as short, so the vertex count must stay within the short range.
   */
  public int          mVertCount,
                      mTriCount;
  public short[]      mTris;
  public float[]      mVerts,
                      mNormals,
                      mColour,
                      mText;

  private void generateVerts(int slices, int rings)
  {
    int off = 3,
        vcount = 2*rings*slices+2;
    double height = 6.0;
    mVertCount = vcount;
    mVerts = new float[vcount*3];
    mVerts[0] = 0.0f;
    mVerts[1] = 0.0f;
    mVerts[2] = (float)height;
    // Slice 0 profile at angle 0 is rings-1 points on a quarter circle of radius 4 centred at
    // x=24, z=2; e.g. rings=5 gives angles pi/8, pi/4, 3pi/8 and pi/2, the last at (28, 0, 2).
    for (int r=0;r<rings-1;r++)
    {
      double angle = (r+1)*Math.PI/2.0/(rings-1);
      mVerts[off++] = (float)(Math.sin(angle)*4.0+24.0);
      mVerts[off++] = 0;
      mVerts[off++] = (float)(Math.cos(angle)*4.0+height-4.0);
    }
    // The closing point lies on the equator, so each slice holds exactly rings points.
    mVerts[off++] = (float)(24.0+4.0);
    mVerts[off++] = 0.0f;
    mVerts[off++] = 0.0f;
    // Slices 1 to slices-1 rotate slice 0's points (read from offset 3) about z by 2*pi*s/slices,
    // so vertex s*rings+r is profile point r of slice s.
    for (int s=1;s<slices;s++)
    {
      double slice = Math.PI*2.0*((double)s)/((double) slices),
          sin = Math.sin(slice),
          cos = Math.cos(slice);
      int poff = 3;
      for (int r=0;r<rings;r++)
      {
        mVerts[off++] = (float)(mVerts[poff]*cos);
        mVerts[off++] = (float)(mVerts[poff]*sin);
        mVerts[off++] = mVerts[poff+2];
        poff += 3;
      }
    }
    // Copies the top half, centre included, into the second half with z negated; the equator
    // points end up duplicated at z = 0.
    int half = vcount/2,
        voff = half*3;
    for (int v=0;v<half;v++)
    {
      int o = v*3;
      mVerts[voff+o]   = mVerts[o];
      mVerts[voff+o+1] = mVerts[o+1];
      mVerts[voff+o+2] = -mVerts[o+2];
    }
  }

  private void generateNorms(int slices, int rings)
  {
    // The centre and the first profile point face straight up; the loop fills in from the second.
    int off = 6;
    mNormals = new float[mVertCount*3];
    mNormals[0] = 0;
    mNormals[1] = 0;
    mNormals[2] = 1;
    mNormals[3] = 0;
    mNormals[4] = 0;
    mNormals[5] = 1;
    // Each interior profile point r+1 gets a normal perpendicular to the sum of the unit edge
    // directions into and out of it, turned a quarter turn in the x-z plane as (-z, 0, x) so it
    // points outward; with rings at least 3 this and the fixed entries around it give exactly
    // rings profile normals.
    for (int r=1;r<rings-2;r++)
    {
      int poff = r*3;
      double ux = mVerts[poff+6]-mVerts[poff+3];
      double uz = mVerts[poff+8]-mVerts[poff+5];
      double ulen = Math.sqrt((ux*ux)+(uz*uz));
      double vx = (mVerts[poff+3]-mVerts[poff]);
      double vz = (mVerts[poff+5]-mVerts[poff+2]);
      double vlen = Math.sqrt((vx*vx)+(vz*vz));
      vx = vx/vlen+ux/ulen;
      vz = vz/vlen+uz/ulen;
      vlen = Math.sqrt((vx*vx)+(vz*vz));
      mNormals[off++] = (float)(-vz/vlen);
      mNormals[off++] = 0;
      mNormals[off++] = (float)(vx/vlen);
    }
    // The last rim point and the equator point both face straight out along x.
    mNormals[off++] = 1;
    mNormals[off++] = 0;
    mNormals[off++] = 0;
    mNormals[off++] = 1;
    mNormals[off++] = 0;
    mNormals[off++] = 0;
    // The normals are rotated and mirrored exactly like the vertices, so normal i matches vertex
    // i, and negating z keeps the bottom normals pointing outward.
    for (int s=1;s<slices;s++)
    {
      double slice = Math.PI*2.0*((double)s)/((double) slices),
             sin = Math.sin(slice),
             cos = Math.cos(slice);
      int poff = 3;
      for (int r=0;r<rings;r++)
      {
        mNormals[off++] = (float)(mNormals[poff]*cos);
        mNormals[off++] = (float)(mNormals[poff]*sin);
        mNormals[off++] = mNormals[poff+2];
        poff += 3;
      }
    }
    int half = mVertCount/2,
        voff = half*3;
    for (int v=0;v<half;v++)
    {
      int o = v*3;
      mNormals[voff+o]   = mNormals[o];
      mNormals[voff+o+1] = mNormals[o+1];
      mNormals[voff+o+2] = -mNormals[o+2];
    }
  }

  /**
   * Triangles are laid out as slices top-fan triangles, then slices bottom-fan ones, then the
   * top-half side quads as two triangles each, then the mirrored bottom quads; bottom triangles
   * list their vertices in reverse so the winding stays outward after the z flip.
   */
  private void generateTris(int slices, int rings)
  {
    int topCount = slices*2,
        sideCount = 4*(rings-1)*slices,
        halfSides = sideCount/2,
        half = mVertCount/2;
    mTriCount = topCount+sideCount;
    mTris = new short[mTriCount*3];
    for (int s=0;s<slices;s++)
    {
      int t = s*3;
      mTris[t]   = 0;
      mTris[t+1] = (short)(s*rings+1);
      mTris[t+2] = (short)((s+1)*rings+1);
      t += slices*3;
      mTris[t]   = (short)(half);
      mTris[t+1] = (short)((s+1)*rings+half+1);
      mTris[t+2] = (short)(s*rings+half+1);
    }
    // For the last slice, (s+1)*rings+1 equals half, the bottom centre, and (s+1)*rings+half+1
    // equals the vertex count, past the end, so both fan entries are wrapped back to slice 0's
    // first point.
    mTris[(slices-1)*3+2] = 1;
    mTris[(slices*2-1)*3+1] = (short)(half+1);
    // Bottom-half side triangles start halfSides triangles after the top-half ones.
    int off = halfSides*3;
    for (int s=0;s<slices;s++)
    {
      int s2 = (s+1)%slices;
      for (int r=1;r<rings;r++)
      {
        // This quad joins profile points r and r+1 of slices s and s2; e.g. slices=16, rings=4,
        // s=0, r=1 puts its two triangles at indices 32 and 33.
        int t = topCount*3+((rings-1)*s+(r-1))*6,
            off2 = t+off;
        mTris[t]   = (short)(s*rings+r);
        mTris[t+1] = (short)(s*rings+r+1);
        mTris[t+2] = (short)(s2*rings+r);
        mTris[t+3] = (short)(s2*rings+r+1);
        mTris[t+4] = (short)(s2*rings+r);
        mTris[t+5] = (short)(s*rings+r+1);
        mTris[off2]   = (short)(s*rings+r+half);
        mTris[off2+1] = (short)(s2*rings+r+half);
        mTris[off2+2] = (short)(s*rings+r+1+half);
        mTris[off2+3] = (short)(s2*rings+r+1+half);
        mTris[off2+4] = (short)(s*rings+r+1+half);
        mTris[off2+5] = (short)(s2*rings+r+half);
      }
    }
  }

  /**
   * Stores one float per vertex, 0 for the top half and 0.5 for the bottom half, so the two faces
   * get different values.
   */
  private void generateColours()
  {
    int count = mVertCount/2;
    mColour = new float[mVertCount];
    for (int v=0;v<count;v++)
    {
      mColour[v] = 0;
      mColour[v+count] = (float)0.5;
    }
  }

  /**
   * Generate all the stone geometry
   */
  public void generate(int slices, int rings)
  {
    clear();
    generateVerts(slices,rings);
    generateNorms(slices,rings);
    generateTris(slices,rings);
    generateColours();
  }

  /**
   * Clear the stone geometry
   */
  public void clear()
  {
    mVertCount = 0;
    mTriCount = 0;
    mVerts = null;
    mNormals = null;
    mColour = null;
    mText = null;
    mTris = null;
  }
}
