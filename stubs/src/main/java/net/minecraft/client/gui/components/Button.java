// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** A clickable labelled rectangle; a click inside it while active and visible runs its action. */
public class Button {
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public boolean active = true;
    public boolean visible = true;
    private final Component message;
    private final OnPress onPress;
    /**
     * These are fixed once built; the game's widgets can be moved and resized afterwards.
     */
    private final int x, y, width, height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() { return message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void onPress() {
        onPress.onPress(this);
    }

    public boolean mouseClicked(double mx, double my) {
        // Any click inside counts and no sound plays, whereas the game also checks which mouse
        // button was used and plays the press sound.
        if (!active || !visible || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onPress();
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        g.fill(x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF3A3A3A);
        g.widget(message.getString(), x, y, width, height, active);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
