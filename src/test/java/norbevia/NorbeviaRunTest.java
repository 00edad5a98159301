/*
 * Runs norbevia.Main in a separate JVM on Java sources written into a temporary folder, then
 * checks the files it leaves there. Pages named package.Class.html must carry the doc comments and
 * nothing else. A source that fails to parse must be named, with its position, in an errors file,
 * without stopping the run. With -sfn the page for the one package gets a short hex name.
 */
package norbevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NorbeviaRunTest
{
  @TempDir
  Path dir;

  /** Main ends with System.exit, so it runs in its own JVM, in dir and with dir as home. */
  private int run(String... args) throws Exception
  {
    // The child uses this JVM's java binary and class path, so it runs the same compiled classes;
    // -d and the folder come before the test's own arguments.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-cp", System.getProperty("java.class.path"), "-Duser.home=" + dir, "norbevia.Main", "-d", dir.toString()));
    cmd.addAll(Arrays.asList(args));
    // Standard output and errors both go to out.txt in the folder; waitFor blocks until the child
    // exits and gives its exit status.
    Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
      .redirectOutput(dir.resolve("out.txt").toFile()).start();
    return p.waitFor();
  }

  private String write(String name, String text) throws Exception
  {
    // Answers the written file's path, which is passed to Main and matched in the errors file.
    return Files.writeString(dir.resolve(name), text).toString();
  }

  @Test
  void pagesCarryTheDocCommentsAndASyntaxErrorIsLogged() throws Exception
  {
    String shape = write("Shape.java", "package shapes;\n/** A closed figure. */\npublic abstract class Shape\n"
      + "{\n  /** The area it covers. */\n  public abstract double area();\n}\n");
    String circle = write("Circle.java", "package shapes;\n// plain\n/** A circle by its radius. */\n"
      + "public class Circle extends Shape\n{\n  double r;\n  /* not a doc comment */\n"
      + "  public double area() { return 3.14 * r * r; }\n}\n");
    String broken = write("Broken.java", "package shapes;\npublic class Broken extends\n{\n}\n");

    // Exit status 0 even though one of the three sources fails to parse.
    assertEquals(0, run(shape, circle, broken));
    String shape_page = Files.readString(dir.resolve("shapes.Shape.html"));
    assertTrue(shape_page.contains("A closed figure.") && shape_page.contains("The area it covers."));
    String circle_page = Files.readString(dir.resolve("shapes.Circle.html"));
    assertTrue(circle_page.contains("A circle by its radius."));
    assertFalse(circle_page.contains("not a doc comment") || circle_page.contains("plain"));
    String errors = Files.readString(dir.resolve("errors"));
    // The broken file appears under the path it was given, after "In file:" and two spaces.
    assertTrue(errors.contains("In file:  " + broken) && errors.contains("line 3, column 1"));
    assertFalse(errors.contains("Circle"));
  }

  @Test
  void shortFileNamesCarryA16BitHash() throws Exception
  {
    String a = write("A.java", "package p.q;\n/** An a. */\npublic class A\n{\n}\n");

    assertEquals(0, run("-sfn", a));
    String[] names = dir.toFile().list((d, n) -> n.startsWith("pak-"));
    assertEquals(1, names.length);
    // One to four lowercase hex digits, so a hash of at most 0xffff is written without leading
    // zeros, for example pak-3f.htm.
    assertTrue(names[0].matches("pak-[0-9a-f]{1,4}\\.htm"), names[0]);
  }
}
