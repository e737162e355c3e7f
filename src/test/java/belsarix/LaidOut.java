package belsarix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.function.Executable;

/** The fixed paths a test lays out for a tool's main: the topmost ones it made are removed after. */
public final class LaidOut {

    private final List<Path> made = new ArrayList<>();

    /** Notes the topmost missing folder, file or link of path as made by the test. */
    public Path make(String path) {
        Path top = null;
        for (Path p = Path.of(path).toAbsolutePath(); p != null && !Files.exists(p, LinkOption.NOFOLLOW_LINKS); p = p.getParent())
            top = p;
        if (top != null)
            made.add(0, top);
        return Path.of(path);
    }

    /** Removes what make noted, links included, without following them. */
    public void removeMade() throws Exception {
        for (Path top : made)
            if (Files.exists(top, LinkOption.NOFOLLOW_LINKS))
                try (Stream<Path> all = Files.walk(top)) {
                    all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
        made.clear();
    }

    /** The lines a main prints. */
    public static List<String> printed(Executable main) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.execute();
        } finally {
            System.setOut(out);
        }
        return List.of(printed.toString(StandardCharsets.UTF_8).split("\\R"));
    }
}
