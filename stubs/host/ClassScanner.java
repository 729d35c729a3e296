// Stand-in for the host: NeoForge's mod discovery.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Finds classes carrying an annotation on the class path: every class directory is scanned, and
 * every jar that declares itself a mod (has META-INF/neoforge.mods.toml). A class file is loaded
 * only when its bytes name the annotation's type.
 */
final class ClassScanner {
    private final List<Path> roots;

    ClassScanner(List<Path> roots) {
        this.roots = roots;
    }

    static ClassScanner ofClassPath() {
        List<Path> roots = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Path.of(entry));
            }
        }
        // A launcher such as Maven's exec:java puts the project on its own class loader instead.
        if (Thread.currentThread().getContextClassLoader() instanceof java.net.URLClassLoader urls) {
            for (java.net.URL url : urls.getURLs()) {
                try {
                    roots.add(Path.of(url.toURI()));
                } catch (java.net.URISyntaxException | IllegalArgumentException e) {
                    // Not a local file; nothing to scan there.
                }
            }
        }
        return new ClassScanner(roots);
    }

    /** Names of the classes annotated with the given annotation, in a stable order. */
    List<Class<?>> annotatedWith(Class<? extends Annotation> annotation) {
        // A class file is chosen when its raw bytes hold the annotation's type descriptor (for an
        // annotation a.b.C, the bytes of La/b/C;), and it is confirmed only by loading the class
        // and checking the annotation, which sees just annotations kept at run time; NeoForge's
        // discovery reads annotation data from the class files with ASM instead of loading them.
        byte[] descriptor = ("L" + annotation.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        for (Path root : roots) {
            if (Files.isDirectory(root)) {
                scanDirectory(root, descriptor, names);
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                scanJar(root, descriptor, names);
            }
        }
        names.sort(null);
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(annotation) && !classes.contains(type)) {
                    classes.add(type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot be loaded carries no usable annotation.
            }
        }
        return classes;
    }

    private static void scanDirectory(Path root, byte[] descriptor, List<String> names) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String relative = root.relativize(file).toString().replace('\\', '/');
                if (relative.endsWith(".class") && !relative.endsWith("module-info.class")
                        && contains(Files.readAllBytes(file), descriptor)) {
                    names.add(toClassName(relative));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot scan " + root, e);
        }
    }

    private static void scanJar(Path jar, byte[] descriptor, List<String> names) {
        try (JarFile file = new JarFile(jar.toFile())) {
            if (file.getEntry("META-INF/neoforge.mods.toml") == null) {
                return;
            }
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                    try (InputStream in = file.getInputStream(entry)) {
                        if (contains(in.readAllBytes(), descriptor)) {
                            names.add(toClassName(name));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot scan " + jar, e);
        }
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
