// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** A damage type as its data file gives it; the server reads data/<namespace>/damage_type/*.json into a registry. */
public record DamageType(String msgId, float exhaustion) {
    public static final Codec<DamageType> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<DamageType> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "message_id").flatMap(ops::getStringValue).flatMap(msgId ->
                    Codec.FLOAT.fieldOf("exhaustion").decode(ops, input).map(exhaustion -> new DamageType(msgId, exhaustion)));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DamageType input) {
            return DataResult.error(() -> "Not encoded here");
        }
    };

    public DamageType() {
        this("generic", 0.0F);
    }
}
