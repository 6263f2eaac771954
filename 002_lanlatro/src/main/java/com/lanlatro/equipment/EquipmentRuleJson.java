/*
 * Converts equipment rule JSON text into an EquipmentRuleSnapshot and back. read first parses the
 * text with a strict reader built from parse and readValue, which rejects duplicate keys, trailing
 * content and nesting deeper than 64. It then walks each rule with small typed accessors that
 * throw on any unknown field, wrong type or bad value. write emits every rule with version 1,
 * using the same enum and operation spellings that read accepts. All methods are static and share
 * no mutable state; the Gson instance is used only for pretty printing.
 */
package com.lanlatro.equipment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

final class EquipmentRuleJson {
    /**
     * Pretty printing keeps written snapshots readable, and with HTML escaping off, characters
     * such as < and = inside strings are written literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private EquipmentRuleJson() {
    }

    /**
     * Builds a snapshot from one document, and source labels every rule unless network is true and
     * the rule carries its own source field. Errors surface as runtime exceptions, so a document
     * yields either all of its rules or none.
     */
    static EquipmentRuleSnapshot read(String text, String source, boolean network) {
        JsonObject root = object(parse(text), "root");
        fields(root, "version", "rules");
        // Version may be omitted, but when present it must equal the integer 1. Because integer()
        // is used, 1.0 passes, while 1.5 throws ArithmeticException, which is not wrapped because
        // it happens outside the rule loop.
        if (root.has("version") && integer(root.get("version")) != 1) {
            throw new IllegalArgumentException("Unsupported equipment rules version");
        }

        List<EquipmentRule> rules = new ArrayList<>();
        for (JsonElement element : array(required(root, "rules"), "rules")) {
            JsonObject rule = object(element, "rule");
            // The field check and the id read run outside the try below, so an unknown rule field
            // or a bad id is reported without the "Rule <id>:" prefix.
            fields(rule, "id", "priority", "source", "selector", "mode", "preserve_upgrades", "remove", "attributes", "target", "show_in_listings", "remove_attributes");
            ResourceLocation id = id(required(rule, "id"));
            try {
                // Local files may not set source. Only network snapshots may carry it, and write()
                // always includes it.
                if (!network && rule.has("source")) throw new IllegalArgumentException("source is reserved for network snapshots");
                JsonObject select = object(required(rule, "selector"), "selector");
                fields(select, "items", "tag", "tags", "namespace", "prefix", "slots", "curios_slots");
                // The target defaults to EQUIPMENT when absent.
                EquipmentRule.Target target = enumeration(rule, "target", EquipmentRule.Target.class, EquipmentRule.Target.EQUIPMENT);
                List<String> curiosSlots = new ArrayList<>();
                if (select.has("curios_slots")) {
                    for (JsonElement value : array(select.get("curios_slots"), "curios_slots")) {
                        String slot = string(value);
                        // Curios slot names may only contain lowercase letters, digits and _ . /
                        // -, so "head" passes but "Head" fails.
                        if (!slot.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid Curios slot " + slot);
                        curiosSlots.add(slot);
                    }
                    // An explicitly empty list is rejected rather than treated as if the key were
                    // absent, and the same holds for slots below.
                    if (curiosSlots.isEmpty()) throw new IllegalArgumentException("curios_slots must not be empty");
                }
                List<ResourceLocation> tags = ids(select, "tags");
                // A single tag is appended after any tags entries, so both forms can be combined
                // in one selector.
                if (select.has("tag")) {
                    tags = new ArrayList<>(tags);
                    tags.add(id(select.get("tag")));
                }
                String namespace = select.has("namespace") ? string(select.get("namespace")) : "";
                String prefix = select.has("prefix") ? string(select.get("prefix")) : "";
                // A throwaway ResourceLocation is built only so its constructor throws on
                // characters that are invalid in a namespace or path; the object itself is
                // discarded.
                if (!namespace.isEmpty()) new ResourceLocation(namespace, "validation");
                if (!prefix.isEmpty()) new ResourceLocation("validation", prefix);
                List<EquipmentSlotGroup> slots = new ArrayList<>();
                if (select.has("slots")) {
                    for (JsonElement value : array(select.get("slots"), "slots")) {
                        slots.add(slot(string(value)));
                    }
                    if (slots.isEmpty()) throw new IllegalArgumentException("slots must not be empty when supplied");
                }
                // EQUIPMENT rules may only use slots and CURIOS rules may only use curios_slots;
                // the other list must stay empty.
                if ((target == EquipmentRule.Target.EQUIPMENT && !curiosSlots.isEmpty()) ||
                        (target == EquipmentRule.Target.CURIOS && !slots.isEmpty())) {
                    throw new IllegalArgumentException("Slot selectors must match rule target");
                }
                EquipmentRule.Selector selector = new EquipmentRule.Selector(ids(select, "items"), tags, namespace, prefix, slots, curiosSlots);
                // A selector with every constraint empty would match everything, so at least one
                // constraint is required.
                if (selector.items().isEmpty() && tags.isEmpty() && namespace.isEmpty() && prefix.isEmpty() && slots.isEmpty() && curiosSlots.isEmpty()) {
                    throw new IllegalArgumentException("selector must contain at least one constraint");
                }
                List<EquipmentRule.AttributeChange> attributes = new ArrayList<>();
                if (rule.has("attributes")) for (JsonElement element2 : array(rule.get("attributes"), "attributes")) {
                    JsonObject value = object(element2, "attribute change");
                    fields(value, "attribute", "id", "action", "operation", "value", "slot");
                    // An absent slot and "auto" both become null, which write() turns back into
                    // "auto".
                    EquipmentSlotGroup slot = value.has("slot") && !string(value.get("slot")).equals("auto") ? slot(string(value.get("slot"))) : null;
                    // Curios attribute changes accept only no slot or ANY.
                    if (target == EquipmentRule.Target.CURIOS && slot != null && slot != EquipmentSlotGroup.ANY) {
                        throw new IllegalArgumentException("Curios attributes must omit slot or use any");
                    }
                    // An explicit slot must be accepted by selector.includes. When the selector
                    // lists slots, coveredBy must also find every vanilla slot that the group
                    // matches among those listed groups.
                    if (slot != null && (!selector.includes(slot) || (!slots.isEmpty() && !coveredBy(slot, slots)))) {
                        throw new IllegalArgumentException("attribute slot must be contained in selector slots");
                    }
                    // Without an explicit id, the modifier id takes the rule id's m_135827_() as
                    // namespace and embeds its m_135815_() plus the change's index in this list.
                    // For example, the third change gets the suffix /2, which keeps ids distinct
                    // within a rule; reordering the changes renumbers them.
                    ResourceLocation modifierId = value.has("id") ? id(value.get("id")) :
                            new ResourceLocation(id.m_135827_(), "equipment/" + id.m_135815_() + "/" + attributes.size());
                    // The defaults are action REPLACE and operation ADDITION; value is required
                    // and must be finite.
                    attributes.add(new EquipmentRule.AttributeChange(id(required(value, "attribute")), modifierId,
                            enumeration(value, "action", EquipmentRule.Action.class, EquipmentRule.Action.REPLACE),
                            value.has("operation") ? operation(string(value.get("operation"))) : AttributeModifier.Operation.ADDITION,
                            number(required(value, "value")), slot));
                }
                // The remaining defaults are priority 0, mode PATCH and preserve_upgrades true.
                // show_in_listings stays null when absent, which keeps it distinct from an
                // explicit false.
                rules.add(new EquipmentRule(id, rule.has("priority") ? integer(rule.get("priority")) : 0,
                        network && rule.has("source") ? string(rule.get("source")) : source, selector,
                        enumeration(rule, "mode", EquipmentRule.Mode.class, EquipmentRule.Mode.PATCH),
                        !rule.has("preserve_upgrades") || bool(rule.get("preserve_upgrades")), removeIds(rule), attributes, target,
                        rule.has("show_in_listings") ? bool(rule.get("show_in_listings")) : null,
                        ids(rule, "remove_attributes")));
            } catch (RuntimeException exception) {
                // Every runtime failure inside the rule is rethrown as IllegalArgumentException
                // prefixed with the rule id, keeping the original as its cause. This includes
                // ArithmeticException from integer(), failed enum lookups and ResourceLocation
                // errors.
                throw new IllegalArgumentException("Rule " + id + ": " + exception.getMessage(), exception);
            }
        }
        return new EquipmentRuleSnapshot(rules);
    }

    /**
     * Gson accepts duplicate object keys and retains only the final value, so
     * every JsonObject is built here and a key collision is rejected.
     */
    private static JsonElement parse(String text) {
        // The reader is closed by try-with-resources. Strict mode makes non-standard input, such
        // as comments or unquoted keys, throw instead of being accepted.
        try (JsonReader reader = new JsonReader(new StringReader(text))) {
            reader.setLenient(false);
            JsonElement value = readValue(reader, 0);
            // Nothing may follow the root value, so input such as two objects in a row is
            // rejected.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new IllegalArgumentException("Trailing JSON content");
            }
            return value;
        } catch (IOException exception) {
            // Reader syntax errors arrive as IOException and are rethrown unchecked, so read never
            // throws a checked exception.
            throw new IllegalArgumentException("Invalid equipment JSON: " + exception.getMessage(), exception);
        }
    }

    /**
     * Rebuilds the tree token by token. depth counts the containers above the current value, so
     * the root is 0 and anything more than 64 levels down throws before recursing further, which
     * bounds stack use.
     */
    private static JsonElement readValue(JsonReader reader, int depth) throws IOException {
        if (depth > 64) {
            throw new IllegalArgumentException("Equipment JSON is nested too deeply");
        }
        final JsonElement value;
        switch (reader.peek()) {
            case BEGIN_OBJECT -> {
                JsonObject object = new JsonObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    // This check runs before add, because JsonObject.add would otherwise silently
                    // replace the earlier value.
                    if (object.has(key)) {
                        throw new IllegalArgumentException("Duplicate field: " + key);
                    }
                    object.add(key, readValue(reader, depth + 1));
                }
                reader.endObject();
                value = object;
            }
            case BEGIN_ARRAY -> {
                JsonArray array = new JsonArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(readValue(reader, depth + 1));
                }
                reader.endArray();
                value = array;
            }
            case STRING -> value = new JsonPrimitive(reader.nextString());
            // Numbers keep their exact decimal text as BigDecimal. This lets integer() later tell
            // 2 from 2.5, and large values are not rounded while parsing.
            case NUMBER -> value = new JsonPrimitive(new BigDecimal(reader.nextString()));
            case BOOLEAN -> value = new JsonPrimitive(reader.nextBoolean());
            case NULL -> {
                reader.nextNull();
                value = JsonNull.INSTANCE;
            }
            // Reached for any token that cannot start a value, such as the end of the document.
            default -> throw new IllegalArgumentException("Expected JSON value at " + reader.getPath());
        }
        return value;
    }

    /**
     * Returns false as soon as some EquipmentSlot matched by slot is matched by none of the
     * allowed groups. An empty list therefore fails any group that matches at least one slot.
     */
    private static boolean coveredBy(EquipmentSlotGroup slot, List<EquipmentSlotGroup> slots) {
        for (EquipmentSlot candidate : EquipmentSlot.values()) {
            if (slot.test(candidate) && slots.stream().noneMatch(allowed -> allowed.test(candidate))) return false;
        }
        return true;
    }

    /**
     * Serializes every rule with its fields explicit. Because source is always written, the output
     * can only be read back by read with network set to true. UUID remove entries were stored as
     * ids containing a colon, so they come back as ordinary ids.
     */
    static String write(EquipmentRuleSnapshot snapshot) {
        JsonObject root = new JsonObject();
        root.addProperty("version", 1);
        JsonArray rules = new JsonArray();
        for (EquipmentRule rule : snapshot.rules()) {
            JsonObject value = new JsonObject();
            value.addProperty("id", rule.id().toString());
            value.addProperty("priority", rule.priority());
            value.addProperty("source", rule.source());
            value.addProperty("mode", lower(rule.mode()));
            value.addProperty("preserve_upgrades", rule.preserveUpgrades());
            value.addProperty("target", lower(rule.target()));
            // Null means unset, and read treats an absent key the same way, so null is simply
            // omitted.
            if (rule.showInListings() != null) value.addProperty("show_in_listings", rule.showInListings());
            JsonObject selector = new JsonObject();
            // items and tags are always written, even when empty. curios_slots and slots are
            // written only when non-empty, because read rejects those two lists when they are
            // empty.
            selector.add("items", strings(rule.selector().items()));
            selector.add("tags", strings(rule.selector().tags()));
            if (!rule.selector().namespace().isEmpty()) selector.addProperty("namespace", rule.selector().namespace());
            if (!rule.selector().prefix().isEmpty()) selector.addProperty("prefix", rule.selector().prefix());
            if (!rule.selector().curiosSlots().isEmpty()) {
                JsonArray slots = new JsonArray();
                rule.selector().curiosSlots().forEach(slots::add);
                selector.add("curios_slots", slots);
            }
            if (!rule.selector().slots().isEmpty()) {
                JsonArray slots = new JsonArray();
                rule.selector().slots().forEach(slot -> slots.add(slot.getSerializedName()));
                selector.add("slots", slots);
            }
            value.add("selector", selector);
            value.add("remove", strings(rule.remove()));
            value.add("remove_attributes", strings(rule.removeAttributes()));
            JsonArray attributes = new JsonArray();
            for (EquipmentRule.AttributeChange change : rule.attributes()) {
                JsonObject attribute = new JsonObject();
                attribute.addProperty("attribute", change.attribute().toString());
                attribute.addProperty("id", change.id().toString());
                attribute.addProperty("action", lower(change.action()));
                attribute.addProperty("operation", operationName(change.operation()));
                attribute.addProperty("value", change.value());
                // A null slot is written as "auto", which read maps back to null.
                attribute.addProperty("slot", change.slot() == null ? "auto" : change.slot().getSerializedName());
                attributes.add(attribute);
            }
            value.add("attributes", attributes);
            rules.add(value);
        }
        root.add("rules", rules);
        return GSON.toJson(root);
    }

    /**
     * Accepts both the add_* names and the enum-style names, ignoring case. write always emits the
     * add_* names through operationName.
     */
    private static AttributeModifier.Operation operation(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "add_value", "addition" -> AttributeModifier.Operation.ADDITION;
            case "add_multiplied_base", "multiply_base" -> AttributeModifier.Operation.MULTIPLY_BASE;
            case "add_multiplied_total", "multiply_total" -> AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> throw new IllegalArgumentException("Unknown attribute operation: " + value);
        };
    }

    /**
     * Gives the add_* names, each of which operation maps back to the same constant.
     */
    private static String operationName(AttributeModifier.Operation operation) {
        return switch (operation) {
            case ADDITION -> "add_value";
            case MULTIPLY_BASE -> "add_multiplied_base";
            case MULTIPLY_TOTAL -> "add_multiplied_total";
        };
    }

    private static JsonArray strings(List<ResourceLocation> values) {
        JsonArray array = new JsonArray();
        values.forEach(value -> array.add(value.toString()));
        return array;
    }

    private static String lower(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Upper-cases the name before valueOf, so any case is accepted and an unknown name throws
     * IllegalArgumentException.
     */
    private static EquipmentSlotGroup slot(String value) {
        return EquipmentSlotGroup.valueOf(value.toUpperCase(Locale.ROOT));
    }

    /**
     * An absent key yields fallback. A present value must be a string naming a constant, in any
     * case; otherwise valueOf throws.
     */
    private static <T extends Enum<T>> T enumeration(JsonObject object, String key, Class<T> type, T fallback) {
        return object.has(key) ? Enum.valueOf(type, string(object.get(key)).toUpperCase(Locale.ROOT)) : fallback;
    }

    /**
     * Always returns a new mutable list, which is empty when the key is absent; every entry must
     * be a namespaced id.
     */
    private static List<ResourceLocation> ids(JsonObject object, String key) {
        List<ResourceLocation> views = new ArrayList<>();
        if (object.has(key)) for (JsonElement element : array(object.get(key), key)) views.add(id(element));
        return views;
    }

    /**
     * Entries containing a colon are read as ids. All other entries must be UUID text, which is
     * mapped into an id so both kinds share one list.
     */
    private static List<ResourceLocation> removeIds(JsonObject object) {
        List<ResourceLocation> views = new ArrayList<>();
        if (object.has("remove")) for (JsonElement element : array(object.get("remove"), "remove")) {
            String value = string(element);
            if (value.contains(":")) {
                views.add(id(element));
            } else {
                UUID uuid = UUID.fromString(value);
                // UUID.fromString also accepts shortened forms such as 1-2-3-4-5, which print
                // differently. Comparing against the canonical text while ignoring case rejects
                // those forms but still allows uppercase hex.
                if (!uuid.toString().equalsIgnoreCase(value)) {
                    throw new IllegalArgumentException("Expected canonical modifier UUID: " + value);
                }
                // The UUID becomes minecraft:uuid/ followed by its lowercase canonical form.
                views.add(new ResourceLocation("minecraft", "uuid/" + uuid));
            }
        }
        return views;
    }

    private static ResourceLocation id(JsonElement element) {
        String value = string(element);
        // Requiring a colon stops a bare path from silently falling into the default minecraft
        // namespace.
        if (!value.contains(":")) throw new IllegalArgumentException("Registry IDs must include namespace: " + value);
        return new ResourceLocation(value);
    }

    private static JsonElement required(JsonObject object, String key) {
        // An explicit JSON null counts as missing.
        if (!object.has(key) || object.get(key).isJsonNull()) throw new IllegalArgumentException("Missing " + key);
        return object.get(key);
    }

    private static JsonObject object(JsonElement element, String name) {
        if (!element.isJsonObject()) throw new IllegalArgumentException(name + " must be an object");
        return element.getAsJsonObject();
    }

    private static JsonArray array(JsonElement element, String name) {
        if (!element.isJsonArray()) throw new IllegalArgumentException(name + " must be an array");
        return element.getAsJsonArray();
    }

    private static String string(JsonElement element) {
        // Only JSON strings pass; numbers and booleans are not converted to text.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Expected string");
        return element.getAsString();
    }

    private static boolean bool(JsonElement element) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException("Expected boolean");
        return element.getAsBoolean();
    }

    private static double number(JsonElement element) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Expected number");
        // getAsDouble turns an out-of-range value such as 1e400 into infinity, which the next line
        // rejects.
        double value = element.getAsDouble();
        if (!Double.isFinite(value)) throw new IllegalArgumentException("Expected finite number");
        return value;
    }

    private static int integer(JsonElement element) {
        // number() checks the type and finiteness first. intValueExact then throws
        // ArithmeticException for a non-zero fractional part or a value outside int, so 7.0 gives
        // 7 while 7.5 and 3000000000 fail.
        number(element);
        return new BigDecimal(element.getAsString()).intValueExact();
    }

    private static void fields(JsonObject object, String... allowed) {
        // Any key outside allowed fails, so a misspelt field is reported instead of ignored;
        // missing keys are not checked here.
        Set<String> allowedFields = Set.copyOf(Arrays.asList(allowed));
        for (String key : object.keySet()) if (!allowedFields.contains(key)) {
            throw new IllegalArgumentException("Unknown field: " + key);
        }
    }
}
