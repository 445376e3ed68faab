/*
 * The start command's host: starts the replacement backend (stubs/server) on a free loopback port,
 * points the JVM's HTTP proxy setting at it (so the fixed hosts the code names resolve to this machine),
 * then runs the app under Robolectric from its Application and launcher activity, and prints what the
 * screen shows. Commands come one a line on standard input (or ';'-separated in -Dsteps):
 *   show | tap <id or text> | longtap <id or text> | touch <id or text> (a finger down and up, for
 *   views that act on touches, such as the switches) | item <list id> <n> [<child id>] | longitem <list id> <n>
 *   link <id> <link text> (a link in a text)
 *   type <id> <text> | back | wait <ms> | clip <text> | allow | deny (the permission dialog)
 *   install <apk> (as adb install) | push <file> [dir] (as adb push, into shared storage; dir Download)
 *   quit
 */
package host;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

public class AppHost {

    public static void main(String[] args) {
        BackendServer server = BackendServer.start(0);
        useServer(server);
        System.out.println("replacement backend on " + server.baseUrl());
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The JVM's proxy setting: every host that is not this machine goes to the replacement server. */
    public static void useServer(BackendServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppDriver d = new AppDriver();
            d.launch().waitFor(1500);
            print(d);
            for (String line : commands()) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                String[] w = line.split(" ", 3);
                try {
                    switch (w[0]) {
                        case "quit": return;
                        case "show": break;
                        case "tap": d.tap(line.substring(4)); break;
                        case "longtap": d.longTap(line.substring(8)); break;
                        case "touch": d.touch(line.substring(6)); break;
                        case "item": {
                            String[] n = w[2].split(" ", 2);
                            if (n.length > 1) {
                                d.tapItem(w[1], Integer.parseInt(n[0]), n[1]);
                            } else {
                                d.tapItem(w[1], Integer.parseInt(n[0]), false);
                            }
                            break;
                        }
                        case "link": d.tapLink(w[1], w[2]); break;
                        case "longitem": d.tapItem(w[1], Integer.parseInt(w[2]), true); break;
                        case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "back": d.back(); break;
                        case "wait": d.waitFor(Long.parseLong(w[1])); break;
                        case "clip": d.setClipboard(line.substring(5)); break;
                        case "allow": d.answerPermissions(true); break;
                        case "deny": d.answerPermissions(false); break;
                        case "install": d.install(new File(w[1])); break;
                        case "push": System.out.println("pushed " + d.push(new File(w[1]), w.length > 2 ? w[2] : "Download")); break;
                        default: System.out.println("unknown command");
                    }
                } catch (Throwable t) {
                    System.out.println("! " + t);
                }
                d.waitFor(300);
                print(d);
            }
        }

        private static void print(AppDriver d) {
            for (String toast : d.newToasts()) {
                System.out.println("toast: " + toast);
            }
            System.out.print(d.screen());
        }

        private static Iterable<String> commands() throws Exception {
            String steps = System.getProperty("steps");
            if (steps != null && !steps.isEmpty()) {
                return Arrays.asList(steps.split(";"));
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            return () -> in.lines().iterator();
        }
    }
}
