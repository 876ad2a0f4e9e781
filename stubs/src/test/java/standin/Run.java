package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Test helper: runs console lines on the stand-in, with the module's target/classes as the plug-in. */
public final class Run {
	private Run() {
	}

	/** Everything printed while the plug-in is enabled, the lines run and the server stopped. */
	public static String console(Path folder, String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Console console = new Console(folder.toFile());
			console.load(new File("target/classes"));
			console.run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	/** Fails unless out holds every one of the expected texts. */
	public static void has(String out, String... expected) {
		for (String text : expected) {
			if (!out.contains(text)) {
				throw new AssertionError("no «" + text + "» in:\n" + out);
			}
		}
	}
}
