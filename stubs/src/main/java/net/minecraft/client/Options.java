// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** The client settings the stand-in keeps. */
public class Options {
    public boolean hideGui;
    public CloudStatus cloudStatus = CloudStatus.FANCY;
    public int cloudRange = 8;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
