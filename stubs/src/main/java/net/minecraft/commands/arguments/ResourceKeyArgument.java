// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ResourceKeyArgument<T> implements ArgumentType<ResourceKey<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceKeyArgument(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceKeyArgument<T> m_212386_(ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceKeyArgument<>(registryKey);
    }

    @Override
    public ResourceKey<T> parse(StringReader reader) throws CommandSyntaxException {
        return ResourceKey.m_135785_(registryKey, read(reader));
    }

    static ResourceLocation read(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads up to the next space, while Minecraft stops at the first character not allowed in
        // an id.
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        ResourceLocation location = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        if (location == null) {
            reader.setCursor(start);
            throw new SimpleCommandExceptionType(new LiteralMessage("Invalid ID")).create();
        }
        return location;
    }
}
