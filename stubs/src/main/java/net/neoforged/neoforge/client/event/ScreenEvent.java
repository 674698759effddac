// Part of the stand-in of the game: a plain replacement for the API the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        private final Consumer<Button> add;

        protected Init(Screen screen, Consumer<Button> add) {
            super(screen);
            this.add = add;
        }

        /** Adds a widget to the screen being initialised. */
        public void addListener(Button widget) {
            add.accept(widget);
        }

        /** Posted after the screen's own init has laid out its widgets. */
        public static class Post extends Init {
            public Post(Screen screen, Consumer<Button> add) {
                super(screen, add);
            }
        }
    }
}
