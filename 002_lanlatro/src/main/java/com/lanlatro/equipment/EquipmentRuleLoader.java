/*
 * Loads every .json rule file under a directory into one validated EquipmentRuleSnapshot and
 * installs bundled default presets. load walks the tree in sorted path order and hands each file
 * to EquipmentRuleJson.read, with its relative path as source. It collects all per-file failures
 * into one IOException, then checks referenced ids against the Forge registries.
 * initializeBundledDefaults writes the presets once per directory, guarded by a marker file. Every
 * preset goes through writeDefaultPreset, so an existing file is never replaced.
 */
package com.lanlatro.equipment;

import com.lanlatro.compat.AquaCompat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Reads and validates equipment rule files. */
public final class EquipmentRuleLoader {
    /**
     * 4 * 1024 * 1024 = 4194304 bytes per file.
     */
    private static final long MAX_FILE_BYTES = 4L * 1024L * 1024L;
    /**
     * If more .json files than this are found, the whole load fails rather than reading a subset.
     */
    private static final int MAX_FILES = 1024;

    private EquipmentRuleLoader() {
    }

    /**
     * Returns only when every file parses and every checked item and attribute is registered;
     * otherwise it throws and gives no partial snapshot.
     */
    public static EquipmentRuleSnapshot load(Path directory) throws IOException {
        Files.createDirectories(directory);
        // The guide is reference text written only when absent, so user edits to it survive later
        // loads.
        Path guide = directory.resolve("example.json.example");
        if (!Files.exists(guide)) {
            writeDefaultPreset(guide, """
                    {
                      "version": 1,
                      "rules": [
                        {
                          "id": "lanlatro:example",
                          "priority": 0,
                          "selector": { "items": ["minecraft:iron_chestplate"] },
                          "mode": "patch",
                          "preserve_upgrades": true,
                          "remove": [],
                          "remove_attributes": [],
                          "attributes": [
                            {
                              "attribute": "minecraft:generic.armor",
                              "action": "replace",
                              "operation": "add_value",
                              "value": 6,
                              "slot": "auto"
                            }
                          ]
                        }
                      ]
                    }
                    """);
        }
        if (!Files.isDirectory(directory)) throw new IOException("Not an equipment directory: " + directory);
        List<EquipmentRule> rules = new ArrayList<>();
        // Files.walk recurses into subdirectories. Symlinked files are skipped because
        // isRegularFile is told not to follow links. Sorting makes rule order independent of the
        // file system's listing order.
        try (Stream<Path> paths = Files.walk(directory)) {
            List<Path> files = paths.filter(path -> Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS))
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .toList();
            if (files.size() > MAX_FILES) throw new IOException("Too many equipment files");
            List<String> failures = new ArrayList<>();
            for (Path file : files) {
                // Separators are normalized to / so a source label such as armor/iron.json reads
                // the same on every platform.
                String source = directory.relativize(file).toString().replace('\\', '/');
                try {
                    // The size is checked before reading, so an oversized file is never loaded
                    // into memory.
                    if (Files.size(file) > MAX_FILE_BYTES) throw new IOException("File exceeds 4 MiB");
                    // network is false here, so a source field in a local file counts as an error.
                    rules.addAll(EquipmentRuleJson.read(Files.readString(file, StandardCharsets.UTF_8), source, false).rules());
                } catch (RuntimeException | IOException exception) {
                    // Failures are collected rather than thrown, so one run reports every bad
                    // file, one line each.
                    failures.add(source + ": " + exception.getMessage());
                }
            }
            if (!failures.isEmpty()) throw new IOException(String.join("\n", failures));
        }

        EquipmentRuleSnapshot snapshot = new EquipmentRuleSnapshot(rules);
        // Registry checks run only after all files parse, over the combined rules.
        validateRegistries(snapshot);
        return snapshot;
    }

    /**
     * Writes three presets in order; the second one embeds an attribute id that is looked up at
     * call time.
     */
    private static void writeBundledDefaults(Path directory) throws IOException {
        writeDefaultPreset(directory.resolve("cataclysm_ignitium.json"), """
                {
                  "version": 1,
                  "rules": [
                    {
                      "id": "lanlatro:default_cataclysm_ignitium",
                      "priority": 0,
                      "selector": {
                        "namespace": "cataclysm",
                        "prefix": "ignitium_",
                        "slots": ["armor"]
                      },
                      "mode": "patch",
                      "preserve_upgrades": true,
                      "attributes": [
                        { "attribute": "irons_spellbooks:max_mana", "action": "replace", "operation": "add_value", "value": 200, "slot": "auto" },
                        { "attribute": "irons_spellbooks:spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.05, "slot": "auto" },
                        { "attribute": "irons_spellbooks:fire_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.20, "slot": "auto" }
                      ]
                    }
                  ]
                }
                """);
        // If no key is found, this throws after the first preset is already written. Since the
        // marker is then never written, a later initializeBundledDefaults call retries and skips
        // the existing file.
        ResourceLocation aquaSpellPower = ForgeRegistries.ATTRIBUTES.getKey(AquaCompat.aquaSpellPowerAttribute().get());
        if (aquaSpellPower == null) {
            throw new IllegalStateException("Aqua spell power attribute is not registered");
        }
        // The %s in the text block is filled with the looked-up attribute id.
        writeDefaultPreset(directory.resolve("lanlatro_ceranium.json"), """
                {
                  "version": 1,
                  "rules": [
                    {
                      "id": "lanlatro:default_lanlatro_ceranium",
                      "priority": 0,
                      "selector": {
                        "namespace": "lanlatro",
                        "prefix": "ceranium_",
                        "slots": ["armor"]
                      },
                      "mode": "patch",
                      "preserve_upgrades": true,
                      "attributes": [
                        { "attribute": "irons_spellbooks:max_mana", "action": "replace", "operation": "add_value", "value": 200, "slot": "auto" },
                        { "attribute": "irons_spellbooks:spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.05, "slot": "auto" },
                        { "attribute": "irons_spellbooks:lightning_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.10, "slot": "auto" },
                        { "attribute": "%s", "action": "replace", "operation": "add_multiplied_base", "value": 0.10, "slot": "auto" }
                      ]
                    }
                  ]
                }
                """.formatted(aquaSpellPower));
        writeDefaultPreset(directory.resolve("cataclysm_incinerator.json"), """
                {
                  "version": 1,
                  "rules": [
                    {
                      "id": "lanlatro:default_cataclysm_incinerator",
                      "priority": 0,
                      "selector": {
                        "items": ["cataclysm:the_incinerator"],
                        "slots": ["mainhand"]
                      },
                      "mode": "patch",
                      "preserve_upgrades": true,
                      "attributes": [
                        { "attribute": "irons_spellbooks:fire_spell_power", "action": "replace", "operation": "add_multiplied_base", "value": 0.15, "slot": "mainhand" }
                      ]
                    }
                  ]
                }
                """);
    }

    /**
     * Installs the bundled defaults once.
     *
     * <p>The marker {@code .defaults_initialized} is written after the defaults and stops later runs
     * from writing them again. Existing files are never overwritten here.
     */
    public static void initializeBundledDefaults(Path directory) throws IOException {
        Files.createDirectories(directory);
        Path marker = directory.resolve(".defaults_initialized");
        // Once the marker exists, deleted presets are not recreated.
        if (Files.exists(marker)) return;
        writeBundledDefaults(directory);
        // The marker is written last, so if any preset write throws, no marker exists and the next
        // call tries again.
        writeDefaultPreset(marker, "1\n");
    }

    /**
     * Writes a preset only if the file does not exist yet. Files that do not end in
     * {@code .json} are ignored by {@link #load(Path)}.
     */
    private static void writeDefaultPreset(Path file, String content) throws IOException {
        try {
            // CREATE_NEW makes the existence check and the creation one operation, so a file that
            // appears in between is not overwritten.
            Files.writeString(file, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
        } catch (FileAlreadyExistsException ignored) {
            // Existing files are left untouched.
        }
    }

    /**
     * Looks up selector items, remove_attributes entries and attribute-change attributes; tags,
     * namespaces, prefixes and remove entries are not looked up. Unknown ids from all rules are
     * reported together in one exception.
     */
    public static void validateRegistries(EquipmentRuleSnapshot snapshot) {
        List<String> failures = new ArrayList<>();
        for (EquipmentRule rule : snapshot.rules()) {
            for (ResourceLocation item : rule.selector().items()) {
                if (!ForgeRegistries.ITEMS.containsKey(item)) failures.add(rule.id() + ": Unknown item " + item);
            }
            for (ResourceLocation removed : rule.removeAttributes()) {
                if (!ForgeRegistries.ATTRIBUTES.containsKey(removed)) failures.add(rule.id() + ": Unknown attribute " + removed);
            }
            for (EquipmentRule.AttributeChange change : rule.attributes()) {
                if (!ForgeRegistries.ATTRIBUTES.containsKey(change.attribute())) {
                    failures.add(rule.id() + ": Unknown attribute " + change.attribute());
                }
            }
        }
        if (!failures.isEmpty()) throw new IllegalArgumentException(String.join("\n", failures));
    }
}
