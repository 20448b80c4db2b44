/*
 * Reuses the library's one-player options screen, adding no members.
 */
package au.com.cysalix.othello.free;

import au.com.cysalix.othello.lib.OnePlayerOptionsFragment;

public class TrackedOnePlayerOptionsFragment extends OnePlayerOptionsFragment
{

}
