/*
 * Drives the ScEconomy plug-in through the Server class from the stubs folder: each test starts a
 * fresh server, types console lines, and checks what was printed, the balances read through the
 * Economy API, and the YAML files written under plugins/ScEconomy. One transcript collects both
 * the messages sent to senders and the server's log records. start must run before type, balance
 * or file, and it first deletes the plugins folder so each start begins with no config, messages
 * or users file. Listeners passed to start belong to another plug-in and can watch or change
 * ScEconomy's balance events.
 */
package com.gmail.SmooshCakez.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.SmooshCakez.economy.api.Economy;
import com.gmail.SmooshCakez.economy.events.PlayerBalanceOverdraftEvent;
import com.gmail.SmooshCakez.economy.events.PlayerBalanceUpdateEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** Each test starts the stand-in server in a fresh server folder and types console lines. */
class ScEconomyTest {
	/**
	 * Autoflushing, so each println is in the buffer as soon as it is made; the Server writes
	 * sender messages here and the handler below adds log messages.
	 */
	private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
	private final PrintStream out = new PrintStream(transcript, true, StandardCharsets.UTF_8);
	private Server server;

	/** Listeners of another plug-in, registered before ScEconomy is enabled. */
	private void start(Listener... listeners) throws Exception {
		Path plugins = Path.of("plugins");
		if (Files.exists(plugins)) {
			try (Stream<Path> files = Files.walk(plugins)) {
				// Reverse order puts each path after everything inside it, so every folder is
				// already empty when its turn to be deleted comes.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		// The constructor makes this server the one Bukkit answers with, so the static helpers and
		// the Economy API reach the server of the current test.
		server = new Server(out);
		server.getLogger().addHandler(new Handler() {
			public void publish(LogRecord record) {
				// Only the message text is kept, not the level or any exception, so a failing
				// command leaves just its text in the transcript.
				out.println(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		for (Listener listener : listeners) {
			// Registered before start, so in the stub's PluginManager these handlers run ahead of
			// ScEconomy's own handlers of the same priority.
			server.getPluginManager().registerEvents(listener, null);
		}
		server.start();
	}

	/** What the lines print, trimmed. */
	private String type(String... lines) {
		// The transcript is cleared, so the result holds only the output of these lines; anything
		// printed by start is lost after the first call.
		transcript.reset();
		for (String line : lines) {
			server.type(line);
		}
		return transcript.toString(StandardCharsets.UTF_8).strip();
	}

	private static double balance(String name) {
		// Name lookup ignores case; a player who never joined gives null.
		return Economy.getExactBalance(Bukkit.getPlayer(name));
	}

	private static FileConfiguration file(String name) {
		// Read again from disk on each call, so the test sees what the plug-in last saved; a
		// missing file reads as empty, giving 0 or null.
		return YamlConfiguration.loadConfiguration(new File("plugins/ScEconomy/" + name));
	}

	@Test
	void startWritesTheConfigAndLogsAndAJoinGetsTheStartingBalance() throws Exception {
		start();
		// Checked before any type call, which would clear the enable message.
		assertTrue(transcript.toString().contains("ScEconomy v1.0 has been enabled!"));
		assertEquals(100.0, file("config.yml").getDouble("starting-balance"));
		assertEquals(1000000.0, file("config.yml").getDouble("maximum-balance"));
		assertEquals("&cError during transaction!", file("messages.yml").getString("transaction-error"));
		type("join Bob");
		assertEquals(100.0, balance("Bob"));
		server.stop();
		assertTrue(transcript.toString().contains("ScEconomy v1.0 has been disabled!"));
	}

	@Test
	void joinStoresNameAndStartingBalanceAndKeepsAChangedBalance() throws Exception {
		start();
		type("join Bob");
		// Built the same way Server.type builds the UUID of a joining player, so it names Bob's
		// entry under balances.
		String entry = "balances." + UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8));
		assertEquals("Bob", file("users.yml").getString(entry + ".name"));
		assertEquals(100.0, file("users.yml").getDouble(entry + ".balance"));
		// Joining again keeps the stored 42 rather than writing the starting balance back.
		type("/eco set Bob 42", "join Bob");
		assertEquals(42.0, file("users.yml").getDouble(entry + ".balance"));
	}

	@Test
	void ecoGivesTakesAndSetsForOpsOnly() throws Exception {
		start();
		type("join Bob");
		// 100 + 50 = 150, then 150 - 30 = 120 on the next line.
		assertEquals("§e$50.0 §6added to §eBob's §6account. Updated Balance: §e$150.0", type("/eco give Bob 50"));
		assertEquals("§e$30.0 §6withdrawn from §eBob's §6account. Updated Balance: §e$120.0", type("/economy take Bob 30"));
		assertEquals("§6You set §eBob's §6balance to §e$7.5§6.", type("/eco set Bob 7.5"));
		assertEquals(7.5, balance("Bob"));
		assertEquals("§fManage server economy.\n§7[§f/eco <give|take|set> <player> <amount>§7]", type("/eco give"));
		// Carl never joined, so the transaction-error text from messages.yml is printed, with its
		// &c shown as §c.
		assertEquals("§cError during transaction!", type("/eco give Carl 5"));
		for (String subcommand : List.of("give", "take", "set")) {
			assertEquals("§cError during transaction!", type("/eco " + subcommand + " Bob abc"));
		}
		// A Player is never an op, so Bob fails the op-only permission and the balance stays 7.5.
		assertEquals("[Bob] §cYou don't have permission.", type("Bob /eco give Bob 5"));
		assertEquals(7.5, balance("Bob"));
	}

	@Test
	void payMovesMoneyBetweenPlayersAndRefusesBadPayments() throws Exception {
		start();
		type("join Bob", "join Alice");
		assertEquals("[Bob] §e$20.0 §6was sent to §eAlice§6.\n[Alice] §e$20.0 §6was recieved from §eBob§6.", type("Bob /pay Alice 20"));
		// sendmoney is an alias of pay; after this Bob has 100 - 20 + 5 = 85 and Alice 115.
		type("Alice /sendmoney Bob 5");
		assertEquals("§cA player is expected.", type("/pay Bob 5"));
		assertEquals("[Bob] §cPlayer Carl is not online.", type("Bob /pay Carl 5"));
		for (String amount : List.of("0", "-5", "NaN", "Infinity", "abc")) {
			assertEquals("[Bob] §cThe amount must be a positive number.", type("Bob /pay Alice " + amount));
		}
		// 85.5 is more than Bob's 85, so nothing moves.
		assertEquals("[Bob] §cYou do not have sufficient funds.", type("Bob /pay Alice 85.5"));
		assertEquals(85.0, balance("Bob"));
		assertEquals(115.0, balance("Alice"));
	}

	@Test
	void balShowsOwnBalanceAndOthersOnlyWithPermission() throws Exception {
		start();
		type("join Bob", "join Alice", "/eco set Alice 12.5");
		assertEquals("[Bob] §6Your Balance: §e$100.0", type("Bob /bal"));
		assertEquals("§eAlice's §6Balance: §e$12.5", type("/balance Alice"));
		assertEquals("§cPlayer Carl is not online.", type("/bal Carl"));
		// Without the permission for other players, Bob is shown his own balance.
		assertEquals("[Bob] §6Your Balance: §e$100.0", type("Bob /bal Alice"));
		assertEquals("§cFrom the console, you can only check other player's balances.\n§7[§f/bal <player>§7]", type("/bal"));
	}

	@Test
	void scecoShowsInfoAndHelpAndReloadsMessagesForOpsOnly() throws Exception {
		start();
		type("join Bob");
		assertTrue(type("/sceco").contains("§eVersion: §71.0"));
		assertTrue(type("Bob /sceconomy help").contains("[Bob] §e/pay §6- Send another player money."));
		// The new text is only on disk; the next two commands still use the loaded message until
		// an op reloads.
		Files.writeString(Path.of("plugins/ScEconomy/messages.yml"), "transaction-error: '&4No such player'\n");
		assertEquals("[Bob] §cYou don't have permission.", type("Bob /sceco reload"));
		assertEquals("§cError during transaction!", type("/eco give Carl 5"));
		assertEquals("§6Configuration reloaded.", type("/sceco reload"));
		assertEquals("§4No such player", type("/eco give Carl 5"));
	}

	@Test
	void aBalanceStopsAtTheMaximum() throws Exception {
		start();
		type("join Bob", "/eco give Bob 5000000");
		// 100 + 5,000,000 is held at the maximum-balance of 1,000,000.
		assertEquals(1000000.0, balance("Bob"));
	}

	@Test
	void aBalanceStopsAtZero() throws Exception {
		start();
		type("join Bob", "/eco take Bob 150");
		// 100 - 150 would be -50; with no listener allowing an overdraft it is held at 0.
		assertEquals(0.0, balance("Bob"));
	}

	/** Whether the other plug-in's listener is registered before ScEconomy is enabled or after. */
	@Test
	void anAllowedOverdraftLeavesTheNegativeBalanceOnce() throws Exception {
		// Each pass calls start again, which clears the files and makes a new server, so the
		// passes share no balances.
		for (boolean before : new boolean[] {true, false}) {
			int[] overdrafts = {0};
			Listener allow = new Listener() {
				@EventHandler
				public void allow(PlayerBalanceOverdraftEvent event) {
					overdrafts[0]++;
					event.allowOverdraft(true);
				}
			};
			if (before) {
				start(allow);
			} else {
				start();
				// Registered after onEnable, so this handler runs after ScEconomy's handlers of
				// the same priority.
				server.getPluginManager().registerEvents(allow, null);
			}
			type("join Bob", "/eco take Bob 150");
			assertEquals(-50.0, balance("Bob"));
			// The overdraft event fires once for the one withdrawal, whichever order the handlers
			// run in.
			assertEquals(1, overdrafts[0]);
		}
	}

	@Test
	void onlySetCancelledTrueRestoresTheOldBalance() throws Exception {
		for (boolean cancel : new boolean[] {true, false}) {
			start(new Listener() {
				@EventHandler
				public void cancel(PlayerBalanceUpdateEvent event) {
					if (event.getUpdatedBalance() == 150) {
						// Passing false must leave the update in place, so only the true pass
						// restores 100.
						event.setCancelled(cancel);
					}
				}
			});
			type("join Bob", "/eco give Bob 50");
			assertEquals(cancel ? 100.0 : 150.0, balance("Bob"));
		}
	}

	@Test
	void theApiByPlayerAndByUuidFiresUpdateEvents() throws Exception {
		List<String> seen = new ArrayList<>();
		start(new Listener() {
			@EventHandler
			public void seen(PlayerBalanceUpdateEvent event) {
				seen.add(event.getPlayer().getName() + " " + event.getOldBalance() + " > " + event.getUpdatedBalance());
			}
		});
		type("join Bob");
		Player bob = Bukkit.getPlayer("Bob");
		UUID id = bob.getUniqueId();
		// 100 + 2.75 = 102.75, + 1 = 103.75, - 0.5 = 103.25, - 1 = 102.25.
		Economy.deposit(bob, 2.75);
		Economy.deposit(id, 1);
		Economy.withdraw(bob, 0.5);
		Economy.withdraw(id, 1);
		// The whole-number balance drops the fraction: 102.25 gives 102, and 12.75 below gives 12.
		assertEquals(102, Economy.getBalance(bob));
		assertEquals(102.25, Economy.getExactBalance(id));
		Economy.setBalance(bob, 12.75);
		assertEquals(12, Economy.getBalance(id));
		assertEquals(12.75, Economy.getExactBalance(bob));
		Economy.setBalance(id, 3);
		Economy.resetBalance(bob);
		assertEquals(100.0, Economy.getExactBalance(id));
		Economy.setBalance(id, 3);
		Economy.resetBalance(id);
		assertEquals(100.0, Economy.getExactBalance(bob));
		// The two resetBalance calls add no entries; the last entry is the second setBalance, from
		// the reset 100 to 3.
		assertEquals(List.of("Bob 100.0 > 102.75", "Bob 102.75 > 103.75", "Bob 103.75 > 103.25", "Bob 103.25 > 102.25",
				"Bob 102.25 > 12.75", "Bob 12.75 > 3.0", "Bob 100.0 > 3.0"), seen);
	}
}
