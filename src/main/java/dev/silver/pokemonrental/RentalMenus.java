/*
 * Builds the rental marketplace's chest-style menus for one player. Each static entry point
 * creates a fresh Session tied to that player and engine. The Session opens or reuses one locked
 * 54-slot menu and redraws it for the chosen screen: market, setup, owned, rented or recover.
 * Clicks on the top grid reach the Session through an IntConsumer callback, and open() swaps that
 * callback for each screen. Screens read listings and config from RentalEngine, pass every
 * purchase, listing, claim and return to it, then redraw from fresh engine data.
 */
package dev.silver.pokemonrental;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.function.IntConsumer;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class RentalMenus {
 private RentalMenus(){}
 /**
  * Every call makes a new Session whose menu is still null, so open() always opens a new screen,
  * and page, price and minutes from earlier calls are not carried over.
  */
 public static void market(class_3222 p, RentalEngine e, int page){new Session(p,e).market(page);}
 public static void setup(class_3222 p, RentalEngine e, int slot){new Session(p,e).setup(slot);}
 public static void owned(class_3222 p, RentalEngine e, int page){new Session(p,e).owned(page);}
 public static void rented(class_3222 p, RentalEngine e, int page){new Session(p,e).rented(page);}
 public static void recover(class_3222 p, RentalEngine e, int page){new Session(p,e).recover(page);}

 /**
  * Forms a grid of 54 content slots followed by the player's 27 inventory slots and 9 hotbar
  * slots, all built the same way, so clicks can only be routed to the callback.
  */
 private static final class LockedMenu extends class_1703 {
  final class_1277 content=new class_1277(54);
  private final class_3222 viewer;private IntConsumer action;private int lastButton;private boolean shiftAdjustEnabled;
  LockedMenu(int id, class_1661 inventory, class_3222 player, IntConsumer action){super(class_3917.field_17327,id);viewer=player;this.action=action;
   // Row-major indexing x+y*9 gives 0..53, so slot 22 is row 2, column 4, and slot 49 is the
   // middle of the bottom row. Both overridden per-slot checks return false for any user or item.
   for(int y=0;y<6;y++)for(int x=0;x<9;x++)method_7621(new class_1735(content,x+y*9,8+x*18,18+y*18){@Override public boolean method_7674(class_1657 user){return false;}@Override public boolean method_7680(class_1799 item){return false;}});
   // Indices (y+1)*9 start at 9 and cover the three main inventory rows, 9..35. The first nine
   // indices are added on the next line as the bottom row at y 198.
   for(int y=0;y<3;y++)for(int x=0;x<9;x++)method_7621(new class_1735(inventory,x+(y+1)*9,8+x*18,140+y*18){@Override public boolean method_7674(class_1657 user){return false;}@Override public boolean method_7680(class_1799 item){return false;}});
   for(int x=0;x<9;x++)method_7621(new class_1735(inventory,x,8+x*18,198){@Override public boolean method_7674(class_1657 user){return false;}@Override public boolean method_7680(class_1799 item){return false;}});
  }
  /**
   * Returns the same fixed stack for any slot index, ignoring which slot was clicked.
   */
  @Override public class_1799 method_7601(class_1657 p,int i){return class_1799.field_8037;}
  /**
   * Only the player the menu was built for passes this check.
   */
  @Override public boolean method_7597(class_1657 p){return p==viewer;}
  /**
   * Ignores clicks from anyone but the viewer, clicks made after the viewer switched to another
   * screen, and slots outside 0..53, so the inventory rows never reach the callback.
   */
  @Override public void method_7593(int slot,int button, class_1713 type, class_1657 player){if(player!=viewer||viewer.field_7512!=this||slot<0||slot>=54)return;
   // Only buttons 0 and 1 of this click type count. lastButton is stored before the callback runs,
   // so the setup screen can read it to pick a 1x or 10x step. The shift ranges below skip slots
   // 22 and 31, which are display tiles.
   if(type==class_1713.field_7790&&(button==0||button==1)){lastButton=button;action.accept(slot);}
   // shift-click on the adjust buttons acts as a 10x click
   else if(type==class_1713.field_7794&&shiftAdjustEnabled&&((slot>=18&&slot<=21)||(slot>=23&&slot<=30)||(slot>=32&&slot<=35))){lastButton=1;action.accept(slot);}
  }
  /**
   * Callers place every icon for a screen first and call sync once at the end.
   */
  void put(int slot,class_1799 icon){content.method_5447(slot,icon);}void sync(){method_7623();}
 }

 private static final class Session{
  /**
   * currentPage is the clamped page of whichever list screen is showing. selectedSlot, price and
   * minutes are used only by the setup screen.
   */
  final class_3222 player;final RentalEngine engine;LockedMenu menu;int currentPage,selectedSlot;long price;int minutes;
  Session(class_3222 p,RentalEngine e){player=p;engine=e;}
  /**
   * ignoredTitle is unused, and the window title is fixed. A new screen opens only when there is
   * no menu yet or the player's open screen is not this menu. Otherwise the same menu is reused
   * with a new callback and a cleared grid. Shift-adjust is reset to off here, so screens that
   * want it must enable it after calling open().
   */
  void open(String ignoredTitle, IntConsumer callback){
   if(menu==null||player.field_7512!=menu)
    player.method_17355(new class_747((id,inv,ignored)->{menu=new LockedMenu(id,inv,player,callback);return menu;},class_2561.method_43470("§9Pokémon Rental")));
   menu.action=callback;menu.shiftAdjustEnabled=false;filler();
  }
  /**
   * Overwrites all 54 slots with blank-named filler so icons from the previous screen do not
   * linger.
   */
  void filler(){for(int i=0;i<54;i++)menu.put(i,icon(class_1802.field_8871," "));}
  void show(int slot,class_1792 item,String text,String...lore){menu.put(slot,icon(item,text,lore));}
  /**
   * Resets price and minutes to the configured starting values each time the setup screen is
   * entered for a slot.
   */
  void setup(int slot){selectedSlot=slot;price=engine.config().initialPrice();minutes=engine.config().initialRentalMinutes();drawSetup();}
  /**
   * Testing price>=max-delta avoids computing price+delta past the cap. For example, with max
   * 1,000,000, price 995,000 and delta +10,000, 995,000>=990,000 gives exactly 1,000,000.
   * Decreases floor at 1: price 50 with delta -100 gives max(1,-50)=1.
   */
  private void adjustPrice(long delta){long max=engine.config().maxListingPrice;if(delta>0)price=price>=max-delta?max:price+delta;else price=Math.max(1,price+delta);drawSetup();}
  /**
   * Adds in long arithmetic and clamps to [minRentalMinutes, maxRentalMinutes] before narrowing to
   * int. With minutes 30 and a 10x -1 day step (-14,400), the result clamps to the configured
   * minimum.
   */
  private void adjustMinutes(long delta){long candidate=minutes+delta;minutes=(int)Math.max(engine.config().minRentalMinutes,Math.min(engine.config().maxRentalMinutes,candidate));drawSetup();}
  void drawSetup(){
   // Re-reads the party slot on every redraw. If it is empty or already holds a rental Pokémon,
   // the player is sent back to market page 0 instead.
   Pokemon pokemon=engine.partyPokemon(player,selectedSlot);if(pokemon==null||engine.isRentalPokemon(pokemon)){market(0);return;}
   open("List slot "+selectedSlot,clicked->{
    // changes[i] pairs with priceSlots[i]. Slot 22 sits between the minus and plus buttons. A 10x
    // click on slot 26 requests +10,000,000, which adjustPrice then clamps.
    long[] changes={-1000000,-10000,-100,-1,1,100,10000,1000000};int[] priceSlots={18,19,20,21,23,24,25,26};
    for(int i=0;i<priceSlots.length;i++)if(clicked==priceSlots[i]){adjustPrice(changes[i]*(menu.lastButton==1?10:1));return;}
    // Duration buttons skip slot 31, the display tile. A 10x click on slot 35 asks for +14,400
    // minutes before clamping.
    int[] timeSlots={27,28,29,30,32,33,34,35};long[] timeDeltas={-1_440,-60,-15,-1,1,15,60,1_440};
    for(int i=0;i<timeSlots.length;i++)if(clicked==timeSlots[i]){adjustMinutes(timeDeltas[i]*(menu.lastButton==1?10:1));return;}
    // A successful listing moves to the owner's listings. A failed one redraws setup with the same
    // price and duration.
    if(clicked==45)market(0);else if(clicked==49){if(engine.list(player,selectedSlot,price,minutes))owned(0);else drawSetup();}
   });
   // Must follow open(), which turns shift-adjust off.
   menu.shiftAdjustEnabled=true;
   menu.put(13,pokemonIcon(pokemon,"§e"+pokemon.getSpecies().getName(),price,minutes,engine.selectedCurrencySymbol()));
   show(22,class_1802.field_8695,"§6Price: §f"+money(engine.selectedCurrencySymbol(),price),"§7Min: "+engine.selectedCurrencySymbol()+"1 | Max: "+money(engine.selectedCurrencySymbol(),engine.config().maxListingPrice),"§7Left click adjusts by the shown amount","§7Right click or Shift-click: 10x");
   show(31,class_1802.field_8557,"§bDuration: §f"+duration(minutes),"§7Min: "+duration(engine.config().minRentalMinutes)+" | Max: "+duration(engine.config().maxRentalMinutes),"§7Right click or Shift-click: 10x","§cRentals over 24 hours are not recommended");
   // These arrays repeat the callback's arrays and must stay in the same order, or labels will not
   // match the steps applied.
   int[] priceSlots={18,19,20,21,23,24,25,26};long[] changes={-1000000,-10000,-100,-1,1,100,10000,1000000};
   for(int i=0;i<priceSlots.length;i++)show(priceSlots[i],changes[i]<0?class_1802.field_8879:class_1802.field_8581,(changes[i]<0?"§c-":"§a+")+money(engine.selectedCurrencySymbol(),Math.abs(changes[i])),"§7Right click or Shift-click: 10x");
   show(27,class_1802.field_8879,"§c-1 day");show(28,class_1802.field_8879,"§c-1 hour");show(29,class_1802.field_8879,"§c-15 minutes");show(30,class_1802.field_8879,"§c-1 minute");
   show(32,class_1802.field_8581,"§a+1 minute");show(33,class_1802.field_8581,"§a+15 minutes");show(34,class_1802.field_8581,"§a+1 hour");show(35,class_1802.field_8581,"§a+1 day");
   show(45,class_1802.field_8107,"§7Back");show(49,class_1802.field_8733,"§aConfirm listing","§7Your ORIGINAL goes into server escrow","§7Any held item stays in escrow","§7Your customer receives an item-free copy");
   menu.sync();
  }
  /**
   * Last page index is (size-1)/45: 0 listings gives 0 (Java truncates -1/45 to 0), 45 gives 0,
   * and 46 gives 1. Clamping makes Previous on the first page and Next on the last simply redraw
   * the same page. The callback resolves clicks against this list as fetched at draw time.
   */
  void market(int page){List<RentalListing> listings=engine.marketplace();int max=Math.max(0,(listings.size()-1)/45);currentPage=Math.max(0,Math.min(page,max));
   open("Marketplace "+(currentPage+1)+"/"+(max+1),clicked->{
    // Maps a grid slot to a list index. On page 1, slot 3 maps to 45+3=48. Empty slots past the
    // end do nothing.
    if(clicked<45){int index=currentPage*45+clicked;if(index<listings.size())marketDetail(listings.get(index).id);}
    else if(clicked==45)market(currentPage-1);else if(clicked==48)rented(0);else if(clicked==49)owned(0);else if(clicked==50)recover(0);else if(clicked==53)market(currentPage+1);
   });
   for(int i=0;i<45;i++){int at=i+currentPage*45;if(at>=listings.size())break;menu.put(i,listingIcon(listings.get(at)));}
   show(45,class_1802.field_8107,"§ePrevious page");show(48,class_1802.field_8557,"§bMy active rentals");show(49,class_1802.field_8106,"§6My listings & earnings");show(50,class_1802.field_27023,"§aRecover rented Pokémon items","§7Claim equipment after a rental expires");show(53,class_1802.field_8107,"§eNext page");menu.sync();
  }
  /**
   * Looks the listing up again by id, and falls back to market page 0 if it is gone or no longer
   * available.
   */
  void marketDetail(String id){RentalListing r=engine.database().find(id);if(r==null||!r.available()){market(0);return;}
   // A successful rent opens the renter's rentals, and any failure returns to the market.
   open("Rent "+r.species,clicked->{if(clicked==45)market(0);if(clicked==49){if(engine.rent(player,r.id))rented(0);else market(0);}});
   menu.put(22,listingIcon(r));
   show(31,class_1802.field_8695,"§e"+money(RentalEngine.symbol(r),r.price),"§7Duration: "+duration(r.minutes));
   show(45,class_1802.field_8107,"§7Back");
   // Only the button label depends on ownership. The click is still passed to engine.rent.
   if(!r.owns(player.method_5667()))show(49,class_1802.field_8733,"§aPay and rent","§cThis charges "+money(RentalEngine.symbol(r),r.price),"§7Temporary Pokémon will be recalled after expiry");
   else show(49,class_1802.field_8077,"§cYou cannot rent your own Pokémon");
   menu.sync();
  }
  void owned(int page){List<RentalListing> listings=engine.byOwner(player.method_5667());int max=Math.max(0,(listings.size()-1)/45);currentPage=Math.max(0,Math.min(page,max));
   open("My listings "+(currentPage+1)+"/"+(max+1),clicked->{
    if(clicked<45){int index=currentPage*45+clicked;if(index<listings.size())ownerDetail(listings.get(index).id);}
    else if(clicked==45)owned(currentPage-1);else if(clicked==47){engine.claimAll(player);owned(currentPage);}else if(clicked==49)market(0);else if(clicked==53)owned(currentPage+1);
   });
   for(int i=0;i<45;i++){int at=i+currentPage*45;if(at>=listings.size())break;menu.put(i,listingIcon(listings.get(at)));}
   show(45,class_1802.field_8107,"§7Previous page");show(47,class_1802.field_8494,"§6Claim all earnings","§7Each completed purchase can be claimed once");show(49,class_1802.field_8251,"§aMarketplace");show(53,class_1802.field_8107,"§7Next page");menu.sync();
  }
  /**
   * Leaves for the listings page if the listing is gone, is not the player's, or has its original
   * back and either never had a renter or has been paid out.
   */
  void ownerDetail(String id){RentalListing r=engine.database().find(id);if(r==null||!r.owns(player.method_5667())||(r.originalReturned&&(r.renterId==null||r.payoutClaimed))){owned(0);return;}
   // After a claim or return, calling ownerDetail(id) again re-runs the guard above. A listing
   // with nothing left to act on therefore moves the player to owned(0).
   open("My "+r.species,clicked->{if(clicked==45)owned(0);else if(clicked==48){engine.claimEarnings(player,r);ownerDetail(id);}else if(clicked==50){engine.returnOriginal(player,id);ownerDetail(id);}});
   menu.put(22,listingIcon(r));
   show(31,class_1802.field_8557,"§bStatus: "+r.state,"§7Time left: "+readable(engine.remaining(r)),"§7Original returned: "+r.originalReturned);
   show(45,class_1802.field_8107,"§7Back");
   show(48,class_1802.field_8695,r.payoutClaimed?"§7Earnings already claimed":"§6Claim "+money(RentalEngine.symbol(r),r.price),"§7Available after a successful purchase");
   // Slot 50 always calls returnOriginal. Only the label changes with state: cancel while listed,
   // claim once expired, locked otherwise.
   if(r.state==RentalListing.State.LISTED)show(50,class_1802.field_8106,"§aCancel listing & return original");
   else if(r.state==RentalListing.State.EXPIRED)show(50,class_1802.field_8106,"§aClaim your original Pokémon");
   else show(50,class_1802.field_8077,"§7Original is locked until rental expires");
   menu.sync();
  }
  void rented(int page){List<RentalListing> listings=engine.byRenter(player.method_5667());int max=Math.max(0,(listings.size()-1)/45);currentPage=Math.max(0,Math.min(page,max));
   // Slots 0..44 have no click handling here, so rental tiles are display only.
   open("My rentals "+(currentPage+1)+"/"+(max+1),clicked->{if(clicked==45)rented(currentPage-1);else if(clicked==49)market(0);else if(clicked==50)recover(0);else if(clicked==53)rented(currentPage+1);});
   for(int i=0;i<45;i++){int at=i+currentPage*45;if(at>=listings.size())break;menu.put(i,listingIcon(listings.get(at)));}
   show(45,class_1802.field_8107,"§7Previous page");show(49,class_1802.field_8251,"§aMarketplace");show(50,class_1802.field_27023,"§aRecover Items","§7Return equipped items from expired rentals");show(53,class_1802.field_8107,"§7Next page");menu.sync();
  }
  void recover(int page){List<RentalListing> listings=engine.recoverableItems(player.method_5667());int max=Math.max(0,(listings.size()-1)/45);currentPage=Math.max(0,Math.min(page,max));
   open("Recover Items",clicked->{
    if(clicked<45){int index=currentPage*45+clicked;if(index<listings.size())recoverDetail(listings.get(index).id);}
    else if(clicked==45)recover(currentPage-1);else if(clicked==49)rented(0);else if(clicked==53)recover(currentPage+1);
   });
   for(int i=0;i<45;i++){int at=i+currentPage*45;if(at>=listings.size())break;RentalListing r=listings.get(at);
    // Shows the held item, or the cosmetic item when there is no held item. Lore lists both items
    // and whether admin review blocks recovery.
    try{RentalRepository.RenterItems items=engine.previewRenterItems(r);class_1799 display=items.held().method_7960()?items.cosmetic().method_7972():items.held().method_7972();
     display.method_57379(class_9334.field_49631,class_2561.method_43470("§eRecover items from "+r.species));
     display.method_57379(class_9334.field_49632,new class_9290(List.of(class_2561.method_43470("§7Held item: §f"+(items.held().method_7960()?"None":items.held().method_7964().getString())),class_2561.method_43470("§7Cosmetic item: §f"+(items.cosmetic().method_7960()?"None":items.cosmetic().method_7964().getString())),class_2561.method_43470(r.renterItemClaimPending?"§cAdmin review required":"§aClick to recover safely"))));
     menu.put(i,display);
    }catch(Exception e){menu.put(i,icon(class_1802.field_8077,"§cItem escrow unavailable","§7Ask an administrator"));}
   }
   show(45,class_1802.field_8107,"§7Previous page");show(49,class_1802.field_8557,"§bMy active rentals");show(53,class_1802.field_8107,"§7Next page");menu.sync();
  }
  /**
   * Re-checks that the listing is still among this player's recoverable ones, otherwise returns to
   * recover page 0.
   */
  void recoverDetail(String id){RentalListing r=engine.database().find(id);if(r==null||!engine.recoverableItems(player.method_5667()).contains(r)){recover(0);return;}
   // Returns to recover page 0 after the claim, whatever the engine's outcome.
   open("Recover rental equipment",clicked->{if(clicked==45)recover(0);else if(clicked==49){engine.claimRenterItems(player,id);recover(0);}});
   // Items sit either side of slot 22, which is used only for the error tile when the preview
   // fails.
   try{RentalRepository.RenterItems items=engine.previewRenterItems(r);menu.put(21,items.held().method_7960()?icon(class_1802.field_8298,"§7No held item"):items.held().method_7972());menu.put(23,items.cosmetic().method_7960()?icon(class_1802.field_8298,"§7No cosmetic item"):items.cosmetic().method_7972());}
   catch(Exception e){show(22,class_1802.field_8077,"§cCannot read escrow");}
   show(31,class_1802.field_8106,"§b"+r.species,"§7Your rental has ended","§7Original Pokémon belongs to the listing owner");
   show(45,class_1802.field_8107,"§7Back");
   if(r.renterItemClaimPending)show(49,class_1802.field_8077,"§cRecovery locked for admin review");
   else show(49,class_1802.field_8733,"§aClaim equipped items","§7Requires empty inventory slots","§7Items are delivered to your inventory, NOT taken from this menu");
   menu.sync();
  }
  /**
   * Any failure loading the original from escrow yields an error tile carrying the listing id
   * instead of breaking the page.
   */
  class_1799 listingIcon(RentalListing r){try{Pokemon source=engine.database().original(r,player.method_56673());
    // The owner line shows "You" for the viewer's own listings and the raw owner UUID otherwise.
    return pokemonIcon(source,"§b"+source.getSpecies().getName()+" §7(Lv."+r.level+")",r.price,r.minutes,RentalEngine.symbol(r),"§7Status: "+r.state,"§7Time left: "+readable(engine.remaining(r)),"§7Owner: "+(r.ownerId.equals(player.method_5667())?"You":r.ownerId.toString()));
   }catch(Exception e){return icon(class_1802.field_8077,"§cEscrow unavailable","§7Listing #"+r.id);}}
 }
 /**
  * Uses US comma grouping regardless of server locale, so money("$",1234567) gives "$1,234,567".
  */
 private static String money(String symbol,long amount){return symbol+String.format(Locale.US,"%,d",amount);}
 /**
  * Splits minutes into 365-day years, days, hours and minutes, skipping zero parts. Minutes still
  * appear when nothing else was added. So 1,500 gives "1d 1h", 525,600 gives "1y", 60 gives "1h",
  * and any value up to 0 gives "0m".
  */
 private static String duration(long minutes){if(minutes<=0)return "0m";long years=minutes/525_600;minutes%=525_600;long days=minutes/1_440;minutes%=1_440;long hours=minutes/60;minutes%=60;StringJoiner out=new StringJoiner(" ");if(years>0)out.add(years+"y");if(days>0)out.add(days+"d");if(hours>0)out.add(hours+"h");if(minutes>0||out.length()==0)out.add(minutes+"m");return out.toString();}
 /**
  * Rounds milliseconds up to whole minutes after clamping negatives to 0. So 1 ms gives "1m",
  * 60,000 gives "1m" and 60,001 gives "2m".
  */
 private static String readable(long ms){return duration((Math.max(0,ms)+59_999)/60_000);}
 /**
  * Lore is attached only when at least one line is given.
  */
 private static class_1799 icon(class_1792 item,String title,String...lines){class_1799 stack=new class_1799(item);stack.method_57379(class_9334.field_49631,class_2561.method_43470(title));if(lines.length>0)stack.method_57379(class_9334.field_49632,new class_9290(Arrays.stream(lines).map(class_2561::method_43470).toList()));return stack;}
 /**
  * Lore order is fixed: level, nature, ability, gender, egg groups, IVs, EVs, price and time, then
  * any extra lines.
  */
 private static class_1799 pokemonIcon(Pokemon pokemon,String display,long price,int minutes,String symbol,String...extra){
  class_1799 stack=PokemonItem.from(pokemon);stack.method_57379(class_9334.field_49631,class_2561.method_43470(display));List<class_2561> lore=new ArrayList<>();
  lore.add(class_2561.method_43470("§7Level: §f"+pokemon.getLevel()));lore.add(class_2561.method_43470("§7Nature: §f"+pokemon.getNature().getName()));
  lore.add(class_2561.method_43470("§7Ability: §f"+pokemon.getAbility().getName()));lore.add(class_2561.method_43470("§7Gender: §f"+pokemon.getGender()));
  lore.add(class_2561.method_43470("§7Egg Groups: §f"+pokemon.getSpecies().getEggGroups()));lore.add(class_2561.method_43470("§eIVs §7(HP/ATK/DEF/SPA/SPD/SPE)"));lore.add(class_2561.method_43470("§f"+stats(pokemon,true)));
  lore.add(class_2561.method_43470("§bEVs §7(HP/ATK/DEF/SPA/SPD/SPE)"));lore.add(class_2561.method_43470("§f"+stats(pokemon,false)));
  lore.add(class_2561.method_43470("§6Price: §f"+money(symbol,price)));lore.add(class_2561.method_43470("§bRental time: §f"+duration(minutes)));
  for(String line:extra)lore.add(class_2561.method_43470(line));stack.method_57379(class_9334.field_49632,new class_9290(lore));return stack;
 }
 /**
  * Order matches the HP/ATK/DEF/SPA/SPD/SPE headers. A stat with no stored value prints as 0.
  */
 private static String stats(Pokemon p,boolean iv){Stats[] s={Stats.HP,Stats.ATTACK,Stats.DEFENCE,Stats.SPECIAL_ATTACK,Stats.SPECIAL_DEFENCE,Stats.SPEED};List<String> out=new ArrayList<>();for(Stats stat:s){Integer value=iv?p.getIvs().get(stat):p.getEvs().get(stat);out.add(Integer.toString(value==null?0:value));}return String.join("/",out);}
}
