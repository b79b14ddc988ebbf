/*
 * Declares no members, so it offers only what NavGraphDirections already provides.
 */
package com.jalverel.helpontour.Modules.Profile;

import com.jalverel.helpontour.NavGraphDirections;

public class ProfileFragmentDirections extends NavGraphDirections {
}
