/*
 * Grows each player's maximum health as in-game days pass, storing a per-player record of max
 * health and last credited day as a data attachment. A world-level enabled flag and the day it was
 * last enabled live on the overworld. A server tick handler credits elapsed days once per second.
 * Death, respawn and login handlers reset, reapply or resync that record. Admin commands toggle
 * the flag, set hearts directly or reload the shared CONFIG, which every handler reads at call
 * time.
 */
package com.torbefen;

import com.torbefen.config.TorbeFenConfig;
import com.torbefen.data.ModAttachments;
import com.torbefen.data.PlayerHeartData;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TorbeFenMod implements ModInitializer {

    public static final String MOD_ID = "torbefen";

    /**
     * Shared by all handlers and commands and replaced wholesale by runReload, so a reload affects
     * the next tick or event without re-registering anything.
     */
    public static TorbeFenConfig CONFIG;

    /** Poll interval for time-based heart gain (every second). */
    private static final int CHECK_INTERVAL_TICKS = 20;

    @Override
    public void onInitialize() {
        // CONFIG must be loaded before any handler runs, because currentDay divides by
        // CONFIG.ticksPerDay and the handlers read other CONFIG fields.
        CONFIG = TorbeFenConfig.load();
        ModAttachments.initialize();

        // -- Tick handler: check if it's time to grant a new heart -----------
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only grant hearts when the mod is enabled
            if (!isEnabled(server)) return;

            // Only check periodically
            if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) return;

            // Computed once per poll so every online player is credited against the same day.
            long currentDay = currentDay(server);

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                grantHeartsForElapsedDays(player, currentDay);
            }
        });

        // -- Death handler: reset hearts on death ----------------------------
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Non-player deaths reach this event too and are ignored.
            if (!(entity instanceof ServerPlayer player)) return;

            // Only reset when mod is enabled and resetOnDeath is true
            if (!isEnabled(serverOf(player))) return;
            if (!CONFIG.resetOnDeath) return;

            long currentDay = currentDay(serverOf(player));
            // The fresh record is stamped with today, so the next tick credits nothing until the
            // day counter moves past it.
            PlayerHeartData reset = new PlayerHeartData(CONFIG.startingHealth.healthPoints(), currentDay);
            // Only the attachment is reset here; the attribute itself is set by the respawn
            // handler from whatever record the new player entity holds.
            player.setAttached(ModAttachments.HEART_DATA, reset);

            if (CONFIG.announceReset) {
                player.sendSystemMessage(Component.literal(
                        "Your hearts have reset to " + heartsLabel(reset.maxHealth()) + "."));
            }
        });

        // -- Respawn handler: re-apply max health after respawn --------------
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (!isEnabled(serverOf(newPlayer))) return;

            // If the new player entity has no record, getOrCreateData makes a starting one, so the
            // attribute is always set from some record.
            PlayerHeartData data = getOrCreateData(newPlayer);
            applyMaxHealth(newPlayer, data.maxHealth());
        });

        // -- Login handler: sync max health on login -------------------------
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // A disabled world gives the default 20 HP, as runDisable does, and creates no data.
            if (!isEnabled(server)) {
                // Nothing is read or written to the attachment, so a disabled world keeps any
                // saved progress untouched.
                applyMaxHealth(handler.getPlayer(), 20.0f);
                return;
            }

            ServerPlayer player = handler.getPlayer();
            PlayerHeartData data = getOrCreateData(player);
            // A player who missed the last enable starts from its day, as runEnable's players do.
            long day = Math.max(data.lastUpdatedDay(), server.overworld().getAttachedOrElse(ModAttachments.ENABLED_DAY, 0L));
            // The max health is kept; only the day is moved forward.
            player.setAttached(ModAttachments.HEART_DATA, new PlayerHeartData(data.maxHealth(), day));
            applyMaxHealth(player, data.maxHealth());
        });

        // -- Commands --------------------------------------------------------
        registerCommands();
    }

    // -----------------------------------------------------------------------
    // Helper methods
    // -----------------------------------------------------------------------

    /** Get the server from a player, going through the level. */
    private static MinecraftServer serverOf(ServerPlayer player) {
        return player.level().getServer();
    }

    /**
     * Checks the world-level enabled state.
     * Reads from the overworld level data attachment so it persists with the save.
     */
    private static boolean isEnabled(MinecraftServer server) {
        // A world with no stored flag counts as disabled.
        return server.overworld().getAttachedOrElse(ModAttachments.ENABLED, false);
    }

    private static long currentDay(MinecraftServer server) {
        // Minecraft "day" based on the overworld clock time, not raw game ticks.
        long timeOfDay = server.overworld().getOverworldClockTime();
        // Example: with ticksPerDay 24000 a clock of 50000 gives day 2. floorDiv rounds toward
        // negative infinity, and ticksPerDay must be nonzero or the division throws.
        return Math.floorDiv(timeOfDay, CONFIG.ticksPerDay);
    }

    private static PlayerHeartData getOrCreateData(ServerPlayer player) {
        // The null fallback is what distinguishes a player with no record from one with a stored
        // record.
        PlayerHeartData existing = player.getAttachedOrElse(ModAttachments.HEART_DATA, null);
        if (existing != null) return existing;

        long currentDay = currentDay(serverOf(player));
        PlayerHeartData fresh = new PlayerHeartData(CONFIG.startingHealth.healthPoints(), currentDay);
        // The record is stored immediately, so later calls return this same starting value and
        // day.
        player.setAttached(ModAttachments.HEART_DATA, fresh);
        return fresh;
    }

    private static void grantHeartsForElapsedDays(ServerPlayer player, long currentDay) {
        PlayerHeartData data = getOrCreateData(player);

        // Covers the same day and a day counter that is lower than the stored one; nothing is
        // granted until the counter passes the stored day again.
        if (currentDay <= data.lastUpdatedDay()) return;

        long daysPassed = currentDay - data.lastUpdatedDay();
        // Example: 2 HP per day over 3 days gives 6, so a 20 HP player reaches 26 before the cap.
        float gain = CONFIG.healthGainPerDay.healthPoints() * daysPassed;
        float newMax = data.maxHealth() + gain;

        // A cap of 0 or less means no cap.
        if (CONFIG.maxHeartsCap > 0) {
            float cap = CONFIG.maxHeartsCap * 2.0f; // maxHeartsCap is in hearts; convert to HP
            // With maxHeartsCap 12 the cap is 24 HP, so 26 becomes 24. A stored max already above
            // the cap is pulled down to it.
            newMax = Math.min(newMax, cap);
        }

        PlayerHeartData updated = new PlayerHeartData(newMax, currentDay);
        // The day is stamped even when the cap leaves health unchanged, so those days are not
        // counted again later.
        player.setAttached(ModAttachments.HEART_DATA, updated);

        applyMaxHealth(player, newMax);

        // No message when the cap blocked the gain or lowered the value.
        if (CONFIG.announceHeartGain && newMax > data.maxHealth()) {
            player.sendSystemMessage(Component.literal(
                    "A new day has dawned. Your max health is now " + heartsLabel(newMax) + "."));
        }
    }

    private static void applyMaxHealth(ServerPlayer player, float value) {
        AttributeInstance instance = player.getAttribute(Attributes.MAX_HEALTH);
        // A player without the attribute is left unchanged.
        if (instance == null) return;
        instance.setBaseValue(value);

        // If the new max is less than current health, clamp it
        if (player.getHealth() > value) {
            player.setHealth(value);
        }
    }

    private static String heartsLabel(float healthPoints) {
        float hearts = healthPoints / 2f;
        // Example: 20 HP gives 10.0, which prints as "10 hearts"; 2 HP prints "1 heart"; 21 HP
        // gives 10.5 and prints "10.5 hearts".
        if (hearts == Math.floor(hearts)) {
            return (int) hearts + (hearts == 1 ? " heart" : " hearts");
        }
        return hearts + " hearts";
    }

    // -----------------------------------------------------------------------
    // Commands
    // -----------------------------------------------------------------------

    private void registerCommands() {
        // Registered during initialization and applied when the server builds its command
        // dispatcher. Enable, disable, reload and set need gamemaster permission, while status and
        // info are open to any source.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                    Commands.literal("torbefen")

                            // /torbefen enable   (admin only)
                            .then(Commands.literal("enable")
                                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                    .executes(this::runEnable))

                            // /torbefen disable  (admin only)
                            .then(Commands.literal("disable")
                                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                    .executes(this::runDisable))

                            // /torbefen status  (any player)
                            .then(Commands.literal("status")
                                    .executes(this::runStatus))

                            // /torbefen info   (any player - shows their own hearts)
                            .then(Commands.literal("info")
                                    .executes(this::runInfo))

                            // /torbefen reload  (op only)
                            .then(Commands.literal("reload")
                                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                    .executes(this::runReload))

                            // /torbefen set <hearts> [player]  (op only)
                            .then(Commands.literal("set")
                                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                    .then(Commands.argument("hearts", FloatArgumentType.floatArg(0.5f))
                                            .executes(this::runSetSelf)
                                            .then(Commands.argument("player", EntityArgument.player())
                                                    .executes(this::runSetOther))))
            );
        });
    }

    /** Stores the enabled flag and syncs all online players. */
    private int runEnable(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        // The flag lives on the overworld, so it is saved with the world rather than with CONFIG.
        server.overworld().setAttached(ModAttachments.ENABLED, true);
        long curDay = currentDay(server);
        // Recorded so players who are offline now can be moved to this day when they next join.
        server.overworld().setAttached(ModAttachments.ENABLED_DAY, curDay);

        // Apply max health to every currently online player immediately
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PlayerHeartData data = getOrCreateData(p);
            // Starting today, as runDisable leaves them, grants no day spent disabled.
            p.setAttached(ModAttachments.HEART_DATA, new PlayerHeartData(data.maxHealth(), curDay));
            applyMaxHealth(p, data.maxHealth());
        }

        ctx.getSource().sendSuccess(() ->
                Component.literal("Heart Progression is now ENABLED for this world."), true);
        return 1;
    }

    /** Clears the enabled flag, keeps saved progress and restores default max health. */
    private int runDisable(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        server.overworld().setAttached(ModAttachments.ENABLED, false);

        // Store current clock day
        long curDay = currentDay(server);

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Preserve their progress but freeze growth
            PlayerHeartData data = getOrCreateData(p);
            // Stamping today here and again on enable keeps the disabled span from being counted
            // later.
            p.setAttached(ModAttachments.HEART_DATA, new PlayerHeartData(data.maxHealth(), curDay));

            // Reset their max health back to default (mod disabled = no advancement)
            AttributeInstance inst = p.getAttribute(Attributes.MAX_HEALTH);
            if (inst != null) {
                // Set directly to the default 20 HP instead of calling applyMaxHealth, but with
                // the same clamp of current health.
                inst.setBaseValue(20.0);
                // Clamp current health if it exceeds the default 20hp
                if (p.getHealth() > 20.0f) {
                    p.setHealth(20.0f);
                }
            }
        }

        // Passing true also shows the feedback to other operators, unlike status and info, which
        // pass false.
        ctx.getSource().sendSuccess(() ->
                Component.literal("Heart Progression is now DISABLED for this world. Progress is saved."), true);
        return 1;
    }

    private int runStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = isEnabled(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() ->
                Component.literal("Heart Progression is currently "
                        + (enabled ? "ENABLED" : "DISABLED") + " for this world."), false);
        return 1;
    }

    private int runInfo(CommandContext<CommandSourceStack> ctx) {
        // getPlayer gives null when the command comes from a non-player source such as the
        // console.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) {
            ctx.getSource().sendFailure(Component.literal("This command can only be used by a player."));
            return 0;
        }
        // This creates a starting record if none exists, whether or not the mod is enabled.
        PlayerHeartData data = getOrCreateData(player);
        ctx.getSource().sendSuccess(() ->
                Component.literal("You currently have " + heartsLabel(data.maxHealth()) + " max health."), false);
        return 1;
    }

    private int runReload(CommandContext<CommandSourceStack> ctx) {
        // The new config replaces the old one without touching stored player records.
        CONFIG = TorbeFenConfig.load();
        ctx.getSource().sendSuccess(() ->
                Component.literal("Heart Progression config reloaded."), true);
        return 1;
    }

    private int runSetSelf(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer target = ctx.getSource().getPlayer();
        if (target == null) {
            ctx.getSource().sendFailure(Component.literal("Specify a player when running this from console."));
            return 0;
        }
        return applySetCommand(ctx, target);
    }

    private int runSetOther(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer target;
        try {
            // Throws when the selector matches no online player, which is reported instead of
            // propagated.
            target = EntityArgument.getPlayer(ctx, "player");
        } catch (CommandSyntaxException e) {
            ctx.getSource().sendFailure(Component.literal("Player not found."));
            return 0;
        }
        return applySetCommand(ctx, target);
    }

    private int applySetCommand(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        // The argument's minimum of 0.5 hearts guarantees at least 1 HP here.
        float hearts = FloatArgumentType.getFloat(ctx, "hearts");
        // Example: 7.5 hearts becomes 15 HP.
        float healthPoints = hearts * 2f;
        long currentDay = currentDay(serverOf(target));

        // Neither the enabled flag nor maxHeartsCap is checked, and stamping today means the next
        // tick adds nothing until a new day begins.
        target.setAttached(ModAttachments.HEART_DATA, new PlayerHeartData(healthPoints, currentDay));
        // The attribute changes immediately, and current health is clamped if it exceeds the new
        // value.
        applyMaxHealth(target, healthPoints);

        ctx.getSource().sendSuccess(() ->
                Component.literal("Set " + target.getName().getString()
                        + "'s max health to " + hearts + " hearts."), true);
        return 1;
    }
}
