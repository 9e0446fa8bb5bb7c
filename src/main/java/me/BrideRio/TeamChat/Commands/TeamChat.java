/*
 * Relays a chat message from a player or from the console to every online player who holds the
 * configured permission. The message templates and the permission node come from the static fields
 * that Main loads at startup. A player sender must hold the permission too, but the console needs
 * none.
 */
package me.BrideRio.TeamChat.Commands;

import me.BrideRio.TeamChat.Main.Main;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TeamChat extends Command{

	public TeamChat(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		
		if(sender instanceof ProxiedPlayer) {
			
			ProxiedPlayer p = (ProxiedPlayer) sender;
			
			if(p.hasPermission(Main.perm)) {
				
				// When no arguments are given, the sender only gets the writemore hint.
				if(args.length >= 1) {
					
					String msg = "";
					
					// Each argument is followed by one space, so ["hi","team"] becomes "hi team "
					// with a trailing space.
					for(int i = 0; i < args.length; i++) {
						
						msg = msg + args[i] + " ";
						
					}
					
					
					for(ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
						
						// Recipients are filtered by the same permission, so only players who hold
						// it see the message.
						if(!all.hasPermission(Main.perm)) {
							continue;
						}
						
						// The sending player gets formatToPlayer instead of formatToAll.
						if(all != p) {
							
							// %msg% is replaced last, so placeholder text typed into the message
							// stays literal and is not expanded.
							all.sendMessage(Main.formatToAll.replace("%prefix%", Main.prefix).replace("%pserver%", p.getServer().getInfo().getName()).replace("%pname%", p.getName()).replace("%msg%", msg));
							
						} else {
							
							p.sendMessage(Main.formatToPlayer.replace("%prefix%", Main.prefix).replace("%pserver%", p.getServer().getInfo().getName()).replace("%pname%", p.getName()).replace("%msg%", msg));
							
						}
						
						
					}
					
					
				} else {
					
					p.sendMessage(Main.writemore.replace("%prefix%", Main.prefix).replace("%pname%", p.getName()));
					
				}
				
			} else {
				
				p.sendMessage(Main.noperm.replace("%prefix%", Main.prefix).replace("%pname%", p.getName()));
				
			}
			
			
		} else {
			
			// In the console branch there is no permission check, and both the server and the name
			// placeholders show a fixed red label.
			if(args.length >= 1) {
				
				String msg = "";
				
				for(int i = 0; i < args.length; i++) {
					
					msg = msg + args[i] + " ";
					
				}
				
				
				for(ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
					
					if(!all.hasPermission(Main.perm)) {
						continue;
					}
					
					if(all != sender) {
						
						all.sendMessage(Main.formatToAll.replace("%prefix%", Main.prefix).replace("%pserver%", "§cKonsole").replace("%pname%", "§cKonsole").replace("%msg%", msg));
						
					} else {
						
						sender.sendMessage(Main.formatToPlayer.replace("%prefix%", Main.prefix).replace("%pserver%", "§cKonsole").replace("%pname%", "§cKonsole").replace("%msg%", msg));
						
					}
					
					
				}
				
				
			} else {
				
				sender.sendMessage(Main.writemore.replace("%prefix%", Main.prefix).replace("%pname%", sender.getName()));
				
			}
			
		}
		
	}
	
	
	
	
	
	
}
