/*
 * Reuses the library's settings screen, adding no members of its own.
 */
package au.com.cysalix.othello.free;

import au.com.cysalix.othello.lib.SettingsFragment;

public class TrackedSettingsFragment extends SettingsFragment
{

}
