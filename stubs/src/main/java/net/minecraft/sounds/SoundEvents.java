// Part of the stand-in of the game: vanilla sounds, registered under minecraft ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent ALLAY_AMBIENT_WITHOUT_ITEM = reg("allay.ambient.without.item");
    public static final SoundEvent ALLAY_DEATH = reg("allay.death");
    public static final SoundEvent ALLAY_HURT = reg("allay.hurt");
    public static final SoundEvent ALLAY_ITEM_TAKEN = reg("allay.item.taken");
    public static final SoundEvent BEACON_ACTIVATE = reg("beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = reg("beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = reg("beacon.power.select");
    public static final SoundEvent BLAZE_SHOOT = reg("blaze.shoot");
    public static final SoundEvent BOOK_PAGE_TURN = reg("book.page.turn");
    public static final SoundEvent CREEPER_PRIMED = reg("creeper.primed");
    public static final SoundEvent ENDER_DRAGON_DEATH = reg("ender.dragon.death");
    public static final SoundEvent ENDER_DRAGON_GROWL = reg("ender.dragon.growl");
    public static final SoundEvent END_PORTAL_SPAWN = reg("end.portal.spawn");
    public static final SoundEvent EVOKER_CAST_SPELL = reg("evoker.cast.spell");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = reg("lightning.bolt.thunder");
    public static final SoundEvent PARROT_AMBIENT = reg("parrot.ambient");
    public static final SoundEvent PARROT_DEATH = reg("parrot.death");
    public static final SoundEvent PARROT_HURT = reg("parrot.hurt");
    public static final SoundEvent PLAYER_ATTACK_WEAK = reg("player.attack.weak");
    public static final SoundEvent PLAYER_LEVELUP = reg("player.levelup");
    public static final SoundEvent PORTAL_TRIGGER = reg("portal.trigger");
    public static final SoundEvent SHEEP_AMBIENT = reg("sheep.ambient");
    public static final SoundEvent SHEEP_DEATH = reg("sheep.death");
    public static final SoundEvent SHEEP_HURT = reg("sheep.hurt");
    public static final SoundEvent SWEET_BERRY_BUSH_PICK_BERRIES = reg("block.sweet_berry_bush.pick_berries");
    public static final SoundEvent SILVERFISH_DEATH = reg("silverfish.death");
    public static final SoundEvent SILVERFISH_HURT = reg("silverfish.hurt");
    public static final SoundEvent SLIME_SQUISH = reg("slime.squish");
    public static final SoundEvent WITHER_SHOOT = reg("wither.shoot");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_NETHERITE = regHolder("armor.equip.netherite");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = regHolder("generic.explode");

    /**
     * Registers each sound under its constant name joined with dots in the minecraft namespace,
     * such as allay.ambient.without.item. The game's ids carry a category prefix and underscores,
     * as in entity.allay.ambient_without_item, and only the sweet berry id here has that form.
     */
    private static SoundEvent reg(String id) {
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(id)));
    }
    private static Holder.Reference<SoundEvent> regHolder(String id) {
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, Identifier.withDefaultNamespace(id),
                SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(id)));
    }
}
