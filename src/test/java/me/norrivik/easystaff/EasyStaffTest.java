/*
 * Runs EasyStaff end to end through the test Server. Each test loads the plugin fresh into an
 * empty plugins folder, captures System.out and feeds console lines through type. It then checks
 * the messages each Player collected, the console text or the plugin's flags. The helpers got and
 * last read a player's received list. The helper msg builds an expected line from config text,
 * with placeholders replaced and cc applied. Step order inside a test matters, because list
 * indices count every earlier broadcast the player received.
 */
package me.norrivik.easystaff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in on the stand-in server, as it loads it from plugin.yml, with the console lines
 * that a server admin types.
 */
class EasyStaffTest {
    /**
     * JUnit gives each test a new empty folder, so no saved config.yml exists until the plugin's
     * enable writes one.
     */
    @TempDir
    File plugins;

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Server server;
    private EasyStaff plugin;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(console, true));
        server = new Server(plugins);
        // load also enables the plugin, so each test begins with it on; the cast holds because
        // plugin.yml names EasyStaff as main.
        plugin = (EasyStaff) server.load(getClass().getClassLoader());
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    /** Runs console lines and returns what the server's console printed for them. */
    private String type(String... lines) {
        // Clearing first means the result holds only what these lines printed.
        console.reset();
        for (String line : lines) {
            server.console(line);
        }
        return console.toString();
    }

    private List<String> got(String name) {
        // Returns the player's live list, so later actions keep adding to it; a name that never
        // joined gives null and a NullPointerException.
        return server.getPlayerExact(name).messages;
    }

    private String last(String name) {
        List<String> messages = got(name);
        // Throws for a player who has received nothing yet.
        return messages.get(messages.size() - 1);
    }

    /** A config message as a player sees it, with its placeholders filled in pairs. */
    private String msg(String key, String... pairs) {
        String text = plugin.getConfig().getString(key);
        // Example: msg("Uuid", "{player}", "Bob", "{uuid}", id) replaces {player} with Bob, then
        // {uuid} with id; an odd count of arguments overruns the array.
        for (int i = 0; i < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        return plugin.cc(text);
    }

    @Test
    void enableWritesTheConfigAndTakesTheCooldownsFromIt() throws Exception {
        Path config = plugins.toPath().resolve("EasyStaff/config.yml");
        assertTrue(Files.exists(config));
        assertEquals(3, plugin.getChatCooldown());
        assertEquals(20, plugin.getSpamCooldown());

        // stop runs onDisable, which must print this shutdown line.
        assertTrue(type("stop").contains("[EasyStaff] EasyStaff is now shutting down."));
        Files.writeString(config, Files.readString(config).replace("ChatCooldown: 3", "ChatCooldown: 7"));
        // A new plugin instance is needed because getConfig reads the file only once per instance.
        // The saved file's 7 now overrides the jar's 3.
        plugin = (EasyStaff) new Server(plugins).load(getClass().getClassLoader());
        assertEquals(7, plugin.getChatCooldown());
    }

    @Test
    void clearChatScrollsTheChatAndNamesTheOperator() {
        type("join Alice easystaff.chat.clear", "join Bob", "chat Alice /clearchat");
        List<String> bob = got("Bob");
        // Bob joined with an empty list, so his 106 entries are 105 blank lines followed by the
        // ChatCleared line.
        assertEquals(106, bob.size());
        assertEquals(Collections.nCopies(105, ""), bob.subList(0, 105));
        assertEquals(msg("ChatCleared", "{operator}", "Alice"), last("Bob"));
    }

    @Test
    void muteChatTogglesTheMuteBothWays() {
        type("join Alice easystaff.chat.mute", "chat Alice /mutechat");
        assertTrue(plugin.isMuted());
        assertEquals(msg("ChatMuted", "{operator}", "Alice"), last("Alice"));
        type("chat Alice /mutechat");
        assertFalse(plugin.isMuted());
        assertEquals(msg("ChatUnMuted", "{operator}", "Alice"), last("Alice"));
    }

    @Test
    void checkMutedTellsPlayersAndTheConsole() {
        type("join Bob", "chat Bob /checkmuted");
        assertEquals(msg("ChatIsNotMuted"), last("Bob"));
        // mutechat typed at the console mutes without any player permission.
        type("mutechat", "chat Bob /checkmuted");
        assertEquals(msg("ChatIsMuted"), last("Bob"));
        // The console must print exactly the stored ChatIsMuted text and nothing else.
        assertEquals(plugin.getConfig().getString("ChatIsMuted"), type("checkmuted").trim());
    }

    @Test
    void mutedChatIsCancelledUnlessTheSenderMayBypass() {
        type("join Bob", "join Carol easystaff.chat.mute.bypass", "mutechat", "chat Bob hello", "chat Carol hi");
        // Index 0 is the ChatMuted broadcast from the console's mutechat, so Bob's refusal lands
        // at 1.
        assertEquals(msg("CannotTalk"), got("Bob").get(1));
        // Carol's bypass lets her line reach everyone, Bob included.
        assertEquals("<Carol> hi", last("Bob"));
        // Bob's cancelled line was broadcast to no one.
        assertFalse(got("Carol").contains("<Bob> hello"));
    }

    @Test
    void chatCooldownRunsOutAndChattingAgainAtOnceAddsThePenalty() {
        type("join Alice", "chat Alice one");
        assertEquals("<Alice> one", last("Alice"));
        server.tick(41); // three passes of the cooldown timer: 3 seconds
        type("chat Alice two", "chat Alice three");
        // Index 0 is "<Alice> one", so the line sent after the cooldown ran out is at 1.
        assertEquals("<Alice> two", got("Alice").get(1));
        // "three" follows "two" at once, so Alice receives these six lines at indices 2 to 7.
        assertEquals(List.of("", "", msg("SpamWait"), msg("SpamResult"), "", ""), got("Alice").subList(2, 8));
        // 23 equals the 3-second chat cooldown plus the 20-second spam cooldown that the first
        // test reads.
        assertEquals(23, plugin.chattime.get(server.getPlayerExact("Alice").getUniqueId()));

        // After 22 more seconds, 23 − 22 leaves 1 second, which MessageWait reports as {left} 1.
        server.tick(20 * 22);
        type("chat Alice four");
        assertEquals(msg("MessageWait", "{left}", "1"), last("Alice"));
        // One more second clears the remaining wait, so "five" goes out.
        server.tick(20);
        type("chat Alice five");
        assertEquals("<Alice> five", last("Alice"));
    }

    @Test
    void freezeAllTogglesBothWays() {
        type("join Alice easystaff.freeze.all", "chat Alice /freezeall");
        assertTrue(plugin.isFreezeAll());
        assertEquals(msg("FreezeAll", "{operator}", "Alice"), last("Alice"));
        type("chat Alice /freezeall");
        assertFalse(plugin.isFreezeAll());
        assertEquals(msg("UnFreezeAll", "{operator}", "Alice"), last("Alice"));
    }

    @Test
    void checkFreezeTellsPlayersAndTheConsole() {
        type("join Bob", "chat Bob /checkfreeze");
        assertEquals(msg("AllIsNotFreeze"), last("Bob"));
        type("freezeall", "chat Bob /checkfreeze");
        assertEquals(msg("AllIsFreeze"), last("Bob"));
        assertEquals(plugin.getConfig().getString("AllIsFreeze"), type("checkfreeze").trim());
    }

    @Test
    void movesAreHeldWhileFrozenUnlessThePlayerMayBypass() {
        type("join Bob", "join Carol easystaff.freeze.all.bypass");
        // This text comes from the server's move line, which reports whether a handler cancelled
        // the event.
        assertTrue(type("move Bob").contains("Bob moved"));
        type("freezeall");
        assertTrue(type("move Bob").contains("Bob was held in place"));
        assertTrue(type("move Carol").contains("Carol moved"));
    }

    @Test
    void reportAlertsEveryStaffMemberAndConfirmsOnce() {
        type("join Alice easystaff.report.use", "join Bob", "chat Alice /report Bob spamming");
        // With no report.see holder online, Alice still gets exactly one ReportDone.
        assertEquals(List.of(msg("ReportDone")), got("Alice"));

        type("join Staff1 easystaff.report.see", "join Staff2 easystaff.report.see", "chat Alice /report Bob spamming");
        // Two staff online still give Alice one confirmation per report, two in all after both
        // reports.
        assertEquals(List.of(msg("ReportDone"), msg("ReportDone")), got("Alice"));
        String alert = msg("ReportStaff", "{player}", "Alice", "{target}", "Bob");
        assertEquals(List.of(alert), got("Staff1"));
        assertEquals(List.of(alert), got("Staff2"));
        // The reported player is never told.
        assertTrue(got("Bob").isEmpty());
    }

    @Test
    void reportRefusesTooFewArgumentsOfflineTargetsAndOneself() {
        type("join Alice easystaff.report.use", "join Staff easystaff.report.see");
        // A target with no reason is too few arguments.
        type("chat Alice /report Staff");
        assertEquals(msg("ReportUsage"), last("Alice"));
        type("chat Alice /report Nobody spamming");
        assertEquals(msg("ReportOffline"), last("Alice"));
        type("chat Alice /report Alice spamming");
        assertEquals(msg("ReportSelf"), last("Alice"));
        // None of the refused reports alerts staff.
        assertTrue(got("Staff").isEmpty());
    }

    @Test
    void uuidShowsOwnAndAnotherPlayersUuid() {
        type("join Alice easystaff.uuid.self easystaff.uuid.others", "join Bob", "chat Alice /uuid");
        Player alice = server.getPlayerExact("Alice");
        assertEquals(msg("Uuid", "{player}", "Alice", "{uuid}", alice.getUniqueId().toString()), last("Alice"));
        type("chat Alice /uuid Bob");
        Player bob = server.getPlayerExact("Bob");
        assertEquals(msg("Uuid", "{player}", "Bob", "{uuid}", bob.getUniqueId().toString()), last("Alice"));
    }

    @Test
    void ipShowsOwnAndAnotherPlayersAddressOrHidesIt() {
        type("join Alice easystaff.ip.self easystaff.ip.others", "join Bob", "chat Alice /ip");
        // The expected text is built from the address the server assigned at join, not from a
        // fixed string.
        String own = server.getPlayerExact("Alice").getAddress().toString();
        assertEquals(msg("Ip-Self", "{ip}", own), last("Alice"));
        type("chat Alice /ip Bob");
        String bob = server.getPlayerExact("Bob").getAddress().toString();
        assertEquals(msg("Ip-Player", "{player}", "Bob", "{ip}", bob), last("Alice"));

        type("join Carol easystaff.ip.hide", "chat Alice /ip Carol");
        // Carol's easystaff.ip.hide shows IP_HIDDEN in place of her address, even to an ip.others
        // holder.
        assertEquals(msg("Ip-Player", "{player}", "Carol", "{ip}", "IP_HIDDEN"), last("Alice"));
    }

    @Test
    void lookupsOfAnOfflinePlayerAnswerOffline() {
        type("join Alice easystaff.uuid.others easystaff.ip.others", "chat Alice /uuid Nobody");
        assertEquals(msg("Offline"), last("Alice"));
        type("chat Alice /ip Nobody");
        assertEquals(msg("Offline"), last("Alice"));
    }

    @Test
    void joinNoticeTellsOnlyUpdateHoldersTheVersion() {
        type("join Alice easystaff.updates", "join Bob");
        assertEquals("1.0", plugin.version);
        assertEquals(List.of(msg("Version", "{version}", "1.0")), got("Alice"));
        assertTrue(got("Bob").isEmpty());
    }

    @Test
    void guardedCommandsRefusePlayersWithoutTheirPermission() {
        type("join Bob");
        // uuid and ip are each tried both without and with a target.
        for (String command : List.of("clearchat", "mutechat", "freezeall", "report Bob spam", "uuid", "uuid Bob", "ip", "ip Bob")) {
            type("chat Bob /" + command);
            assertEquals(msg("NoPermissionCommand"), last("Bob"), command);
        }
        // Eight messages in all shows each refusal sent one line and nothing else reached Bob.
        assertEquals(8, got("Bob").size());
        assertFalse(plugin.isMuted());
        assertFalse(plugin.isFreezeAll());
    }

    @Test
    void theConsoleIsNamedInBroadcastsAndRefusedPlayerOnlyCommands() {
        type("join Bob", "clearchat", "mutechat", "freezeall");
        List<String> bob = got("Bob");
        // The clear's 105 blank lines put its notice at 105, with the mute and freeze broadcasts
        // right after.
        assertEquals(msg("ChatCleared", "{operator}", "Console"), bob.get(105));
        assertEquals(msg("ChatMuted", "{operator}", "Console"), bob.get(106));
        assertEquals(msg("FreezeAll", "{operator}", "Console"), bob.get(107));

        String onlyPlayers = plugin.getConfig().getString("OnlyPlayers");
        for (String command : List.of("report Bob spam", "uuid Bob", "ip Bob")) {
            // For each player-only command, the trimmed console output must equal the raw
            // OnlyPlayers text.
            assertEquals(onlyPlayers, type(command).trim(), command);
        }
    }
}
