// Part of the stand-in of the game: the level and world generation.
package net.minecraft.world.level.saveddata;

/** Data kept with the world; setDirty marks it for the next save. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

}
