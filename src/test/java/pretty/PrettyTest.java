/*
 * Unit tests of the pretty package: IndentingWriter's layout of nested named, tagged, block and
 * list markers and its wrapping of Writer failures, OptionsFactory returning a new object on each
 * call, and Token equality by text against any Symbol.
 */
package pretty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import errors.WriteException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import org.junit.Test;
import symbols.Symbol;

public class PrettyTest {
  @Test
  public void indentsEachLevelAndLinesUpTheClosingMarker() {
    StringWriter out = new StringWriter();
    IndentingWriter writer = new IndentingWriter(out);
    writer.beginNamed("root");
    writer.beginBlock().end();
    writer.beginList();
    writer.beginTagged("t").end();
    writer.beginBlock().end();
    writer.end();
    writer.end();
    // Each level adds four spaces, and each end puts its closing marker at the indent of its
    // opening line. Siblings are separated by a comma with none after the last, and the output
    // begins with a newline before root.
    assertEquals("\nroot {\n"
        + "    {\n    },\n"
        + "    [\n"
        + "        #t {\n        },\n"
        + "        {\n        }\n"
        + "    ]\n"
        + "}", out.toString());
  }

  @Test(expected = WriteException.class)
  public void aFailingWriterSurfacesAsWriteException() {
    Writer broken = new Writer() {
      @Override public void write(char[] buffer, int offset, int length) throws IOException {
        throw new IOException("disk full");
      }

      @Override public void flush() {
      }

      @Override public void close() {
      }
    };
    // Every write fails, so the first output, from beginBlock, must surface as the unchecked
    // WriteException rather than as an IOException.
    new IndentingWriter(broken).beginBlock();
  }

  @Test
  public void optionsFactoryMakesNewOptionsEachCall() {
    OptionsFactory factory = new OptionsFactory();
    assertNotSame(factory.create(), factory.create());
  }

  @Test
  public void tokenEqualsAnySymbolOfTheSameText() {
    Token token = new Token("if");
    Symbol otherKind = new Symbol() {
      @Override public String text() {
        return "if";
      }

      @Override public int kind() {
        return 1;
      }
    };
    assertTrue(token.equals(new Token("if")));
    // The anonymous Symbol has kind 1 but the same text, so equality ignores kind; the plain
    // String on the last check has the same text and still isn't equal.
    assertTrue(token.equals(otherKind));
    assertFalse(token.equals(new Token("else")));
    assertFalse(token.equals("if"));
  }
}
