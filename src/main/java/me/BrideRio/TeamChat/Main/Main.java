/*
 * Starts the plugin by registering the teamchat command and creating the data folder and
 * config.yml if they are missing. It fills in any absent keys with defaults and copies the values
 * into static fields that the command reads on each run. The config is then written back, so newly
 * added defaults are kept on disk.
 */
package me.BrideRio.TeamChat.Main;

import java.io.File;
import java.io.IOException;

import me.BrideRio.TeamChat.Commands.TeamChat;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin{

	/**
	 * These static fields are shared with TeamChat and stay null until onEnable reaches the
	 * assignments below.
	 */
	public static Plugin plugin;
	public static String prefix;
	public static String perm;
	public static String formatToAll;
	public static String formatToPlayer;
	public static String noperm;
	public static String writemore;
	
	@Override
	public void onEnable() {
		
		BungeeCord.getInstance().getConsole().sendMessage("§7[§aTeamChat§7] §eWird geladen...");
		
		plugin = this;
		
		getProxy().getPluginManager().registerCommand(this, new TeamChat("teamchat"));
		
		if(!getDataFolder().exists()) {
			
			getDataFolder().mkdir();
			
		}
		
		
		File file = new File(getDataFolder().getPath(), "config.yml");
		
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Configuration cfg = null;
		try {
			cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each key is set only when it is missing, so existing values in the file are kept.
		if(cfg.get("prefix") == null) {
			
			cfg.set("prefix", "&7[&aTeamChat&7]&e");
			
		}
		
		
		if(cfg.get("permission") == null) {
			
			cfg.set("permission", "teamchat");
			
		}
		
		
		if(cfg.get("format.toall") == null) {
			
			cfg.set("format.toall", "%prefix% &e(%pserver%&e) &b%pname% &8» &a%msg%");
			
		}
		
		
		if(cfg.get("format.toplayer") == null) {
			
			cfg.set("format.toplayer", "%prefix% &e(%pserver%&e) &bDu &8» &a%msg%");
			
		}
		
		
		if(cfg.get("messages.noperm") == null) {
			
			cfg.set("messages.noperm", "%prefix% &cKeine Rechte!");
			
		}
		
		
		if(cfg.get("messages.writemore") == null) {
			
			cfg.set("messages.writemore", "%prefix% Schreibe /teamchat [NACHRICHT]");
			
		}
		
		
		// Ampersand codes become section-sign colour codes, so "&7[" becomes "§7[". Every
		// ampersand is converted, including any meant as plain text.
		prefix = cfg.getString("prefix").replace("&", "§");
		
		// The permission node is used exactly as written, with no colour conversion.
		perm = cfg.getString("permission");
		
		formatToAll = cfg.getString("format.toall").replace("&", "§");
		
		formatToPlayer = cfg.getString("format.toplayer").replace("&", "§");
		
		noperm = cfg.getString("messages.noperm").replace("&", "§");
		
		writemore = cfg.getString("messages.writemore").replace("&", "§");
		
		
		try {
			// Saving after the defaults are set writes them into a file that was empty or only
			// partly filled.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		BungeeCord.getInstance().getConsole().sendMessage("§7[§aTeamChat§7] §eErfolgreich geladen.");
		
		
		
		
	}
	
	
	
	
	
}
