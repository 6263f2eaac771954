// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.eventbus.api.IEventBus;

public class SpellRegistry {
    private static final List<AbstractSpell> SPELLS = new ArrayList<>();
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY = ResourceKey.m_135788_(new ResourceLocation("irons_spellbooks", "spells"));
    private static final DeferredRegister<AbstractSpell> LIBRARY_SPELLS = DeferredRegister.create(SPELL_REGISTRY_KEY, "irons_spellbooks");
    private static final AbstractSpell NONE = new LibrarySpell("none", null);

    public static final RegistryObject<AbstractSpell> BLACK_HOLE_SPELL = spell("black_hole", SchoolRegistry.ENDER_RESOURCE);
    public static final RegistryObject<AbstractSpell> BLOOD_NEEDLES_SPELL = spell("blood_needles", SchoolRegistry.BLOOD_RESOURCE);
    public static final RegistryObject<AbstractSpell> BLOOD_SLASH_SPELL = spell("blood_slash", SchoolRegistry.BLOOD_RESOURCE);
    public static final RegistryObject<AbstractSpell> CHAIN_LIGHTNING_SPELL = spell("chain_lightning", SchoolRegistry.LIGHTNING_RESOURCE);
    public static final RegistryObject<AbstractSpell> CONE_OF_COLD_SPELL = spell("cone_of_cold", SchoolRegistry.ICE_RESOURCE);
    public static final RegistryObject<AbstractSpell> EARTHQUAKE_SPELL = spell("earthquake", SchoolRegistry.NATURE_RESOURCE);
    public static final RegistryObject<AbstractSpell> ELDRITCH_BLAST_SPELL = spell("eldritch_blast", SchoolRegistry.ELDRITCH_RESOURCE);
    public static final RegistryObject<AbstractSpell> FIREBALL_SPELL = spell("fireball", SchoolRegistry.FIRE_RESOURCE);
    public static final RegistryObject<AbstractSpell> FIREBOLT_SPELL = spell("firebolt", SchoolRegistry.FIRE_RESOURCE);
    public static final RegistryObject<AbstractSpell> GUIDING_BOLT_SPELL = spell("guiding_bolt", SchoolRegistry.HOLY_RESOURCE);
    public static final RegistryObject<AbstractSpell> HASTE_SPELL = spell("haste", SchoolRegistry.HOLY_RESOURCE);
    public static final RegistryObject<AbstractSpell> HEALING_CIRCLE_SPELL = spell("healing_circle", SchoolRegistry.HOLY_RESOURCE);
    public static final RegistryObject<AbstractSpell> HEARTSTOP_SPELL = spell("heartstop", SchoolRegistry.BLOOD_RESOURCE);
    public static final RegistryObject<AbstractSpell> HEAT_SURGE_SPELL = spell("heat_surge", SchoolRegistry.FIRE_RESOURCE);
    public static final RegistryObject<AbstractSpell> ICICLE_SPELL = spell("icicle", SchoolRegistry.ICE_RESOURCE);
    public static final RegistryObject<AbstractSpell> LIGHTNING_BOLT_SPELL = spell("lightning_bolt", SchoolRegistry.LIGHTNING_RESOURCE);
    public static final RegistryObject<AbstractSpell> MAGIC_ARROW_SPELL = spell("magic_arrow", SchoolRegistry.ENDER_RESOURCE);
    public static final RegistryObject<AbstractSpell> MAGIC_MISSILE_SPELL = spell("magic_missile", SchoolRegistry.ENDER_RESOURCE);
    public static final RegistryObject<AbstractSpell> MAGMA_BOMB_SPELL = spell("magma_bomb", SchoolRegistry.FIRE_RESOURCE);
    public static final RegistryObject<AbstractSpell> POISON_ARROW_SPELL = spell("poison_arrow", SchoolRegistry.NATURE_RESOURCE);
    public static final RegistryObject<AbstractSpell> POISON_SPLASH_SPELL = spell("poison_splash", SchoolRegistry.NATURE_RESOURCE);
    public static final RegistryObject<AbstractSpell> ROOT_SPELL = spell("root", SchoolRegistry.NATURE_RESOURCE);
    public static final RegistryObject<AbstractSpell> SCULK_TENTACLES_SPELL = spell("sculk_tentacles", SchoolRegistry.ELDRITCH_RESOURCE);
    public static final RegistryObject<AbstractSpell> SHOCKWAVE_SPELL = spell("shockwave", SchoolRegistry.LIGHTNING_RESOURCE);
    public static final RegistryObject<AbstractSpell> SLOW_SPELL = spell("slow", SchoolRegistry.EVOCATION_RESOURCE);
    public static final RegistryObject<AbstractSpell> SONIC_BOOM_SPELL = spell("sonic_boom", SchoolRegistry.ELDRITCH_RESOURCE);
    public static final RegistryObject<AbstractSpell> STOMP_SPELL = spell("stomp", SchoolRegistry.NATURE_RESOURCE);
    public static final RegistryObject<AbstractSpell> SUNBEAM_SPELL = spell("sunbeam", SchoolRegistry.HOLY_RESOURCE);
    public static final RegistryObject<AbstractSpell> TELEPORT_SPELL = spell("teleport", SchoolRegistry.ENDER_RESOURCE);
    public static final RegistryObject<AbstractSpell> THUNDERSTORM_SPELL = spell("thunderstorm", SchoolRegistry.LIGHTNING_RESOURCE);

    public static AbstractSpell none() {
        return NONE;
    }

    public static AbstractSpell getSpell(ResourceLocation id) {
        AbstractSpell spell = id == null ? null : RegistryManager.ACTIVE.getRegistry(SPELL_REGISTRY_KEY).getValue(id);
        return spell == null ? NONE : spell;
    }

    public static AbstractSpell getSpell(String id) {
        return getSpell(ResourceLocation.m_135820_(id));
    }

    /**
     * Only spells passed to track and found in the registry are returned, so the library's own
     * spells never appear; server config enable flags, which the library applies, are not read.
     */
    public static synchronized List<AbstractSpell> getEnabledSpells() {
        ForgeRegistry<AbstractSpell> registry = RegistryManager.ACTIVE.getRegistry(SPELL_REGISTRY_KEY);
        List<AbstractSpell> registered = new ArrayList<>();
        for (AbstractSpell spell : SPELLS) {
            if (registry.getKey(spell) != null) {
                registered.add(spell);
            }
        }
        return registered;
    }

    public static synchronized void track(AbstractSpell spell) {
        SPELLS.add(spell);
    }

    public static void register(IEventBus eventBus) {
        LIBRARY_SPELLS.register(eventBus);
    }

    /** One of the library's own spells, in its school. */
    private static RegistryObject<AbstractSpell> spell(String name, ResourceLocation school) {
        Supplier<AbstractSpell> supplier = () -> new LibrarySpell(name, school);
        return LIBRARY_SPELLS.register(name, supplier);
    }

    private static final class LibrarySpell extends AbstractSpell {
        private final ResourceLocation id;
        private final DefaultConfig config;

        private LibrarySpell(String name, ResourceLocation school) {
            this.id = new ResourceLocation("irons_spellbooks", name);
            this.config = school == null ? null : new DefaultConfig().setSchoolResource(school).build();
        }

        @Override
        public ResourceLocation getSpellResource() {
            return id;
        }

        @Override
        public DefaultConfig getDefaultConfig() {
            return config;
        }

        @Override
        public CastType getCastType() {
            // The library's spells each report a real cast type; this stub gives null for every
            // built-in spell and for none().
            return null;
        }
    }
}
