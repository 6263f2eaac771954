/*
 * Tests the equipment rule system, in which JSON documents are parsed into rule snapshots,
 * checked, and applied by EquipmentRuleEngine to an ItemAttributeModifierEvent. Attributes are
 * registered once on a private bus. event() gives each test a fresh event with a fire modifier
 * named test:sharp and an ice modifier named frost, so amounts() shows by name what each rule
 * kept, added or removed. A modifier added by a rule is named
 * lanlatro:equipment/<slot>/<namespace>/<path> after the rule's attribute id. Server-side state is
 * reached through onServer, while the test thread itself plays the client.
 */
package com.lanlatro.equipment;

import static com.lanlatro.registries.ModStart.onServer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.lanlatro.event.AttributeBalanceHandler;
import com.lanlatro.network.PacketHandler;
import com.lanlatro.network.SyncEquipmentRulesPacket;
import com.lanlatro.registries.ModAttributes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquipmentRulesTest {
    private static final UUID SHARP = UUID.fromString("11111111-2222-3333-4444-555555555555");
    /**
     * FROST is the UUID that the removal test names in upper case, and the rule still matches it.
     */
    private static final UUID FROST = UUID.fromString("aaaaaaaa-bbbb-cccc-dddd-eeeeeeeeeeee");
    private static Attribute fire;
    private static Attribute ice;

    @BeforeAll
    static void registerAttributes() {
        EventBus modBus = new EventBus();
        ModAttributes.register(modBus);
        modBus.post(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
        // The attribute values are read only after the register event has filled the registry
        // objects.
        fire = ModAttributes.FIRE_DAMAGE.get();
        ice = ModAttributes.ICE_DAMAGE.get();
    }

    @Test
    void ruleFileIsLoadedAppliedAndSyncedToClients(@TempDir Path game) throws IOException {
        // The game directory points at the temp folder, so the manager reads
        // config/lanlatro/equipment under it.
        FMLPaths.setGameDir(game);
        Path folder = game.resolve("config/lanlatro/equipment");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("blades.json"), rules("""
                {"id": "test:blades", "selector": {"slots": ["mainhand"]},
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "test:heat", "value": 4}]}"""));

        // The server-side reload finds the one file, counts one rule and writes an example file
        // beside it.
        EquipmentRuleManager.ReloadResult result = onServer(EquipmentRuleManager::reload);
        assertTrue(result.success(), result.errors().toString());
        assertEquals(1, result.ruleCount());
        assertTrue(Files.exists(folder.resolve("example.json.example")));

        // The rules the handler applies on this side (command/DevCommandsTest posts the event through the Forge bus).
        ItemAttributeModifierEvent event = event(EquipmentSlot.MAINHAND);
        // The handler's effective snapshot now holds the reloaded rule, and applying it to a
        // main-hand event returns 1.
        assertEquals(1, onServer(() -> EquipmentRuleEngine.apply(event, AttributeBalanceHandler.effectiveSnapshot())));
        // The default action replaces the item's fire modifier; its ice modifier is untouched.
        assertEquals(Map.of("lanlatro:equipment/mainhand/test/heat", 4.0D, "frost", 1.0D), amounts(event));

        // The snapshot sent through the channel becomes the client's rules (this thread is the client side).
        EquipmentRuleSnapshot server = onServer(EquipmentRuleManager::snapshot);
        // On the server each rule keeps the name of its file, while the snapshot on this thread is
        // still empty.
        assertEquals("blades.json", server.rules().get(0).source());
        assertEquals(0, EquipmentRuleManager.snapshot().rules().size());
        // The channel is registered before sending; after the send, this thread's snapshot holds
        // exactly the server's rules.
        PacketHandler.register();
        PacketHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> null), onServer(SyncEquipmentRulesPacket::snapshot));
        assertEquals(server.rules(), EquipmentRuleManager.snapshot().rules());

    }

    @Test
    void invalidDocumentsAreRejectedWithTheirReason() {
        // Each document maps to the start of its expected error. The cases cover an unsupported
        // version, a duplicate key, trailing content, an unknown field, an id without a namespace,
        // an empty selector, a slot that conflicts with the curios target, an attribute slot
        // outside the selector, a non-canonical UUID and the reserved source field.
        Map<String, String> cases = Map.of(
                "{\"version\": 2, \"rules\": []}", "Unsupported equipment rules version",
                "{\"rules\": [], \"rules\": []}", "Duplicate field: rules",
                "{\"rules\": []} {}", "Invalid equipment JSON",
                rules("{\"id\": \"t:a\", \"selector\": {\"slots\": [\"mainhand\"]}, \"colour\": 1}"), "Unknown field: colour",
                rules("{\"id\": \"t:a\", \"selector\": {\"items\": [\"stick\"]}}"), "Rule t:a: Registry IDs must include namespace: stick",
                rules("{\"id\": \"t:a\", \"selector\": {}}"), "Rule t:a: selector must contain at least one constraint",
                rules("{\"id\": \"t:a\", \"target\": \"curios\", \"selector\": {\"slots\": [\"hand\"]}}"), "Rule t:a: Slot selectors must match rule target",
                rules("{\"id\": \"t:a\", \"selector\": {\"slots\": [\"mainhand\"]}, \"attributes\": [{\"attribute\": \"lanlatro:fire_damage\", \"value\": 1, \"slot\": \"hand\"}]}"),
                "Rule t:a: attribute slot must be contained in selector slots",
                rules("{\"id\": \"t:a\", \"selector\": {\"slots\": [\"hand\"]}, \"remove\": [\"1-2-3-4-5\"]}"), "Rule t:a: Expected canonical modifier UUID: 1-2-3-4-5",
                rules("{\"id\": \"t:a\", \"source\": \"x\", \"selector\": {\"slots\": [\"hand\"]}}"), "Rule t:a: source is reserved for network snapshots");
        cases.forEach((json, message) -> {
            // Every case must throw IllegalArgumentException, and only the message prefix is
            // compared; the JSON goes into the failure text to show which case failed.
            String actual = assertThrows(IllegalArgumentException.class, () -> EquipmentRuleJson.read(json, "file.json", false)).getMessage();
            assertTrue(actual.startsWith(message), json + " gave " + actual);
        });

        // Registry ids are checked after parsing, every unknown one reported.
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class, () -> EquipmentRuleLoader.validateRegistries(
                read("{\"id\": \"t:a\", \"selector\": {\"slots\": [\"hand\"]}, \"remove_attributes\": [\"x:gone\"], \"attributes\": [{\"attribute\": \"x:none\", \"value\": 1}]}")));
        // Both unknown ids are reported, one per line with the rule id in front; x:gone from
        // remove_attributes comes before x:none from attributes.
        assertEquals("t:a: Unknown attribute x:gone\nt:a: Unknown attribute x:none", unknown.getMessage());
    }

    @Test
    void patchKeepsOrAddsWhileRebuildStartsEmptyAndHigherPriorityRunsLast() {
        ItemAttributeModifierEvent added = event(EquipmentSlot.MAINHAND);
        // With the add action, the item's fire modifier of 2.0 stays and a new 0.5 joins it,
        // carrying the multiply_base operation.
        assertEquals(1, EquipmentRuleEngine.apply(added, read("""
                {"id": "t:add", "selector": {"slots": ["mainhand"]},
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "t:bonus", "action": "add", "operation": "multiply_base", "value": 0.5, "slot": "mainhand"}]}""")));
        assertEquals(Map.of("test:sharp", 2.0D, "frost", 1.0D, "lanlatro:equipment/mainhand/t/bonus", 0.5D), amounts(added));
        assertEquals(AttributeModifier.Operation.MULTIPLY_BASE, modifier(added, "lanlatro:equipment/mainhand/t/bonus").m_22217_());

        ItemAttributeModifierEvent rebuilt = event(EquipmentSlot.MAINHAND);
        // t:late is listed first but runs last because of its priority 5; both rules match the
        // main hand, so 2 is returned.
        assertEquals(2, EquipmentRuleEngine.apply(rebuilt, read("""
                {"id": "t:late", "priority": 5, "selector": {"slots": ["hand"]},
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "t:final", "value": 9, "slot": "mainhand"}]}""", """
                {"id": "t:early", "mode": "rebuild", "selector": {"slots": ["mainhand"]},
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "t:base", "value": 3, "slot": "mainhand"},
                                {"attribute": "lanlatro:ice_damage", "id": "t:cold", "value": 2, "slot": "mainhand"}]}""")));
        // The rebuild drops the item's own modifiers; the later rule's replace drops the rebuild's fire.
        assertEquals(Map.of("lanlatro:equipment/mainhand/t/final", 9.0D, "lanlatro:equipment/mainhand/t/cold", 2.0D), amounts(rebuilt));
    }

    @Test
    void rulesAndChangesApplyOnlyInTheirSlots() {
        // One rule with two changes: t:guard is limited to the offhand and t:auto has no slot,
        // while the hand selector matches both hands.
        EquipmentRuleSnapshot offhandOnly = read("""
                {"id": "t:shield", "selector": {"slots": ["hand"]},
                 "attributes": [{"attribute": "lanlatro:ice_damage", "id": "t:guard", "action": "add", "value": 3, "slot": "offhand"},
                                {"attribute": "lanlatro:ice_damage", "id": "t:auto", "action": "add", "value": 7}]}""");
        ItemAttributeModifierEvent mainhand = event(EquipmentSlot.MAINHAND);
        EquipmentRuleEngine.apply(mainhand, offhandOnly);
        // Without a slot, a change on a non-armor item lands in the main hand.
        assertEquals(Map.of("test:sharp", 2.0D, "frost", 1.0D, "lanlatro:equipment/mainhand/t/auto", 7.0D), amounts(mainhand));
        ItemAttributeModifierEvent offhand = event(EquipmentSlot.OFFHAND);
        EquipmentRuleEngine.apply(offhand, offhandOnly);
        // In the offhand only t:guard lands; t:auto, having no slot, stays in the main hand.
        assertEquals(Map.of("test:sharp", 2.0D, "frost", 1.0D, "lanlatro:equipment/offhand/t/guard", 3.0D), amounts(offhand));

        ItemAttributeModifierEvent head = event(EquipmentSlot.HEAD);
        // The head slot is outside the hand selector, so no rule applies, 0 is returned and the
        // two starting modifiers remain.
        assertEquals(0, EquipmentRuleEngine.apply(head, offhandOnly));
        assertEquals(2, head.getModifiers().size());
    }

    @Test
    void removalMatchesNameIdUuidScopedIdOrWholeAttribute() {
        ItemAttributeModifierEvent event = event(EquipmentSlot.MAINHAND);
        // t:one removes test:sharp by name and frost by UUID, then adds t:temp and t:keep. t:two
        // runs later at priority 1 and removes t:temp by its id, so only t:keep is left.
        EquipmentRuleEngine.apply(event, read("""
                {"id": "t:one", "selector": {"slots": ["mainhand"]}, "remove": ["test:sharp", "AAAAAAAA-BBBB-CCCC-DDDD-EEEEEEEEEEEE"],
                 "attributes": [{"attribute": "lanlatro:fire_damage", "id": "t:temp", "action": "add", "value": 1, "slot": "mainhand"},
                                {"attribute": "lanlatro:ice_damage", "id": "t:keep", "action": "add", "value": 1, "slot": "mainhand"}]}""", """
                {"id": "t:two", "priority": 1, "selector": {"slots": ["mainhand"]}, "remove": ["t:temp"]}"""));
        assertEquals(Map.of("lanlatro:equipment/mainhand/t/keep", 1.0D), amounts(event));

        ItemAttributeModifierEvent stripped = event(EquipmentSlot.MAINHAND);
        // remove_attributes drops every ice modifier whatever its name, leaving only the fire one.
        EquipmentRuleEngine.apply(stripped, read("{\"id\": \"t:strip\", \"selector\": {\"slots\": [\"mainhand\"]}, \"remove_attributes\": [\"lanlatro:ice_damage\"]}"));
        assertEquals(Map.of("test:sharp", 2.0D), amounts(stripped));
    }

    /** A plain item whose event carries a named fire modifier and an unnamed (uuid-only) ice modifier. */
    private static ItemAttributeModifierEvent event(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
        modifiers.put(fire, new AttributeModifier(SHARP, "test:sharp", 2.0D, AttributeModifier.Operation.ADDITION));
        modifiers.put(ice, new AttributeModifier(FROST, "frost", 1.0D, AttributeModifier.Operation.ADDITION));
        return new ItemAttributeModifierEvent(new ItemStack(new Item(new Item.Properties())), slot, modifiers);
    }

    /** Modifier name to amount. */
    private static Map<String, Double> amounts(ItemAttributeModifierEvent event) {
        // toMap throws on a repeated name, so two modifiers with the same name would fail the test
        // rather than merge.
        return event.getModifiers().values().stream()
                .collect(Collectors.toMap(AttributeModifier::m_22214_, AttributeModifier::m_22218_));
    }

    private static AttributeModifier modifier(ItemAttributeModifierEvent event, String name) {
        return event.getModifiers().values().stream().filter(m -> m.m_22214_().equals(name)).findFirst().orElseThrow();
    }

    private static EquipmentRuleSnapshot read(String... rules) {
        // The bodies are wrapped in a version 1 document and parsed under the source name
        // test.json.
        return EquipmentRuleJson.read(rules(rules), "test.json", false);
    }

    private static String rules(String... rules) {
        // Joins the rule bodies with commas inside the rules array of a version 1 document.
        return "{\"version\": 1, \"rules\": [" + String.join(",", List.of(rules)) + "]}";
    }
}
