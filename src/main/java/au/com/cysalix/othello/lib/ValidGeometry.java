/*
 * Builds a flat disc of radius 15 in the z = 0 plane as a fan of segs triangles around a centre
 * vertex, with normals tilted outward and texture coordinates that run from centre to rim.
 * generate clears the arrays and then fills vertices, normals, texture coordinates and triangles.
 * Normals read the vertices, and the texture step reads mVertCount, so this order is required.
 */
package au.com.cysalix.othello.lib;

/**
 * Generates/Holds legal move geometry data
 */
public class ValidGeometry
{
  public int          mVertCount,
                      mTriCount;
  public short[]      mTris;
  public float[]      mVerts,
                      mNormals,
                      mTexts;

  private void generateVerts(int segs)
  {
    int off = 3;
    mVertCount = segs+1;
    double inc = Math.PI*2.0,
           rad = 15.0;
    mVerts = new float[mVertCount*3];
    mVerts[0] = 0;
    mVerts[1] = 0;
    mVerts[2] = 0;
    // Rim points start at (0, 15) for s = 0 and step by 2*pi/segs, turning clockwise as seen from
    // +z.
    for (int s=0;s<segs;s++)
    {
      double ang = inc*((double)s)/((double)segs);
      mVerts[off++] = (float)(Math.sin(ang)*rad);
      mVerts[off++] = (float)(Math.cos(ang)*rad);
      mVerts[off++] = 0;
    }
  }

  private void generateNorms(int segs)
  {
    int off = 3;
    mNormals = new float[mVertCount*3];
    mNormals[0] = 0;
    mNormals[1] = 0;
    mNormals[2] = 1;
    // mVerts[4] is the first rim point's y, which is 15, so len = sqrt(225+144) ≈ 19.21 and each
    // rim normal (x, y, 12)/len has unit length; segs must be at least 1 for that element to
    // exist.
    double len = Math.sqrt(mVerts[4]*mVerts[4]+12.0*12.0);
    for (int v=1;v<mVertCount;v++)
    {
      int off2 = off;
      mNormals[off++] = (float)(mVerts[off2++]/len);
      mNormals[off++] = (float)(mVerts[off2++]/len);
      mNormals[off++] = (float)(12.0/len);
    }
  }

  private void generateTexts()
  {
    mTexts = new float[mVertCount*2];
    // Texture v runs from 0 at the centre to 1 on the rim while u stays at 0.5, so only the middle
    // column of the texture is sampled.
    mTexts[0] = 0.5f;
    mTexts[1] = 0.0f;
    int off = 2;
    for (int v=1;v<mVertCount;v++)
    {
      mTexts[off++] = 0.5f;
      mTexts[off++] = 1.0f;
    }
  }

  private void generateTris(int segs)
  {
    mTriCount = segs;
    mTris = new short[mTriCount*3];
    for (int s=0;s<segs;s++)
    {
      int off = s*3;
      mTris[off++] = 0;
      // Listing centre, next, then current gives counterclockwise winding seen from +z, and the
      // modulo closes the last triangle back onto vertex 1.
      mTris[off++] = (short)(((s+1)%segs)+1);
      mTris[off++] = (short)(s+1);
    }
  }

  /**
   * Generate all the Legal Move tag geometry
   */
  public void generate(int segs)
  {
    clear();
    generateVerts(segs);
    generateNorms(segs);
    generateTexts();
    generateTris(segs);
  }

  /**
   * Clear all Legal Move tag geometry
   */
  public void clear()
  {
    mVertCount = 0;
    mTriCount = 0;
    mVerts = null;
    mNormals = null;
    mTexts = null;
    mTris = null;
  }
}
