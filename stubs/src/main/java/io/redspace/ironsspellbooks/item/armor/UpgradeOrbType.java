// Stand-in for Iron's Spells 'n Spellbooks: only the members this mod calls; not the real implementation.
package io.redspace.ironsspellbooks.item.armor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record UpgradeOrbType(Holder<Attribute> attribute, double amount, AttributeModifier.Operation operation) {
    public static final Codec<UpgradeOrbType> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<UpgradeOrbType> parse(DynamicOps<T> ops, T input) {
            DataResult<Holder<Attribute>> attribute = ops.get(input, "attribute").flatMap(ops::getStringValue).flatMap(id ->
                    BuiltInRegistries.f_256951_.m_203636_(ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("attribute")), new ResourceLocation(id)))
                            .<DataResult<Holder<Attribute>>>map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unknown attribute " + id)));
            DataResult<AttributeModifier.Operation> operation = ops.get(input, "operation").flatMap(ops::getStringValue).flatMap(name ->
                    Arrays.stream(AttributeModifier.Operation.values()).filter(value -> value.name().equals(name)).findFirst()
                            .<DataResult<AttributeModifier.Operation>>map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Unknown operation " + name)));
            return attribute.flatMap(holder -> ops.get(input, "amount").flatMap(ops::getNumberValue)
                    .flatMap(amount -> operation.map(op -> new UpgradeOrbType(holder, amount.doubleValue(), op))));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UpgradeOrbType input) {
            // This stub always gives an error when encoding, unlike a full codec, which would
            // write the attribute id, amount and operation back out.
            return DataResult.error(() -> "Not encoded here");
        }
    };
}
