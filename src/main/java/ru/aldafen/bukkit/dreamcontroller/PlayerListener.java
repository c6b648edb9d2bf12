/*
 * Bans players who click a configured container block while carrying a disallowed quantity of an
 * item. On each block click it matches the block's type id against Containers.0 to 49, then parses
 * every Disallowed.i entry below Maximum into id, optional data and count, and tests the clicker's
 * inventory. A hit bans the player, broadcasts the item text, records the name in the first free
 * List slot of banned.yml, saves it, clears the inventory and kicks. The bans object is the one
 * MainClass also hands to Commander, which frees slots on unban.
 */
package ru.aldafen.bukkit.dreamcontroller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerListener extends JavaPlugin implements Listener{
	public File configfile = new File(getDataFolder(), "plugins/Dream Controller/config.yml");
	
    public FileConfiguration config = YamlConfiguration.loadConfiguration(configfile);
    public File bansfile = new File(getDataFolder(), "plugins/Dream Controller/banned.yml");

    public FileConfiguration bans = YamlConfiguration.loadConfiguration(bansfile);
    /**
     * Read once when the listener is built, so a later change to Maximum is not seen by this
     * instance.
     */
    final int max = config.getInt("Maximum");
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only block clicks are checked, and getClickedBlock is used only inside this branch.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_BLOCK){
            Player p = event.getPlayer();
            Block block = event.getClickedBlock();
            // Container ids come from Containers.0 to Containers.49; unset indices are skipped, so
            // gaps are allowed.
            for(int k = 0; k<50;k++){
            if(config.isSet("Containers." + k) && block.getTypeId()==config.getInt("Containers." + k)){       
            PlayerInventory inventory = p.getInventory();
            // Disallowed indices run from 0 to max-1; with Maximum 100, Disallowed.100 is never
            // read.
            for(int i = 0; i<max;i++){
            if(config.isSet("Disallowed." + i)){
            // entry format: "id[:data] count"
            String entry = config.getString("Disallowed." + i);
            char[] entryChars = entry.toCharArray();
            String[] entryLetters = new String[entryChars.length];
            String iid = "";
            String idata = "";
            int colon = -1;
            int space = -1;
            int count = -1;
            String scount = "";
            String item = "";
            boolean usedata = false;
            for(int j = 0; j<entryChars.length; j++){
            entryLetters[j] = String.valueOf(entryChars[j]);
            }
            for(int j = 0; j<entryLetters.length; j++){
            // The last space and, below, the last colon are the split points. Example "35:14 3":
            // space at 5, so count 3 and item "35:14"; colon at 2, so id 35 and data 14.
            if(entryLetters[j].equalsIgnoreCase(" ")){
            space = j;
            }
            }
            // With no space, count stays -1 and item stays empty, so the entry fails the check
            // below and is skipped.
            if(space!=-1){
            for(int j = space+1; j<entryLetters.length; j++){
            scount = scount + entryLetters[j];
            }
            for(int j = 0; j<space; j++){
            item = item + entryLetters[j];
            }
            try{
            count = Integer.parseInt(scount);
            } catch(NumberFormatException e){
            count = -1;
            }
            }
            for(int j = 0; j<entryLetters.length; j++){
            if(entryLetters[j].equalsIgnoreCase(":")){
            colon = j;
            }
            }
            // The id is the text before the last colon; the data runs from after it up to the
            // space, or to the end when there is no space.
            if(colon!=-1){
            for(int j = 0; j<colon; j++){
            iid = iid + entryLetters[j];
            }
            if(space!=-1){
            for(int j = colon+1; j<space; j++){
            idata = idata+entryLetters[j];
            }
            } else {
            for(int j = colon+1; j<entryChars.length;j++){
            idata = idata+entryLetters[j];
            }
            }
            usedata=true;
            } else {
            // Without a colon, the whole part before the space is the id and the data is 0.
            iid=item;
            idata="0";
            }
            
            int itemid;
            try{
            itemid = Integer.parseInt(iid);
            } catch(NumberFormatException e) {
            itemid = -1;
            }
            Byte damage = Byte.valueOf("0");
            // The data text is parsed as a byte, so data values lie in -128..127.
            Byte itemdata = Byte.valueOf(idata);
            
            String bannedfor;
            String kickmsg;
            // A bad id or a missing or unparsable count (-1) skips the entry; a count of 0 goes to
            // the any-amount branch below.
            if(itemid!=-1&&count!=-1&&count!=0){
            int stacks = 0;
            boolean overStack = false;
            // Counts above 64 are split into full stacks and a remainder: 130 gives 2 stacks of 64
            // and one stack of 1 or 2; 128 gives 2 stacks of 64 alone (pass y=0).
            if(count>64){
            stacks = count/64;
            overStack=true;    
            }
            // One full stack of the item; for counts over 64, contains(check, stacks) asks for
            // that many such stacks.
            ItemStack check = new ItemStack(itemid, 64, (short) damage, itemdata); 
            for(int y = count%64==0 ? 0 : 1; y<=count-(stacks*64); y++){
            ItemStack checker = new ItemStack(itemid, y, (short) damage, itemdata);
            // For counts of 64 or less, overStack is false, so a hit needs a stack whose amount
            // equals count exactly, e.g. "5 20" matches a stack of 20 but not 21.
            if((overStack&&inventory.contains(check, stacks)&&(y==0||inventory.contains(checker, 1))) || inventory.contains(new ItemStack(itemid, count, (short)damage,itemdata))){
            if(config.getString("Language").equalsIgnoreCase("Russian")){
            bannedfor = " забанен(а) за хранение ";
            kickmsg = "Вы забанены за хранение запрещенных вещей!";
            } else {
            bannedfor = " banned for keeping ";
           	kickmsg = "You're banned on this server for keeping forbidden things!";
            }    
            // The ban is set before the name is recorded, so it holds even if no List slot is
            // free.
            p.setBanned(true);
        	Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[Dream Controller] " + ChatColor.GRAY + p.getName() + ChatColor.GREEN + bannedfor + ChatColor.RED + item + ChatColor.GREEN + "!"); 
        	int id = -1;
    		// The loop runs downward and overwrites id at each free slot, so it ends at the lowest
    		// free index: with List.0 and List.1 set, id is 2. With all 1000 slots set, nothing is
    		// recorded.
    		for(int j = 999; j>=0; j--){
    				if(!bans.isSet("List." + j)){
    					id = j;
    				}
    		}
    		if(id!=-1){
    		bans.set("List." + id, p.getName());
    		// Each ban writes the whole of banned.yml to disk at once.
    		saveBConfig();
    		}	
        	// The inventory is cleared before the kick, so the items are gone when the player
        	// returns after an unban.
        	inventory.clear(); 
            p.kickPlayer(kickmsg);   
            }
            }
            } else if(itemid!=-1&&count==0){        	
            // A count of 0 means any amount: the loop tries a single stack of each size from 1 to
            // 64.
            for(int j = 1; j<65; j++){
            count=j;
            ItemStack check = new ItemStack(itemid, count, (short) damage, itemdata);
        // A hit runs the same ban, record, clear and kick steps as the counted branch.
        if(inventory.contains(check)){
            if(config.getString("Language").equalsIgnoreCase("Russian")){
            bannedfor = " забанен(а) за хранение ";
            kickmsg = "Вы забанены за хранение запрещенных вещей!";
            } else {
            bannedfor = " banned for keeping ";
           	kickmsg = "You're banned on this server for keeping forbidden things!";
            }
            p.setBanned(true);
        	Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[Dream Controller] " + ChatColor.GRAY + p.getName() + ChatColor.GREEN + bannedfor + ChatColor.RED + item + ChatColor.GREEN + "!"); 
        	int id = -1;
    		for(int z = 999; z>=0; z--){
    				if(!bans.isSet("List." + z)){
    					id = z;
    				}
    		}
    		if(id!=-1){
    		bans.set("List." + id, p.getName());
    		saveBConfig();
    		}	
        	inventory.clear();
            p.kickPlayer(kickmsg);   
        }
            }
            }
            }  
            }
            }
            }
        }
    }
    /**
     * MainClass hands this loaded copy of banned.yml to Commander too; saving writes it over the
     * file.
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
    /**
     * Reloads only when bans is null; otherwise it returns the shared object as is.
     */
    public FileConfiguration getBConfig() {
    if (bans == null) {
    reloadBConfig();
    }
    return bans;
    }
    public void saveBConfig() {
    // Skipped silently when either field is null; an IOException is logged rather than thrown.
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
