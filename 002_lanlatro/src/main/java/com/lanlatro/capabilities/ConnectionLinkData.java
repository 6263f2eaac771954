/*
 * Holds at most one link per ConnectionKind for a living entity in an EnumMap, with each entry
 * recording partner, owner, spell level, expiry and kind. set adds or replaces an entry, clear
 * removes one or all, and isActive checks expiry against a caller-supplied game time. The
 * single-value getters read the first entry in enum order, for callers that expect one link.
 * Serialization writes all entries as a list, and reading accepts either that list or an older
 * flat single-link layout.
 */
package com.lanlatro.capabilities;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-living-entity storage for active Connection family links.
 * A single entity may hold multiple simultaneous link kinds (e.g. BLESSED + GUARDIAN).
 * Each link has its own partner, timer, and kind.
 */
public class ConnectionLinkData implements INBTSerializable<CompoundTag> {
    /**
     * EnumMap keeps keys in ConnectionKind declaration order, which fixes both the link
     * getPrimaryLink returns and the order of serialized entries.
     */
    private final EnumMap<ConnectionKind, LinkEntry> links = new EnumMap<>(ConnectionKind.class);

    public void set(UUID partnerUuid, UUID ownerUuid, int spellLevel, long expiresAt, ConnectionKind kind) {
        // A null partner with a known kind acts as removal of that kind; a null kind changes
        // nothing.
        if (kind == null || partnerUuid == null) {
            if (kind != null) {
                clear(kind);
            }
            return;
        }
        // Setting a kind that is already present replaces its entry, so an entity never holds two
        // links of one kind.
        links.put(kind, new LinkEntry(partnerUuid, ownerUuid, spellLevel, expiresAt, kind));
    }

    public boolean hasLink() {
        return !links.isEmpty();
    }

    public boolean hasLink(ConnectionKind kind) {
        return kind != null && links.containsKey(kind);
    }

    public boolean isActive(long gameTime) {
        // True if any one entry is unexpired, even when the others have lapsed.
        for (LinkEntry entry : links.values()) {
            if (entry.isActive(gameTime)) {
                return true;
            }
        }
        return false;
    }

    public boolean isActive(ConnectionKind kind, long gameTime) {
        LinkEntry entry = getLink(kind);
        return entry != null && entry.isActive(gameTime);
    }

    public LinkEntry getLink(ConnectionKind kind) {
        return kind == null ? null : links.get(kind);
    }

    public List<LinkEntry> getLinks() {
        // Both list getters return new lists, so changing them does not affect the stored links.
        return new ArrayList<>(links.values());
    }

    public List<ConnectionKind> getKinds() {
        return new ArrayList<>(links.keySet());
    }

    /** Returns the partner UUID of the first link, or null. Convenience for single-link assumptions. */
    public UUID getPartnerUuid() {
        // Example: with CURSED and GUARDIAN links held, this returns the CURSED partner, because
        // CURSED is declared first.
        LinkEntry first = getPrimaryLink();
        return first != null ? first.getPartnerUuid() : null;
    }

    public UUID getOwnerUuid() {
        LinkEntry first = getPrimaryLink();
        return first != null ? first.getOwnerUuid() : null;
    }

    public int getSpellLevel() {
        LinkEntry first = getPrimaryLink();
        return first != null ? first.getSpellLevel() : 0;
    }

    public long getExpiresAt() {
        LinkEntry first = getPrimaryLink();
        return first != null ? first.getExpiresAt() : 0;
    }

    public ConnectionKind getKind() {
        LinkEntry first = getPrimaryLink();
        return first != null ? first.getKind() : null;
    }

    public void clear(ConnectionKind kind) {
        if (kind != null) {
            links.remove(kind);
        }
    }

    public void clear() {
        links.clear();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (LinkEntry entry : links.values()) {
            list.add(entry.serialize());
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Entries are cleared first, so a reused object does not keep links that are missing from
        // the tag.
        links.clear();
        // 9 = list tag, 10 = compound tag
        if (tag.m_128425_("entries", 9)) {
            net.minecraft.nbt.ListTag list = tag.m_128437_("entries", 10);
            for (int i = 0; i < list.size(); i++) {
                // Entries that fail the partner and kind checks in LinkEntry.deserialize come back
                // null and are skipped; a repeated kind overwrites the earlier entry.
                LinkEntry entry = LinkEntry.deserialize(list.m_128728_(i));
                if (entry != null) {
                    links.put(entry.getKind(), entry);
                }
            }
            return;
        }
        // Backward compat: old single-entry format
        if (tag.m_128441_("kind") && tag.m_128403_("partner")) {
            // ConnectionKind.valueOf throws IllegalArgumentException when the stored name matches
            // no constant, in both layouts.
            ConnectionKind oldKind = ConnectionKind.valueOf(tag.m_128461_("kind"));
            links.put(oldKind, new LinkEntry(
                    tag.m_128342_("partner"),
                    tag.m_128403_("owner") ? tag.m_128342_("owner") : null,
                    tag.m_128451_("spellLevel"),
                    tag.m_128454_("expiresAt"),
                    oldKind
            ));
        }
    }

    private LinkEntry getPrimaryLink() {
        if (links.isEmpty()) {
            return null;
        }
        // An EnumMap iterator starts at the lowest declared kind present, so the same link is
        // primary on every call until the map changes.
        return links.values().iterator().next();
    }

    public static class LinkEntry {
        private final UUID partnerUuid;
        private final UUID ownerUuid;
        private final int spellLevel;
        private final long expiresAt;
        private final ConnectionKind kind;

        public LinkEntry(UUID partnerUuid, UUID ownerUuid, int spellLevel, long expiresAt, ConnectionKind kind) {
            this.partnerUuid = partnerUuid;
            this.ownerUuid = ownerUuid;
            this.spellLevel = spellLevel;
            this.expiresAt = expiresAt;
            this.kind = kind;
        }

        public UUID getPartnerUuid() { return partnerUuid; }
        public UUID getOwnerUuid() { return ownerUuid; }
        public int getSpellLevel() { return spellLevel; }
        public long getExpiresAt() { return expiresAt; }
        public ConnectionKind getKind() { return kind; }

        public boolean isActive(long gameTime) {
            // Strict comparison: an entry with expiresAt 500 is active at game time 499 and
            // expired at 500.
            return expiresAt > gameTime;
        }

        private CompoundTag serialize() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("partner", partnerUuid);
            // The owner is optional: it is written only when non-null, and reading gives null when
            // none was written.
            if (ownerUuid != null) tag.m_128362_("owner", ownerUuid);
            tag.m_128405_("spellLevel", spellLevel);
            tag.m_128356_("expiresAt", expiresAt);
            tag.m_128359_("kind", kind.name());
            return tag;
        }

        private static LinkEntry deserialize(CompoundTag tag) {
            if (!tag.m_128403_("partner") || !tag.m_128441_("kind")) {
                return null;
            }
            ConnectionKind kind = ConnectionKind.valueOf(tag.m_128461_("kind"));
            return new LinkEntry(
                    tag.m_128342_("partner"),
                    tag.m_128403_("owner") ? tag.m_128342_("owner") : null,
                    tag.m_128451_("spellLevel"),
                    tag.m_128454_("expiresAt"),
                    kind
            );
        }
    }
}
