/*
 * Adds line breaks and four-space indentation to PrettyWriter output. Each begin method raises
 * indentLevel after the parent opens the structure. Separators start a new indented line. end
 * steps back one level before the parent closes the structure.
 */
package pretty;

import errors.WriteException;
import java.io.IOException;
import java.io.Writer;
import structure.StructureWriter;

/**
 * Extension of a PrettyWriter that adds indentation.
 * Each nested level starts on a new line, indented by four spaces per level.
 */
public final class IndentingWriter extends PrettyWriter {
  /**
   * Current nesting depth; writeIndent writes four spaces per level, so level 2 gives eight
   * spaces.
   */
  public int indentLevel;

  public IndentingWriter(Writer writer) {
    super(writer);
  }

  @Override
  public final void writeSeparator() throws IOException {
    super.writeSeparator();
    out.write("\n");
    writeIndent();
  }

  @Override
  public final StructureWriter beginBlock() {
    super.beginBlock();
    indentLevel++;
    return this;
  }

  @Override
  public final StructureWriter end() {
    try {
      out.write("\n");
    } catch (IOException e) {
      throw new WriteException("I/O error while writing newline", e);
    }
    // Lowered before writeIndent so the closing token lines up with its opener; level 1 drops to 0
    // and gets no indent.
    indentLevel--;
    writeIndent();
    super.end();
    return this;
  }

  @Override
  public final StructureWriter beginList() {
    super.beginList();
    indentLevel++;
    return this;
  }

  @Override
  public final StructureWriter beginNamed(String name) {
    super.beginNamed(name);
    indentLevel++;
    return this;
  }

  @Override
  public final StructureWriter beginTagged(String id) {
    super.beginTagged(id);
    indentLevel++;
    return this;
  }

  public final void writeIndent() {
    for (int i = 0; i < indentLevel; i++) {
      try {
        out.write("    ");
      } catch (IOException e) {
        throw new WriteException("I/O error while writing indentation", e);
      }
    }
  }
}
