// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    private final String id;
    private final ResourcesSupplier resources;

    private Pack(String id, ResourcesSupplier resources) {
        this.id = id;
        this.resources = resources;
    }

    /**
     * Ignores every argument but id and resources and never returns null, whereas Minecraft's
     * version reads the pack's metadata first and gives null when it can't.
     */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources, PackType type, Position position, PackSource source) {
        return new Pack(id, resources);
    }

    public String m_10446_() {
        return id;
    }

    public PackResources m_10445_() {
        return resources.m_247679_(id);
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    public enum Position {
        TOP
    }
}
