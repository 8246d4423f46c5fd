package __;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Chooses where {@link ResourceFinder} looks for names: either a list the caller hands in, filtered
 * by a test ({@link ListSelector}), or a class-path root, a folder or an archive, that is scanned
 * ({@link FileSelector}).
 */
public interface SourceSelector {

    /** Whether this selector takes the candidate name. */
    boolean matches(Candidate candidate);

    /** One file selector for each entry of the class path. */
    static SourceSelector[] all() {
        List<SourceSelector> selectors = new ArrayList<>();
        String path = System.getProperty("java.class.path", "");
        for (String entry : path.split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                selectors.add(new FileSelector(new File(entry)));
            }
        }
        return selectors.toArray(new SourceSelector[0]);
    }

    /** A name to be chosen or not. */
    final class Candidate {
        public final String id;

        public Candidate(String id) {
            this.id = id;
        }
    }

    /** Takes the names of a given list that pass its test. */
    final class ListSelector implements SourceSelector {
        private final Predicate<String> test;

        public ListSelector(Predicate<String> test) {
            this.test = test;
        }

        @Override
        public boolean matches(Candidate candidate) {
            return this.test.test(candidate.id);
        }
    }

    /** A class-path root (a folder or an archive) whose entries are scanned. */
    final class FileSelector implements SourceSelector {
        public final File root;

        public FileSelector(File root) {
            this.root = root;
        }

        /** Whether the root folder holds a file of the name. */
        @Override
        public boolean matches(Candidate candidate) {
            return this.root.isDirectory() && new File(this.root, candidate.id).exists();
        }
    }
}
