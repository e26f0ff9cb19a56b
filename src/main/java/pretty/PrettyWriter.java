/*
 * Writes the structure with no whitespace and keeps a stack of closers, so end() always closes the
 * most recently opened element. Every begin goes through open, which writes the separator and the
 * marker, pushes the closer and starts a fresh level. For example, beginList, beginBlock, end,
 * beginBlock, end, end writes "[{},{}]".
 */
package pretty;

import errors.WriteException;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import structure.StructureWriter;

/**
 * Writes the compact form: "{" for a block, "[" for a list, "name {" for a named and "#id {" for
 * a tagged element, each closed by its marker on end(), with "," between elements of one level.
 */
public class PrettyWriter implements StructureWriter {
  public final Writer out;
  /**
   * Holds the closers of open elements, innermost on top. Calling end() while it is empty makes
   * pop throw NoSuchElementException.
   */
  private final Deque<String> closers = new ArrayDeque<>();
  // True until the current level has had an element.
  private boolean first = true;

  public PrettyWriter(Writer writer) {
    out = writer;
  }

  /**
   * Called before every element, the first of a level included; writes "," before all others.
   */
  public void writeSeparator() throws IOException {
    if (!first) {
      out.write(",");
    }
    first = false;
  }

  private StructureWriter open(String marker, String closer) {
    try {
      writeSeparator();
      out.write(marker);
    } catch (IOException e) {
      throw new WriteException("I/O error while opening " + marker, e);
    }
    closers.push(closer);
    // The new element starts a level of its own, so its first child gets no comma.
    first = true;
    return this;
  }

  @Override
  public StructureWriter beginBlock() {
    return open("{", "}");
  }

  @Override
  public StructureWriter beginList() {
    return open("[", "]");
  }

  @Override
  public StructureWriter beginNamed(String name) {
    return open(name + " {", "}");
  }

  @Override
  public StructureWriter beginTagged(String id) {
    return open("#" + id + " {", "}");
  }

  @Override
  public StructureWriter end() {
    try {
      out.write(closers.pop());
      // Every close flushes, so the output reaches the underlying writer as each element finishes.
      out.flush();
    } catch (IOException e) {
      throw new WriteException("I/O error while closing", e);
    }
    // After a close, the enclosing level has had an element, so the next sibling is preceded by
    // ",".
    first = false;
    return this;
  }
}
