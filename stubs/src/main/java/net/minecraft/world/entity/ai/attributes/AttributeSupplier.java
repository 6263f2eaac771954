// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        /** Forge's copy of a finished set, which its attribute modification event adds to. */
        public Builder(AttributeSupplier supplier) {
            values.putAll(supplier.values);
        }

        /** Adds the attribute at its default value. */
        public AttributeSupplier.Builder m_22266_(Attribute attribute) {
            values.put(attribute, attribute.defaultValue);
            return this;
        }

        public AttributeSupplier.Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(new LinkedHashMap<>(values));
        }
    }
}
