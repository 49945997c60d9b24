/*
 * Interactive driver for the app under Robolectric. run starts the app fresh through
 * Phone.firstStart, then loops over lines from standard input. Each command goes to Phone, or to
 * ApiServer for server. A failing command becomes an "error:" answer and the loop continues. Every
 * answer then gets a status block (top activity, windows over it, new toasts, intents sent
 * outside), is printed, and is followed by a blank line.
 */
package com.dorvadex.news;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The README's start command: launches the app under Robolectric from its launcher activity against
 * the API replacement, then reads commands from standard input, one a line, and answers each on
 * standard output: screen | click ID [N] | type ID TEXT | swipe ID up|down|left|right | back | recreate |
 * wait [SECONDS] | permission allow|deny [PERMISSION...] | server up|down | image FILE |
 * page [BRIDGE METHOD [ARG...]] | quit (see the README's table).
 * Not a test (surefire runs only *Test classes); {@link #main} runs it through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Console {

    public static void main(String[] args) {
        // Exit code 1 when the run ends in failure, for example an exception thrown outside the
        // per-command catch.
        System.exit(JUnitCore.runClasses(Console.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = Phone.firstStart();
        say("started " + phone.top().getClass().getName() + " against " + Phone.server().baseUrl()
                + "\ncommands: screen | click ID [N] | type ID TEXT | swipe ID up|down|left|right | back | recreate | wait [SECONDS]"
                + " | permission allow|deny [PERMISSION...] | server up|down | image FILE | page [BRIDGE METHOD [ARG...]] | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Numbers the screenshot files in order: screen-1.png, screen-2.png and so on.
        int shots = 0;
        for (String line; (line = in.readLine()) != null; ) {
            // A limit of 3 keeps the rest of the line in the third word. So "type search_et hello
            // world" types "hello world", and "click row 2" gives N = 2.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line splits to a single empty word and is skipped without any answer.
            if (words[0].isEmpty()) continue;
            // The unlimited split is for commands whose arguments are separate words: permission
            // names and page arguments.
            String[] all = line.trim().split("\\s+");
            StringBuilder answer = new StringBuilder();
            try {
                switch (words[0]) {
                    case "screen":
                        File png = phone.screenshot(new File("target/screenshots/screen-" + (++shots) + ".png"));
                        answer.append(phone.tree()).append("png: ").append(png.getAbsolutePath());
                        break;
                    case "click":
                        phone.click(arg(words, 1), words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        break;
                    case "type":
                        // A typed backslash-n becomes a real newline, which Phone.type turns into
                        // an Enter press.
                        phone.type(arg(words, 1), words.length > 2 ? words[2].replace("\\n", "\n") : "");
                        break;
                    case "swipe":
                        phone.swipe(arg(words, 1), arg(words, 2));
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "recreate":
                        phone.recreate();
                        break;
                    case "wait":
                        phone.waitFor(words.length > 1 ? Double.parseDouble(words[1]) : 0);
                        break;
                    case "permission":
                        if (!arg(words, 1).matches("allow|deny")) throw new IllegalArgumentException("permission allow or deny");
                        // Uses all, since the limited split would join several permission names
                        // into one word.
                        phone.answerPermissions("allow".equals(all[1]), Arrays.copyOfRange(all, 2, all.length));
                        break;
                    case "server":
                        if (!arg(words, 1).matches("up|down")) throw new IllegalArgumentException("server up or down");
                        Phone.server().setDown("down".equals(words[1]));
                        break;
                    case "image":
                        // Takes everything after the command word, so a file path containing
                        // spaces stays whole.
                        phone.answerImage(new File(line.trim().substring(words[0].length()).trim()));
                        break;
                    case "page":
                        // "page" alone reports the page as loaded. Otherwise all[1] is the bridge,
                        // all[2] the method, and the rest its string arguments.
                        if (all.length == 1) phone.finishPage();
                        else phone.callPage(all[1], arg(all, 2), Arrays.copyOfRange(all, 3, all.length));
                        break;
                    case "quit":
                        say("bye");
                        // Returns without a status block. The test then passes, so main exits with
                        // 0.
                        return;
                    default:
                        answer.append("error: unknown command ").append(words[0]);
                }
            } catch (AssertionError | Exception e) {
                answer.append("error: ").append(e.getMessage());
            }
            status(phone, answer);
            say(answer.toString());
        }
    }

    private static String arg(String[] words, int i) {
        // Example: "swipe list" fails with "missing argument 2 of swipe".
        if (words.length <= i) throw new IllegalArgumentException("missing argument " + i + " of " + words[0]);
        return words[i];
    }

    private static void status(Phone phone, StringBuilder answer) {
        if (answer.length() > 0) answer.append('\n');
        // top() is null once every activity has closed.
        answer.append("top: ").append(phone.top() == null ? "none" : phone.top().getClass().getSimpleName());
        List<View> windows = phone.windows();
        if (windows.size() > 1) answer.append(" (+").append(windows.size() - 1).append(" window over it)");
        for (String toast : phone.newToasts()) answer.append("\ntoast: ").append(toast);
        List<Intent> outside = phone.outside();
        while (!outside.isEmpty()) answer.append("\nopened outside the app: ").append(outside.remove(0));
    }

    private static void say(String text) {
        System.out.println(text);
        // The blank line marks the end of each answer, since answers span several lines.
        System.out.println();
        System.out.flush();
    }
}
