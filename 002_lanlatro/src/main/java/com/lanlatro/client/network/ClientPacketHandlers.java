/*
 * Client-only entry points that turn received packets into visual effects in the local world. Each
 * static method takes one decoded packet, builds positions from its coordinates, and spawns beams
 * or particles locally; none sends anything back or changes game state. All three do nothing when
 * f_91073_ on the object from Minecraft.m_91087_() is null, so a packet that arrives before a
 * world is loaded is dropped.
 */
package com.lanlatro.client.network;

import com.lanlatro.compat.mowzie.MowzieConnectionVfx;
import com.lanlatro.entity.SoulfireOrbEntity;
import com.lanlatro.network.ConnectionVfxPacket;
import com.lanlatro.network.ElementalFieryExplosionPacket;
import com.lanlatro.network.WaterBallExplosionVfxPacket;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

@OnlyIn(Dist.CLIENT)
public final class ClientPacketHandlers {
   private ClientPacketHandlers() {
   }

   public static void handleConnectionVfx(ConnectionVfxPacket packet) {
      Minecraft minecraft = Minecraft.m_91087_();
      // All three conditions must hold: the mowziesmobs mod is loaded, the packet's kind is not
      // restraining, and f_91073_ is set; otherwise the packet is silently ignored.
      if (ModList.get().isLoaded("mowziesmobs") && !packet.getKind().isRestraining() && minecraft.f_91073_ != null) {
         Vec3 start = new Vec3(packet.getStartX(), packet.getStartY(), packet.getStartZ());
         Vec3 end = new Vec3(packet.getEndX(), packet.getEndY(), packet.getEndZ());
         // A transfer pulse also passes the packet's travel ticks; the beam-only path draws from
         // start to end without a duration.
         if (packet.isTransferPulse()) {
            MowzieConnectionVfx.spawnTransferPulse(minecraft.f_91073_, start, end, packet.getKind(), packet.getTravelTicks());
         } else {
            MowzieConnectionVfx.spawnBeamOnly(minecraft.f_91073_, start, end, packet.getKind());
         }
      }
   }

   public static void handleElementalFieryExplosion(ElementalFieryExplosionPacket packet) {
      Minecraft minecraft = Minecraft.m_91087_();
      if (minecraft.f_91073_ == null) {
         return;
      }
      // Particle spawning is handed to SoulfireOrbEntity, which gets the centre, radius and
      // element mode straight from the packet.
      SoulfireOrbEntity.spawnClientExplosionParticles(
         minecraft.f_91073_,
         new Vec3(packet.getX(), packet.getY(), packet.getZ()),
         packet.getRadius(),
         packet.getElementMode()
      );
   }

   public static void handleWaterBallExplosion(WaterBallExplosionVfxPacket packet) {
      Minecraft minecraft = Minecraft.m_91087_();
      if (minecraft.f_91073_ == null) {
         return;
      }
      Vec3 position = new Vec3(packet.x(), packet.y(), packet.z());
      SparkParticleOptions sparks = new SparkParticleOptions(0.15F, 0.45F, 0.95F);
      // Particle count grows with radius: radius 2.5 gives 40 + (int)60.0 = 100 particles, radius
      // 0 gives 40, and the int cast drops fractions.
      int density = 40 + (int)(24.0F * packet.radius());
      for (int i = 0; i < density; ++i) {
         Vec3 offset = Utils.getRandomVec3(1.0D).m_82490_(packet.radius() * 0.4D);
         // Velocity points outward along the normalized offset at speed 0.35 + 0.08 × radius (0.55
         // for radius 2.5), then a small random jitter is added so the burst is not perfectly
         // radial.
         Vec3 motion = offset.m_82541_().m_82490_(0.35D + packet.radius() * 0.08D).m_82549_(Utils.getRandomVec3(0.18D));
         // The (i & 3) == 0 test picks the spark options for indices 0, 4, 8 and so on, one
         // particle in four; every particle also gets an extra 0.08 of upward velocity.
         minecraft.f_91073_.m_7106_(
            (i & 3) == 0 ? (ParticleOptions) sparks : ParticleTypes.f_123769_,
            position.f_82479_ + offset.f_82479_,
            position.f_82480_ + offset.f_82480_,
            position.f_82481_ + offset.f_82481_,
            motion.f_82479_,
            motion.f_82480_ + 0.08D,
            motion.f_82481_
         );
      }
   }
}
