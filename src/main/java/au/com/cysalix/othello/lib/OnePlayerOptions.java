/*
 * Plain holder for the chosen play mode and skill level.
 */
package au.com.cysalix.othello.lib;

public class OnePlayerOptions {
    public enum Mode { Black, White, Both };
    public Mode mPlayMode;
    public int mSkillLevel;
}
