/*
 * Runs the plug-in inside the org.bukkit Server by feeding it console-style lines, then checks the
 * messages, hidden sets, food, effects and world events left behind. A local WebServer serves the
 * update feed and collects metrics posts; the JVM's HTTP proxy properties route requests to it.
 * Each test begins with config.yml deleted and a new Server, so players and world start empty,
 * while the WebServer and its feed are shared.
 */
package me.cyrarel.troller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WebServer;

public class TrollerTest {
	static final File PLUGINS = new File("target/plugins"), CONFIG = new File(PLUGINS, "TheTroller/config.yml");
	static WebServer web;
	Server server;

	/**
	 * Builds a one-item feed whose title carries the version and whose link ends in it.
	 */
	static byte[] feed(String version) {
		return ("<rss><channel><item><title>The Troller v" + version + "</title><link>http://x.org/" + version + "</link></item></channel></rss>").getBytes();
	}

	@BeforeClass
	public static void serve() throws Exception {
		web = new WebServer(0, feed("1.2"));
		// HttpURLConnection sends plain http requests through the proxy these name, so the
		// plug-in's calls to outside hosts land here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + web.server.getAddress().getPort());
	}

	@Before
	public void start() throws Exception {
		CONFIG.delete();
		restart();
	}

	void restart() throws Exception {
		server = new Server();
		server.enable(PLUGINS);
	}

	void run(String... lines) throws Exception {
		for(String line : lines) {
			server.run(line);
		}
	}

	static Player player(String name) {
		return Bukkit.getPlayer(name);
	}

	static String first(String name) {
		return player(name).messages.get(0);
	}

	@Test
	public void enableWritesConfigThatARestartReads() throws Exception {
		String yml = Files.readString(CONFIG.toPath());
		assertTrue(yml.contains("quitmessage") && yml.contains("joinmessage") && yml.contains("notifyonupdate: true"));
		// Leaves only quitmessage; the assertion expects the & codes turned into § codes and %p%
		// into the player's name.
		Files.writeString(CONFIG.toPath(), "quitmessage: '&c%p% rage quit'");
		restart();
		run("join Alice troller.quit", "join Bob", "Alice /troll quit");
		assertEquals("§cAlice rage quit", first("Bob"));
	}

	@Test
	public void helpShowsWhatThePermissionsAllow() throws Exception {
		// Q holds troller.quit, F holds troller.freeze and one more, and N holds nothing; the
		// console is an op, so it passes every check.
		run("join Q troller.quit", "join F troller.freeze aurora.talkheads.removeown", "join N", "Q /troll", "F /troll x", "N /troll", "/troll");
		assertTrue(player("Q").messages.toString().startsWith("[§9Usage:, §9/troll quit "));
		// F's /troll x yields 2 lines, N's bare /troll none, and the console's 8.
		assertEquals(List.of(2, 0, 8), List.of(player("F").messages.size(), player("N").messages.size(), server.console.messages.size()));
	}

	@Test
	public void vanishToggles() throws Exception {
		run("join Alice troller.vanish", "join Bob", "join Carl troller.vanishexcept", "Alice /troll v");
		assertTrue(player("Bob").hidden.contains(player("Alice")));
		assertTrue(player("Carl").hidden.isEmpty());
		run("Alice /troll vanish");
		assertTrue(player("Bob").hidden.isEmpty());
	}

	@Test
	public void fakeQuitAndJoin() throws Exception {
		run("join Alice troller.quit", "join Bob", "join Carl troller.quitexcept", "Alice /troll quit");
		Player bob = player("Bob"), carl = player("Carl");
		assertEquals("§eAlice left the game", first("Bob"));
		assertTrue(bob.hidden.contains(player("Alice")));
		run("Alice /troll quit");
		assertEquals("§eAlice joined the game", bob.messages.get(1));
		assertTrue(bob.hidden.isEmpty());
		// The third toggle fakes another leave, which is Bob's third message; the real quit after
		// it must add nothing, so the count stays 3.
		run("Alice /troll quit", "quit Alice");
		assertEquals(3, bob.messages.size());
		assertTrue(carl.hidden.isEmpty() && carl.messages.isEmpty());
	}

	@Test
	public void freezeToggles() throws Exception {
		// The first freeze cancels the move, keeping Bob at x 0; the second lets it through.
		run("join Bob", "/troll freeze Bob", "move Bob 5 64 5");
		assertEquals(0, player("Bob").location.getBlockX());
		run("/troll freeze Bob", "move Bob 5 64 5");
		assertEquals(5, player("Bob").location.getBlockX());
	}

	@Test
	public void starve() throws Exception {
		run("join Bob", "/troll starve Bob");
		assertEquals(0, player("Bob").foodLevel);
	}

	@Test
	public void strike() throws Exception {
		run("join Bob", "move Bob 3 64 4", "/troll strike Bob");
		assertEquals(List.of("lightning at 3.0 64.0 4.0"), server.world.effects);
	}

	@Test
	public void disorientate() throws Exception {
		run("join Bob", "/troll disorientate Bob");
		assertEquals("[BLINDNESS for 280 ticks at amplifier 200, CONFUSION for 280 ticks at amplifier 200, "
				+ "SLOW for 280 ticks at amplifier 200, JUMP for 280 ticks at amplifier 250]", player("Bob").effects.toString());
	}

	@Test
	public void kittyExplodesAfter80Ticks() throws Exception {
		// At tick 79 the tamed ocelot is still there; tick 80 removes it and leaves a power 0
		// explosion where Bob stands.
		run("join Bob", "/troll kitty Bob", "tick 79");
		assertTrue(server.world.entities.get(0).tamed);
		run("tick 1");
		assertTrue(server.world.entities.isEmpty());
		assertEquals(List.of("explosion of power 0.0 at 0.0 64.0 0.0"), server.world.effects);
	}

	@Test
	public void dkittyRefreshesTheChunkItExplodesIn() throws Exception {
		run("join Bob", "move Bob 100 64 200", "/troll dkitty Bob", "tick 80");
		// Chunk coordinates are the block ones floor-divided by 16: 100 → 6, 200 → 12.
		assertEquals(List.of("explosion of power 2.0 at 100.0 64.0 200.0", "chunk 6 12 refreshed"), server.world.effects);
	}

	@Test
	public void refusals() throws Exception {
		// Messages 0 and 1 answer the console's vanish and quit, which need a player.
		run("join Bob", "join Carl troller.except", "Bob /troll starve Carl", "/troll vanish", "/troll quit", "/troll kitty Nobody", "/troll kitty Carl");
		assertEquals("§cYou do not have permission to perform this command", first("Bob"));
		List<String> console = server.console.messages;
		assertEquals("§cYou need to be a player, to perform this command", console.get(1));
		assertEquals("§cPlayer not online", console.get(2));
		assertEquals("§cThis Player can't be trolled!", console.get(3));
		assertEquals(20, player("Carl").foodLevel);
		assertTrue(server.world.entities.isEmpty());
	}

	@Test
	public void updateNoticeOnlyForAnOperatorAndANewerVersion() throws Exception {
		web.feed = feed("1.3");
		run("join Bob", "join Admin op");
		assertEquals(List.of("A new version of The Troller is available! Your version: 1.2 Newest version: 1.3", "Get it from: http://x.org/1.3"), player("Admin").messages);
		assertTrue(player("Bob").messages.isEmpty());
		Files.writeString(CONFIG.toPath(), "notifyonupdate: false");
		restart();
		run("join Admin op");
		assertTrue(player("Admin").messages.isEmpty());
		web.feed = feed("1.2");
		// start deletes the config and restarts, so here a matching version alone must keep the
		// notice back.
		start();
		run("join Admin op");
		assertTrue(player("Admin").messages.isEmpty());
	}

	@Test
	public void metricsReportOnEnable() throws Exception {
		run("join Alice", "join Bob");
		// Enabling again sends a report counting the two players now online; the loop skips
		// reports from earlier enables.
		server.enable(PLUGINS);
		String expected = "POST http://report.mcstats.org/plugin/TheTroller plugin=TheTroller&version=1.2&players=2", report;
		do {
			// poll gives null after 10 quiet seconds, ending the loop so the test fails rather
			// than hangs.
			report = web.requests.poll(10, TimeUnit.SECONDS);
		} while(report != null && !report.equals(expected));
		assertEquals(expected, report);
	}
}
