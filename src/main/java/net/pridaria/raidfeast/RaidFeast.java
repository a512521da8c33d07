/*
 * Lets players consume configured items with a click to gain hunger, health and saturation, run
 * chance-based console commands and start per-item cooldowns that are shown on the action bar.
 * onEnable builds the managers, registers the commands and the listener, loads the config and
 * starts two repeating tasks. One task clears the once-per-tick interaction guard; the other
 * refreshes the cooldown text for whatever each player holds. onPlayerInteract checks the click
 * type against the configured inputs, then tries three lookups in turn, each under "foods.<key>":
 * the held material, the potion base type and the suspicious stew. The handler and the tasks share
 * the cooldown map, the guard map and the last random teleport location.
 */
package net.pridaria.raidfeast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import org.bstats.bukkit.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SuspiciousStewMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

/**
 * The plugin's single entry point: it is the command executor for the three command names,
 * supplies tab completion and is registered as its own event listener.
 */
public final class RaidFeast extends JavaPlugin implements Listener {
    /**
     * Server version with everything from the first hyphen onward dropped. The potion code
     * compares it against literal strings to choose which PotionMeta accessor gives the base type.
     */
    String version;
    /**
     * Holds per-player cooldowns. The interact handler writes to it, and the action bar task reads
     * its cooldowns map directly and removes finished entries.
     */
    private CooldownManager cooldownManager;
    private PotionManager potionManager;
    /**
     * Cached config, assigned in onEnable before the listener is registered. Every handler and the
     * action bar task read this object.
     */
    private FileConfiguration config;
    /**
     * Used only for the percentage rolls on configured commands in applyEffects.
     */
    private Random random = new Random();
    /**
     * Per-tick guard, keyed by player. An entry marks that an interaction was handled this tick,
     * and the timer in onEnable empties the map every tick.
     */
    private Map<UUID, Boolean> handledInteractions = new HashMap<>();
    /**
     * Feeds the %randomTpX/Y/Z% placeholders. It starts from ChorusFruitTp's static value and is
     * overwritten each time applyEffects picks a new teleport spot.
     */
    private Location lastRandomTpLocation = ChorusFruitTp.lastRandomTpLocation;

    @Override
    public void onEnable() {
        // Initialize Metrics
        int pluginId = 21148;
        // Starts bStats reporting for this plugin under the given id. The instance is not kept, so
        // nothing else in the class touches it.
        new Metrics(this, pluginId);

        // Store server version and create managers
        version = Bukkit.getBukkitVersion().split("-")[0];
        // Both managers must exist before the listener and the timers are registered below,
        // because those callbacks dereference them with no null check.
        cooldownManager = new CooldownManager();
        potionManager = new PotionManager();

        // Register command
        getCommand("rf").setExecutor(this);
        getCommand("raidfeast").setExecutor(this);
        getCommand("raidfeast:rf").setExecutor(this);

        // Log plugin enable message
        getLogger().info(RandomMessageGenerator.generateRandomEnableMessage());

        // Save and load configuration
        saveDefaultConfig();
        // The saveDefaultConfig call above writes the bundled config only when no file exists yet.
        // The config is assigned here, before the listener and the action bar task are registered,
        // because both read it.
        config = getConfig();

        // Register event listener
        getServer().getPluginManager().registerEvents(this, this);

        // Run task to clear handled interactions
        Bukkit.getScheduler().runTaskTimer(this, () -> handledInteractions.clear(), 1L, 1L);

        // Schedule action bar update task
        int cooldownMsgUpdateRate = config.getInt("cooldownMsgUpdateRate", 20);
        // The update rate is in server ticks and is used as both the initial delay and the period.
        // The default of 20 ticks refreshes about once a second at the normal tick rate.
        scheduleActionBarUpdateTask(cooldownMsgUpdateRate);
    }

    /**
     * Does no cleanup of its own. Tasks and listeners registered with this plugin are cancelled by
     * Bukkit when the plugin is disabled.
     */
    @Override
    public void onDisable() {
        // Log plugin disable message
        getLogger().info(RandomMessageGenerator.generateRandomDisableMessage());
    }

    /**
     * Only a bare command and "help" are handled. Any other first argument returns false, so
     * Bukkit shows the command's configured usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handle command for displaying help message
        if (label.equalsIgnoreCase("rf") || label.equalsIgnoreCase("raidfeast") || label.equalsIgnoreCase("raidfeast:rf")) {
            // A bare command prints the short command list instead of the full help text.
            if (args.length == 0) {
                sender.sendMessage("\n§7§8[§6§lRaidFeast§r§8] §7Commands:\n\n§7/rf help §8- Display info.\n\n§7");
                return true;
            }
            // The match ignores case, so "HELP" and "Help" also show the info text. Anything after
            // the first argument is ignored.
            if (args[0].equalsIgnoreCase("help")) {
                sender.sendMessage("\n§7§8[§6§lRaidFeast§r§8] §7By §cSampleDev\n§7The plugin does not have any other commands yet.\n§7§7For feature requests or bugs contact us on our discord.\n§7§8If you like the plugin please consider leaving a review, it would help a lot! :D\n§7\n§7§7Website: §6https://website.example\n§7Discord: §ehttps://chat.example/invite\n§7");
                return true;
            }
        }
        // Also reached for a label that is not one of the three names. Because of the label check
        // above, only this executor's registered aliases can get a true result.
        return false;
    }

    /**
     * Offers only "help", and only for the first argument. Any later position returns an empty
     * list, so the client shows no suggestions.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // This check uses the command's registered name rather than the typed alias, so tab
        // completion follows whichever of rf or raidfeast the server resolved the alias to.
        if ((command.getName().equalsIgnoreCase("rf") || command.getName().equalsIgnoreCase("raidfeast")) && args.length == 1) {
            String[] subCommands = {"help"};
            for (String subCommand : subCommands) {
                // The typed text is lowercased before the prefix test, so "", "h", "HE" and "help"
                // each complete to "help", while "x" gives nothing.
                if (subCommand.startsWith(args[0].toLowerCase())) {
                    completions.add(subCommand);
                }
            }
        }
        return completions;
    }

    /**
     * Sends through Spigot's chat API with the ACTION_BAR type. The text shows above the hotbar
     * and replaces any earlier action bar text.
     */
    private void sendActionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
    }

    /**
     * Repeating task that shows each online player the cooldown state of the item in their main
     * hand. A finished cooldown is announced once and then dropped from the map.
     */
    private void scheduleActionBarUpdateTask(int cooldownMsgUpdateRate) {
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID playerUUID = player.getUniqueId();
                // Players with no cooldown map are skipped entirely, so players who never ate
                // anything cost only one lookup per run.
                if (cooldownManager.cooldowns.containsKey(playerUUID)) {
                    Map<String, Long> playerCooldowns = cooldownManager.cooldowns.get(playerUUID);
                    // The loop iterates over a copy of the keys because the finished branch
                    // removes entries from playerCooldowns. Removing through the live key set
                    // during iteration would throw ConcurrentModificationException.
                    Set<String> itemNames = new HashSet<>(playerCooldowns.keySet());
                    for (String itemName : itemNames) {
                        double remainingCooldown = cooldownManager.getRemainingCooldown(player, itemName);
                        // A cooldown key counts as held when it equals the held material's enum
                        // name, ignoring case. Potion and stew keys are checked below only if this
                        // first test fails.
                        boolean holdingAteItem = player.getInventory().getItemInMainHand().getType().name().equalsIgnoreCase(itemName);

                        // Potion cooldowns are keyed by base potion type name, not by the POTION
                        // material, so the held potion's meta is read to compare its type.
                        if (!holdingAteItem && player.getInventory().getItemInMainHand().getItemMeta() != null && player.getInventory().getItemInMainHand().getItemMeta() instanceof PotionMeta) {
                            PotionMeta potionMeta = (PotionMeta) player.getInventory().getItemInMainHand().getItemMeta();
                            // Uses getBasePotionData for the listed 1.19 and 1.20.0–1.20.1
                            // strings. For any other version string, this block never marks a
                            // potion as held.
                            if (("1.19".equals(version) || "1.19.1".equals(version) || "1.19.2".equals(version) || "1.19.3".equals(version) || "1.19.4".equals(version) || "1.20".equals(version) || "1.20.1".equals(version)) && potionMeta.getBasePotionData().getType().name().equalsIgnoreCase(itemName)) {
                                holdingAteItem = true;
                            }
                            // From 1.20.2 to 1.20.4 the base type is read with getBasePotionType
                            // instead.
                            if (("1.20.2".equals(version) || "1.20.3".equals(version) || "1.20.4".equals(version)) && potionMeta.getBasePotionType().name().equalsIgnoreCase(itemName)) {
                                holdingAteItem = true;
                            }
                        }

                        // For suspicious stew, each custom effect's type name is compared to the
                        // key with an exact, case-sensitive equals. Any one matching effect is
                        // enough.
                        if (!holdingAteItem && player.getInventory().getItemInMainHand().getItemMeta() != null && player.getInventory().getItemInMainHand().getItemMeta() instanceof SuspiciousStewMeta) {
                            SuspiciousStewMeta stewMeta = (SuspiciousStewMeta) player.getInventory().getItemInMainHand().getItemMeta();
                            List<PotionEffect> effects = stewMeta.getCustomEffects();
                            for (PotionEffect effect : effects) {
                                // The key compared here is what the interact handler stored for
                                // stew, namely the value returned by
                                // SuspiciousStewUtils.getSuspiciousStewEffects.
                                if (effect.getType().getName().equals(itemName)) {
                                    holdingAteItem = true;
                                }
                            }
                        }

                        // Nothing is shown while the matching item is not held, so an expired
                        // entry stays in the map until the player next holds that item.
                        if (remainingCooldown > 0 && holdingAteItem) {
                            // %heldFoodCooldown% is formatted with two decimals, so 3.456 seconds
                            // shows as "3.46". Underscores in the key become spaces, so
                            // GOLDEN_APPLE shows as "GOLDEN APPLE".
                            String onCooldownMessage = config.getString("onCooldownMessage")
                                    .replace("%player%", player.getName())
                                    .replace("%prefix%", config.getString("prefix", ""))
                                    .replace("%food%", itemName.replace("_", " "))
                                    .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));
                            sendActionBar(player, ChatColor.translateAlternateColorCodes('&', onCooldownMessage));
                        } else if (remainingCooldown <= 0 && holdingAteItem) {
                            String cooldownFinishedMessage = config.getString("cooldownFinishedMessage")
                                    .replace("%player%", player.getName())
                                    .replace("%prefix%", config.getString("prefix", ""))
                                    .replace("%food%", itemName.replace("_", " "))
                                    .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));
                            // The finished message is sent once. The entry is removed right after,
                            // so the next run finds no key for this item and shows nothing.
                            sendActionBar(player, ChatColor.translateAlternateColorCodes('&', cooldownFinishedMessage));
                            // Removing from playerCooldowns mutates the cooldown manager's inner
                            // map, which is safe here only because the loop walks the itemNames
                            // copy.
                            playerCooldowns.remove(itemName);
                        }
                    }
                }
            }
        }, cooldownMsgUpdateRate, cooldownMsgUpdateRate);
    }

    /**
     * Handles one click. It applies the configured input filter and a per-tick duplicate guard,
     * then consumes a configured food, potion or stew once its permission and cooldown allow.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // interactionInputs may list RIGHT_CLICK, LEFT_CLICK, SHIFT_RIGHT_CLICK and
        // SHIFT_LEFT_CLICK. The four allow flags below record which of them are present.
        List<String> allowedInteractions = config.getStringList("interactionInputs");
        Player player = event.getPlayer();
        boolean isShifting = player.isSneaking();
        boolean allowRightClick = allowedInteractions.contains("RIGHT_CLICK");
        boolean allowLeftClick = allowedInteractions.contains("LEFT_CLICK");
        boolean allowShiftRightClick = allowedInteractions.contains("SHIFT_RIGHT_CLICK");
        boolean allowShiftLeftClick = allowedInteractions.contains("SHIFT_LEFT_CLICK");

        // Bukkit's click actions are LEFT_CLICK_AIR/BLOCK and RIGHT_CLICK_AIR/BLOCK. PHYSICAL
        // contains neither substring, so for a pressure plate every click flag below is false.
        boolean isRightClicking = event.getAction().name().contains("RIGHT_CLICK");
        boolean isLeftClicking = event.getAction().name().contains("LEFT_CLICK");

        // Plain clicks require not sneaking, and shift clicks require sneaking. For a given event
        // at most one of the four basic flags is true.
        boolean leftClick = !isRightClicking && isLeftClicking && !isShifting;
        boolean rightClick = isRightClicking && !isLeftClicking && !isShifting;
        // leftRightClick and shiftLeftShiftRightClick accept either button with the matching sneak
        // state. The combined flags after them are ORs used by the multi-input filters below.
        boolean leftRightClick = (isRightClicking || isLeftClicking) && !isShifting;
        boolean shiftLeftClick = isLeftClicking && isShifting;
        boolean shiftRightClick = isRightClicking && isShifting;
        boolean shiftLeftShiftRightClick = (isLeftClicking || isRightClicking) && isShifting;
        boolean leftShiftLeftClick = leftClick || shiftLeftClick;
        boolean rightShiftRightClick = rightClick || shiftRightClick;
        boolean leftShiftLeftRightShiftRightClick = leftShiftLeftClick || rightShiftRightClick;
        boolean leftRightShiftLeft = leftRightClick || shiftLeftClick;
        boolean leftRightShiftRight = leftRightClick || shiftRightClick;
        boolean rightShiftLeft = rightClick || shiftLeftClick;
        boolean leftShiftLeft = leftClick || shiftLeftClick;
        boolean rightShiftRight = rightClick || shiftRightClick;
        boolean leftShiftRight = leftClick || shiftRightClick;
        boolean leftShiftLeftShiftRight = leftClick || shiftLeftShiftRightClick;
        boolean rightShiftLeftShiftRight = rightClick || shiftLeftShiftRightClick;

        // Each check matches one exact set of allowed inputs and returns when the click is not in
        // that set. For example, with only LEFT_CLICK allowed, an unsneaked right click makes
        // leftClick false and returns here.
        if (allowLeftClick && !allowRightClick && !allowShiftLeftClick && !allowShiftRightClick && !leftClick) {
            return;
        }
        if (!allowLeftClick && allowRightClick && !allowShiftLeftClick && !allowShiftRightClick && !rightClick) {
            return;
        }
        // With LEFT_CLICK and RIGHT_CLICK both allowed and no shift inputs, any unsneaked click
        // passes, but a sneaking click returns.
        if (allowLeftClick && allowRightClick && !allowShiftLeftClick && !allowShiftRightClick && !leftRightClick) {
            return;
        }
        if (!allowLeftClick && !allowRightClick && allowShiftLeftClick && !allowShiftRightClick && !shiftLeftClick) {
            return;
        }
        if (!allowLeftClick && !allowRightClick && !allowShiftLeftClick && allowShiftRightClick && !shiftRightClick) {
            return;
        }
        if (!allowLeftClick && !allowRightClick && allowShiftLeftClick && allowShiftRightClick && !shiftLeftShiftRightClick) {
            return;
        }
        if (allowLeftClick && !allowRightClick && allowShiftLeftClick && !allowShiftRightClick && !leftShiftLeftClick) {
            return;
        }
        if (!allowLeftClick && allowRightClick && !allowShiftLeftClick && allowShiftRightClick && !rightShiftRightClick) {
            return;
        }
        // With all four inputs allowed, any left or right click passes, whether sneaking or not.
        if (allowLeftClick && allowRightClick && allowShiftLeftClick && allowShiftRightClick && !leftShiftLeftRightShiftRightClick) {
            return;
        }
        if (allowLeftClick && allowRightClick && allowShiftLeftClick && !allowShiftRightClick && !leftRightShiftLeft) {
            return;
        }
        if (allowLeftClick && allowRightClick && !allowShiftLeftClick && allowShiftRightClick && !leftRightShiftRight) {
            return;
        }
        if (!allowLeftClick && allowRightClick && allowShiftLeftClick && !allowShiftRightClick && !rightShiftLeft) {
            return;
        }
        if (allowLeftClick && !allowRightClick && allowShiftLeftClick && !allowShiftRightClick && !leftShiftLeft) {
            return;
        }
        if (!allowLeftClick && allowRightClick && !allowShiftLeftClick && allowShiftRightClick && !rightShiftRight) {
            return;
        }
        if (allowLeftClick && !allowRightClick && !allowShiftLeftClick && allowShiftRightClick && !leftShiftRight) {
            return;
        }
        if (allowLeftClick && !allowRightClick && allowShiftLeftClick && allowShiftRightClick && !leftShiftLeftShiftRight) {
            return;
        }
        if (!allowLeftClick && allowRightClick && allowShiftLeftClick && allowShiftRightClick && !rightShiftLeftShiftRight) {
            return;
        }

        // Guards against handling the same player twice in one tick. The map is emptied every tick
        // by the timer in onEnable, so the next tick's click is processed normally.
        UUID playerUUID = player.getUniqueId();
        if (handledInteractions.containsKey(playerUUID) && handledInteractions.get(playerUUID)) {
            return;
        }
        // The guard is set before the held item is inspected, so a second event in this tick is
        // skipped even when this one matches no configured item.
        handledInteractions.put(playerUUID, true);

        // This stack is changed in place below when an item is consumed, so the slot shows the
        // lower amount without setting the item again.
        ItemStack itemStack = player.getInventory().getItemInMainHand();
        Material itemMaterial = itemStack.getType();

        if (itemMaterial != null) {
            String itemName = itemMaterial.name().toUpperCase();
            // Material's string form is its enum name, so the key is for example
            // "foods.GOLDEN_APPLE", the same section that is read on the next line.
            if (config.contains("foods." + itemMaterial)) {
                ConfigurationSection foodConfig = config.getConfigurationSection("foods." + itemName);
                String permission = foodConfig.getString("permission");

                // Either the food's own permission node or the raidfeast.eat.* node lets the
                // player eat.
                if (!player.hasPermission(permission) && !player.hasPermission("raidfeast.eat.*")) {
                    String noPermMessage = config.getString("noPermMessage");
                    if (noPermMessage != null) {
                        noPermMessage = noPermMessage.replace("%player%", player.getName())
                                .replace("%permission%", permission)
                                .replace("%prefix%", config.getString("prefix", ""))
                                .replace("%food%", itemName.replace("_", " "))
                                .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermMessage));
                        // The click is cancelled only when a no-permission message is configured.
                        // Without one, the method returns and the vanilla action proceeds.
                        event.setCancelled(true);
                    }
                    return;
                }

                // Missing numeric keys default to 0, so an entry without "cooldown" never starts a
                // cooldown and one without "hunger" adds no food.
                double cooldownSeconds = foodConfig.getDouble("cooldown", 0);
                int hunger = foodConfig.getInt("hunger", 0);
                int heal = foodConfig.getInt("heal", 0);
                int saturation = foodConfig.getInt("saturation", 0);
                String soundName = foodConfig.getString("sound");
                List<String> messageLines = foodConfig.getStringList("message");

                // Effects, item use and messages happen only when the item is off cooldown.
                // Otherwise the else branch just reports the remaining time.
                if (!cooldownManager.isOnCooldown(player, itemName)) {
                    // Runs before the messages below because applyEffects picks the new random
                    // teleport location. That location then fills the %randomTp% placeholders in
                    // the food's own message lines.
                    applyEffects(player, hunger, heal, saturation, foodConfig);

                    // The cooldown is set after applyEffects, so the remaining time read inside
                    // applyEffects reflects any older entry for this name, not the one started
                    // here.
                    if (cooldownSeconds > 0) {
                        cooldownManager.setCooldown(player, itemName, cooldownSeconds);
                    }

                    // One item is used per click. A stack of 3 drops to 2, and a single item
                    // clears the main hand slot.
                    if (itemStack.getAmount() > 1) {
                        itemStack.setAmount(itemStack.getAmount() - 1);
                    } else {
                        player.getInventory().setItemInMainHand(null);
                    }

                    // Each configured line is sent as its own chat message, with %food% shown with
                    // underscores turned into spaces.
                    if (messageLines != null && !messageLines.isEmpty()) {
                        for (String line : messageLines) {
                            line = ChatColor.translateAlternateColorCodes('&', line.replace("%food%", itemName.replace("_", " "))
                                    .replace("%permission%", permission)
                                    .replace("%player%", player.getName())
                                    .replace("%prefix%", config.getString("prefix", "")))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                            player.sendMessage(line);
                        }
                    }

                    // The sound name must match a Sound enum constant exactly. An unknown name is
                    // logged as a warning, while the effects already applied stay in place.
                    if (soundName != null && !soundName.isEmpty()) {
                        try {
                            Sound sound = Sound.valueOf(soundName);
                            player.getWorld().playSound(player.getLocation(), sound, SoundCategory.PLAYERS, 1.0f, 1.0f);
                        } catch (IllegalArgumentException e) {
                            getLogger().warning("! RaidFeast ! >> Invalid sound name: " + soundName);
                        }
                    }

                    // Cancelling stops the vanilla use of the item for this click, such as normal
                    // eating or placing, so only the configured effect happens.
                    event.setCancelled(true);
                } else {
                    // Within this branch a remaining time of 0 or less gets the finished message
                    // on the action bar, and anything higher gets the countdown message.
                    double remainingCooldown = cooldownManager.getRemainingCooldown(player, itemName);
                    String onCooldownMessage = config.getString("onCooldownMessage");
                    String cooldownFinishedMessage = config.getString("cooldownFinishedMessage");

                    if (remainingCooldown <= 0) {
                        cooldownFinishedMessage = cooldownFinishedMessage.replace("%player%", player.getName())
                                .replace("%permission%", permission)
                                .replace("%prefix%", config.getString("prefix", ""))
                                .replace("%food%", itemName.replace("_", " "))
                                .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                        sendActionBar(player, ChatColor.translateAlternateColorCodes('&', cooldownFinishedMessage));
                    } else {
                        onCooldownMessage = onCooldownMessage.replace("%player%", player.getName())
                                .replace("%permission%", permission)
                                .replace("%prefix%", config.getString("prefix", ""))
                                .replace("%food%", itemName.replace("_", " "))
                                .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                        sendActionBar(player, ChatColor.translateAlternateColorCodes('&', onCooldownMessage));
                    }

                    // The click is cancelled even when only a cooldown message was shown, so the
                    // item cannot be used the vanilla way while on cooldown.
                    event.setCancelled(true);
                }
            }

            // This is a separate check rather than an else of the food branch, so it runs whenever
            // the held item satisfies PotionManager.isHoldingPotion, whatever happened above.
            if (potionManager.isHoldingPotion(player)) {
                PotionMeta potionMeta = (PotionMeta) itemStack.getItemMeta();
                assert potionMeta != null;
                PotionType potionType;
                // The base type accessor depends on the version string. The 1.20.2–1.20.4 strings
                // use getBasePotionType, and every other version, including unknown ones, falls
                // back to getBasePotionData.
                if ("1.19".equals(version) || "1.19.1".equals(version) || "1.19.2".equals(version) || "1.19.3".equals(version) || "1.19.4".equals(version) || "1.20".equals(version) || "1.20.1".equals(version)) {
                    potionType = potionMeta.getBasePotionData().getType();
                } else if ("1.20.2".equals(version) || "1.20.3".equals(version) || "1.20.4".equals(version)) {
                    potionType = potionMeta.getBasePotionType();
                } else {
                    potionType = potionMeta.getBasePotionData().getType();
                }
                String potionTypeName = potionType.name();

                // Potion entries are keyed by the PotionType name, for example "foods.SPEED", and
                // that name is also the cooldown key.
                if (config.contains("foods." + potionType)) {
                    ConfigurationSection potionConfig = config.getConfigurationSection("foods." + potionType);
                    String permission = potionConfig.getString("permission");

                    // The permission check is nested here instead of joined with &&, but the
                    // outcome matches the food branch: either node grants use.
                    if (!player.hasPermission(permission)) {
                        if (!player.hasPermission("raidfeast.eat.*")) {
                            String noPermMessage = config.getString("noPermMessage");
                            if (noPermMessage != null) {
                                noPermMessage = noPermMessage.replace("%player%", player.getName())
                                        .replace("%permission%", permission)
                                        .replace("%prefix%", config.getString("prefix", ""))
                                        .replace("%food%", potionTypeName.replace("_", " "))
                                        .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                        .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                        .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermMessage));
                                event.setCancelled(true);
                            }
                            return;
                        }
                    }

                    double cooldownSeconds = potionConfig.getDouble("cooldown", 0);
                    int hunger = potionConfig.getInt("hunger", 0);
                    int heal = potionConfig.getInt("heal", 0);
                    int saturation = potionConfig.getInt("saturation", 0);
                    String soundName = potionConfig.getString("sound");
                    List<String> messageLines = potionConfig.getStringList("message");

                    // The potion path repeats the food path, with the potion type name as the
                    // cooldown key and in %food%. The action bar task recognises the potion by
                    // that same name.
                    if (!cooldownManager.isOnCooldown(player, potionTypeName)) {
                        applyEffects(player, hunger, heal, saturation, potionConfig);

                        if (cooldownSeconds > 0) {
                            cooldownManager.setCooldown(player, potionTypeName, cooldownSeconds);
                        }

                        if (itemStack.getAmount() > 1) {
                            itemStack.setAmount(itemStack.getAmount() - 1);
                        } else {
                            player.getInventory().setItemInMainHand(null);
                        }

                        if (messageLines != null && !messageLines.isEmpty()) {
                            for (String line : messageLines) {
                                line = ChatColor.translateAlternateColorCodes('&', line.replace("%food%", potionTypeName.replace("_", " "))
                                        .replace("%permission%", permission)
                                        .replace("%player%", player.getName())
                                        .replace("%prefix%", config.getString("prefix", "")))
                                        .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                        .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                        .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                                player.sendMessage(line);
                            }
                        }

                        if (soundName != null && !soundName.isEmpty()) {
                            try {
                                Sound sound = Sound.valueOf(soundName);
                                player.getWorld().playSound(player.getLocation(), sound, SoundCategory.PLAYERS, 1.0f, 1.0f);
                            } catch (IllegalArgumentException e) {
                                getLogger().warning("! RaidFeast ! >> Invalid sound name: " + soundName);
                            }
                        }

                        event.setCancelled(true);
                    } else {
                        double remainingCooldown = cooldownManager.getRemainingCooldown(player, potionTypeName);
                        String onCooldownMessage = config.getString("onCooldownMessage");
                        String cooldownFinishedMessage = config.getString("cooldownFinishedMessage");

                        if (remainingCooldown <= 0) {
                            cooldownFinishedMessage = cooldownFinishedMessage.replace("%player%", player.getName())
                                    .replace("%permission%", permission)
                                    .replace("%prefix%", config.getString("prefix", ""))
                                    .replace("%food%", potionTypeName.replace("_", " "))
                                    .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                            sendActionBar(player, ChatColor.translateAlternateColorCodes('&', cooldownFinishedMessage));
                        } else {
                            onCooldownMessage = onCooldownMessage.replace("%player%", player.getName())
                                    .replace("%permission%", permission)
                                    .replace("%prefix%", config.getString("prefix", ""))
                                    .replace("%food%", potionTypeName.replace("_", " "))
                                    .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                            sendActionBar(player, ChatColor.translateAlternateColorCodes('&', onCooldownMessage));
                        }

                        event.setCancelled(true);
                    }
                }
            }

            // The third lookup, for suspicious stew. It runs when SuspiciousStewUtils reports
            // effects for the held stack.
            if (SuspiciousStewUtils.getSuspiciousStewEffects(itemStack) != null) {
                String susName = SuspiciousStewUtils.sussifyName(itemStack);
                // Two different keys are used. susName selects the config section, while this
                // effects string is the cooldown key and the %food% text.
                String potionTypeName = SuspiciousStewUtils.getSuspiciousStewEffects(itemStack);

                // Consumption and messages follow the same order as the food branch. Only the
                // config section and the cooldown key differ.
                if (config.contains("foods." + susName)) {
                    ConfigurationSection susConfig = config.getConfigurationSection("foods." + susName);
                    String permission = susConfig.getString("permission");

                    if (!player.hasPermission(permission)) {
                        if (!player.hasPermission("raidfeast.eat.*")) {
                            String noPermMessage = config.getString("noPermMessage");
                            if (noPermMessage != null) {
                                noPermMessage = noPermMessage.replace("%player%", player.getName())
                                        .replace("%permission%", permission)
                                        .replace("%prefix%", config.getString("prefix", ""))
                                        .replace("%food%", potionTypeName.replace("_", " "))
                                        .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                        .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                        .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', noPermMessage));
                                event.setCancelled(true);
                            }
                            return;
                        }
                    }

                    double cooldownSeconds = susConfig.getDouble("cooldown", 0);
                    int hunger = susConfig.getInt("hunger", 0);
                    int heal = susConfig.getInt("heal", 0);
                    int saturation = susConfig.getInt("saturation", 0);
                    String soundName = susConfig.getString("sound");
                    List<String> messageLines = susConfig.getStringList("message");

                    // The cooldown is keyed by the effects string, which the action bar task
                    // compares against each custom effect's type name on the held stew.
                    if (!cooldownManager.isOnCooldown(player, potionTypeName)) {
                        applyEffects(player, hunger, heal, saturation, susConfig);

                        if (cooldownSeconds > 0) {
                            cooldownManager.setCooldown(player, potionTypeName, cooldownSeconds);
                        }

                        if (itemStack.getAmount() > 1) {
                            itemStack.setAmount(itemStack.getAmount() - 1);
                        } else {
                            player.getInventory().setItemInMainHand(null);
                        }

                        if (messageLines != null && !messageLines.isEmpty()) {
                            for (String line : messageLines) {
                                line = ChatColor.translateAlternateColorCodes('&', line.replace("%food%", potionTypeName.replace("_", " "))
                                        .replace("%permission%", permission)
                                        .replace("%player%", player.getName())
                                        .replace("%prefix%", config.getString("prefix", "")))
                                        .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                        .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                        .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                                player.sendMessage(line);
                            }
                        }

                        if (soundName != null && !soundName.isEmpty()) {
                            try {
                                Sound sound = Sound.valueOf(soundName);
                                player.getWorld().playSound(player.getLocation(), sound, SoundCategory.PLAYERS, 1.0f, 1.0f);
                            } catch (IllegalArgumentException e) {
                                getLogger().warning("! RaidFeast ! >> Invalid sound name: " + soundName);
                            }
                        }

                        event.setCancelled(true);
                    } else {
                        double remainingCooldown = cooldownManager.getRemainingCooldown(player, potionTypeName);
                        String onCooldownMessage = config.getString("onCooldownMessage");
                        String cooldownFinishedMessage = config.getString("cooldownFinishedMessage");

                        if (remainingCooldown <= 0) {
                            cooldownFinishedMessage = cooldownFinishedMessage.replace("%player%", player.getName())
                                    .replace("%permission%", permission)
                                    .replace("%prefix%", config.getString("prefix", ""))
                                    .replace("%food%", potionTypeName.replace("_", " "))
                                    .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                            sendActionBar(player, ChatColor.translateAlternateColorCodes('&', cooldownFinishedMessage));
                        } else {
                            onCooldownMessage = onCooldownMessage.replace("%player%", player.getName())
                                    .replace("%permission%", permission)
                                    .replace("%prefix%", config.getString("prefix", ""))
                                    .replace("%food%", potionTypeName.replace("_", " "))
                                    .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                    .replace("%randomTpX%", String.valueOf(lastRandomTpLocation.getBlockX()))
                                    .replace("%randomTpY%", String.valueOf(lastRandomTpLocation.getBlockY()))
                                    .replace("%randomTpZ%", String.valueOf(lastRandomTpLocation.getBlockZ()));

                            sendActionBar(player, ChatColor.translateAlternateColorCodes('&', onCooldownMessage));
                        }

                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * Applies the stat gains, picks a new random teleport spot, then runs every configured command
     * entry whose chance roll succeeds. Callers consume the item and set the cooldown only after
     * this returns.
     */
    private void applyEffects(Player player, int hunger, int heal, int saturation, ConfigurationSection foodConfig) {
        // Food and saturation are capped at 20 and health at the player's max. For example, a food
        // level of 15 plus a hunger of 8 gives 20, not 23.
        player.setFoodLevel(Math.min(20, player.getFoodLevel() + hunger));
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + heal));
        player.setSaturation(Math.min(20, player.getSaturation() + saturation));

        // A fresh location is picked on every use. It is stored in the shared field so the
        // caller's messages sent after this method use the same coordinates as these commands.
        Location randomTpLocation = ChorusFruitTp.findSuitableTeleportLocation(player);
        lastRandomTpLocation = randomTpLocation;

        // The name comes from the held material, so for potions and stew it is the material name,
        // not the potion type or effects key the caller uses.
        Material itemMaterial = player.getInventory().getItemInMainHand().getType();
        String itemName = ChatColor.translateAlternateColorCodes('&', itemMaterial.name());
        // Read before the caller calls setCooldown, so this reflects any earlier entry under the
        // material name rather than the cooldown about to start.
        double remainingCooldown = cooldownManager.getRemainingCooldown(player, itemName);

        // Configured commands, each with its own chance
        ConfigurationSection commands = foodConfig.getConfigurationSection("commands");
        if (commands != null) {
            // getKeys(false) returns only the direct children of "commands". Each child is one
            // independent entry with its own chance, actions and message.
            for (String key : commands.getKeys(false)) {
                ConfigurationSection commandConfig = commands.getConfigurationSection(key);

                if (commandConfig != null) {
                    // The chance is a percentage compared with a roll from 0 to 99. A chance of 25
                    // fires on 25 of the 100 rolls, 0 or less never fires, and 100 or more always
                    // fires.
                    int chance = commandConfig.getInt("chance", 0);

                    // Check if the random number is less than the chance
                    if (random.nextInt(100) < chance) {
                        // Actions run only when this entry's roll succeeds, and several entries
                        // can fire on one use.
                        List<String> actions = commandConfig.getStringList("actions");
                        List<String> messages = commandConfig.getStringList("message");

                        if (actions != null && !actions.isEmpty()) {
                            for (String action : actions) {
                                String translatedAction = ChatColor.translateAlternateColorCodes('&',
                                        action.replace("%player%", player.getName())
                                                .replace("%prefix%", config.getString("prefix", ""))
                                                .replace("%food%", itemName.replace("_", " "))
                                                .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                                .replace("%randomTpX%", String.valueOf(randomTpLocation.getBlockX()))
                                                .replace("%randomTpY%", String.valueOf(randomTpLocation.getBlockY()))
                                                .replace("%randomTpZ%", String.valueOf(randomTpLocation.getBlockZ())));

                                // Actions run as the console sender, so they execute with full
                                // console rights, no matter which player ate the item.
                                getServer().dispatchCommand(getServer().getConsoleSender(), translatedAction);
                            }
                        }

                        if (messages != null && !messages.isEmpty()) {
                            // Non-empty message lines are joined with newlines into one chat
                            // message, so the placeholders are replaced once over the whole text.
                            StringBuilder messageBuilder = new StringBuilder();
                            for (String message : messages) {
                                if (!message.isEmpty()) {
                                    // Empty lines are skipped, so a configured blank line adds no
                                    // empty line to the message.
                                    messageBuilder.append(ChatColor.translateAlternateColorCodes('&', message.replace("%food%", itemName))).append("\n");
                                }
                            }
                            if (messageBuilder.length() > 0) {
                                // Removes the trailing newline left by the last append. The length
                                // check above keeps this from running on an empty builder when
                                // every line was blank.
                                messageBuilder.deleteCharAt(messageBuilder.length() - 1);
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                        messageBuilder.toString().replace("%player%", player.getName())
                                                .replace("%prefix%", config.getString("prefix", ""))
                                                .replace("%food%", itemName.replace("_", " "))
                                                .replace("%heldFoodCooldown%", String.format("%.2f", remainingCooldown))
                                                .replace("%randomTpX%", String.valueOf(randomTpLocation.getBlockX()))
                                                .replace("%randomTpY%", String.valueOf(randomTpLocation.getBlockY()))
                                                .replace("%randomTpZ%", String.valueOf(randomTpLocation.getBlockZ()))));
                            }
                        }
                    }
                }
            }
        }
    }

}
