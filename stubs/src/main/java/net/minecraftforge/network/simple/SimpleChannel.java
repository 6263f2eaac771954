// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static volatile ServerPlayer player;
    private static volatile Connection connection = new Connection();

    private final ResourceLocation name;
    private final Map<Class<?>, MessageHandler<?>> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, Class<?>> indices = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public static void connect(ServerPlayer player) {
        SimpleChannel.player = player;
        SimpleChannel.connection = new Connection();
    }

    public static Connection connection() {
        return connection;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        if (indices.putIfAbsent(index, messageType) != null) {
            throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        }
        handlers.put(messageType, new MessageHandler<>(encoder, decoder, messageConsumer, networkDirection));
    }

    /**
     * The target is ignored: the message is encoded, decoded and handled right here, where Forge
     * would send it to the players the target picks.
     */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        deliver(message, NetworkDirection.PLAY_TO_CLIENT);
    }

    public <MSG> void sendToServer(MSG message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction) {
        MessageHandler<MSG> handler = (MessageHandler<MSG>) handlers.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        if (handler.direction.isPresent() && handler.direction.get() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " is registered for " + handler.direction.get() + ", not " + direction);
        }
        FriendlyByteBuf buffer = newBuffer();
        handler.encoder.accept(message, buffer);
        MSG decoded = handler.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, direction == NetworkDirection.PLAY_TO_SERVER ? player : null, connection);
        // The handler runs at once in the sending thread; Forge runs it on the receiving side.
        handler.consumer.accept(decoded, () -> context);
    }

    private static FriendlyByteBuf newBuffer() {
        try {
            return FriendlyByteBuf.class.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FriendlyByteBuf needs a no-argument constructor", e);
        }
    }

    private record MessageHandler<MSG>(BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
    }
}
