/*
 * Reuses the library's one-player statistics screen, adding no members.
 */
package au.com.cysalix.othello.free;

import au.com.cysalix.othello.lib.OnePlayerStatsFragment;

public class TrackedOnePlayerStatsFragment extends OnePlayerStatsFragment
{

}
