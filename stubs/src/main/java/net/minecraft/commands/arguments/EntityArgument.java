// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = find(context, name);
        if (players.size() != 1) {
            throw error(players.isEmpty() ? "No player was found" : "Only one player is allowed, but the provided selector allows more than one");
        }
        return players.get(0);
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = find(context, name);
        if (players.isEmpty()) {
            throw error("No player was found");
        }
        return players;
    }

    private static List<ServerPlayer> find(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, EntitySelector.class).toString();
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s")) {
            return List.of(source.m_81375_());
        }
        List<ServerPlayer> all = source.m_81377_() != null ? source.m_81377_().m_6846_().m_11314_() : List.of(source.m_81375_());
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer player : all) {
            // Only @a or an exact name matches here, while Minecraft also takes a UUID and
            // bracketed selector filters.
            if (selector.equals("@a") || player.m_7755_().getString().equals(selector)) {
                found.add(player);
            }
        }
        // @p and @r add the source's player if listed, else the first player, while Minecraft
        // takes the nearest player for @p and a random one for @r.
        if ((selector.equals("@p") || selector.equals("@r")) && !all.isEmpty()) {
            found.add(all.contains(source.m_81375_()) ? source.m_81375_() : all.get(0));
        }
        return found;
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
        }
        String token = reader.getString().substring(start, reader.getCursor()) + reader.readUnquotedString();
        if (token.isEmpty() || token.equals("@")) {
            reader.setCursor(start);
            throw error("Invalid name or UUID");
        }
        if (single && (token.equals("@a") || token.equals("@e"))) {
            reader.setCursor(start);
            throw error("Only one player is allowed, but the provided selector allows more than one");
        }
        return new EntitySelector(token);
    }
}
