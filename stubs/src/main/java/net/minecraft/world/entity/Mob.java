// Stand-in for Minecraft: only the members this mod calls; not the real implementation.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public abstract class Mob extends LivingEntity {
    protected int f_21364_;
    protected MoveControl f_21342_;
    protected final GoalSelector f_21345_;
    protected final GoalSelector f_21346_;
    private final PathNavigation navigation;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        // The navigation is an empty anonymous PathNavigation, unlike Minecraft, which builds it
        // through the mob's createNavigation.
        this.navigation = new PathNavigation() {
        };
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return false;
    }

    protected void m_8099_() {
    }

    protected boolean m_8028_() {
        return false;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    /**
     * This gives null, since nothing here sets f_21342_, unlike Minecraft, whose mobs get a
     * MoveControl on construction.
     */
    public MoveControl m_21566_() {
        return f_21342_;
    }

    public void m_21530_() {
    }
}
