/*
 * Plugin entry point: on enable it fills missing config.yml keys with defaults, writes the Version
 * key, saves, then registers a PlayerListener and sets a Commander as the /dreamcontroller
 * executor. On disable it saves config.yml again. reloadDRConfig, getDRConfig and saveDRConfig
 * manage the config copy the same way the other classes manage banned.yml.
 */
package ru.aldafen.bukkit.dreamcontroller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin {
	/**
	 * Written to the Version key on every enable.
	 */
	public final String version = "Alpha-0.2";
	public PlayerListener pl;
	public Logger log = Logger.getLogger("Minecraft");
	public File configfile = new File(getDataFolder(), "plugins/Dream Controller/config.yml");
    public FileConfiguration config = YamlConfiguration.loadConfiguration(configfile);
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		log.info(pdfFile.getName() + " " + pdfFile.getVersion() + " is now disabled");
		saveDRConfig();
	}
	
	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		log.info(pdfFile.getName() + " " + pdfFile.getVersion() + " is now enable");
		PluginManager pm = this.getServer().getPluginManager();
		// getDRConfig only reloads when config is null, so this usually acts on the copy loaded at
		// construction.
		getDRConfig().options().copyDefaults(true);
		// Each key is set only when absent, so edited values survive restarts; only Version is
		// overwritten every time.
		if(!config.isSet("Language")){
         config.set("Language", "English");
		}
         if(!config.isSet("Maximum")){
         config.set("Maximum", 100);	
		}
		// These seed slot 0 of the indexed lists that PlayerListener reads as Containers.k and
		// Disallowed.i; "10 1" follows the "id[:data] count" format.
		if(!config.isSet("Containers.0")){
         config.set("Containers.0", 54);
		}
		if(!config.isSet("Disallowed.0")){
		 config.set("Disallowed.0", "10 1");
		}
         config.set("Version", version);
        saveDRConfig();
		// Built once config.yml is saved, so a first start already reads the default keys; the
		// listener and Commander share one copy of banned.yml.
		pl = new PlayerListener();
		pm.registerEvents(pl, this);
		Commander commander = new Commander();
		// Commander's own freshly loaded copy is dropped, so a save from either class writes both
		// bans and unbans.
		commander.bans = pl.bans;
		getCommand("dreamcontroller").setExecutor(commander);
	} 
    
    /**
     * Rereads config.yml, recreating the File if null, and attaches a same-named jar resource as
     * defaults when present.
     */
    public void reloadDRConfig() {
        if (configfile == null) {
        	configfile = new File(getDataFolder(), "plugins/Dream Controller/config.yml");
        }
        config = YamlConfiguration.loadConfiguration(configfile);
         
        // Look for defaults in the jar
        InputStream defConfigStream = this.getResource("plugins/Dream Controller/config.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            config.setDefaults(defConfig);
        }
    }
    public FileConfiguration getDRConfig() {
        if (config == null) {
        	reloadDRConfig();
        }
        return config;
    }
    /**
     * Skipped silently when config or configfile is null; an IOException is logged rather than
     * thrown.
     */
    public void saveDRConfig() {
        if (config == null || configfile == null) {
        return;
        }
        try {
            getDRConfig().save(configfile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + configfile, ex);
        }
    }
}
