/*
 * Stand-in for the BungeeCord proxy, which no registry reached here serves. It loads the jars in
 * plugins/ with the API's own PluginManager, as the proxy does, and plays the proxy's part for the
 * lines typed on standard input (see the README). Members that nothing calls do nothing.
 */
package proxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final Logger logger = Logger.getLogger("StandInProxy");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final PrintStream out;
    private final CommandSender console;
    // dispatchCommand asks only isLogCommands.
    private final ProxyConfig config = (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(),
            new Class<?>[]{ProxyConfig.class}, (self, method, args) -> false);

    public StandInProxy(PrintStream out) {
        this.out = out;
        this.console = connection(CommandSender.class, "console", null);
    }

    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy(System.out);
        proxy.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            proxy.handle(line.trim());
        }
    }

    public void start() {
        ProxyServer.setInstance(this);
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /**
     * One typed line: "join NAME [PERMISSION ...]", "ping", "NAME /COMMAND ARGS..." or "/COMMAND ARGS..." at the console.
     */
    public void handle(String line) {
        String[] words = line.split(" +");
        if (words[0].equals("join")) {
            Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
            pluginManager.callEvent(new LoginEvent(connection(PendingConnection.class, words[1], null), (event, error) -> {
                if (event.isCancelled()) {
                    out.println(words[1] + " was refused: " + text(event.getReason()));
                } else {
                    players.put(words[1], connection(ProxiedPlayer.class, words[1], permissions));
                    out.println(words[1] + " joined");
                }
            }));
        } else if (words[0].equals("ping")) {
            ServerPing ping = new ServerPing(new ServerPing.Protocol("StandInProxy 1.21", 770),
                    new ServerPing.Players(100, players.size(), null), "A stand-in proxy", (Favicon) null);
            pluginManager.callEvent(new ProxyPingEvent(null, ping, (event, error) -> {
                ServerPing.Protocol version = event.getResponse().getVersion();
                out.println("version: " + text(version.getName()) + " (" + version.getProtocol() + ")");
                out.println("motd: " + text(event.getResponse().getDescriptionComponent()));
            }));
        } else if (!line.isEmpty()) {
            CommandSender sender = line.startsWith("/") ? console : players.get(words[0]);
            String command = line.substring(line.indexOf('/') + 1);
            if (sender == null) {
                out.println(words[0] + " is not online");
            } else if (!pluginManager.dispatchCommand(sender, command)) {
                out.println("unknown command: " + command);
            }
        }
    }

    /**
     * A player, the console or a pending login, answered through a dynamic proxy; null permissions grant all.
     */
    private <T> T connection(Class<T> type, String name, Set<String> permissions) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "hasPermission":
                    return permissions == null || permissions.contains(args[0]);
                case "sendMessage":
                    out.println("[" + name + "] " + text(args[args.length - 1]));
                    return null;
                case "disconnect":
                    players.remove(name);
                    out.println(name + " was disconnected: " + text(args[0]));
                    return null;
                default:
                    return null;
            }
        }));
    }

    private static String text(Object message) {
        if (message instanceof BaseComponent[]) {
            message = BaseComponent.toPlainText((BaseComponent[]) message);
        } else if (message instanceof BaseComponent) {
            message = ((BaseComponent) message).toPlainText();
        }
        return ChatColor.stripColor(String.valueOf(message));
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Any other key comes back as the key itself, and the arguments are ignored. BungeeCord
        // instead looks the key up in its message bundle and formats it with the arguments.
        return name.equals("no_permission") ? "You do not have permission to execute this command!" : name;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getName() {
        return "StandInProxy";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    /**
     * In this stub a lookup by UUID never finds a player, while BungeeCord searches its connected
     * players.
     */
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
    /**
     * Gives null, whereas BungeeCord returns its map of configured servers.
     */
    @Override public Map<String, ServerInfo> getServers() { return null; }
    @Override public ServerInfo getServerInfo(String name) { return null; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
    @Override public ReconnectHandler getReconnectHandler() { return null; }
    @Override public void setReconnectHandler(ReconnectHandler handler) { }
    /**
     * Does nothing here, while BungeeCord shuts the proxy down and disables its plug-ins.
     */
    @Override public void stop() { }
    @Override public void stop(String reason) { }
    @Override public void registerChannel(String channel) { }
    @Override public void unregisterChannel(String channel) { }
    @Override public Collection<String> getChannels() { return null; }
    @Override public String getGameVersion() { return null; }
    @Override public int getProtocolVersion() { return 0; }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
    /**
     * Gives null, while BungeeCord returns its task scheduler.
     */
    @Override public TaskScheduler getScheduler() { return null; }
    @Override public void broadcast(String message) { }
    @Override public void broadcast(BaseComponent... message) { }
    @Override public void broadcast(BaseComponent message) { }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { return null; }
    @Override public Title createTitle() { return null; }
    @Override public Unsafe unsafe() { return null; }
}
