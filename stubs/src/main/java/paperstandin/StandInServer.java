// Stand-in for the Paper server, not the real one: it loads a plug-in by its plugin.yml, passes time
// only by "tick" and is driven by lines typed on standard input (see README.md).
package paperstandin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    /** What the server is loading now: the plugin.yml and the class loader of the plug-in. */
    public record Loading(Map<String, Object> description, ClassLoader classLoader) {
    }

    private record Registration(Plugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    private static final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Plugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final File folder;
    private final PrintStream out;
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private Loading loading;

    /** Prints log records as "[LEVEL] message", with the stack trace of what was thrown. */
    private final Handler console = new Handler() {
        @Override
        public void publish(LogRecord record) {
            printThrown("[" + record.getLevel() + "] " + record.getMessage(), record.getThrown());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /** The console: every permission; its messages print as "[CONSOLE] text". */
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + plain(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server in this folder (plug-ins keep their data under plugins/), printing to out. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar paper-standin-1.21-server.jar PLUGIN_JAR [SERVER_FOLDER]");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "."), out);
        // Only the one jar named on the command line is loaded, whereas Paper loads every jar in
        // its plugins folder.
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        out.println("Done. Type a line a time, for example: join Steve, Steve /xhpotionbox, tick 20, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && server.handle(line); line = in.readLine()) {
            // each line has printed what it did
        }
        server.stop();
    }

    /**
     * Loads the plug-in whose plugin.yml this class loader holds: creates its main class with the
     * no-arg constructor and enables it. Returns null when onEnable fails, after disabling it.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("no plugin.yml to load");
            }
            description = new Yaml().load(in);
        }
        print("Loading " + description.get("name") + " v" + description.get("version"));
        JavaPlugin plugin;
        loading = new Loading(description, loader);
        try {
            plugin = Class.forName(String.valueOf(description.get("main")), true, loader)
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } finally {
            loading = null;
        }
        plugins.add(plugin);
        print("Enabling " + plugin.getName());
        try {
            // onLoad is never called here, unlike Paper, which calls it on each plug-in before
            // enabling it.
            plugin.onEnable();
            return plugin;
        } catch (Throwable e) {
            printThrown("Error occurred while enabling " + plugin.getName(), e);
            disable(plugin);
            return null;
        }
    }

    /** Disables every plug-in (onDisable), the last loaded first. */
    public void stop() {
        print("Stopping the server");
        for (JavaPlugin plugin : new ArrayList<>(plugins)) {
            disable(plugin);
        }
    }

    private void disable(JavaPlugin plugin) {
        print("Disabling " + plugin.getName());
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            printThrown("Error occurred while disabling " + plugin.getName(), e);
        }
        plugins.remove(plugin);
        registrations.removeIf(registration -> registration.plugin() == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public Loading loading() {
        return loading;
    }

    public File getFolder() {
        return folder;
    }

    public Handler console() {
        return console;
    }

    /** Runs one typed line and prints what it did; false for "stop". */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1]);
                case "quit" -> quit(player(words[1]));
                case "op" -> {
                    ops.add(words[1].toLowerCase());
                    print(words[1] + " is now an operator");
                }
                case "give" -> give(player(words[1]), PotionType.valueOf(words[2].toUpperCase()),
                        words.length > 3 ? Integer.parseInt(words[3]) : 1);
                case "effect" -> effect(player(words[1]), words[2], Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                case "click" -> click(player(words[1]), words);
                case "drag" -> report("drag", new InventoryDragEvent(player(words[1]).getOpenInventory()));
                case "close" -> {
                    player(words[1]).closeInventory();
                    print(words[1] + " closed the view");
                }
                case "inv" -> showInventory(player(words[1]));
                case "view" -> showView(player(words[1]));
                case "effects" -> showEffects(player(words[1]));
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "tab" -> tab(player(words[1]), line.substring(line.indexOf('/') + 1));
                default -> {
                    if (words[0].startsWith("/")) {
                        dispatch(consoleSender, line.trim().substring(1));
                    } else if (words.length > 1 && words[1].startsWith("/")) {
                        dispatch(player(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
                    } else {
                        print("unknown line: " + line + " (README.md lists the lines)");
                    }
                }
            }
        } catch (RuntimeException e) {
            print("error: " + e);
        }
        return true;
    }

    /** The online player of this name. */
    public StandInPlayer player(String name) {
        StandInPlayer player = online.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void join(String name) {
        if (online.containsKey(name.toLowerCase())) {
            throw new IllegalArgumentException(name + " is already online");
        }
        StandInPlayer player = new StandInPlayer(this, name);
        online.put(name.toLowerCase(), player);
        print(name + " joined (" + player.getUniqueId() + ")");
        callEvent(new PlayerJoinEvent(player));
    }

    private void quit(StandInPlayer player) {
        player.closeInventory();
        callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName().toLowerCase());
        print(player.getName() + " left");
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    /** Runs "label args..." (what follows the slash) as this sender. */
    private void dispatch(CommandSender sender, String text) {
        String[] words = text.trim().split("\\s+");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            printThrown("Unhandled exception executing command '" + text + "'", e);
        }
    }

    /** Prints the completions of the last word; "label " with nothing after it completes an empty word. */
    private void tab(CommandSender sender, String text) {
        String[] words = text.split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        print("completions: " + (command == null ? List.of() : command.tabComplete(sender, words[0], args)));
    }

    /**
     * Matches only the labels that plugin.yml declares, in load order, so aliases and the
     * plugin:label form that Paper accepts are unknown commands here.
     */
    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    private void give(StandInPlayer player, PotionType type, int count) {
        ItemStack stack = new ItemStack(Material.POTION, count);
        PotionMeta meta = (PotionMeta) stack.getItemMeta();
        meta.setBasePotionType(type);
        stack.setItemMeta(meta);
        int left = player.getInventory().addItem(stack).values().stream().mapToInt(ItemStack::getAmount).sum();
        print("gave " + (count - left) + " " + type + " to " + player.getName() + (left > 0 ? "; " + left + " did not fit" : ""));
    }

    private void effect(StandInPlayer player, String key, int level, int ticks) {
        PotionEffectType type = Registry.EFFECT.get(NamespacedKey.minecraft(key.toLowerCase()));
        if (type == null) {
            throw new IllegalArgumentException("unknown effect " + key);
        }
        player.addPotionEffect(new PotionEffect(type, ticks, level - 1, false, true, true));
        print(player.getName() + " has " + type + " " + level + " for " + ticks + " ticks");
    }

    private void click(StandInPlayer player, String[] words) {
        InventoryView view = player.getOpenInventory();
        if (words[2].equals("outside")) {
            report("click", new InventoryClickEvent(view, null, -999, ClickType.LEFT));
            return;
        }
        Inventory clicked = switch (words[2]) {
            case "top" -> view.getTopInventory();
            case "bottom" -> view.getBottomInventory();
            default -> throw new IllegalArgumentException("top, bottom or outside, not " + words[2]);
        };
        int slot = Integer.parseInt(words[3]);
        if (slot < 0 || slot >= clicked.getSize()) {
            throw new IllegalArgumentException("no slot " + slot + " in " + words[2]);
        }
        ClickType type = words.length > 4 ? ClickType.valueOf(words[4].toUpperCase()) : ClickType.LEFT;
        report("click", new InventoryClickEvent(view, clicked, slot, type));
    }

    private void report(String what, InventoryInteractEvent event) {
        callEvent(event);
        print(what + (event.isCancelled() ? " cancelled" : " not cancelled"));
    }

    private void showInventory(StandInPlayer player) {
        print("inventory of " + player.getName() + ":");
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print("  " + slot + ": " + describe(inventory.getItem(slot)));
            }
        }
    }

    /** The open top inventory, slot by slot; the gray placeholder panes are counted. */
    private void showView(StandInPlayer player) {
        if (!player.hasOpenView()) {
            print(player.getName() + " has no open view");
            return;
        }
        StandInInventory top = (StandInInventory) player.getOpenInventory().getTopInventory();
        print("view \"" + plain(top.getTitle()) + "\" (" + top.getSize() + " slots):");
        int panes = 0;
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null && item.getType() == Material.GRAY_STAINED_GLASS_PANE) {
                panes++;
            } else if (item != null) {
                print("  " + slot + ": " + describe(item));
            }
        }
        print("  placeholder panes: " + panes);
    }

    private void showEffects(StandInPlayer player) {
        print("effects of " + player.getName() + ":");
        for (PotionEffect effect : player.getActivePotionEffects()) {
            int duration = effect.getDuration();
            print("  " + effect.getType() + " " + (effect.getAmplifier() + 1) + ", "
                    + (duration == -1 ? "infinite" : duration + " ticks"));
        }
    }

    private static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof PotionMeta potion && potion.getBasePotionType() != null) {
            text.append(' ').append(potion.getBasePotionType());
        }
        if (meta.displayName() != null) {
            text.append(" \"").append(plain(meta.displayName())).append('"');
        }
        if (meta.lore() != null) {
            meta.lore().forEach(line -> text.append(" | ").append(plain(line)));
        }
        return text.toString();
    }

    static String plain(Component text) {
        return plain(LegacyComponentSerializer.legacySection().serialize(text));
    }

    /** The text without its § colour codes. */
    static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    void print(String text) {
        out.println(text);
    }

    /** Prints the message, then the stack trace of what was thrown, if anything. */
    private void printThrown(String message, Throwable thrown) {
        print(message);
        if (thrown != null) {
            thrown.printStackTrace(out);
        }
    }

    /** N server ticks: due tasks run, then the players' effects count down. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next <= currentTick) {
                    task.next += task.period;
                    try {
                        task.runnable.run();
                    } catch (Throwable e) {
                        printThrown("A task of " + task.plugin.getName() + " threw", e);
                    }
                }
            }
            online.values().forEach(StandInPlayer::tick);
        }
        print("ticked " + count + ", now at tick " + currentTick);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // A period below 1 becomes 1, so a negative period makes the task repeat every tick here,
        // whereas Paper runs it only once.
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot: players who join or quit afterwards do not show in it, unlike Paper, whose
        // collection is an unmodifiable view that follows them.
        return List.copyOf(online.values());
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Refuses a size that is not a multiple of 9 from 9 to 54. */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chest inventory size has to be a multiple of 9 from 9 to 54, not " + size);
        }
        return new StandInInventory(size, title);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned, so a public handler it
        // inherits is never registered here, while Paper also scans the public methods a listener
        // inherits.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                registrations.add(new Registration(plugin, listener, method, handler.priority()));
            }
        }
        // A stable sort: handlers of one priority keep the order they were registered in.
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException e) {
                    printThrown("Could not pass event " + event.getClass().getSimpleName() + " to "
                            + registration.plugin().getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
