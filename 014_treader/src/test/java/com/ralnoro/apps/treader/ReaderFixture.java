package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helpers: the sample package file, a recording browser, and access to the reader's window. */
final class ReaderFixture {
    private ReaderFixture() {
    }

    static Path resource(String name) throws URISyntaxException {
        return Paths.get(ReaderFixture.class.getResource(name).toURI());
    }

    /** Zips the sample folder (test resources "sample-spk") into a package file. */
    static Path samplePackage(Path dir) throws Exception {
        Path src = resource("/sample-spk");
        Path spk = dir.resolve("sample.spk");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(spk));
             Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(src.relativize(f).toString().replace('\\', '/')));
                Files.copy(f, zip);
                zip.closeEntry();
            }
        }
        return spk;
    }

    /**
     * Starts the directory on a free port (treader.ldap.port) and gives the IOM server's stand-in a
     * folder (ralnoro.iom.dir) holding the sample package as archives/sample.spk.
     */
    static InMemoryDirectoryServer startServers(Path dir) throws Exception {
        Path folder = dir.resolve("iom");
        samplePackage(Files.createDirectories(folder.resolve("archives")));
        System.setProperty("ralnoro.iom.dir", folder.toString());
        InMemoryDirectoryServer directory = LdapDirectory.start(0);
        System.setProperty("treader.ldap.port", String.valueOf(directory.getListenPort()));
        return directory;
    }

    /** Fills in the showing log-on prompt and presses its OK button. */
    static void logOn(String user, String password) throws Exception {
        JPasswordField pw = inWindow(JPasswordField.class, Component::isShowing);
        Container prompt = SwingUtilities.getWindowAncestor(pw);
        onEdt(() -> {
            find(prompt, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
            pw.setText(password);
            find(prompt, JButton.class, b -> "OK".equals(b.getText())).doClick();
            return null;
        });
    }

    /** A "browser" that appends its argument to browser.log; set as the BROWSER property. */
    static Path recordingBrowser(Path dir) throws IOException {
        Path log = dir.resolve("browser.log");
        Path script = dir.resolve("browser.sh");
        Files.write(script, ("#!/bin/sh\necho \"$@\" >> " + log + "\n").getBytes());
        script.toFile().setExecutable(true);
        System.setProperty("BROWSER", script.toString());
        return log;
    }

    /** Waits until the browser log has a line that the test accepts, and returns it. */
    static String browsed(Path log, Predicate<String> test) throws Exception {
        return waitFor(() -> {
            if (!Files.exists(log)) {
                return null;
            }
            List<String> lines = Files.readAllLines(log);
            return lines.stream().filter(test).findFirst().orElse(null);
        });
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    static <T> T waitFor(Callable<T> c) throws Exception {
        for (int i = 0; i < 100; i++) {
            T t = onEdt(c);
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    static Object factory(String name) throws Exception {
        return AtkFactory.getInstance().getObject(name);
    }

    /** Runs a menu item later, for items that open a modal window. */
    static void clickLater(String item) throws Exception {
        JMenuItem mi = (JMenuItem) factory(item);
        SwingUtilities.invokeLater(mi::doClick);
    }

    static void click(String item) throws Exception {
        JMenuItem mi = (JMenuItem) factory(item);
        onEdt(() -> { mi.doClick(); return null; });
    }

    /** Selects the row of the contents table whose name column shows the text. */
    static void selectEntry(String name) throws Exception {
        JTable table = (JTable) factory("Contents");
        onEdt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (name.equals(String.valueOf(table.getValueAt(r, 1)))) {
                    table.setRowSelectionInterval(r, r);
                    return null;
                }
            }
            throw new AssertionError("no entry " + name);
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test((T) c)) {
                return (T) c;
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A showing window that holds a component of the type that the test accepts. */
    static <T extends Component> T inWindow(Class<T> type, Predicate<T> test) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    T t = find(w, type, test);
                    if (t != null) {
                        return t;
                    }
                }
            }
            return null;
        });
    }

    /** Closes every window but the reader's main frame. */
    static void closeDialogs() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != com.ralnoro.atk.AtkJDriver.getCurrent().getFrame() && w.isShowing()) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    static void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }
}
