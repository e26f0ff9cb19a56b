/*
 * Every method returns the writer, so calls chain, as in beginBlock().end().
 */
package structure;

/**
 * Writes a nested structure: each begin opens an element that the matching end() closes.
 */
public interface StructureWriter {
  StructureWriter beginBlock();

  StructureWriter beginList();

  StructureWriter beginNamed(String name);

  StructureWriter beginTagged(String id);

  StructureWriter end();
}
