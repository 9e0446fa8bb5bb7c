/*
 * Stand-in for the BungeeCord proxy, which no registry serves: it enables plugins/ with the players
 * named in its arguments and dispatches each line of standard input as a player's or the console's.
 */
package net.md_5.bungee;

import java.io.*;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.*;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = sender(CommandSender.class, "CONSOLE", null, null, "");

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BungeeCord proxy = new BungeeCord();
		ProxyServer.setInstance(proxy);
		for (String arg : args) {
			String[] player = arg.split("[@:]");
			proxy.players.put(player[0], sender(ProxiedPlayer.class, player[0], player[1], Arrays.asList(player.length > 2 ? player[2].split(",") : new String[0]), "[" + player[0] + "] "));
		}
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] typed = line.split(" /", 2);
			ProxiedPlayer player = typed.length > 1 ? proxy.players.get(typed[0]) : null;
			if (!proxy.pluginManager.dispatchCommand(player != null ? player : proxy.console, player != null ? typed[1] : line)) {
				proxy.console.sendMessage("No such command: " + line);
			}
		}
	}

	/** A player, or the console where perms is null, answering only what the plug-ins ask of it. */
	private static <T> T sender(Class<T> type, String name, String server, List<String> perms, String tag) {
		ServerInfo info = as(ServerInfo.class, (o, m, a) -> m.getName().equals("getName") ? server : null);
		Server connection = as(Server.class, (o, m, a) -> m.getName().equals("getInfo") ? info : null);
		return as(type, (o, m, a) -> {
			switch (m.getName()) {
			case "getName":
				return name;
			case "hasPermission":
				return perms == null || perms.contains(a[0]);
			case "getServer":
				return connection;
			case "sendMessage":
				System.out.println(tag + a[0]);
			}
			return null;
		});
	}

	private static <T> T as(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] {type}, handler));
	}

	public String getName() { return null; }
	public String getVersion() { return null; }
	/**
	 * Returns the key itself, unlike BungeeCord, which formats the text found for that key in its
	 * message bundle.
	 */
	public String getTranslation(String name, Object... args) { return name; }
	public Logger getLogger() { return Logger.getLogger("BungeeCord"); }
	public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
	/**
	 * Always null in this stub, even for a name given on the command line, unlike BungeeCord,
	 * which returns the connected player of that name.
	 */
	public ProxiedPlayer getPlayer(String name) { return null; }
	public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String name) { return null; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {}
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler handler) {}
	public void stop() {}
	public void stop(String reason) {}
	public void registerChannel(String channel) {}
	public void unregisterChannel(String channel) {}
	public Collection<String> getChannels() { return null; }
	public String getGameVersion() { return null; }
	public int getProtocolVersion() { return 0; }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	public CommandSender getConsole() { return console; }
	public File getPluginsFolder() { return new File("plugins"); }
	public TaskScheduler getScheduler() { return null; }
	/**
	 * Fixed at 0 whatever players were given, unlike BungeeCord, which counts the connected
	 * players.
	 */
	public int getOnlineCount() { return 0; }
	/**
	 * Does nothing, unlike BungeeCord, which sends the message to every connected player.
	 */
	public void broadcast(String message) {}
	public void broadcast(BaseComponent... message) {}
	public void broadcast(BaseComponent message) {}
	public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	public ProxyConfig getConfig() { return as(ProxyConfig.class, (o, m, a) -> false); }
	public Collection<ProxiedPlayer> matchPlayer(String name) { return null; }
	public Title createTitle() { return null; }
	public Unsafe unsafe() { return null; }
}
