import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes an aapt2 --stable-ids file from the committed R.java, so that every resource keeps its number.
 * Usage: java tools/RToStableIds.java R.java resource.package out.txt (styleable arrays are skipped:
 * they follow from the pinned attr ids).
 */
public class RToStableIds {
    public static void main(String[] args) throws Exception {
        Pattern type = Pattern.compile("public static final class (\\w+)\\s*\\{");
        Pattern field = Pattern.compile("public static (?:final )?int (\\w+)\\s*=\\s*(0x7f[0-9a-fA-F]{6})\\s*;");
        List<String> out = new ArrayList<>();
        String current = null;
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            Matcher t = type.matcher(line);
            if (t.find()) {
                current = t.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            if (current != null && !current.equals("styleable") && f.find()) {
                out.add(args[1] + ":" + current + "/" + f.group(1) + " = " + f.group(2));
            }
        }
        Path target = Path.of(args[2]);
        Files.createDirectories(target.toAbsolutePath().getParent());
        Files.write(target, out);
    }
}
