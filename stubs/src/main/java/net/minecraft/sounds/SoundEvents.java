// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The game's sound events that the mod names, each under its id. */
public class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = ResourceKey.m_135788_(new ResourceLocation("minecraft", "sound_event"));

    public static final SoundEvent f_11668_ = sound("block.anvil.land");
    public static final SoundEvent f_11679_ = sound("item.armor.equip_netherite");
    public static final SoundEvent f_11699_ = sound("block.bell.use");
    public static final SoundEvent f_11700_ = sound("block.bell.resonate");
    public static final SoundEvent f_11701_ = sound("entity.blaze.ambient");
    public static final SoundEvent f_11702_ = sound("entity.blaze.burn");
    public static final SoundEvent f_11705_ = sound("entity.blaze.shoot");
    public static final SoundEvent f_11736_ = sound("block.beacon.activate");
    public static final SoundEvent f_11737_ = sound("block.beacon.ambient");
    public static final SoundEvent f_11738_ = sound("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = sound("block.beacon.power_select");
    public static final SoundEvent f_11744_ = sound("entity.bee.sting");
    public static final SoundEvent f_11745_ = sound("block.chest.close");
    public static final SoundEvent f_11756_ = sound("block.chorus_flower.grow");
    public static final SoundEvent f_11767_ = sound("block.conduit.activate");
    public static final SoundEvent f_11774_ = sound("block.bubble_column.upwards_ambient");
    public static final SoundEvent f_11775_ = sound("block.bubble_column.upwards_inside");
    public static final SoundEvent f_11794_ = sound("block.chain.break");
    public static final SoundEvent f_11823_ = sound("block.conduit.attack.target");
    public static final SoundEvent f_11824_ = sound("block.conduit.deactivate");
    public static final SoundEvent f_11842_ = sound("item.crossbow.loading_middle");
    public static final SoundEvent f_11852_ = sound("entity.enderman.teleport");
    public static final SoundEvent f_11859_ = sound("block.end_portal_frame.fill");
    public static final SoundEvent f_11860_ = sound("block.end_portal.spawn");
    public static final SoundEvent f_11862_ = sound("entity.evoker.cast_spell");
    public static final SoundEvent f_11867_ = sound("entity.evoker.prepare_attack");
    public static final SoundEvent f_11868_ = sound("entity.evoker.prepare_summon");
    public static final SoundEvent f_11874_ = sound("item.firecharge.use");
    public static final SoundEvent f_11880_ = sound("entity.elder_guardian.curse");
    public static final SoundEvent f_11913_ = sound("entity.generic.explode");
    public static final SoundEvent f_11917_ = sound("entity.generic.splash");
    public static final SoundEvent f_11937_ = sound("block.fire.extinguish");
    public static final SoundEvent f_11983_ = sound("block.glass.break");
    public static final SoundEvent f_12009_ = sound("entity.iron_golem.repair");
    public static final SoundEvent f_12018_ = sound("entity.item.break");
    public static final SoundEvent f_12032_ = sound("block.lava.pop");
    public static final SoundEvent f_12055_ = sound("block.iron_door.close");
    public static final SoundEvent f_12056_ = sound("block.iron_door.open");
    public static final SoundEvent f_12089_ = sound("entity.lightning_bolt.impact");
    public static final SoundEvent f_12090_ = sound("entity.lightning_bolt.thunder");
    public static final Holder.Reference<SoundEvent> f_12212_ = holder("block.note_block.flute");
    public static final SoundEvent f_12273_ = sound("entity.player.hurt_on_fire");
    public static final SoundEvent f_12278_ = sound("entity.player.splash");
    public static final SoundEvent f_12313_ = sound("entity.player.attack.crit");
    public static final SoundEvent f_12317_ = sound("entity.player.attack.sweep");
    public static final SoundEvent f_12326_ = sound("block.respawn_anchor.set_spawn");
    public static final SoundEvent f_12335_ = sound("block.sand.break");
    public static final SoundEvent f_12346_ = sound("item.shield.block");
    public static final SoundEvent f_12404_ = sound("particle.soul_escape");
    public static final SoundEvent f_12473_ = sound("entity.snowball.throw");
    public static final SoundEvent f_12493_ = sound("ui.cartography_table.take_result");
    public static final SoundEvent f_12512_ = sound("entity.tnt.primed");
    public static final SoundEvent f_12513_ = sound("item.totem.use");
    public static final SoundEvent f_12514_ = sound("item.trident.hit");
    public static final SoundEvent f_12515_ = sound("item.trident.hit_ground");
    public static final SoundEvent f_12517_ = sound("item.trident.riptide_1");
    public static final SoundEvent f_12518_ = sound("item.trident.riptide_2");
    public static final SoundEvent f_12520_ = sound("item.trident.throw");
    public static final SoundEvent f_12521_ = sound("item.trident.thunder");
    public static final SoundEvent f_12522_ = sound("block.tripwire.attach");
    public static final SoundEvent f_12524_ = sound("block.tripwire.click_on");
    public static final SoundEvent f_12540_ = sound("block.water.ambient");
    public static final SoundEvent f_12541_ = sound("weather.rain");
    public static final SoundEvent f_12554_ = sound("entity.wither.ambient");
    public static final SoundEvent f_12557_ = sound("entity.wither.hurt");
    public static final SoundEvent f_12558_ = sound("entity.wither.shoot");
    public static final SoundEvent f_12563_ = sound("entity.wither.spawn");
    public static final SoundEvent f_144050_ = sound("block.amethyst_cluster.break");
    public static final SoundEvent f_144242_ = sound("block.amethyst_block.break");
    public static final SoundEvent f_144243_ = sound("block.amethyst_block.chime");
    public static final SoundEvent f_215671_ = sound("entity.allay.ambient_without_item");
    public static final SoundEvent f_276532_ = sound("block.amethyst_block.resonate");

    /**
     * Builds a bare SoundEvent with no registry entry, whereas Minecraft registers each of these
     * events in its sound event registry when the class loads.
     */
    private static SoundEvent sound(String id) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
    }

    /**
     * The reference is built directly around a new event, whereas in Minecraft it comes from
     * registering that event.
     */
    private static Holder.Reference<SoundEvent> holder(String id) {
        return new Holder.Reference<>(ResourceKey.m_135785_(SOUND_EVENT, new ResourceLocation("minecraft", id)), sound(id));
    }
}
