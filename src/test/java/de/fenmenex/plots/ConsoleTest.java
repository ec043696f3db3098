package de.fenmenex.plots;

import com.hypixel.hytale.server.core.HytaleServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs the plugin as the stand-in server's main class does (working directory target/server):
 * console lines in, printed lines out.
 */
abstract class ConsoleTest {
    /**
     * A path relative to the working directory; each test starts with it emptied.
     */
    static final Path FOLDER = Path.of("plugins", "FenmenexPlots");
    /**
     * Written to from the plugin's task threads as well as the test thread.
     */
    final List<String> printed = new CopyOnWriteArrayList<>();
    private final List<String> typed = new CopyOnWriteArrayList<>();
    private Thread console;
    HytaleServer server;

    @BeforeEach
    void emptyFolder() throws IOException {
        // There is nothing to empty on a first run.
        if (!Files.exists(FOLDER)) return;
        try (Stream<Path> files = Files.walk(FOLDER)) {
            // Reverse order deletes each file before its folder, because a folder only deletes
            // once it is empty. The folder itself goes too.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @AfterEach
    void stopServer() {
        // A test that called stop() has already set server to null, so the server is not stopped
        // twice.
        if (server != null) server.stop();
    }

    void start() throws Exception {
        // Lines printed on this thread are the replies to typed lines. The plugin's tasks print
        // from other threads, so their lines reach only printed.
        console = Thread.currentThread();
        server = new HytaleServer(line -> {
            printed.add(line);
            if (Thread.currentThread() == console) typed.add(line);
        });
    }

    void stop() {
        server.stop();
        server = null;
    }

    /** Feeds console lines; returns what they printed, leaving out what the plugin's tasks printed meanwhile. */
    List<String> type(String... lines) {
        // Everything past this index was printed by the lines typed here.
        int from = typed.size();
        for (String line : lines) server.line(line);
        // A copy, so later prints cannot change the list a test compares.
        return new ArrayList<>(typed.subList(from, typed.size()));
    }

    /** Polls, a few seconds at most, until a line that starts with the text is printed after index from. */
    String await(int from, String text) throws InterruptedException {
        // Gives up after 5000 ms and checks every 20 ms. Each pass scans again from index from.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String line : printed.subList(from, printed.size())) {
                if (line.startsWith(text)) return line;
            }
        }
        // fail throws, so this return is never reached. The message lists everything printed since
        // from.
        return fail("not printed: " + text + "\n" + String.join("\n", printed.subList(from, printed.size())));
    }
}
