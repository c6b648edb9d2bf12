/*
 * Handles the /dreamcontroller command: a sender whose PermissionsEx user has dreamcontroller.mod
 * can run "unban (nick)". That looks the nick up in the List section of banned.yml, removes its
 * entry, lifts the server ban, saves the file and broadcasts who unbanned whom. Message text is
 * chosen from the Language key on each call. The reload, get and save helpers manage the bans
 * copy, which MainClass replaces with the listener's copy so that unbans and bans edit the same
 * entries.
 */
package ru.aldafen.bukkit.dreamcontroller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Commander extends JavaPlugin implements CommandExecutor{
	/**
	 * Loaded when the object is built; saveBConfig writes bans back to this path.
	 */
	public File bansfile = new File(getDataFolder(), "plugins/Dream Controller/banned.yml");
	
    public FileConfiguration bans = YamlConfiguration.loadConfiguration(bansfile);
    
	public File configfile = new File(getDataFolder(), "plugins/Dream Controller/config.yml");
	
    /**
     * Only the Language key is read from this copy, and Commander never saves it.
     */
    public FileConfiguration config = YamlConfiguration.loadConfiguration(configfile);
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
	String unbanned;
	String usage;
	String permissions;
	String com;
	String exist;
	usage = "/dreamcontroller unban (nick)";
	// Any Language value other than "Russian", compared without case, selects the English texts.
	if(config.getString("Language").equalsIgnoreCase("Russian")){
	unbanned = " разбанил ";
	permissions = "У вас нет прав на использование данной команды!";
	com = "Подкоманды не существует!";
	exist = "Данный игрок не забанен плагином [Dream Controller]!";
	} else {
	unbanned = " unbanned ";
	permissions = "You don't have permissions to run this command!";
	com = "Subcommand doesn't exist!";
	exist = "This player hasn't been banned by [Dream Controller]!";
	}
    	
	// The permission is checked before any arguments, so a sender without it gets the permission
	// message even for bad syntax.
	if(PermissionsEx.getUser(sender.getName()).has("dreamcontroller.mod")){
	if (args.length>0){
		if(args[0].equalsIgnoreCase("unban")){
			if(args.length>1){
			String nick = args[1];
			int id = -1;
			// Scans List.0 to List.999 and keeps the last match: with the nick at List.3 and
			// List.7, id becomes 7, and List.3 stays set.
			for(int i = 0; i<1000; i++){
				if(bans.isSet("List." + i) && bans.getString("List." + i).equalsIgnoreCase(nick)){
					id = i;
				}
			}
			if(id!=-1){
				// Setting null removes the key, which frees the slot for the listener's
				// lowest-free-slot search.
				bans.set("List." + id, null);
				// Goes through OfflinePlayer, so the ban is lifted whether or not the player is
				// online.
				Bukkit.getOfflinePlayer(nick).setBanned(false);
				saveBConfig();
				Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[Dream Controller] " + ChatColor.RED + sender.getName() + ChatColor.GREEN + unbanned + ChatColor.GRAY + nick);
			} else {
			// A player banned by other means and not listed under List is left banned.
			sender.sendMessage(ChatColor.RED + exist);
			}
	    	} else {
	    	sender.sendMessage(ChatColor.RED + usage);
	    	}
		} else {
		sender.sendMessage(ChatColor.RED + com);
		}
	} else {
	sender.sendMessage(ChatColor.RED + usage);
	}
	} else {
	sender.sendMessage(ChatColor.RED + permissions);	
	}
	// Every branch returns true, so Bukkit never prints the command's usage text itself.
	return true;
	}
    
    /**
     * Rereads banned.yml from disk, recreating the File if it is null, and attaches a same-named
     * jar resource as defaults when one exists.
     */
    public void reloadBConfig() {
        if (bansfile == null) {
        	bansfile = new File(getDataFolder(), "plugins/Dream Controller/banned.yml");
        }
        bans = YamlConfiguration.loadConfiguration(bansfile);
         
        // Look for defaults in the jar
        InputStream defConfigStream = this.getResource("plugins/Dream Controller/banned.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            bans.setDefaults(defConfig);
        }
    }
    public FileConfiguration getBConfig() {
        if (bans == null) {
        	reloadBConfig();
        }
        return bans;
    }
    public void saveBConfig() {
        // Saving is skipped silently when either field is null; an IOException is logged, not
        // thrown.
        if (bans == null || bansfile == null) {
        return;
        }
        try {
            getBConfig().save(bansfile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + bansfile, ex);
        }
    }
}
