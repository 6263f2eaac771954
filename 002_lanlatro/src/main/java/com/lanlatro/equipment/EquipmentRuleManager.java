package com.lanlatro.equipment;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.util.thread.EffectiveSide;

/**
 * Holds the committed rule snapshots: the server's, loaded from the config folder, and the one a
 * client received from its server. Reads take the snapshot of the side they run on.
 */
public final class EquipmentRuleManager {
	private static volatile EquipmentRuleSnapshot serverSnapshot = EquipmentRuleSnapshot.EMPTY;
	private static volatile EquipmentRuleSnapshot clientSnapshot = EquipmentRuleSnapshot.EMPTY;

	private EquipmentRuleManager() {
	}

	/** config/lanlatro/equipment: every .json file below it is a rule file. */
	public static Path directory() {
		return FMLPaths.CONFIGDIR.get().resolve("lanlatro").resolve("equipment");
	}

	public static EquipmentRuleSnapshot snapshot() {
		return EffectiveSide.get().isClient() ? clientSnapshot : serverSnapshot;
	}

	/** Loads and validates the rule files without publishing them. */
	public static EquipmentRuleSnapshot prepare() throws IOException {
		return EquipmentRuleLoader.load(directory());
	}

	public static void commit(EquipmentRuleSnapshot snapshot) {
		serverSnapshot = snapshot;
	}

	/** Loads and commits; on failure the committed snapshot is left as it was. */
	public static ReloadResult reload() {
		try {
			EquipmentRuleSnapshot candidate = prepare();
			commit(candidate);
			return new ReloadResult(true, candidate.rules().size(), List.of());
		} catch (Exception failure) {
			return new ReloadResult(false, serverSnapshot.rules().size(), List.of(String.valueOf(failure.getMessage())));
		}
	}

	public static String snapshotJson() {
		return EquipmentRuleJson.write(serverSnapshot);
	}

	/** Reads a snapshot sent by the server; an invalid one leaves the client's rules unchanged. */
	public static ReloadResult applyClientSnapshotJson(String json) {
		try {
			EquipmentRuleSnapshot snapshot = EquipmentRuleJson.read(json, "network", true);
			EquipmentRuleLoader.validateRegistries(snapshot);
			clientSnapshot = snapshot;
			return new ReloadResult(true, snapshot.rules().size(), List.of());
		} catch (RuntimeException failure) {
			return new ReloadResult(false, clientSnapshot.rules().size(), List.of(String.valueOf(failure.getMessage())));
		}
	}

	public static void clearClientSnapshot() {
		clientSnapshot = EquipmentRuleSnapshot.EMPTY;
	}

	public record ReloadResult(boolean success, int ruleCount, List<String> errors) {
	}
}
