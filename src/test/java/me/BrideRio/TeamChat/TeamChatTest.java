/*
 * Runs the built plug-in jar inside the stub proxy as a separate Java process, feeds it scripted
 * command lines on standard input and checks what the proxy printed. Both target/TeamChat.jar and
 * stubs/target/proxy.jar must exist before the tests run. Player arguments take the form
 * name@server or name@server:perm1,perm2.
 */
package me.BrideRio.TeamChat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TeamChatTest {

	/**
	 * The default prefix as players receive it, with & colour codes shown as §, plus the space
	 * that follows %prefix% in the default formats.
	 */
	private static final String PREFIX = "§7[§aTeamChat§7]§e ";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns everything the proxy printed; waitFor returns only after the stub has read the input
	 * to its end. Later calls in one test reuse the same plugins folder and replace only the jar,
	 * so an edited config.yml carries over to the next run.
	 */
	private String run(String input, String... players) throws Exception {
		File plugins = new File(folder.getRoot(), "plugins"), in = folder.newFile(), out = folder.newFile();
		plugins.mkdir();
		Files.copy(new File("target/TeamChat.jar").toPath(), new File(plugins, "TeamChat.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(in.toPath(), input.getBytes(UTF_8));
		ProcessBuilder proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", new File("stubs/target/proxy.jar").getAbsolutePath());
		proxy.command().addAll(Arrays.asList(players));
		// The temporary root is the working directory, so the stub looks for plugins there; proxy
		// errors go to the test's own console.
		proxy.directory(folder.getRoot()).redirectInput(in).redirectOutput(out).redirectError(Redirect.INHERIT).start().waitFor();
		return read(out);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), UTF_8);
	}

	@Test
	public void enablingFillsInOnlyMissingKeys() throws Exception {
		// With empty input the proxy only enables the plug-in, which writes the default config.
		run("");
		File config = new File(folder.getRoot(), "plugins/TeamChat/config.yml");
		String defaults = read(config);
		assertEquals("prefix: '&7[&aTeamChat&7]&e'\npermission: teamchat\nformat:\n  toall: '%prefix% &e(%pserver%&e) &b%pname% &8» &a%msg%'\n"
				+ "  toplayer: '%prefix% &e(%pserver%&e) &bDu &8» &a%msg%'\nmessages:\n  noperm: '%prefix% &cKeine Rechte!'\n"
				+ "  writemore: '%prefix% Schreibe /teamchat [NACHRICHT]'\n", defaults);
		String edited = defaults.replace("&7[&aTeamChat&7]&e", "&c[Team]").replace("teamchat\n", "staff.chat\n");
		// Drops the toplayer line so the next run has exactly one missing key to fill in.
		Files.write(config.toPath(), edited.replaceAll("  toplayer.*\n", "").getBytes(UTF_8));
		// Only Ann holds the renamed permission, and her reply combines the new prefix with the
		// re-added default toplayer format.
		assertTrue(run("Ann /teamchat hi\n", "Ann@lobby:staff.chat").contains("[Ann] §c[Team] §e(lobby§e) §bDu §8» §ahi \n"));
		// Matching the text from before the line was dropped shows that toplayer came back and the
		// other edits were kept.
		assertEquals(edited, read(config));
	}

	@Test
	public void playerMessageReachesPermittedPlayersOnly() throws Exception {
		// Bob holds the permission among others on a different server, and Carl holds none.
		String out = run("Ann /teamchat hi all\n", "Ann@lobby:teamchat", "Bob@survival:other,teamchat", "Carl@lobby");
		assertTrue(out.contains("[Ann] " + PREFIX + "§e(lobby§e) §bDu §8» §ahi all \n"));
		// Other players see the sender's name where the sender sees Du, and both lines show the
		// sender's server.
		assertTrue(out.contains("[Bob] " + PREFIX + "§e(lobby§e) §bAnn §8» §ahi all \n"));
		assertFalse(out.contains("[Carl]"));
	}

	@Test
	public void playerWithoutWordsOrPermissionIsAnswered() throws Exception {
		// Ann gives no words; Carl gives words but has no permission.
		String out = run("Ann /teamchat\nCarl /teamchat hi\n", "Ann@lobby:teamchat", "Carl@lobby");
		assertTrue(out.contains("[Ann] " + PREFIX + "Schreibe /teamchat [NACHRICHT]\n"));
		assertTrue(out.contains("[Carl] " + PREFIX + "§cKeine Rechte!\n"));
	}

	@Test
	public void consoleMessageReachesPermittedPlayersAsKonsole() throws Exception {
		// Without " /" the lines go to the console, and the second line has no words.
		String out = run("teamchat hello\nteamchat\n", "Ann@lobby:teamchat", "Carl@lobby");
		assertTrue(out.contains("[Ann] " + PREFIX + "§e(§cKonsole§e) §b§cKonsole §8» §ahello \n"));
		assertFalse(out.contains("[Carl]"));
		// The console's replies carry no name tag, so the line follows a newline directly.
		assertTrue(out.contains("\n" + PREFIX + "Schreibe /teamchat [NACHRICHT]\n"));
	}
}
