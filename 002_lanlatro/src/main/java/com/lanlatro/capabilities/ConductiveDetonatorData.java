package com.lanlatro.capabilities;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player Conductive Detonator data.
 * Stores the UUID of the caster's newest mark, so a recast can find it again.
 */
public class ConductiveDetonatorData implements INBTSerializable<CompoundTag> {
    /**
     * Null when no mark is stored.
     */
    private UUID controllerUuid;

    public void set(UUID controllerUuid) {
        this.controllerUuid = controllerUuid;
    }

    public UUID getControllerUuid() {
        return controllerUuid;
    }

    public void clear() {
        this.controllerUuid = null;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // A missing UUID is omitted and read back as null.
        if (controllerUuid != null) {
            tag.m_128362_("controller", controllerUuid);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        this.controllerUuid = tag.m_128403_("controller") ? tag.m_128342_("controller") : null;
    }
}
