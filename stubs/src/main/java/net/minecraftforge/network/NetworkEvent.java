// Stand-in for Forge: only the members this mod calls; not the real implementation.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Connection connection;
        private boolean packetHandled;

        public Context(NetworkDirection direction) {
            this(direction, null);
        }

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this(direction, sender, new Connection());
        }

        public Context(NetworkDirection direction, ServerPlayer sender, Connection connection) {
            this.direction = direction;
            this.sender = sender;
            this.connection = connection;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public Connection getNetworkManager() {
            return connection;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        /**
         * Runs the work at once in the calling thread and returns a completed future; Forge queues
         * it for the main thread instead.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
